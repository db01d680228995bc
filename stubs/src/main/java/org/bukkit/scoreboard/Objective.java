// Stand-in for the Bukkit API, not the real one.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
    private final Scoreboard board;
    private final String name;
    final Map<String, Integer> scores = new LinkedHashMap<>();
    String displayName;
    DisplaySlot slot;

    Objective(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
        this.displayName = name;
    }

    /**
     * Unregistering twice just does nothing here; Bukkit throws IllegalStateException for an
     * unregistered objective.
     */
    public void unregister() {
        board.objectives.remove(name);
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Score getScore(OfflinePlayer entry) {
        return new Score(this, entry.getName());
    }
}
