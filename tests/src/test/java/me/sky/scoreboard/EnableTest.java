/*
 * Checks what a first enable writes to the plug-in folder and that each command name answers. It
 * then checks that a restart keeps edited files but puts back a removed TabListStyle, and that the
 * default Statistics style depends on the version in the server's name.
 */
package me.sky.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class EnableTest extends RunningServer {

    @Test
    void enableWritesTheDefaultFilesAndRegistersTheCommands() throws Exception {
        start();

        assertEquals(Collections.singletonList("world"), file("config.yml").getStringList("Worlds"));
        assertEquals(20, file("config.yml").getInt("LevelUpKillCount"));
        assertEquals(0, file("kills.yml").getInt("Players.ExamplePlayer"));
        assertEquals(0, file("deaths.yml").getInt("Players.ExamplePlayer"));
        // Unlike kills and deaths, the default level entry starts at 1.
        assertEquals(1, file("level.yml").getInt("Players.ExamplePlayer"));
        assertEquals("&7[&a<level>&7] &f<player> &7<kills>", file("messages_en.yml").getString("TabListStyle"));
        assertEquals("&cThe TOP <value> players are:", file("messages_en.yml").getString("TOPPlayers"));
        assertEquals(" &7» &eKills: &c<kills>", file("messages_en.yml").getString("StatisticsKills"));

        run("join alice", "op alice");
        for (String command : Arrays.asList("sky", "stats", "skyboard", "sb", "top")) {
            // Clearing first ties each non-empty check to that one command.
            messages("alice").clear();
            run("alice /" + command);
            assertFalse(messages("alice").isEmpty(), command);
        }
    }

    @Test
    void aRestartKeepsEditsAndAddsOnlyTheMissingTabListStyle() throws Exception {
        start();
        run("join alice", "join bob", "kill alice bob");
        edit("config.yml", "LevelUpKillCount", 5);
        edit("messages_en.yml", "DeathMessage", "<killer> got <killed>");
        // Setting null removes the key from the file.
        edit("messages_en.yml", "TabListStyle", null);

        start();
        run("join alice", "join bob", "kill alice bob");

        // The new server's broadcast list starts empty, so index 0 is this kill, worded by the
        // edited DeathMessage; alice's 2 includes the kill from before the restart.
        assertEquals("alice got bob", server.broadcasts.get(0));
        assertEquals(2, file("kills.yml").getInt("Players.alice"));
        assertEquals(5, file("config.yml").getInt("LevelUpKillCount"));
        assertEquals("<killer> got <killed>", file("messages_en.yml").getString("DeathMessage"));
        assertEquals("&7[&a<level>&7] &f<player> &7<kills>", file("messages_en.yml").getString("TabListStyle"));
    }

    @Test
    void onlyAMinecraft17ServerGetsThePlainStatisticsStyle() throws Exception {
        version = "git-Paper (MC: 1.21.7)";
        start();
        assertEquals("&6&lStatistics:", file("messages_en.yml").getString("Statistics"));
        // Deleted so the next start writes the file afresh; an existing file keeps its values, as
        // the test above shows.
        new File(FOLDER, "messages_en.yml").delete();

        version = "stand-in (MC: 1.7.10)";
        start();
        run("join alice", "tick 1");

        assertEquals("&6Statistics:", file("messages_en.yml").getString("Statistics"));
        // On 1.7 the Kills line also loses the " §7» " lead-in of the default style.
        assertEquals("§eKills: §c0 -3", sidebar("alice").get(5));
    }
}
