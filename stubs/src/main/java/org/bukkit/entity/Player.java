// Stand-in for the Bukkit API, not the real one: an online player, who keeps what the server shows them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final World world;
    private boolean op;
    private String listName;
    private Scoreboard scoreboard;
    private Player killer;
    private EntityDamageEvent lastDamageCause;
    /** Every message the player got, in order. */
    public final List<String> messages = new ArrayList<>();
    /** Every sound played to the player, in order. */
    public final List<Sound> sounds = new ArrayList<>();

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
        this.listName = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    /** Every player stands at the spawn of their world. */
    public Location getLocation() {
        return new Location(world, 0.5, 64.0, -2.5);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An op holds every permission; nobody else holds any. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        System.out.println("(" + name + " hears " + sound + ")");
    }

    public String getPlayerListName() {
        return listName;
    }

    public void setPlayerListName(String name) {
        listName = name;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Player getKiller() {
        return killer;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    /** The server's part: this player dies by the killer's hand, and the plug-ins hear of it. */
    public void killedBy(Player killer) {
        this.killer = killer;
        lastDamageCause = new EntityDamageEvent(this);
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }
}
