// Stand-in for the Bukkit API, not the real one: values under dotted paths, with nested sections.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Where a section lacks a value, the same path among its configuration's defaults answers: the
 * getters, contains and getConfigurationSection see it, and getKeys lists it.
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String path;

    protected ConfigurationSection() {
        root = this;
        path = "";
    }

    private ConfigurationSection(ConfigurationSection root, String path) {
        this.root = root;
        this.path = path;
    }

    /** The section of the defaults at this section's path, or null. */
    protected ConfigurationSection getDefaults() {
        ConfigurationSection defaults = root.getDefaults();
        return defaults == null ? null : defaults.getConfigurationSection(path);
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object section = get(path.substring(0, dot));
            return section instanceof ConfigurationSection ? ((ConfigurationSection) section).get(path.substring(dot + 1)) : null;
        }
        Object value = values.get(path);
        ConfigurationSection defaults = getDefaults();
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            child(path.substring(0, dot)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /** A section that only the defaults hold becomes one of this configuration, so that values set in it are kept. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        if (!(value instanceof ConfigurationSection)) {
            return null;
        }
        return ((ConfigurationSection) value).root == root ? (ConfigurationSection) value : createSection(path);
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            return child(path.substring(0, dot)).createSection(path.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection(root, this.path.isEmpty() ? path : this.path + "." + path);
        values.put(path, section);
        return section;
    }

    /** Only the keys right under this section: those of its defaults, then its own. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        ConfigurationSection defaults = getDefaults();
        if (defaults != null) {
            keys.addAll(defaults.getKeys(false));
        }
        keys.addAll(values.keySet());
        return keys;
    }

    private ConfigurationSection child(String key) {
        ConfigurationSection section = getConfigurationSection(key);
        return section != null ? section : createSection(key);
    }

    /** The values as nested maps, with the defaults beneath them when asked; arrays become lists. */
    protected Map<String, Object> toMap(boolean withDefaults) {
        Map<String, Object> map = new LinkedHashMap<>();
        ConfigurationSection defaults = withDefaults ? getDefaults() : null;
        if (defaults != null) {
            map.putAll(defaults.toMap(false));
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ConfigurationSection) {
                value = ((ConfigurationSection) value).toMap(withDefaults);
            } else if (value instanceof Object[]) {
                value = Arrays.asList((Object[]) value);
            }
            map.put(entry.getKey(), value);
        }
        return map;
    }

    /** Fills the section from nested maps, as a YAML file reads. */
    protected void fill(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() instanceof Map) {
                createSection(entry.getKey().toString()).fill((Map<?, ?>) entry.getValue());
            } else {
                set(entry.getKey().toString(), entry.getValue());
            }
        }
    }
}
