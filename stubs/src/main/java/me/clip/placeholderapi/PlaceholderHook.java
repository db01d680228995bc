// Stand-in for the PlaceholderAPI, not the real plug-in: what a plug-in answers for its placeholders.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public abstract class PlaceholderHook {
    /** The value of %<plug-in>_<identifier>% for the player, or null where the hook has none. */
    public abstract String onPlaceholderRequest(Player player, String identifier);
}
