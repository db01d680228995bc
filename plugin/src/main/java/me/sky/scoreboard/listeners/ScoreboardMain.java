/*
 * Every few seconds this rebuilds a kill ranking from the kills file, updates plugin holograms and
 * redraws the tab name and sidebar of each online player in the configured worlds. The constructor
 * starts the repeating task, so creating the object is all that is needed to start it. Each run
 * fills the shared static ranking first, then the holograms and player boards read from it.
 * Holograms are placed once from the config, and their lines are then rewritten on every run.
 * Player boards are built new on every run.
 */
package me.sky.scoreboard.listeners;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import me.clip.placeholderapi.PlaceholderAPI;
import me.sky.scoreboard.commands.LevelManager;
import me.sky.scoreboard.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class ScoreboardMain {
	/**
	 * Keyed by player name and sorted by the kill count in the kills file, so players with equal
	 * kills each keep an entry, in name order once descended.
	 */
	public static TreeMap<String, Integer> ascendingKills = new TreeMap<String, Integer>(Comparator.comparingInt((String name) -> Main.kills.getConfig().getInt("Players." + name)).thenComparing(Comparator.reverseOrder()));
	/**
	 * A descending view backed by ascendingKills, not a copy: clearing or filling ascendingKills also
	 * changes this map, so the highest kill count comes first.
	 */
	public static SortedMap<String, Integer> kills = ascendingKills.descendingMap();
	/**
	 * Used to make a brand-new Scoreboard for each listed player on every refresh.
	 */
	private ScoreboardManager manager = Bukkit.getScoreboardManager();
	/**
	 * Filled once, when the object is constructed. A configured world that is not loaded at that
	 * moment is skipped and never checked again.
	 */
	private List<World> worlds = new ArrayList<World>();
	/**
	 * Makes createHolograms run only on the first refresh that finds HolographicDisplays enabled.
	 */
	private boolean placed = false;
	/**
	 * Keyed by each key under Holograms parsed as an integer, so keys must be numeric such as "1",
	 * or Integer.valueOf throws NumberFormatException.
	 */
	public static Map<Integer, Hologram> pluginHolograms = new HashMap<>();


	/**
	 * Each instance schedules its own repeating task.
	 */
	public ScoreboardMain() {
		scheduleRefresh();
	}

	/**
	 * The period is 20 ticks times ScoreboardRefreshRate, with no first delay. For example, a rate
	 * of 5 gives 100 ticks, about five seconds at 20 ticks per second.
	 */
	private void scheduleRefresh() {
		for (String worldName :  Main.config.getConfig().getStringList("Worlds")) {
			if (Bukkit.getWorld(worldName) != null) {
				worlds.add(Bukkit.getWorld(worldName));
			}
		}
		// creates a schedule at which everything is set
		Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.plugin, new Runnable() {
				
			@Override
			public void run() {				
				// Clearing the backing map also empties the kills view. The kills file must
				// contain a Players section, or getConfigurationSection returns null.
				ascendingKills.clear();
				kills.clear();
					
				//sort the treemap
				for(int i = 0; i < Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).size(); i++) {
					// The comparator places each name by the value in the kills file, so the
					// position and the stored value agree. Because the key already exists,
					// getPlayerKills only reads the value here.
					ascendingKills.put(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString(), getPlayerKills(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString()));
				}
				//create a descended list version of ascendingKills
				kills = ascendingKills.descendingMap();
				if (!placed && Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
					createHolograms();
					placed = true;
				}

				// This also runs on the first pass, right after creation, so new holograms are
				// refreshed at once.
				if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
					holograms();
				}

				// Players outside the listed worlds are left with whatever board and tab name they
				// already had.
				for(Player player : Main.plugin.getServer().getOnlinePlayers()) {
					if (worlds.contains(player.getWorld())) {
						Scoreboard board = manager.getNewScoreboard();
						if(board.getObjective(player.getName())!=null)
						{
							Objective o = board.getObjective(player.getName());
							o.unregister();
						}

						// Runs before the sidebar is built, so the tab name is updated even when
						// statistics are off.
						tabkill(player);
						// The "dummy" criterion means scores change only through setScore.
						Objective objective = board.registerNewObjective(player.getName(), "dummy");
						objective.setDisplaySlot(DisplaySlot.SIDEBAR);
						objective.setDisplayName(getMessage("ScoreboardPrefix"));
						createScoreboard(player, objective, board);
					}
				}
			}
		}, 0l, 20*Main.config.getConfig().getInt("ScoreboardRefreshRate"));
	}

	/**
	 * Reads World, X, Y and Z from each key under Holograms and builds lines from HologramStyle. A
	 * "<top10>" line, matched in any case, expands into one TOPDisplayStyle line per ranked
	 * player. The Holograms section must exist.
	 */
	private void createHolograms() {
		if (Main.config.getConfig().getConfigurationSection("Holograms").getKeys(false).size() > 0) {
			for (int hologramIndex = 0; hologramIndex < Main.config.getConfig().getConfigurationSection("Holograms").getKeys(false).size(); hologramIndex++) {
				String hologramKey = Main.config.getConfig().getConfigurationSection("Holograms").getKeys(false).toArray()[hologramIndex].toString();
				World world = Bukkit.getWorld(Main.config.getConfig().getString("Holograms." + hologramKey + ".World"));
				double x = Main.config.getConfig().getDouble("Holograms." + hologramKey + ".X");
				double y = Main.config.getConfig().getDouble("Holograms." + hologramKey + ".Y");
				double z = Main.config.getConfig().getDouble("Holograms." + hologramKey + ".Z");
				Location loc = new Location(world, x, y, z);
				List<String> lines = new ArrayList<>();
				for (String s : Main.message.getConfig().getStringList("HologramStyle")) {
					if (s.equalsIgnoreCase("<top10>")) {
						// Both branches emit min(size, 10) ranked lines, with <array> as the
						// 1-based rank. For example, 3 ranked players give lines numbered 1 to 3.
						if (kills.size() < 10) {
							for (int i = 0; i < kills.size(); i++) {
								String display = Main.message.getConfig().getString("TOPDisplayStyle");
								display = display.replace("<array>", String.valueOf(i + 1));
								display = display.replace("<player>", kills.keySet().toArray()[i] + "");
								display = display.replace("<kills>", kills.get(kills.keySet().toArray()[i]).toString());
								display = ChatColor.translateAlternateColorCodes('&', display);
								lines.add(display);
							}
						} else {
							for (int i = 0; i < 10; i++) {
								String display = Main.message.getConfig().getString("TOPDisplayStyle");
								display = display.replace("<array>", String.valueOf(i + 1));
								display = display.replace("<player>", kills.keySet().toArray()[i] + "");
								display = display.replace("<kills>", kills.get(kills.keySet().toArray()[i]).toString());
								display = ChatColor.translateAlternateColorCodes('&', display);
								lines.add(display);
							}
						}
					} else {
						s = ChatColor.translateAlternateColorCodes('&', s);
						lines.add(s);
					}
				}
				// Created under this plugin, so holograms() later finds it through
				// getHolograms(Main.plugin).
				Hologram hologram = HologramsAPI.createHologram(Main.plugin, loc);
				for (int i = 0; i < lines.size(); i++) {
					hologram.appendTextLine(lines.get(i));
				}
				pluginHolograms.put(Integer.valueOf(hologramKey), hologram);
			}
		}

	}
	/**
	 * Builds the same line layout as createHolograms from a local ranking and writes it to every
	 * hologram owned by the plugin, not only those in pluginHolograms.
	 */
	private void holograms() {
		// Returns early until at least one hologram exists.
		if (HologramsAPI.getHolograms(Main.plugin).size() < 1) return;
		Hologram[] holograms = HologramsAPI.getHolograms(Main.plugin).toArray(new Hologram[0]);
		// This local map hides the static field but uses its comparator, so it gets the same order
		// from the kills file.
		TreeMap<String, Integer> ascendingKills = new TreeMap<String, Integer>(ScoreboardMain.ascendingKills.comparator());

		//sort the treemap
		for(int i = 0; i < Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).size(); i++) {
			ascendingKills.put(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString(), getPlayerKills(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString()));
		}
		//create a descended list version of ascendingKills
		SortedMap<String, Integer> kills = ascendingKills.descendingMap();
		List<String> lines = new ArrayList<>();
		for (String s : Main.message.getConfig().getStringList("HologramStyle")) {
			if (s.equalsIgnoreCase("<top10>")) {
				// The bound comes from the static map while the entries come from the local one.
				// Both hold one entry per key of the Players section, and the break caps the list
				// at ten.
				for (int i = 0; i < ScoreboardMain.kills.size(); i++) {
					if (i >= 10) break;
					String display = Main.message.getConfig().getString("TOPDisplayStyle");
					display = display.replace("<array>", String.valueOf(i+1));
					display = display.replace("<player>", kills.keySet().toArray()[i]+"");
					display = display.replace("<kills>", kills.get(kills.keySet().toArray()[i]).toString());
					display = ChatColor.translateAlternateColorCodes('&', display);
					lines.add(display);
		 		}
			} else {
				s = ChatColor.translateAlternateColorCodes('&', s);
				lines.add(s);
			}
		}
		for (Hologram hologram : holograms) {


			// Clearing first and then appending replaces the old text, so the hologram height
			// follows the new line count.
			hologram.clearLines();
			for (int i = 0; i < lines.size(); i++) {
				hologram.appendTextLine(lines.get(i));
			}
		}
    }

	/*
	 * setting the player tab + checking some stuff
	 */
	private void tabkill(Player player) {
		// TabListStyle fills in <player>, <kills> and <level>. The length limit is checked before
		// color translation, so '&' codes count toward the 16 characters.
		if(Main.config.getConfig().getBoolean("Tabkill")) {
			String name = player.getName();
			String text = Main.message.getConfig().getString("TabListStyle").replace("<player>", player.getName()).replace("<kills>", getPlayerKills(player.getName()) + "").replace("<level>", LevelManager.getLevel(player) + "");
			// Entries over 16 characters are shortened by dropping the last character of the
			// player name, one at a time, until the text fits. If it doesn't fit even once the
			// name is used up, the text stays as it was built.
			if (text.length() > 16) {
				StringBuilder sb = new StringBuilder(player.getName());
				// Example: the name "Steve_Builder12" with the style "<player> <kills>" and 7
				// kills builds 17 characters. Dropping one letter gives "Steve_Builder1 7", which
				// is 16 characters, so the else branch uses it.
				if (Main.message.getConfig().getString("TabListStyle").replace("<player>", sb.deleteCharAt(player.getName().length()-1)).replace("<kills>", getPlayerKills(player.getName()) + "").replace("<level>", LevelManager.getLevel(player) + "").length() > 16) {
					for(int i = 0; i < name.length() - 1; i++) {
						if (Main.message.getConfig().getString("TabListStyle").replace("<player>", sb.deleteCharAt(sb.length() - 1)).replace("<kills>", getPlayerKills(player.getName()) + "").replace("<level>", LevelManager.getLevel(player) + "").length() <= 16) {
							text = Main.message.getConfig().getString("TabListStyle").replace("<player>", sb.toString()).replace("<kills>", getPlayerKills(player.getName()) + "").replace("<level>", LevelManager.getLevel(player) + "");
							break;
						}
					}
				}else {
					text = Main.message.getConfig().getString("TabListStyle").replace("<player>", sb.toString()).replace("<kills>", getPlayerKills(player.getName()) + "").replace("<level>", LevelManager.getLevel(player) + "");
				}
			}
			
			player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', text));
		}
	}
	
	/**
	 * Writes up to ten ranking rows, each scored with its kill count, then the optional
	 * statistics, and finally gives the board to the player.
	 */
	private void createScoreboard(Player player, Objective objective, Scoreboard board) {
		for(int d = 0; d < kills.size()&&d < 10; d++) {
			//shorten the colored name until the entry fits in 16 characters
			String name = kills.keySet().toArray()[d].toString();
			String text = getMessage("ScoreboardPlayerColor") + kills.keySet().toArray()[d];
			if (text.length() > 16) {
				StringBuilder sb = new StringBuilder(kills.keySet().toArray()[d].toString());
				// getMessage turns "&a" into "§a", two characters. With a 16-character name, the
				// text is 18 characters; one deletion gives 17, and the loop's next deletion gives
				// 16, so 14 name letters remain.
				if ((getMessage("ScoreboardPlayerColor") + sb.deleteCharAt(kills.keySet().toArray()[d].toString().length() - 1)).length() > 16) {
					for(int i = 0; i < name.length(); i++) {
						if ((getMessage("ScoreboardPlayerColor") + sb.deleteCharAt(sb.length() - 1)).length() <= 16) {
							text = getMessage("ScoreboardPlayerColor") + sb.toString();
							break;
						}
					}
				}else {
					text = getMessage("ScoreboardPlayerColor") + sb.toString();
				}
			}
			// The sidebar shows the entry's name, so the shortened text is the row the player
			// sees.
			Score top = objective.getScore(Bukkit.getOfflinePlayer(text));
			top.setScore(kills.get(kills.keySet().toArray()[d]));
		}
			
		//check whether or not statistics are enabled and set them
		if(Main.config.getConfig().getBoolean("ShowStatistics")) {
			Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+" "));
			score.setScore(-1);
			Score stats = objective.getScore(Bukkit.getOfflinePlayer(getMessage("Statistics")));
			stats.setScore(-2);
			// Same three rows as the else branch, but PlaceholderAPI also resolves any of its
			// placeholders after the plugin's own replacement.
			if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
				String k = getMessage("StatisticsKills");
				k = k.replace("<kills>", getPlayerKills(player.getName()) + "");
				k = PlaceholderAPI.setPlaceholders(player, k);
				Score killsScore = objective.getScore(Bukkit.getOfflinePlayer(k));
				killsScore.setScore(-3);
				
				String d = getMessage("StatisticsDeaths");
				d = d.replace("<deaths>", DeathsManager.getPlayerDeaths(player.getName()) + "");
				d = PlaceholderAPI.setPlaceholders(player, d);
				Score deathsScore = objective.getScore(Bukkit.getOfflinePlayer(d));
				deathsScore.setScore(-4);
				
				String l = getMessage("StatisticsLevel");
				l = l.replace("<level>", String.valueOf(LevelManager.getLevel(player)));
				l = PlaceholderAPI.setPlaceholders(player, l);
				Score levelScore = objective.getScore(Bukkit.getOfflinePlayer(l));
				levelScore.setScore(-5);
			}else {
				String k = getMessage("StatisticsKills");
				k = k.replace("<kills>", getPlayerKills(player.getName()) + "");
				Score killsScore = objective.getScore(Bukkit.getOfflinePlayer(k));
				killsScore.setScore(-3);
				
				String d = getMessage("StatisticsDeaths");
				d = d.replace("<deaths>", DeathsManager.getPlayerDeaths(player.getName()) + "");
				Score deathsScore = objective.getScore(Bukkit.getOfflinePlayer(d));
				deathsScore.setScore(-4);
				
				String l = getMessage("StatisticsLevel");
				l = l.replace("<level>", String.valueOf(LevelManager.getLevel(player)));
				Score levelScore = objective.getScore(Bukkit.getOfflinePlayer(l));
				levelScore.setScore(-5);
			}
		}
		//set the created scoreboard for this player
		player.setScoreboard(board);
	}

	/*
	 * About picking something from the messages.yml
	 */
	private String getMessage(String key) {
		// Every '&' becomes '§', even when no valid color code follows it, unlike
		// translateAlternateColorCodes used elsewhere. A key missing from the messages file gives
		// null, and replace then throws.
		String message = Main.message.getConfig().getString(key);
		message = message.replace("&", "§");
		
		return message;
	}
	/*
	 * about picking the kills of the player
	 */
	private int getPlayerKills(String player) {
		// An unknown player gets 0 and a default entry of 0, and the kills file is saved. This can
		// happen from the tab list or the statistics for a player not yet in the file.
		if(!Main.kills.getConfig().contains("Players." + player)) {
			Main.kills.getConfig().addDefault("Players." + player, 0);
			Main.kills.saveConfig();
			return 0;
		}
		return Main.kills.getConfig().getInt("Players." + player);
	}
}
