// Stand-in for the HolographicDisplays API, not the real plug-in: lines of text at a place.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class Hologram {
    final JavaPlugin owner;
    private final Location location;
    private final List<String> lines = new ArrayList<>();

    Hologram(JavaPlugin owner, Location location) {
        this.owner = owner;
        this.location = location;
    }

    /**
     * Returns nothing in this stub, while the real API returns the TextLine it adds.
     */
    public void appendTextLine(String text) {
        lines.add(text);
    }

    public void clearLines() {
        lines.clear();
    }

    public void delete() {
        HologramsAPI.holograms.remove(this);
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getLines() {
        return lines;
    }
}
