package me.sky.scoreboard.commands;

import java.util.List;

import me.sky.scoreboard.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shows the sender their own stats using the StatsCmd lines.
 */
public class Stats implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        // Console senders get no output.
        if (!(sender instanceof Player)) return false;

        Player player = (Player) sender;
        Stats.stats(player);
        return true;
    }

    public static void stats(Player player) {
        Stats.sendStatsMessage(player, "StatsCmd");
    }
    
    /**
     * Kills and deaths are read once and show 0 when missing. Level and next are recomputed for
     * each line and may write level 1 for a new player.
     */
    public static void sendStatsMessage(Player player, String s) {
        
        int kills = Main.kills.getConfig().getConfigurationSection("Players").getInt(player.getName());
        
        int deaths = Main.deaths.getConfig().getConfigurationSection("Players").getInt(player.getName());
        
        List<String> d = Main.message.getConfig().getStringList(s);
        for (String f : d) {
            
            f = f.replace("&", "§");
            f = f.replace("<kills>", String.valueOf(kills));
            f = f.replace("<deaths>", String.valueOf(deaths));
            f = f.replace("<level>", String.valueOf(LevelManager.getLevel(player)));
            // <killplayers> is getNext, which goes negative once the threshold is passed.
            f = f.replace("<killplayers>", String.valueOf(LevelManager.getNext(player)));
            player.sendMessage(f);
        }
    }
}
