package me.sky.scoreboard.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Shows the sender their own stats, the same StatsCmd lines as /stats.
 */
public class Sky implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        // Console senders get no output.
        if (!(sender instanceof Player)) return false;

        Stats.stats((Player) sender);
        return true;
    }
}
