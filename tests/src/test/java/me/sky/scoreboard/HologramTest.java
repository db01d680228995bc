/*
 * Exercises the hologram subcommands with HolographicDisplays enabled. Create puts a ranked list
 * at the sender's position and saves it under Holograms.<ID> in config.yml, a 40-tick refresh
 * rewrites it, delete removes both, and a restart places saved holograms again. Also covers wrong
 * input, a server without HolographicDisplays, removal at disable and the PlaceholderAPI hook.
 */
package me.sky.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class HologramTest extends RunningServer {

    /**
     * Header, the three entries by kills (alice's one kill, then ExamplePlayer and bob at 0) and a
     * closing rule.
     */
    static final List<String> TOP_THREE = Arrays.asList("§7-=§3§lSky§b§lBoard§7=-", "§71. §ealice §7- §c1",
            "§72. §eExamplePlayer §7- §c0", "§73. §ebob §7- §c0", "§7§m-------------");

    /**
     * Fails unless the plug-in owns exactly one hologram, and returns it.
     */
    Hologram onlyHologram() {
        Collection<Hologram> holograms = HologramsAPI.getHolograms(plugin);
        assertEquals(1, holograms.size());
        return holograms.iterator().next();
    }

    @Test
    void adminsCreateAndDeleteHolograms() throws Exception {
        start("HolographicDisplays");
        run("join alice", "join bob nether", "op bob", "tick 1", "kill alice bob", "bob /sb hologram create");

        assertEquals(PREFIX + "§aYou successfully created a hologram with the ID of 1!", messages("bob").get(0));
        assertEquals(TOP_THREE, onlyHologram().getLines());
        // Bob joined in the nether and sent the command, so the hologram stands in his world; ID 1
        // also comes back from the HologramID counter.
        assertEquals("nether 0.5 64.0 -2.5", onlyHologram().getLocation().toString());
        assertEquals("nether", file("config.yml").getString("Holograms.1.World"));
        assertEquals(-2.5, file("config.yml").getDouble("Holograms.1.Z"));
        assertEquals(1, file("config.yml").getInt("HologramID"));
        // A refresh with no change in kills leaves the lines as they were.
        run("tick 40");
        assertEquals(TOP_THREE, onlyHologram().getLines());

        run("bob /sb hologram delete 1");
        assertEquals(PREFIX + "§aYou successfully removed a hologram with the ID of 1!", messages("bob").get(1));
        assertTrue(HologramsAPI.getHolograms(plugin).isEmpty());
        assertFalse(file("config.yml").contains("Holograms.1"));
    }

    @Test
    void wrongHologramCommandsGetTheMatchingMessage() throws Exception {
        start("HolographicDisplays");
        // In order: a non-number ID, an ID never created, create with an extra word, delete
        // without an ID, and an unknown subcommand, which gets both usage lines without the
        // prefix.
        run("join alice", "op alice", "alice /sb hologram delete one", "alice /sb hologram delete 4",
                "alice /sb hologram create now", "alice /sb hologram delete", "alice /sb hologram move");

        assertEquals(Arrays.asList(PREFIX + "§cThe value needs to be a number!", PREFIX + "§cThis hologram doesn't exists!",
                PREFIX + "§e/skyboard hologram create", PREFIX + "§e/skyboard hologram delete <ID>",
                "§e/skyboard hologram create", "§e/skyboard hologram delete <ID>"), messages("alice"));

        // Without HolographicDisplays, create answers only with the Info line.
        start();
        run("join alice", "op alice", "alice /sb hologram create");
        assertEquals(Arrays.asList("§4§lInfo: §cHolographic Displays isn't loaded!"), messages("alice"));
    }

    @Test
    void refreshesRewriteTheTopTenAndARestartPlacesTheHologramsAgain() throws Exception {
        start("HolographicDisplays");
        run("join alice", "join bob", "op alice");
        for (int i = 1; i <= 11; i++) {
            run("join p" + i);
        }
        // Made before the kills are set, so only the 40-tick refresh can show p11 down to p2; the
        // rest fall outside the ten, leaving 12 lines with header and rule.
        run("tick 1", "alice /sb hologram create");
        for (int i = 1; i <= 11; i++) {
            run("alice /sb setkills p" + i + " " + i);
        }
        run("tick 40");
        List<String> lines = onlyHologram().getLines();
        assertEquals(12, lines.size());
        assertEquals("§71. §ep11 §7- §c11", lines.get(1));
        assertEquals("§710. §ep2 §7- §c2", lines.get(10));

        // The files survive the restart, so after one tick the hologram is back at alice's spot
        // with the same lines.
        start("HolographicDisplays");
        run("tick 1");
        assertEquals("world 0.5 64.0 -2.5", onlyHologram().getLocation().toString());
        assertEquals(lines, onlyHologram().getLines());
    }

    @Test
    void disableRemovesThePluginsHolograms() throws Exception {
        start("HolographicDisplays");
        run("join alice", "op alice", "alice /sb hologram create", "alice /sb hologram create");
        JavaPlugin enabled = plugin;
        server.stop();
        // Cleared so the AfterEach stop doesn't stop this server a second time.
        server = null;

        assertTrue(HologramsAPI.getHolograms(enabled).isEmpty());
    }

    @Test
    void thePlaceholderHookAnswersSkyLevelAlone() throws Exception {
        start("PlaceholderAPI");
        run("join alice", "op alice", "tick 1", "alice /sb setlevel alice 4");

        assertEquals("level 4", PlaceholderAPI.setPlaceholders(server.player("alice"), "level %skyboard_SKY_LEVEL%"));
        // An identifier other than sky_level is left as written.
        assertEquals("%skyboard_kills%", PlaceholderAPI.setPlaceholders(server.player("alice"), "%skyboard_kills%"));
    }
}
