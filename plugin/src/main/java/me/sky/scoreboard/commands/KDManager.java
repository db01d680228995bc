/*
 * Handles an admin command that edits stored player statistics and manages leaderboard holograms.
 * Only a player with skyboard.admin or operator status gets past the first checks, and the first
 * argument picks hologram create or delete, setkills, setdeaths, setlevel or reset. Statistic
 * changes go into the in-memory kills, deaths and level configs, which are saved together at the
 * end of the admin branch. Hologram actions instead save the main config, update
 * ScoreboardMain.pluginHolograms and return early. Player-facing text is read from the message
 * config through getMessage and sendListMessage.
 */
package me.sky.scoreboard.commands;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import me.sky.scoreboard.listeners.ScoreboardMain;
import me.sky.scoreboard.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KDManager implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        // Console and command blocks are turned away before any permission check, because later
        // steps need a Player to message and, for holograms, a location to read.
        if (!(sender instanceof Player)) return false;

        Player player = (Player) sender;

        // Check if the player is administrator
        if (player.hasPermission("skyboard.admin") || player.isOp()) {

            // With no subcommand, the CommandsList lines from the message config are sent instead.
            if (args == null || args.length == 0) {
                this.sendListMessage(player, "CommandsList");
                return false;
            }

            if (args[0].equalsIgnoreCase("hologram")) {

                // Check if HolographicDisplays is loaded
                if (Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {

                    // "hologram" with no action word shows the full command list again.
                    if (args.length == 1) {
                        this.sendListMessage(player, "CommandsList");
                        return false;
                    }

                    if (args[1].equalsIgnoreCase("create") || args[1].equalsIgnoreCase("delete")) {

                        if (args[1].equalsIgnoreCase("create")) {

                            // Create takes no further arguments, so "hologram create extra" is
                            // rejected with the usage text rather than having the extra word
                            // ignored.
                            if (args.length != 2) {
                                player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("HologramCreateCmdUsage"));
                                return false;
                            }

                            List<String> lines = new ArrayList<>();

                            // Keyed by name and sorted by kill count, so descendingMap puts the
                            // highest first and equal kills keep one entry each, in name order.
                            // Example: {a=5, b=12, c=5} becomes b→12, a→5, c→5.
                            TreeMap<String, Integer> ascendingKills = new TreeMap<>(ScoreboardMain.ascendingKills.comparator());
                            // Each direct key under Players is taken as a player name, and its
                            // count comes from getPlayerKills, which reads the same kills config.
                            for (int i = 0; i < Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).size(); i++) {
                                ascendingKills.put(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString(), this.getPlayerKills(Main.kills.getConfig().getConfigurationSection("Players").getKeys(false).toArray()[i].toString()));
                            }

                            SortedMap<String, Integer> kills = ascendingKills.descendingMap();

                            for (String s : Main.message.getConfig().getStringList("HologramStyle")) {

                                // A style line equal to <top10>, in any letter case, is not
                                // printed itself. It expands into one ranked line for every player
                                // in kills, so the hologram grows with the number of players.
                                if (s.equalsIgnoreCase("<top10>")) {
                                    for (int i = 0; i < kills.size(); i++) {
                                        String display = Main.message.getConfig().getString("TOPDisplayStyle");
                                        // <array> is the 1-based rank, so the third entry of the
                                        // descending map shows as 3.
                                        display = display.replace("<array>", String.valueOf(i + 1));
                                        // keySet().toArray()[i] is the i-th name in descending
                                        // order of kills. It is used both as the printed name and
                                        // to look up the count.
                                        display = display.replace("<player>", kills.keySet().toArray()[i] + "");
                                        display = display.replace("<kills>", kills.get(kills.keySet().toArray()[i]).toString());
                                        // Colours are translated after substitution, and
                                        // translateAlternateColorCodes only converts an & that is
                                        // followed by a valid code character, unlike the plain
                                        // swap in getMessage.
                                        display = ChatColor.translateAlternateColorCodes('&', display);
                                        lines.add(display);
                                    }

                                    continue;
                                }

                                s = ChatColor.translateAlternateColorCodes('&', s);
                                lines.add(s);
                            }
                            
                            // HologramID holds the last id handed out. getInt gives 0 when it is
                            // absent, so the first hologram gets 1, and with HologramID at 4 the
                            // next one is 5. Delete leaves this counter alone, so ids are not
                            // handed out twice.
                            int id = Main.config.getConfig().getInt("HologramID") + 1;
                            // The hologram is anchored at the admin's current position. Its lines
                            // keep the order of HologramStyle, with the expanded ranking in place
                            // of <top10>.
                            Hologram hologram = HologramsAPI.createHologram(Main.plugin, player.getLocation());
                            for (int i = 0; i < lines.size(); i++) hologram.appendTextLine(lines.get(i));

                            // The world and coordinates are stored under "Holograms.<id>", where
                            // ScoreboardMain reads them after a restart. The live object goes
                            // into pluginHolograms under the same id, which is the only place
                            // delete looks.
                            Main.config.getConfig().set("Holograms." + id + ".World", player.getLocation().getWorld().getName());
                            Main.config.getConfig().set("Holograms." + id + ".X", player.getLocation().getX());
                            Main.config.getConfig().set("Holograms." + id + ".Y", player.getLocation().getY());
                            Main.config.getConfig().set("Holograms." + id + ".Z", player.getLocation().getZ());
                            // The counter is written next to the coordinates and the config is
                            // saved once, so the new entry and the advanced id are written out in
                            // the same save.
                            Main.config.getConfig().set("HologramID", id);
                            Main.config.saveConfig();

                            String message = this.getMessage("CreatedHologram");
                            message = message.replace("<id>", String.valueOf(id));
                            player.sendMessage(this.getMessage("CmdPrefix") + message);
                            ScoreboardMain.pluginHolograms.put(id, hologram);
                            return false;
                        }

                        if (args[1].equalsIgnoreCase("delete")) {

                            // Delete needs exactly one id after the action word, as in "hologram
                            // delete 3".
                            if (args.length != 3) {
                                player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("HologramDeleteCmdUsage"));
                                return false;
                            }

                            // isInteger rejects text such as "abc" or "3.5" before parseInt gets a
                            // chance to throw.
                            if (!this.isInteger(args[2])) {
                                player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NumberRequired"));
                                return false;
                            }

                            int id = Integer.parseInt(args[2]);

                            // The lookup uses the parsed int, so "05" and "5" name the same
                            // hologram.
                            if (!ScoreboardMain.pluginHolograms.containsKey(id)) {
                                player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("HologramNotExists"));
                                return false;
                            }

                            Hologram hologram = ScoreboardMain.pluginHolograms.get(id);
                            hologram.delete();

                            // Setting Holograms.<id> to null drops World, X, Y and Z in one step.
                            Main.config.getConfig().set("Holograms." + id, null);
                            Main.config.saveConfig();

                            ScoreboardMain.pluginHolograms.remove(Integer.valueOf(id));

                            String message = this.getMessage("DeletedHologram");
                            message = message.replace("<id>", String.valueOf(id));
                            player.sendMessage(this.getMessage("CmdPrefix") + message);
                            return false;
                        }

                    } else {
                        // Any other second word, such as "hologram list", gets the
                        // HologramCmdUsage lines.
                        this.sendListMessage(player, "HologramCmdUsage");
                        return false;
                    }

                } else {
                    // This text is fixed in code rather than read from the message config.
                    // Execution then falls past the other subcommand checks to the three saves
                    // below.
                    player.sendMessage("§4§lInfo: §cHolographic Displays isn't loaded!");
                }

            }

            if (args[0].equalsIgnoreCase("setkills")) {

                // setkills needs exactly a name and a value, for example "setkills <name> 10".
                if (args.length != 3) {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("KillsCmdUsage"));
                    return false;
                }

                String target = args[1];

                // setkills, setdeaths and setlevel only change names already listed under Players.
                // A value that isn't a whole number gets NumberRequired, unknown names get NotInDatabase.
                if (!this.isInteger(args[2])) {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NumberRequired"));
                } else if (Main.kills.getConfig().getConfigurationSection("Players").contains(target)) {
                    // The value replaces the count rather than adding to it. parseInt accepts a
                    // sign, so "-3" passes isInteger and is stored as -3.
                    Main.kills.getConfig().getConfigurationSection("Players").set(target, Integer.parseInt(args[2]));
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("ChangedValue"));

                } else {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NotInDatabase"));
                }

            } else if (args[0].equalsIgnoreCase("setdeaths")) {

                if (args.length != 3) {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("DeathsCmdUsage"));
                    return false;
                }

                String target = args[1];

                if (!this.isInteger(args[2])) {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NumberRequired"));
                } else if (Main.deaths.getConfig().getConfigurationSection("Players").contains(target)) {
                    Main.deaths.getConfig().getConfigurationSection("Players").set(target, Integer.parseInt(args[2]));
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("ChangedValue"));

                } else {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NotInDatabase"));
                }

            } else if (args[0].equalsIgnoreCase("reset")) {

                if (args.length != 2) {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("ResetCmdUsage"));
                    return false;
                }

                String target = args[1];

                // Unlike the set commands, reset does not check that the name is listed, so an
                // unknown name is added with 0 in each file. LevelManager later raises a stored
                // level of 0 to 1.
                Main.kills.getConfig().getConfigurationSection("Players").set(target, 0);
                Main.deaths.getConfig().getConfigurationSection("Players").set(target, 0);
                Main.level.getConfig().getConfigurationSection("Players").set(target, 0);
                player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("ChangedValue"));
            } else if (args[0].equalsIgnoreCase("setlevel")) {
                if (args.length != 3) {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("LevelCmdUsage"));
                    return false;
                }

                String target = args[1];

                if (!this.isInteger(args[2])) {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NumberRequired"));
                } else if (Main.level.getConfig().getConfigurationSection("Players").contains(target)) {
                    // The number is stored as given, so 0 or a value above MaxLevel is accepted
                    // here.
                    Main.level.getConfig().getConfigurationSection("Players").set(target, Integer.parseInt(args[2]));
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("ChangedValue"));

                } else {
                    player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NotInDatabase"));
                }
            }
            
            // The set commands and reset only change the configs in memory, and these saves write
            // them out. They run on every admin path that reaches this point, including
            // unrecognised subcommands and the hologram branch when HolographicDisplays is not
            // enabled.
            Main.level.saveConfig();
            
            Main.kills.saveConfig();
            
            Main.deaths.saveConfig();
            
        } else {
            // Non-admin players get NoPermission, and the stat files are neither changed nor
            // saved.
            player.sendMessage(this.getMessage("CmdPrefix") + this.getMessage("NoPermission"));
        }

        return false;
    }

    /**
     * Turns every & into §, so an ampersand meant literally changes too: "Kills & deaths" becomes
     * "Kills § deaths". A key missing from the message config makes getString return null, and the
     * replace call then throws.
     */
    public String getMessage(String key) {
        String message = Main.message.getConfig().getString(key);
        message = message.replace("&", "§");
        return message;
    }

    /**
     * Sends one chat message per list entry, with the same & to § swap as getMessage. A missing
     * key gives an empty list, so nothing is sent.
     */
    public void sendListMessage(Player player, String key) {
        List<String> lines = Main.message.getConfig().getStringList(key);
        for (String line : lines) {
            line = line.replace("&", "§");
            player.sendMessage(line);
        }
    }

    /**
     * Returns true only when parseInt accepts the text. "42" and "-7" pass, while "4.2", " 42"
     * with a leading space and "2147483648" (beyond the int range) fail, and null also gives
     * false.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }

        return true;
    }

    /**
     * Reads a count by the full path "Players.<name>". For a name that is not found, 0 is
     * registered as a default for that path, the kills config is saved, and 0 is returned.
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
