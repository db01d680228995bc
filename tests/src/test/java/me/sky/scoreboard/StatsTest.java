/*
 * Checks the statistics kept in kills.yml, deaths.yml and level.yml: entries for online players, a
 * broadcast kill counted for both sides, and one level per tick while the kills suffice. Levels
 * are capped by MaxLevel, with a message and a sound that depends on the server version.
 */
package me.sky.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.bukkit.Server;
import org.bukkit.Sound;
import org.junit.jupiter.api.Test;

class StatsTest extends RunningServer {

    @Test
    void onlinePlayersGetEntriesAtEnableAndEverySixtyTicks() throws Exception {
        // Built by hand so alice is online before the jar loads; start() would load it before
        // anyone joins.
        server = new Server(version);
        server.join("alice", "world");
        plugin = server.load(JAR);

        assertTrue(file("kills.yml").contains("Players.alice"));
        assertTrue(file("deaths.yml").contains("Players.alice"));
        assertTrue(file("level.yml").contains("Players.alice"));

        // In a world that has no sidebar, only the entry task adds the deaths entry.
        run("tick 1", "join carol nether", "tick 59");
        // After 60 ticks in all carol still lacks the entry; the 61st tick adds it.
        assertFalse(file("deaths.yml").contains("Players.carol"));
        run("tick 1");
        assertTrue(file("deaths.yml").contains("Players.carol"));
    }

    @Test
    void aKillIsBroadcastAndCountedButNotASuicide() throws Exception {
        start();
        run("join alice", "join bob", "kill alice bob", "kill bob bob");

        assertEquals(Collections.singletonList("§calice §ehas killed §cbob!"), server.broadcasts);
        assertEquals(1, file("kills.yml").getInt("Players.alice"));
        assertEquals(1, file("deaths.yml").getInt("Players.bob"));
        // No tick has run, so only the self-kill could have written bob's kills entry; with no
        // second death either, it left no trace.
        assertFalse(file("kills.yml").contains("Players.bob"));
    }

    @Test
    void enoughKillsRaiseTheLevelByOneEachTick() throws Exception {
        start();
        // 40 kills lift level 1 to 2 on this tick and to 3 on the next, then 3 holds.
        run("join alice", "op alice", "tick 1", "alice /sb setkills alice 40", "tick 1");

        assertEquals(2, file("level.yml").getInt("Players.alice"));
        assertTrue(messages("alice").contains(PREFIX + "§aYou have leveled up! Your current level is §c2!"));
        // One sound, since only one level has been gained so far.
        assertEquals(Collections.singletonList(Sound.ENTITY_PLAYER_LEVELUP), server.player("alice").sounds);
        run("tick 1");
        assertEquals(3, file("level.yml").getInt("Players.alice"));
        run("tick 5");
        assertEquals(3, file("level.yml").getInt("Players.alice"));
    }

    @Test
    void levelsStopAtMaxLevel() throws Exception {
        start();
        edit("config.yml", "MaxLevel", 2);
        start();
        // 100 kills would keep raising the level, but MaxLevel 2 stops it after one level-up and
        // one sound.
        run("join alice", "op alice", "tick 1", "alice /sb setkills alice 100", "tick 5");

        assertEquals(2, file("level.yml").getInt("Players.alice"));
        assertEquals(1, server.player("alice").sounds.size());
    }

    @Test
    void onlyAMinecraft18ServerPlaysTheOldLevelUpSound() throws Exception {
        version = "git-Spigot (MC: 1.8.8)";
        start();
        run("join alice", "op alice", "tick 1", "alice /sb setkills alice 20", "tick 1");

        assertEquals(Collections.singletonList(Sound.LEVEL_UP), server.player("alice").sounds);

        version = "git-Paper (MC: 1.21.8)";
        start();
        // A new server, so alice's sound list starts empty.
        run("join alice", "op alice", "tick 1", "alice /sb setkills alice 40", "tick 1");
        assertEquals(Collections.singletonList(Sound.ENTITY_PLAYER_LEVELUP), server.player("alice").sounds);
    }
}
