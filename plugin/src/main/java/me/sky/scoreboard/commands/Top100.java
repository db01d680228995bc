/*
 * Lists players by kill count for the calling player, highest first. The ranking is rebuilt from
 * the kills config on every call, using the comparator of ScoreboardMain.ascendingKills. With 100
 * or more players only the first 100 are shown under TOP100; otherwise all of them are shown under
 * TOPPlayers.
 */
package me.sky.scoreboard.commands;

import java.util.SortedMap;
import java.util.TreeMap;

import me.sky.scoreboard.listeners.ScoreboardMain;
import me.sky.scoreboard.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Top100 implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (!(sender instanceof Player)) return false;

        // Keyed by name and sorted by kill count, so descendingMap gives highest kills first and
        // players with equal kills each keep an entry, in name order.
        TreeMap<String, Integer> ascendingKills = new TreeMap<>(ScoreboardMain.ascendingKills.comparator());

        for (int i = 0; i < Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).size(); i++) {
            ascendingKills.put(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString(), this.getPlayerKills(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString()));
        }
        
        SortedMap<String, Integer> kills = ascendingKills.descendingMap();
        
        Player player = (Player) sender;

        // Example: with 37 players, TOPPlayers is sent with <value> set to 37, followed by 37
        // lines such as "1. name - 12". This header, unlike TOP100, has no CmdPrefix in front.
        if (kills.size() >= 100) {
            player.sendMessage(Top100.getMessage("CmdPrefix") + Top100.getMessage("TOP100"));
            for (int i = 0; i < 100; i++) {
                // Rank, name and count use fixed § colour codes rather than text from the message
                // config.
                player.sendMessage("§6" + (i + 1) + "§e. §f" + kills.keySet().toArray()[i] + " §7- §f" + kills.get(kills.keySet().toArray()[i]));
            }
        } else {
           String header = Top100.getMessage("TOPPlayers");
           header = header.replace("<value>", String.valueOf(kills.size()));
            
            player.sendMessage(header);
            
            for (int i = 0; i < kills.size(); i++) {
                player.sendMessage("§6" + (i + 1) + "§e. §f" + kills.keySet().toArray()[i] + " §7- §f" + kills.get(kills.keySet().toArray()[i]));
            }
        }

        return true;
    }

    public static String getMessage(String key) {
        String message = Main.message.getConfig().getString(key);
        message = message.replace("&", "§");
        return message;
    }

    /**
     * Same lookup as KDManager.getPlayerKills: for an unknown name, 0 is registered as a default,
     * the kills config is saved and 0 is returned.
     */
    private int getPlayerKills(String player) {

        if (!Main.kills.getConfig().contains("Players." + player)) {
            Main.kills.getConfig().addDefault("Players." + player, 0);
            Main.kills.saveConfig();
            return 0;
        }

        return Main.kills.getConfig().getInt("Players." + player);
    }
}
