// Stand-in for the Bukkit API, not the real one: the level-up sound under its 1.8 and its later name.
package org.bukkit;

public enum Sound {
    LEVEL_UP,
    ENTITY_PLAYER_LEVELUP
}
