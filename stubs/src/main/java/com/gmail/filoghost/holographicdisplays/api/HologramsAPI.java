// Stand-in for the HolographicDisplays API, not the real plug-in: the holograms that stand, by owner.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class HologramsAPI {
    static final List<Hologram> holograms = new ArrayList<>();

    public static Hologram createHologram(JavaPlugin plugin, Location location) {
        Hologram hologram = new Hologram(plugin, location);
        holograms.add(hologram);
        return hologram;
    }

    public static Collection<Hologram> getHolograms(JavaPlugin plugin) {
        List<Hologram> owned = new ArrayList<>();
        for (Hologram hologram : holograms) {
            if (hologram.owner == plugin) {
                owned.add(hologram);
            }
        }
        return owned;
    }
}
