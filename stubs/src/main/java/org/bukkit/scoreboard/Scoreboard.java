// Stand-in for the Bukkit API, not the real one.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Scoreboard {
    final Map<String, Objective> objectives = new LinkedHashMap<>();

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective(this, name);
        objectives.put(name, objective);
        return objective;
    }

    /** The server's part: the sidebar's title, then each entry and its score, highest first; empty with no sidebar. */
    public List<String> sidebar() {
        List<String> lines = new ArrayList<>();
        for (Objective objective : objectives.values()) {
            if (objective.slot == DisplaySlot.SIDEBAR) {
                lines.add(objective.displayName);
                List<Entry<String, Integer>> scores = new ArrayList<>(objective.scores.entrySet());
                scores.sort((a, b) -> b.getValue() - a.getValue());
                for (Entry<String, Integer> score : scores) {
                    lines.add(score.getKey() + " " + score.getValue());
                }
            }
        }
        return lines;
    }
}
