/*
 * Bootstraps the SkyBoard Bukkit plugin. On enable it loads config.yml, then the kills, deaths and
 * level stat files, then a message file whose name depends on the DefaultMessageLanguage setting
 * in config.yml, so that order is required. After that it registers the kill listener and the
 * command executors, runs the level check when Levels is on, builds the scoreboard and adds a
 * sky_level placeholder if PlaceholderAPI is enabled. Other code reaches the loaded files through
 * the public static fields, and on disable this plugin's holograms are deleted.
 */
package me.sky.scoreboard.main;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderHook;
import me.sky.scoreboard.commands.KDManager;
import me.sky.scoreboard.commands.LevelManager;
import me.sky.scoreboard.commands.Sky;
import me.sky.scoreboard.commands.Stats;
import me.sky.scoreboard.commands.Top100;
import me.sky.scoreboard.listeners.KillsManager;
import me.sky.scoreboard.listeners.ScoreboardMain;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Set at the start of onEnable; it stays null until the server enables the plugin.
     */
    public static Main plugin;
    /**
     * Per-player kill counts, stored under keys of the form "Players.<name>".
     */
    public static Config kills;
    /**
     * Per-player death counts, using the same "Players.<name>" layout as kills.
     */
    public static Config deaths;
    /**
     * Per-player levels, using the same "Players.<name>" layout.
     */
    public static Config level;
    public static Config config;
    /**
     * The language file chosen by DefaultMessageLanguage; addIfNotExists reads this field.
     */
    public static Config message;


    @Override
    public void onEnable() {
        plugin = this;
        // config.yml must load first, because SetupLanguageConfig calls config.getConfig() and
        // would throw a NullPointerException while config is still null.
        SetupDefaultConfig();
        SetupStatsConfig();
        SetupLanguageConfig();
        getServer().getPluginManager().registerEvents(new KillsManager(), this);
        getCommand("sky").setExecutor(new Sky());
        getCommand("stats").setExecutor(new Stats());
        if(config.getConfig().getBoolean("Levels"))
            LevelManager.checkLevel();
        // The skyboard and sb commands each get their own KDManager instance, so both names behave
        // alike.
        getCommand("skyboard").setExecutor(new KDManager());
        getCommand("sb").setExecutor(new KDManager());
        getCommand("top").setExecutor(new Top100());
        new ScoreboardMain();
        // The hook is only created and registered when PlaceholderAPI is enabled; otherwise the
        // placeholder simply does not exist.
        if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            PlaceholderAPI.registerPlaceholderHook(this, new PlaceholderHook() {
                @Override
                public String onPlaceholderRequest(Player p, String identifier) {
                    // The identifier is matched ignoring case. For a player at level 7 the result
                    // is the string "7".
                    if(identifier.equalsIgnoreCase("sky_level")) {
                        return LevelManager.getLevel(p) + "";
                    }
                    // Null is returned for any other identifier, so this hook leaves it
                    // unresolved.
                    return null;
                }
            });
        }
    }

    @Override
    public void onDisable() {
        // Guarding on HolographicDisplays means HologramsAPI is only called while that plugin is
        // enabled.
        if(Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
            if(HologramsAPI.getHolograms(plugin).size() > 0) {
                // Each hologram that HolographicDisplays lists under this plugin is deleted in
                // turn.
                for(Hologram hologram : HologramsAPI.getHolograms(plugin)) {
                    hologram.delete();
                }
            }
        }
    }

    private void SetupLanguageConfig() {
        // The file name comes from the language setting, so a value of "en" gives messages_en.yml
        // in plugins/SkyBoard.
        Config messageFile = new Config("plugins/SkyBoard", "messages_" + config.getConfig().getString("DefaultMessageLanguage"  )+ ".yml", this);
        messageFile.create();
        // Defaults are written only when either existence check fails; an existing message file
        // keeps its contents, apart from TabListStyle below.
        if(!(messageFile.exists()) || !(messageFile.toFile().exists())) {
            messageFile.setDefault("messages_" + config.getConfig().getString("DefaultMessageLanguage" )+ ".yml");
            messageFile.getConfig().addDefault("CmdPrefix", "&f&l[&3&lSky&b&lBoard&f&l] ");
            messageFile.getConfig().addDefault("NoPermission", "&c&lYou don't have permission to view this command!");
            String[] commandsList = {"&cCommands:",
                    "    &7» &e/skyboard setkills <Player> <Number>",
                    "    &7» &e/skyboard setdeaths <Player> <Number>",
                    "    &7» &e/skyboard setlevel <Player> <Number>",
                    "    &7» &e/skyboard reset <Player>",
                    "    &7» &e/skyboard hologram create",
                    "    &7» &e/skyboard hologram delete <ID>"};
            messageFile.getConfig().addDefault("CommandsList", commandsList);
            messageFile.getConfig().addDefault("KillsCmdUsage", "&e/skyboard setkills <Player> <Number>");
            messageFile.getConfig().addDefault("DeathsCmdUsage", "&e/skyboard setdeaths <Player> <Number>");
            messageFile.getConfig().addDefault("LevelCmdUsage", "&e/skyboard setlevel <Player> <Number>");
            messageFile.getConfig().addDefault("ResetCmdUsage", "&e/skyboard reset <Player>");
            messageFile.getConfig().addDefault("HologramCmdUsage", new String[]{"&e/skyboard hologram create", "&e/skyboard hologram delete <ID>"});
            messageFile.getConfig().addDefault("HologramCreateCmdUsage", "&e/skyboard hologram create");
            messageFile.getConfig().addDefault("HologramDeleteCmdUsage", "&e/skyboard hologram delete <ID>");
            messageFile.getConfig().addDefault("ChangedValue", "&aYou have successfully changed the value!");
            messageFile.getConfig().addDefault("NotInDatabase", "&cThis player isn't in the database!");
            messageFile.getConfig().addDefault("LevelUp", "&aYou have leveled up! Your current level is &c<level>!");
            String[] stats = {"&5Kills: &d<kills>", "&5Deaths: &d<deaths>", "&5Your current level is &d<level> &5and you need to kill &d<killplayers> &5more people to level up!"};
            messageFile.getConfig().addDefault("StatsCmd", stats);
            messageFile.getConfig().addDefault("TOP100", "&cThe TOP 100 players are:");
            messageFile.getConfig().addDefault("TOPPlayers", "&cThe TOP <value> players are:");
            messageFile.getConfig().addDefault("ScoreboardPrefix", "&3&lSky&b&lBoard");
            messageFile.getConfig().addDefault("ScoreboardPlayerColor", "&7");
            // Servers on Minecraft 1.7 (version string containing "(MC: 1.7") get a plainer
            // statistics style without the "»" prefix.
            if(Bukkit.getVersion().contains("(MC: 1.7")) {
                messageFile.getConfig().addDefault("Statistics", "&6Statistics:");
                messageFile.getConfig().addDefault("StatisticsKills", "&eKills: &c<kills>");
                messageFile.getConfig().addDefault("StatisticsDeaths", "&eDeaths: &c<deaths>");
                messageFile.getConfig().addDefault("StatisticsLevel", "&eLevel: &c<level>");
            } else {
                messageFile.getConfig().addDefault("Statistics", "&6&lStatistics:");
                messageFile.getConfig().addDefault("StatisticsKills", " &7» &eKills: &c<kills>");
                messageFile.getConfig().addDefault("StatisticsDeaths", " &7» &eDeaths: &c<deaths>");
                messageFile.getConfig().addDefault("StatisticsLevel", " &7» &eLevel: &c<level>");
        }
            messageFile.getConfig().addDefault("DeathMessage", "&c<killer> &ehas killed &c<killed>!");
            String[] hstyle = {"&7-=&3&lSky&b&lBoard&7=-",
                    "<top10>",
                    "&7&m-------------"};
            // HologramID, HologramStyle and TOPDisplayStyle use set rather than addDefault, so
            // their values go straight into the file whatever the copyDefaults option is.
            messageFile.getConfig().set("HologramID", 0);
            messageFile.getConfig().set("HologramStyle", hstyle);
            messageFile.getConfig().set("TOPDisplayStyle", "&7<array>. &e<player> &7- &c<kills>");
            messageFile.getConfig().addDefault("CreatedHologram", "&aYou successfully created a hologram with the ID of <id>!");
            messageFile.getConfig().addDefault("DeletedHologram", "&aYou successfully removed a hologram with the ID of <id>!");
            messageFile.getConfig().addDefault("NumberRequired", "&cThe value needs to be a number!");
            messageFile.getConfig().addDefault("HologramNotExists", "&cThis hologram doesn't exists!");
            // With copyDefaults on, every addDefault value above is copied into the config before
            // it is saved.
            messageFile.getConfig().options().copyDefaults(true);
            messageFile.saveConfig();
        }
        // message must be assigned before addIfNotExists runs, because that method reads the
        // static field and not the local variable.
        message = messageFile;
        // This sits outside the creation branch, so files made before TabListStyle existed still
        // get the key, and saving then stores it.
        addIfNotExists("TabListStyle", "&7[&a<level>&7] &f<player> &7<kills>");
        messageFile.saveConfig();
        messageFile.reloadConfig();
    }

    /**
     * Writes value only when path is missing, so a value the user has edited is never overwritten.
     * It does not save; the caller must call saveConfig afterwards.
     */
    public void addIfNotExists(String path, String value ) {
        if(!message.getConfig().contains( path)) {
            message.getConfig().set(path, value);
        }
    }

    private void SetupDefaultConfig() {
        Config cfg = new Config("plugins/SkyBoard","config.yml",this);
        cfg.create();
        // Defaults are written only when config.yml is missing by either check; otherwise the file
        // on disk is used as it is.
        if(!(cfg.exists()) || !(cfg.toFile().exists())) {
            cfg.setDefault("config.yml");
            cfg.getConfig().addDefault("ShowStatistics", true);
            cfg.getConfig().addDefault("DefaultMessageLanguage", "en");
            cfg.getConfig().addDefault("ScoreboardRefreshRate", 2);
            cfg.getConfig().addDefault("Tabkill", true);
            cfg.getConfig().addDefault("Levels", true);
            cfg.getConfig().addDefault("MaxLevel", 100);
            cfg.getConfig().addDefault("LevelUpKillCount", 20);
            // The default world list holds the name of the first loaded world.
            // Bukkit.getWorlds().get(0) throws if no world is loaded at this point.
            String[] worlds = {Bukkit.getWorlds().get(0).getName()};
            cfg.getConfig().addDefault("Worlds", worlds);
            cfg.getConfig().addDefault("HologramID", 0);
            // Creates an empty Holograms section for entries that are added later.
            cfg.getConfig().createSection("Holograms");
            cfg.getConfig().options().copyDefaults(true);
            cfg.saveConfig();
        }
        // Reloads so that config reflects the file on disk whether or not it was just written.
        cfg.reloadConfig();
        config = cfg;
    }

    private void SetupStatsConfig() {
        Config killcfg = new Config("plugins/SkyBoard", "kills.yml", this);
        killcfg.create();
        if(!(killcfg.exists()) || !(killcfg.toFile().exists())) {
            killcfg.setDefault("kills.yml");
            killcfg.getConfig().addDefault("Players.ExamplePlayer", 0);
            killcfg.getConfig().options().copyDefaults(true);
            killcfg.saveConfig();
        }
        kills = killcfg;
        Config deathcfg = new Config("plugins/SkyBoard", "deaths.yml", this);
        deathcfg.create();
        if(!(deathcfg.exists()) || !(deathcfg.toFile().exists())) {
            deathcfg.setDefault("deaths.yml");
            deathcfg.getConfig().addDefault("Players.ExamplePlayer", 0);
            deathcfg.getConfig().options().copyDefaults(true);
            deathcfg.saveConfig();
        }
        deaths = deathcfg;
        Config levelcfg = new Config("plugins/SkyBoard", "level.yml",this);
        levelcfg.create();
        if(!(levelcfg.exists())|| !(levelcfg.toFile().exists())) {
            levelcfg.setDefault("level.yml");
            // The example entry starts at level 1, while online players below get level 0.
            levelcfg.getConfig().addDefault("Players.ExamplePlayer", 1);
            levelcfg.getConfig().options().copyDefaults(true);
            levelcfg.saveConfig();
        }
        level = levelcfg;
        // Covers players who are already online when the plugin enables, for example after a
        // reload. Entries go in through addDefault and not set, so whether they reach the saved
        // file depends on the copyDefaults option of that config.
        for(Player pl : Bukkit.getOnlinePlayers()) {
            if(!deaths.getConfig().contains("Players." + pl.getName())) {
                deaths.getConfig().addDefault("Players." + pl.getName(),0);
                deaths.saveConfig();
            }
        }
        // Repeats the deaths check with no delay and then every 60 ticks, which is about three
        // seconds at 20 ticks per second, so players who join later also get an entry. The file is
        // saved once for each player added.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                for(Player pl : Bukkit.getOnlinePlayers()) {
                    if(!(deaths.getConfig().contains("Players." + pl.getName()))) {
                        deaths.getConfig().addDefault("Players." + pl.getName(),0);
                        deaths.saveConfig();
                    }
                }
            }
        }, 0L, 60L);
        // The same immediate check for the kills file, giving each online player a count of 0.
        for(Player pl : Bukkit.getOnlinePlayers()) {
            if(!(kills.getConfig().contains("Players." + pl.getName()))) {
                kills.getConfig().addDefault("Players." + pl.getName(),0);
                kills.saveConfig();
            }
        }
        // The same 60-tick repeating task for kills, catching players who join after the plugin
        // enables.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                for(Player pl : Bukkit.getOnlinePlayers()) {
                    if(!(kills.getConfig().contains("Players." + pl.getName()))) {
                        kills.getConfig().addDefault("Players." + pl.getName(),0);
                        kills.saveConfig();
                    }
                }
            }
        }, 0L, 60L);
        // The same immediate check for the level file; online players start at level 0 here.
        for(Player pl : Bukkit.getOnlinePlayers()) {
            if(!(level.getConfig().contains("Players." + pl.getName()))) {
                level.getConfig().addDefault("Players." + pl.getName(),0);
                level.saveConfig();
            }
        }
        // The same 60-tick repeating task for levels, so players who join later are given an
        // entry.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                for(Player pl : Bukkit.getOnlinePlayers()) {
                    if(!(level.getConfig().contains("Players." + pl.getName()))) {
                        level.getConfig().addDefault("Players." + pl.getName(),0);
                        level.saveConfig();
                    }
                }
            }
        }, 0L, 60L);
    }
}
