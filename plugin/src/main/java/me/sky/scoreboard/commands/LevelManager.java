/*
 * Keeps each player's level in step with their kill count. Levels sit in the level config and
 * kills in the kills config, both under Players by name. getLevel and getNext read them for
 * display, and checkLevel starts a repeating task that raises a level once kills reach level ×
 * LevelUpKillCount, up to MaxLevel. A level read as 0 is written back as 1 by each of these.
 */
package me.sky.scoreboard.commands;

import me.sky.scoreboard.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class LevelManager {

    /**
     * getInt returns 0 both for a missing name and for a stored 0, so either case is saved as 1
     * and 1 is returned. Any other stored value, negative ones included, is returned unchanged.
     */
    public static int getLevel(Player player) {

        int level = Main.level.getConfig().getConfigurationSection("Players").getInt(player.getName());

        if (level == 0) {

            Main.level.getConfig().getConfigurationSection("Players").set(player.getName(), 1);
            Main.level.saveConfig();

            level = Main.level.getConfig().getConfigurationSection("Players").getInt(player.getName());
        }

        return level;
    }
    /**
     * Kills still needed for the next level, at LevelUpKillCount per level. Example: at 20, level 3 with 45
     * kills gives 60 - 45 = 15. The result is negative once kills pass the threshold.
     */
    public static int getNext(Player player) {

        // Same level-0 repair as getLevel, so the threshold below is never level 0 ×
        // LevelUpKillCount.
        int level = Main.level.getConfig().getConfigurationSection("Players").getInt(player.getName());

        if (level == 0) {

            Main.level.getConfig().getConfigurationSection("Players").set(player.getName(), 1);
            Main.level.saveConfig();

            level = Main.level.getConfig().getConfigurationSection("Players").getInt(player.getName());
        }

        int kills = Main.kills.getConfig().getConfigurationSection("Players").getInt(player.getName());

        return (level*Main.config.getConfig().getInt("LevelUpKillCount")) - kills;
    }

    public static void checkLevel() {
        // Runs on the main server thread from the first tick and then every tick (period 1L),
        // checking every online player each time.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.plugin, new Runnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    
                    if (!Main.level.getConfig().getConfigurationSection("Players").contains(player.getName())) { 
                        // SET LEVEL TO 1 IF IS NOT SET
                        Main.level.getConfig().getConfigurationSection("Players").set(player.getName(), 1);
                        Main.level.saveConfig();
                        
                        // This return leaves run entirely, so players later in the online list are
                        // checked on the next tick, by which time this player has an entry.
                        return;
                    }
                    
                    int level = Main.level.getConfig().getConfigurationSection("Players").getInt(player.getName());
                    
                    if (level == 0) {
                        
                        Main.level.getConfig().getConfigurationSection("Players").set(player.getName(), 1);
                        Main.level.saveConfig();
                        
                        level = Main.level.getConfig().getConfigurationSection("Players").getInt(player.getName());
                    }

                    int kills = Main.kills.getConfig().getConfigurationSection("Players").getInt(player.getName());
                    
                    // Example with LevelUpKillCount 20: level 2 with 45 kills passes (40 ≤ 45) and
                    // becomes 3, and on the next tick 60 ≤ 45 fails. A player far above the
                    // threshold climbs one level per tick.
                    if (level * Main.config.getConfig().getInt("LevelUpKillCount") <= kills) {
                        // At MaxLevel, or above it after setlevel, the level stays and no message
                        // is sent.
                        if (level < Main.config.getConfig().getInt("MaxLevel")) {
                            int nextlevel = Main.level.getConfig().getConfigurationSection("Players").getInt(player.getName()) + 1;
                            Main.level.getConfig().getConfigurationSection("Players").set(player.getName(), nextlevel);
                            Main.level.saveConfig();
                            
                            String message = getMessage("LevelUp");
                            message = message.replace("<level>", String.valueOf(nextlevel));
                            String prefix = Main.message.getConfig().getString("CmdPrefix");
                            prefix = ChatColor.translateAlternateColorCodes('&', prefix);
                            player.sendMessage(prefix + message);
                            
                            // The sound is looked up by name because the enum constant differs:
                            // LEVEL_UP on 1.8, ENTITY_PLAYER_LEVELUP later. valueOf throws if the
                            // name is absent, so the Minecraft version after "(MC: " is matched, which
                            // 1.21.8 does not.
                            if (Bukkit.getVersion().contains("(MC: 1.8")) player.playSound(player.getLocation(), Sound.valueOf("LEVEL_UP"), 1f, 1f);
                            else player.playSound(player.getLocation(), Sound.valueOf("ENTITY_PLAYER_LEVELUP"), 1f, 1f);
                        }
                    }
                    
                    
                }
            }
         }, 0L, 1L);
    }
    
    /**
     * Swaps every & for §, as in the command classes. A missing key makes the replace throw on
     * null.
     */
    public static String getMessage(String key) {
        String message = Main.message.getConfig().getString(key);
        message = message.replace("&", "§");
        return message;
    }
}
