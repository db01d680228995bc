package me.sky.scoreboard.listeners;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.ArrayList;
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

  // Kill counts mapped to player names; kills is the descending view
  public static TreeMap < Integer, String > kills2 = new TreeMap < Integer, String > ();

  /**
   * A live descending view of kills2, so index 0 holds the highest count.
   */
  public static SortedMap < Integer, String > kills = kills2.descendingMap();

  // Scoreboard
  private ScoreboardManager manager = Bukkit.getScoreboardManager();

  // Worlds
  private List < World > worlds = new ArrayList < World > ();

  // Holograms
  private boolean placed = false;
  public static Map < Integer, Hologram > pluginHolograms = new HashMap < Integer, Hologram > ();


  /**
   * Each construction schedules another repeating task.
   */
  public ScoreboardMain() {
    sortTreeMap();
  }

  /**
   * 
   * Method: sortTreeMap
   * 1. Add worlds
   * 2. Add the players with their kills to the treemap
   * 3. Create the updating task
   * 4. Get all the players
   * 5. Send each player a scoreboard
   * 
   */
  private void sortTreeMap() {
    // Names that match no loaded world are skipped. Only players in the listed worlds get a
    // sidebar.
    for (String s: Main.config.getConfig().getStringList("Worlds")) {
      if (Bukkit.getWorld(s) != null) {
        worlds.add(Bukkit.getWorld(s));
      }
    }
    for (int i = 0; i < Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).size(); ++i) {
      kills2.put(getPlayerKills(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString()), Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString());
    }
    // Refresh the scoreboard every ScoreboardRefreshRate seconds.
    Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.plugin, new Runnable() {
      @Override
      public void run() {
        /*
         * 
         * Refresh the treemap
         * 1. Clear the tree map to avoid duplicates
         * 2. Add the players with their kills to the treemap
         * 3. Place the holograms once if enabled
         * 4. Update the holograms with the top players
         * 5. Send a new scoreboard to each player in the worlds
         * 6. Set up the tab if enabled and the scoreboard
         * 
         */
        /** Step 1. */
        kills2.clear();
        // kills is a view of kills2, so this clears the same entries.
        kills.clear();
        /** Step 2. */
        for (int i = 0; i < Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).size(); ++i) {
          kills2.put(getPlayerKills(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString()), Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString());
        }
        // A new view over the same kills2. The static field still reflects kills2.
        kills = kills2.descendingMap();
        /** Step 3. */
        if (placed == false) {
          // placed stays false until HolographicDisplays is enabled, so creation is retried on
          // every run until then.
          if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
            createHolograms();
            placed = true;
          }
        }
        /** Step 4. */
        if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
          // On the first run this rewrites the lines of the holograms that were just created.
          holograms();
        }
        for (Player player: Bukkit.getOnlinePlayers()) {
          if (worlds.contains(player.getWorld())) {
            /** Step 5. */
            Scoreboard board = manager.getNewScoreboard();
            if (board.getObjective(player.getName()) != null) {
              Objective o = board.getObjective(player.getName());
              o.unregister();
            }
            /** Step 6. */
            tabkill(player);
            Objective objective = board.registerNewObjective(player.getName(), "dummy");
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
            objective.setDisplayName(getMessage("ScoreboardPrefix"));
            createScoreboard(player, objective, board);
          }
        }
      }
    }, 21L, 20 * Main.config.getConfig().getInt("ScoreboardRefreshRate"));
  }

  /**
   * 
   * Method: createHolograms
   * 1. Check if there are holograms inside the config
   * 2. Loop through the configured hologram locations
   * 3. Build the lines from the hologram style messages
   * 4. Create the hologram and add the lines
   * 5. Store the hologram in a map, for other methods
   * 
   */
  private void createHolograms() {
    /** Step 1. */
    if (Main.config.getConfig().getConfigurationSection("Holograms").getKeys(false).size() > 0) {
      /** Step 2. */
      for (int h = 0; h < Main.config.getConfig().getConfigurationSection("Holograms").getKeys(false).size(); ++h) {
        // Keys must be integer strings, because Integer.valueOf below throws NumberFormatException
        // otherwise.
        String holoId = Main.config.getConfig().getConfigurationSection("Holograms").getKeys(false).toArray()[h].toString();
        // The config value must deserialize to a Location.
        Location loc = (Location) Main.config.getConfig().get("Holograms." + holoId);
        /** Step 3. */
        List<String> lines = new ArrayList<String>();
        for (String s: Main.message.getConfig().getStringList("HologramStyle")) {
          if (s.equalsIgnoreCase("<top10>")) {
            // Expands to one line per entry in kills, with no limit of ten.
            for (int i = 0; i < kills.size(); ++i){
              String display = Main.message.getConfig().getString("TOPDisplayStyle");
              // The rank is 1-based: the highest count shows as 1.
              display = display.replace("<array>", String.valueOf(i+1));
              display = display.replace("<player>", kills.get(kills.keySet().toArray()[i]));
              display = display.replace("<kills>", kills.keySet().toArray()[i].toString());
              display = ChatColor.translateAlternateColorCodes('&', display);
              lines.add(display);
            }
          } else {
            s = ChatColor.translateAlternateColorCodes('&', s);
            lines.add(s);
          }
        }
        /** Step 4. */
        Hologram hologram = HologramsAPI.createHologram(Main.plugin, loc);
        for (int i = 0; i < lines.size(); ++i) {
          hologram.appendTextLine(lines.toArray()[i].toString());
        }
        /** Step 5. */
        pluginHolograms.put(Integer.valueOf(holoId), hologram);
      }
    }
  }

  /**
   * 
   * Method: holograms
   * 1. Get all the created holograms by the plugin
   * 2. Add the players with their kills to the treemap
   * 3. Sort it descending
   * 4. Build the lines from the hologram style messages
   * 5. Loop through the holograms
   * 6. Clear all old lines and add the new ones
   * 
   */
  private void holograms() {
    /** Step 1.  */
    if (HologramsAPI.getHolograms(Main.plugin).size() < 1) {
      return;
    }
    Hologram[] holograms = HologramsAPI.getHolograms(Main.plugin).toArray(new Hologram[0]);
    // These locals shadow the static maps. Only the loop bound below reads the static kills.
    TreeMap < Integer, String > kills2 = new TreeMap < Integer, String > ();
    SortedMap < Integer, String > kills = null;
    /** Step 2. */
    for (int i = 0; i < Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).size(); ++i) {
      kills2.put(getPlayerKills(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString()), Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString());
    }
    /** Step 3. */
    kills = kills2.descendingMap();
    /** Step 4. */
    List<String> lines = new ArrayList<String>();
    for (String s: Main.message.getConfig().getStringList("HologramStyle")) {
      if (s.equalsIgnoreCase("<top10>")) {
        for (int i = 0; i < ScoreboardMain.kills.size(); ++i){
          String display = Main.message.getConfig().getString("TOPDisplayStyle");
          display = display.replace("<array>", String.valueOf(i+1));
          // Concatenation turns a missing name into text, so replace never receives null.
          display = display.replace("<player>", ""+kills.get(kills.keySet().toArray()[i]));
          display = display.replace("<kills>", kills.keySet().toArray()[i].toString());
          display = ChatColor.translateAlternateColorCodes('&', display);
          lines.add(display);
        }
      } else {
        s = ChatColor.translateAlternateColorCodes('&', s);
        lines.add(s);
      }
    }
     /** Step 5. */
    for (Hologram hologram: holograms) {
   /** Step 6. */
      hologram.clearLines();
      for (int i = 0; i < lines.size(); ++i) {
        hologram.appendTextLine(lines.toArray()[i].toString());
      }
    }
  }

  /**
   * 
   * Method: tabkill
   * 1. Check if tabkill is enabled
   * 2. Set the tab in the format
   * 
   */
  private void tabkill(Player player) {
    if (Main.config.getConfig().getBoolean("Tabkill")) {
      // Example: Steve with 12 kills shows as §6Steve §c12, a gold name and a red count.
      player.setPlayerListName("§6" + player.getName() + " §c" + getPlayerKills(player.getName()));
    }
  }

  /**
   * Method: createScoreboard
   * 
   * @param player
   *   The player
   * @param objective
   *   Objective
   * @param board
   *   Scoreboard board
   * 
   * 1. Loop through the top 10
   * 2. Get the name and kills of each top player
   * 3. Show their kills as score
   * 4. Check if the statistics are enabled
   * 5. Check if PlaceholderAPI is enabled
   * 6. Send a scoreboard with placeholders supported
   * 7. Else send a scoreboard without placeholders supported
   * 8. Show the new scoreboard
   */
  private void createScoreboard(Player player, Objective objective, Scoreboard board) {
    // kills is descending, so i from 0 to 9 covers the ten highest counts.
    for (int i = 0; i < kills.size(); ++i) {
      // Loop through the top 10 players
      if (i < 10) {
        /** Step 2. */
        Score top = objective.getScore(getMessage("ScoreboardPlayerColor") + kills.get(kills.keySet().toArray()[i]));
        // Show their kills as score
        top.setScore((Integer) kills.keySet().toArray()[i]);
      }
    }
    // Statistics
    if (Main.config.getConfig().getBoolean("ShowStatistics")) {
      // Statistics use scores from -1 to -5, so they sort below every top entry, whose kill counts
      // start at 0. The colour code keeps this blank line a distinct entry.
      Score score = objective.getScore(net.md_5.bungee.api.ChatColor.GREEN + " ");
      score.setScore(-1);
      Score stats = objective.getScore(getMessage("Statistics"));
      stats.setScore(-2);
      // Both branches build the same three lines. The only difference is the PlaceholderAPI pass.
      if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
        String k = getMessage("StatisticsKills");
        k = k.replace("<kills>", getPlayerKills(player.getName())+"");
        k = PlaceholderAPI.setPlaceholders(player, k);
        Score score2 = objective.getScore(k);
        score2.setScore(-3);
        String d = getMessage("StatisticsDeaths");
        d = d.replace("<deaths>", DeathsManager.getPlayerDeaths(player.getName())+"");
        d = PlaceholderAPI.setPlaceholders(player, d);
        Score score3 = objective.getScore(d);
        score3.setScore(-4);
        String l = getMessage("StatisticsLevel");
        l = l.replace("<level>", LevelManager.getLevel(player)+"");
        l = PlaceholderAPI.setPlaceholders(player, l);
        Score score4 = objective.getScore(l);
        score4.setScore(-5);
      } else {
        String k = getMessage("StatisticsKills");
        k = k.replace("<kills>", getPlayerKills(player.getName())+"");
        Score score2 = objective.getScore(k);
        score2.setScore(-3);
        String d = getMessage("StatisticsDeaths");
        d = d.replace("<deaths>", DeathsManager.getPlayerDeaths(player.getName())+"");
        Score score3 = objective.getScore(d);
        score3.setScore(-4);
        String l = getMessage("StatisticsLevel");
        l = l.replace("<level>", LevelManager.getLevel(player)+"");
        Score score4 = objective.getScore(l);
        score4.setScore(-5);
      }
    }
    // The board is shown only after every score is set.
    player.setScoreboard(board);
  }

  /**
   * Get message from yml file
   * 
   * @param s
   *   access to message
   * @return message
   *   message as string
   */
  private String getMessage(String s) {
    String d = Main.message.getConfig().getString(s);
    // Every & becomes the section sign, so configured colour codes render.
    d = d.replace("&", "§");
    return d;
  }

  /**
   * Gets amount of kills, adding a default of 0 if the player is missing
   * 
   * @param player
   *   the player
   * @return number of kills
   *   int
   */
  private int getPlayerKills(String player) {
    if (!Main.kills.getConfig().contains("Players." + player)) {
      Main.kills.getConfig().addDefault("Players." + player, 0);
      Main.kills.saveConfig();
      return 0;
    } else if (Main.kills.getConfig().contains("Players." + player)) {
      return Main.kills.getConfig().getInt("Players." + player);
    } 
    return 0;
  }
}
