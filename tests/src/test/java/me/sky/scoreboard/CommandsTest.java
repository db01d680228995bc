/*
 * Drives the plug-in's commands through the server console and checks the exact coloured lines
 * each player gets back, plus what the admin commands write to kills.yml, deaths.yml and
 * level.yml. In run(), "alice /cmd" is typed by alice, "kill a b" has a kill b, and a bare "/cmd"
 * comes from the console. To change a setting, a test starts once so the defaults are written,
 * edits the file, then starts again.
 */
package me.sky.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends RunningServer {

    /**
     * Two kills, one death, level 1 at the default LevelUpKillCount of 20: the 18 still needed is
     * 20 minus the 2 kills.
     */
    static final List<String> ALICE_STATS = Arrays.asList("§5Kills: §d2", "§5Deaths: §d1",
            "§5Your current level is §d1 §5and you need to kill §d18 §5more people to level up!");

    @Test
    void statsShowsKillsDeathsLevelAndTheKillsStillNeeded() throws Exception {
        start();
        // Set between two starts; with a count of 5 the same two kills leave 5 − 2 = 3 to go.
        edit("config.yml", "LevelUpKillCount", 5);
        start();
        run("join alice", "join bob", "kill alice bob", "kill alice bob", "kill bob alice", "alice /stats");

        assertEquals(Arrays.asList("§5Kills: §d2", "§5Deaths: §d1",
                "§5Your current level is §d1 §5and you need to kill §d3 §5more people to level up!"), messages("alice"));
    }

    @Test
    void skyShowsThePlayersOwnStatsAndNothingToTheConsole() throws Exception {
        start();
        // Only the players are checked: alice gets her own stats for /sky, and the console's /sky
        // sends bob nothing.
        run("join alice", "join bob", "kill alice bob", "kill alice bob", "kill bob alice", "alice /sky", "/sky");

        assertEquals(ALICE_STATS, messages("alice"));
        assertTrue(messages("bob").isEmpty());
    }

    @Test
    void topRanksThePlayersByKills() throws Exception {
        start();
        // The header counts the listed entries: three here, ExamplePlayer's default entry
        // included.
        run("join alice", "join bob", "tick 1", "kill bob alice", "bob /top");

        assertEquals(Arrays.asList("§cThe TOP 3 players are:", "§61§e. §fbob §7- §f1", "§62§e. §fExamplePlayer §7- §f0",
                "§63§e. §falice §7- §f0"), messages("bob"));
    }

    @Test
    void topListsTheFirstHundredUnderAColouredPrefix() throws Exception {
        start();
        // p1 to p120 get kills equal to their number; the 100th row is therefore p21 (120 − 99),
        // and the header makes 101 messages.
        for (int i = 1; i <= 120; i++) {
            edit("kills.yml", "Players.p" + i, i);
        }
        start();
        run("join alice", "alice /top");

        assertEquals(101, messages("alice").size());
        assertEquals(PREFIX + "§cThe TOP 100 players are:", messages("alice").get(0));
        assertEquals("§61§e. §fp120 §7- §f120", messages("alice").get(1));
        assertEquals("§6100§e. §fp21 §7- §f21", messages("alice").get(100));
    }

    @Test
    void adminsSetAndResetTheValues() throws Exception {
        start();
        run("join alice", "join bob", "op alice", "tick 1", "alice /skyboard");
        assertEquals(7, messages("alice").size());
        assertEquals("    §7» §e/skyboard setkills <Player> <Number>", messages("alice").get(1));

        // The /sb alias and /skyboard are mixed to show that both names take the set subcommands.
        run("alice /sb setkills bob 5", "alice /sb setdeaths bob 6", "alice /skyboard setlevel bob 7");
        assertEquals(5, file("kills.yml").getInt("Players.bob"));
        assertEquals(6, file("deaths.yml").getInt("Players.bob"));
        assertEquals(7, file("level.yml").getInt("Players.bob"));
        // Indices 0 to 6 are the help lines, so 9 is the third of the three confirmations.
        assertEquals(PREFIX + "§aYou have successfully changed the value!", messages("alice").get(9));

        run("alice /sb reset bob", "alice /sb reset ghost");
        for (String name : Arrays.asList("kills.yml", "deaths.yml", "level.yml")) {
            // get, not getInt, since getInt also gives 0 for a missing path: this proves reset
            // writes 0, even for ghost, who never joined, and sets the level to 0 rather than the
            // default 1.
            assertEquals(0, file(name).get("Players.bob"));
            assertEquals(0, file(name).get("Players.ghost"));
        }
    }

    @Test
    void wrongUseGetsTheMatchingMessage() throws Exception {
        start();
        // Bob is no operator; the set commands on ghost fail for want of an entry, unlike reset;
        // the last four have too few or too many arguments and each gets its own usage line.
        run("join alice", "join bob", "op alice", "tick 1", "bob /sb", "/sb",
                "alice /sb setkills ghost 1", "alice /sb setdeaths ghost 1", "alice /sb setlevel ghost 1",
                "alice /sb setkills bob", "alice /sb setdeaths", "alice /sb setlevel bob 1 2", "alice /sb reset");

        assertEquals(Arrays.asList(PREFIX + "§c§lYou don't have permission to view this command!"), messages("bob"));
        assertEquals(Arrays.asList(
                PREFIX + "§cThis player isn't in the database!",
                PREFIX + "§cThis player isn't in the database!",
                PREFIX + "§cThis player isn't in the database!",
                PREFIX + "§e/skyboard setkills <Player> <Number>",
                PREFIX + "§e/skyboard setdeaths <Player> <Number>",
                PREFIX + "§e/skyboard setlevel <Player> <Number>",
                PREFIX + "§e/skyboard reset <Player>"), messages("alice"));
    }
}
