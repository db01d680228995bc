/*
 * Shows the calling player their own kills, deaths, level and remaining kills to the next level by
 * filling the StatsCmd lines. Kills and deaths are read directly, while level and next go through
 * LevelManager, which may store level 1 for a new player.
 */
package me.sky.scoreboard.commands;

import java.util.List;

import me.sky.scoreboard.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Stats implements CommandExecutor {

    /**
     * Returning true tells Bukkit the command was handled, so no usage text follows.
     */
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (!(sender instanceof Player)) return false;

        Player player = (Player) sender;
        Stats.stats(player);
        return true;
    }

    public static void stats(Player player) {
        Stats.sendStatsMessage(player, "StatsCmd");
    }
    
    public static void sendStatsMessage(Player player, String key) {
        
        // getInt gives 0 for a name with no entry, so a new player sees 0 kills and 0 deaths.
        int kills = Main.kills.getConfig().getConfigurationSection("Players").getInt(player.getName());
        
        int deaths = Main.deaths.getConfig().getConfigurationSection("Players").getInt(player.getName());
        
        List<String> lines = Main.message.getConfig().getStringList(key);
        for (String line : lines) {
            
            line = line.replace("&", "§");
            line = line.replace("<kills>", String.valueOf(kills));
            line = line.replace("<deaths>", String.valueOf(deaths));
            // getLevel and getNext run once per line, even on lines without these placeholders,
            // and each call may save the level config.
            line = line.replace("<level>", String.valueOf(LevelManager.getLevel(player)));
            line = line.replace("<killplayers>", String.valueOf(LevelManager.getNext(player)));
            player.sendMessage(line);
        }
    }
}
