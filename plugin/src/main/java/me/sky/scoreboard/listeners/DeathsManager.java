/*
 * Looks up a player's death count in the deaths config under Players.<name>, adding a default of 0
 * and saving when the key is absent.
 */
package me.sky.scoreboard.listeners;

import me.sky.scoreboard.main.Main;

public class DeathsManager {

  public static int getPlayerDeaths(String player) {
    if (!Main.deaths.getConfig().contains("Players." + player)) {
      Main.deaths.getConfig().addDefault("Players." + player, 0);
      Main.deaths.saveConfig();
      return 0;
    }
    return Main.deaths.getConfig().getInt("Players." + player);
  }

}
