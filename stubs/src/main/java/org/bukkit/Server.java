/*
 * Stand-in for a Minecraft server with the Bukkit API, not the real one. It loads a plug-in jar as a
 * server does (plugin.yml, the main class through a class loader over the jar, onEnable), then reads
 * console lines until "stop" or the end of input, and calls onDisable. Run it in the folder that
 * plays the server's folder:
 *
 *   java -cp <stubs and SnakeYAML> org.bukkit.Server [--version V] [--enable PLUGIN]... <plug-in jar>
 *
 * --enable marks another plug-in enabled (HolographicDisplays, PlaceholderAPI). Console lines:
 *   join <player> [world]      op <player>            kill <killer> <victim>
 *   <player> /<command> [args] /<command> [args]      tick [n]  (20 ticks a second)
 *   show <player>              holograms              papi <player> <text>
 */
package org.bukkit;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final String version;
    final List<World> worlds = new ArrayList<>();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() { };
    /** Every broadcast, in order. */
    public final List<String> broadcasts = new ArrayList<>();
    private JavaPlugin plugin;

    /** A server of that version with one world, "world", and the named other plug-ins enabled. */
    public Server(String version, String... enabledPlugins) {
        this.version = version;
        pluginManager = new PluginManager(enabledPlugins);
        worlds.add(new World("world"));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        String version = "stand-in (MC: 1.12.2)";
        List<String> enabled = new ArrayList<>();
        String jar = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--version")) {
                version = args[++i];
            } else if (args[i].equals("--enable")) {
                enabled.add(args[++i]);
            } else {
                jar = args[i];
            }
        }
        if (jar == null) {
            System.err.println("Usage: org.bukkit.Server [--version V] [--enable PLUGIN]... <plug-in jar>");
            System.exit(2);
        }
        Server server = new Server(version, enabled.toArray(new String[0]));
        server.load(new File(jar));
        System.out.println("Enabled " + server.plugin.getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                server.console(line.trim());
            }
        }
        server.stop();
    }

    /** Reads the jar's plugin.yml, creates its main class through a class loader over the jar, and enables it. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.setName((String) description.get("name"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(name.toString(), new PluginCommand());
        }
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Carries out one console line. */
    public void console(String line) {
        String[] words = line.split("\\s+", 3);
        try {
            switch (words[0]) {
                case "join":
                    join(words[1], words.length > 2 ? words[2] : "world");
                    break;
                case "op":
                    player(words[1]).setOp(true);
                    break;
                case "kill":
                    player(words[2]).killedBy(player(words[1]));
                    break;
                case "tick":
                    tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    break;
                case "show":
                    Player shown = player(words[1]);
                    List<String> sidebar = shown.getScoreboard() == null ? new ArrayList<>() : shown.getScoreboard().sidebar();
                    System.out.println(words[1] + "'s sidebar: " + (sidebar.isEmpty() ? "none" : String.join("\n  ", sidebar)));
                    System.out.println(words[1] + "'s list name: " + shown.getPlayerListName());
                    break;
                case "holograms":
                    for (Hologram hologram : HologramsAPI.getHolograms(plugin)) {
                        System.out.println("hologram at " + hologram.getLocation() + ":\n  " + String.join("\n  ", hologram.getLines()));
                    }
                    break;
                case "papi":
                    System.out.println(PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
                    break;
                default:
                    if (line.startsWith("/")) {
                        dispatch(console, line);
                    } else {
                        dispatch(player(words[0]), line.substring(words[0].length()).trim());
                    }
            }
        } catch (RuntimeException e) {
            System.out.println("Can't do that: " + e);
        }
    }

    public Player join(String name, String worldName) {
        World world = getWorld(worldName);
        if (world == null) {
            world = new World(worldName);
            worlds.add(world);
        }
        Player player = new Player(name, world);
        players.put(name, player);
        return player;
    }

    public Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** A typed "/command args" reaches its executor; an executor that fails is reported, as a server does. */
    public void dispatch(CommandSender sender, String line) {
        if (!line.startsWith("/")) {
            throw new IllegalArgumentException("a command begins with /");
        }
        String[] words = line.substring(1).split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            System.out.println("An internal error occurred while running /" + words[0]);
            e.printStackTrace();
        }
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    void broadcastMessage(String message) {
        broadcasts.add(message);
        System.out.println("[broadcast] " + message);
    }
}
