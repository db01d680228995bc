/*
 * Handles deaths caused by another player: it broadcasts a configured death message with both
 * names filled in, then adds one to the killer's kills and the victim's deaths and saves both
 * configs.
 */
package me.sky.scoreboard.listeners;

import me.sky.scoreboard.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class KillsManager implements Listener {

  @EventHandler
  public void onKill(PlayerDeathEvent e) {
    if (!(e.getEntity() instanceof Player)) {
      return;
    }
    // Deaths with no player killer, such as falls or mobs, end here and leave both counts
    // unchanged.
    if (!(e.getEntity().getKiller() instanceof Player)) {
      return;
    }
    if (!(e.getEntity().getLastDamageCause().getEntity() instanceof Player)) {
      return;
    }
    Player killed = e.getEntity();
    Player killer = e.getEntity().getKiller();
    if (killed.getName() == killer.getName()) {
      return;
    }
    String message = getMessage("DeathMessage");
    message = message.replace("<killer>", killer.getName());
    message = message.replace("<killed>", killed.getName());
    Bukkit.broadcastMessage(message);
    // getInt gives 0 for a name not yet stored, so a first kill is saved as 1.
    Main.kills.getConfig().set("Players." + killer.getName(), Main.kills.getConfig().getConfigurationSection("Players").getInt(killer.getName()) + 1);
    Main.deaths.getConfig().set("Players." + killed.getName(), Main.deaths.getConfig().getConfigurationSection("Players").getInt(killed.getName()) + 1);
    Main.kills.saveConfig();
    Main.deaths.saveConfig();
  }

  public String getMessage(String key) {
    String message = Main.message.getConfig().getString(key);
    // Turns & colour codes into the § form, so &c becomes §c.
    message = message.replace("&", "§");
    return message;
  }
}
