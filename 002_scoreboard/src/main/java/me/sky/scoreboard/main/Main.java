package me.sky.scoreboard.main;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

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
	 * Static handles stay null until onEnable assigns them.
	 */
	public static Main plugin;
	
	
	public static Config kills;
	public static Config deaths;
	public static Config level;
	public static Config config;
	public static Config message;
	
	public void onEnable() {
		// Set before any listener or command object is created below, so they can reach the
		// running instance through this field.
		plugin = this;
		
		// The main config must load first: the language file name and the Levels switch below are
		// both read from it.
		SetupDefaultConfig();
		SetupStatsConfig();
		SetupLanguageConfig();
		getServer().getPluginManager().registerEvents(new KillsManager(), this);
		// The sky and stats commands get executors, and levels are checked, only when Levels is
		// true.
		if(Main.config.getConfig().getBoolean("Levels") == true) {
			getCommand("sky").setExecutor(new Sky());
			getCommand("stats").setExecutor(new Stats());
			LevelManager.checkLevel();
		}
		getCommand("skyboard").setExecutor(new KDManager());
		getCommand("top").setExecutor(new Top100());
		new ScoreboardMain();
	}
	
	public void onDisable() {
		// Hologram calls are made only while HolographicDisplays is enabled, so this plugin still
		// shuts down when it is absent.
		if(Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays") && HologramsAPI.getHolograms(plugin).size() > 0) {
			for(Hologram holos : HologramsAPI.getHolograms(plugin)) {
				holos.delete();
			}
		}
	}
	
	private void SetupLanguageConfig() {
		// The file name follows the configured language, for example "en" gives messages_en.yml.
		Config messages = new Config("plugins/SkyBoard", "messages_" + config.getConfig().getString("DefaultMessageLanguage") + ".yml", this);
		messages.create();
		// Defaults are filled in only when the file is not already there, so values an admin has
		// edited are not overwritten.
		if(!messages.exists() || !messages.toFile().exists()) {
			messages.setDefault("messages_" + config.getConfig().getString("DefaultMessageLanguage") + ".yml");
			messages.getConfig().addDefault("CmdPrefix", "&f&l[&3&lSky&b&lBoard&f&l] ");
			messages.getConfig().addDefault("NoPermission", "&c&lYou don't have permission to view this command!");
			String[] listCmds = {"&cCommands:", "    &7» &e/skyboard setkills <Player> <Number>", "    &7» &e/skyboard setdeaths <Player> <Number>", "    &7» &e/skyboard setlevel <Player> <Number>",
			"    &7» &e/skyboard reset <Player>", "    &7» &e/skyboard hologram create", "    &7» &e/skyboard hologram delete <ID>"};
			messages.getConfig().addDefault("CommandsList", listCmds);
			messages.getConfig().addDefault("KillsCmdUsage", "&e/skyboard setkills <Player> <Number>");
			messages.getConfig().addDefault("DeathsCmdUsage", "&e/skyboard setdeaths <Player> <Number>");
			messages.getConfig().addDefault("LevelCmdUsage", "&e/skyboard setlevel <Player> <Number>");
			messages.getConfig().addDefault("ResetCmdUsage", "&e/skyboard reset <Player>");
			messages.getConfig().addDefault("HologramCmdUsage", new String[] {"&e/skyboard hologram create", "&e/skyboard hologram delete <ID>"});
			messages.getConfig().addDefault("HologramCreateCmdUsage", "&e/skyboard hologram create");
			messages.getConfig().addDefault("HologramDeleteCmdUsage", "&e/skyboard hologram delete <ID>");
			messages.getConfig().addDefault("ChangedValue", "&aYou have successfully changed the value!");
			messages.getConfig().addDefault("NotInDatabase", "&cThis player isn't in the database!");
			messages.getConfig().addDefault("LevelUp", "&aYou have leveled up! Your current level is &c<level>!");
			String[] stats = {"&5Kills: &d<kills>", "&5Deaths: &d<deaths>", "&5Your current level is &d<level> &5and you need to kill &d<killplayers> &5more people to level up!"};
			messages.getConfig().addDefault("StatsCmd", stats);
			messages.getConfig().addDefault("TOP100", "&cThe TOP 100 players are:");
			messages.getConfig().addDefault("TOPPlayers", "&cThe TOP <value> players are:");
			messages.getConfig().addDefault("ScoreboardPrefix", "&3&lSky&b&lBoard");
			messages.getConfig().addDefault("ScoreboardPlayerColor", "&7");
			messages.getConfig().addDefault("Statistics", "&6&lStatistics:");
			messages.getConfig().addDefault("StatisticsKills", " &7» &eKills: &c<kills>");
			messages.getConfig().addDefault("StatisticsDeaths", " &7» &eDeaths: &c<deaths>");
			messages.getConfig().addDefault("StatisticsLevel", " &7» &eLevel: &c<level>");
			messages.getConfig().addDefault("DeathMessage", "&c<killer> &ehas killed &c<killed>!");
			String[] hstyle = {"&7-=&3&lSky&b&lBoard&7=-", "<top10>", "&7&m-------------"};
			// Unlike the keys around it, these three are written with set rather than added as
			// defaults.
			messages.getConfig().set("HologramID", 0);
			messages.getConfig().set("HologramStyle", hstyle);
			messages.getConfig().set("TOPDisplayStyle", "&7<array>. &e<player> &7- &c<kills>");
			messages.getConfig().addDefault("CreatedHologram", "&aYou successfully created a hologram with the ID of <id>!");
			messages.getConfig().addDefault("DeletedHologram", "&aYou successfully removed a hologram with the ID of <id>!");
			messages.getConfig().addDefault("NumberRequired", "&cThe value needs to be a number!");
			messages.getConfig().addDefault("HologramNotExists", "&cThis hologram doesn't exists!");
			messages.getConfig().options().copyDefaults(true);
			messages.saveConfig();
		}
		message = messages;
	}
	
	private void SetupDefaultConfig() {
		// Every data file lives under plugins/SkyBoard, and each player's value is keyed as
		// Players.<name>.
		Config Setup = new Config("plugins/SkyBoard","config.yml", this); 
		Setup.create();
		if(!Setup.exists() || !Setup.toFile().exists()) {
			Setup.setDefault("config.yml");
			Setup.getConfig().addDefault("ShowStatistics", true); // Allow the plugin to show kills, deaths
			Setup.getConfig().addDefault("DefaultMessageLanguage", "en");
			Setup.getConfig().addDefault("ScoreboardRefreshRate", 2);
			Setup.getConfig().addDefault("Tabkill", true);
			Setup.getConfig().addDefault("Levels", true); // Allow the plugin to work with levels
			Setup.getConfig().addDefault("MaxLevel", 100); // Max level
			Setup.getConfig().addDefault("LevelUpKillCount", 20); // Amount of kills to increase level
			// Defaults to the name of the first loaded world, so the scoreboard starts out enabled
			// in that world only.
			String[] worlds = {Bukkit.getWorlds().get(0).getName()};
			Setup.getConfig().addDefault("Worlds", worlds); // Allow what world to show Scoreboard! Adding in this list enables it!
			Setup.getConfig().addDefault("HologramID", 0);
			Setup.getConfig().createSection("Holograms");
			Setup.getConfig().options().copyDefaults(true);
			Setup.saveConfig();
		}
		config = Setup;
	}
	
	private void SetupStatsConfig() {
		Config Setup = new Config("plugins/SkyBoard", "kills.yml", this);
		Setup.create();
		if(!Setup.exists() || !Setup.toFile().exists()) {
			Setup.setDefault("kills.yml");
			Setup.getConfig().addDefault("Players.ExamplePlayer", 0);
			Setup.getConfig().options().copyDefaults(true);
			Setup.saveConfig();
		}
		kills = Setup;
		Setup = new Config("plugins/SkyBoard", "deaths.yml", this);
		Setup.create();
		if(!Setup.exists() || !Setup.toFile().exists()) {
			Setup.setDefault("deaths.yml");
			Setup.getConfig().addDefault("Players.ExamplePlayer", 0);
			Setup.getConfig().options().copyDefaults(true);
			Setup.saveConfig();
		}
		deaths = Setup;
		Setup = new Config("plugins/SkyBoard", "level.yml", this);
		Setup.create();
		if(!Setup.exists() || !Setup.toFile().exists()) {
			Setup.setDefault("level.yml");
			Setup.getConfig().addDefault("Players.ExamplePlayer", 1);
			Setup.getConfig().options().copyDefaults(true);
			Setup.saveConfig();
		}
		level = Setup;
		
		
		// Players already online at enable time, for example after a reload, get an entry at once,
		// without waiting for the first task run.
		for(Player all : Bukkit.getOnlinePlayers()) {
			if(!deaths.getConfig().contains("Players." + all.getName())) {
				deaths.getConfig().addDefault("Players." + all.getName(), 0);
				deaths.saveConfig();
			}
		}
		// Runs on the main thread with no delay, then every 60 ticks, which is 3 seconds at 20
		// ticks per second, and adds players who joined since the last run.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for(Player all : Bukkit.getOnlinePlayers()) {
					if(!deaths.getConfig().contains("Players." + all.getName())) {
						deaths.getConfig().addDefault("Players." + all.getName(), 0);
						deaths.saveConfig();
					}
				}
			}
 		}, 0L, 60L);
		
		
		for(Player all : Bukkit.getOnlinePlayers()) {
			if(!kills.getConfig().contains("Players." + all.getName())) {
				kills.getConfig().addDefault("Players." + all.getName(), 0);
				kills.saveConfig();
			}
		}
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for(Player all : Bukkit.getOnlinePlayers()) {
					if(!kills.getConfig().contains("Players." + all.getName())) {
						kills.getConfig().addDefault("Players." + all.getName(), 0);
						kills.saveConfig();
					}
				}
			}
 		}, 0L, 60L);
		
		for(Player all : Bukkit.getOnlinePlayers()) {
			if(!level.getConfig().contains("Players." + all.getName())) {
				// Online players start at level 0 here, while the example entry in a new level.yml
				// uses 1.
				level.getConfig().addDefault("Players." + all.getName(), 0);
				level.saveConfig();
			}
		}
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for(Player all : Bukkit.getOnlinePlayers()) {
					if(!level.getConfig().contains("Players." + all.getName())) {
						level.getConfig().addDefault("Players." + all.getName(), 0);
						level.saveConfig();
					}
				}
			}
 		}, 0L, 60L);
		
	}
	

}
