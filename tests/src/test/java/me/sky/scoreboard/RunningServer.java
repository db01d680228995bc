/*
 * Base for the plug-in tests: start() builds a new Server with the current version string and
 * loads the built jar into it, and run() types console lines. messages(), sidebar() and file()
 * read back what the plug-in produced. The plugins folder is wiped only before each test, so the
 * plug-in's YAML files outlive start() within a test; this lets a test edit a setting and restart.
 */
package me.sky.scoreboard;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test starts the built plug-in jar through the stand-in server, from an empty plugins folder.
 */
abstract class RunningServer {
    /**
     * The lead-in the plug-in puts before most chat replies.
     */
    static final String PREFIX = "§f§l[§3§lSky§b§lBoard§f§l] ";
    static final File FOLDER = new File("plugins/SkyBoard");
    static final File JAR = new File("../plugin/target/SkyBoard.jar");

    /**
     * Tests change this before start() to pick the server's reported version.
     */
    String version = "stand-in (MC: 1.12.2)";
    Server server;
    JavaPlugin plugin;

    @BeforeEach
    void emptyPluginsFolder() throws IOException {
        Path plugins = Paths.get("plugins");
        if (Files.exists(plugins)) {
            try (Stream<Path> paths = Files.walk(plugins)) {
                // Deepest paths first, since File.delete fails on a directory that still has
                // entries.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts a fresh server, stopping the one before, and enables the plug-in in it. */
    Server start(String... enabledPlugins) throws Exception {
        stopServer();
        server = new Server(version, enabledPlugins);
        plugin = server.load(JAR);
        return server;
    }

    void run(String... consoleLines) {
        for (String line : consoleLines) {
            server.console(line);
        }
    }

    /**
     * The live list, so a test can clear it between commands.
     */
    List<String> messages(String player) {
        return server.player(player).messages;
    }

    List<String> sidebar(String player) {
        return server.player(player).getScoreboard().sidebar();
    }

    /**
     * Read from disk on each call, so assertions see the current file contents.
     */
    static YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(FOLDER, name));
    }

    /** Changes one value in one of the plug-in's files, as an admin would. */
    static void edit(String name, String path, Object value) throws IOException {
        YamlConfiguration config = file(name);
        config.set(path, value);
        config.save(new File(FOLDER, name));
    }
}
