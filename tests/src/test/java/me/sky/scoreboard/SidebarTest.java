/*
 * Checks the sidebar and tab-list name kept for each player in a listed world. After the first
 * tick and every 40 ticks after it, the sidebar shows the title, up to ten players by kills, a
 * spacer, and the viewer's own statistics with falling negative scores. Also covers cut names,
 * PlaceholderAPI in the statistics and the switches that turn parts off.
 */
package me.sky.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SidebarTest extends RunningServer {

    @Test
    void eachRefreshShowsTheTopTenAndTheViewersStatistics() throws Exception {
        start();
        run("join alice", "join bob", "kill alice bob", "kill alice bob", "tick 1");

        // ExamplePlayer and bob both have 0 kills and each keep an entry.
        assertEquals(Arrays.asList("§3§lSky§b§lBoard", "§7alice 2", "§7ExamplePlayer 0", "§7bob 0", "§a  -1", "§6§lStatistics: -2",
                " §7» §eKills: §c0 -3", " §7» §eDeaths: §c2 -4", " §7» §eLevel: §c1 -5"), sidebar("bob"));

        // The first refresh ran on tick 1, so the old count stays through 39 more ticks and the
        // 41st shows 3.
        run("kill alice bob", "tick 39");
        assertEquals("§7alice 2", sidebar("bob").get(1));
        run("tick 1");
        assertEquals("§7alice 3", sidebar("bob").get(1));
    }

    @Test
    void theSidebarShowsAtMostTenPlayersWithShortenedNames() throws Exception {
        start();
        run("join Wolfgang_Amadeus", "join p1", "op p1");
        for (int i = 2; i <= 11; i++) {
            run("join p" + i);
        }
        run("tick 1");
        for (int i = 1; i <= 11; i++) {
            run("p1 /sb setkills p" + i + " " + i);
        }
        run("tick 40");

        // p1 to p11 hold 1 to 11 kills, so p11 to p2 fill rows 1 to 10 and the spacer follows at
        // 11.
        assertEquals(Arrays.asList("§7p11 11", "§7p10 10"), sidebar("p1").subList(1, 3));
        assertEquals("§7p2 2", sidebar("p1").get(10));
        assertEquals("§a  -1", sidebar("p1").get(11));

        run("p1 /sb setkills Wolfgang_Amadeus 20", "tick 40");
        // Cut to 14 characters, so with the two-character colour code the entry is 16 long.
        assertEquals("§7Wolfgang_Amade 20", sidebar("p1").get(1));
    }

    @Test
    void theTabListNameFollowsTabListStyleWithinSixteenCharacters() throws Exception {
        start();
        run("join alice", "tick 1");
        // Without the name the default style already takes 16 characters.
        assertEquals("§7[§a1§7] §f §70", server.player("alice").getPlayerListName());

        // "§a", a space and "0" take 4 of the 16 characters, leaving 12 for the name:
        // Wolfgang_Ama.
        edit("messages_en.yml", "TabListStyle", "&a<player> <kills>");
        start();
        run("join Wolfgang_Amadeus", "tick 1");
        assertEquals("§aWolfgang_Ama 0", server.player("Wolfgang_Amadeus").getPlayerListName());
    }

    @Test
    void aStyleLongerThanSixteenWithoutTheNameStaysWhole() throws Exception {
        start();
        run("join alice", "join bob", "op bob", "tick 1", "bob /sb setkills alice 12", "tick 40");

        // With 12 kills the style without the name is 17 characters, and the name is then kept
        // whole rather than cut.
        assertEquals("§7[§a1§7] §falice §712", server.player("alice").getPlayerListName());
        assertEquals("§7alice 12", sidebar("alice").get(1));
        assertEquals("§7alice 12", sidebar("bob").get(1));
    }

    @Test
    void theStatisticsPassThroughPlaceholderApiWhenItIsEnabled() throws Exception {
        start("PlaceholderAPI");
        // Lower-case here; the hook resolves it as it does the upper-case form in the hologram
        // tests.
        edit("messages_en.yml", "StatisticsLevel", "Level %skyboard_sky_level%");
        start("PlaceholderAPI");
        run("join alice", "tick 1");

        assertEquals("Level 1 -5", sidebar("alice").get(7));
    }

    @Test
    void switchesOffAndUnlistedWorlds() throws Exception {
        start();
        edit("config.yml", "ShowStatistics", false);
        edit("config.yml", "Tabkill", false);
        edit("config.yml", "Levels", false);
        start();
        run("join alice", "op alice", "join bob nether", "tick 1", "alice /sb setkills alice 20", "tick 40");

        assertEquals(Arrays.asList("§3§lSky§b§lBoard", "§7alice 20"), sidebar("alice").subList(0, 2));
        assertEquals(4, sidebar("alice").size());
        assertEquals("alice", server.player("alice").getPlayerListName());
        // 20 kills reach level 2 at the default count, yet with Levels off no sound plays.
        assertTrue(server.player("alice").sounds.isEmpty());
        assertNull(server.player("bob").getScoreboard());
        assertEquals("bob", server.player("bob").getPlayerListName());

        run("alice /sky", "alice /stats");
        // Both commands still report kills while the sidebar statistics are off.
        assertEquals(2, messages("alice").stream().filter("§5Kills: §d20"::equals).count());
    }
}
