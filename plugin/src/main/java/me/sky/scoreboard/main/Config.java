package me.sky.scoreboard.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file of the plugin and its loaded configuration.
 */
public class Config {

    private final File file;
    private final JavaPlugin plugin;
    private boolean existed;
    private FileConfiguration config;

    public Config(String folder, String fileName, JavaPlugin plugin) {
        this.file = new File(folder, fileName);
        this.plugin = plugin;
    }

    /**
     * Makes the folder and an empty file where they are missing. An existing file is never touched.
     */
    public void create() {
        existed = file.exists();
        if (!existed) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False when create() had to make the file, so its defaults are still to be written.
     */
    public boolean exists() {
        return existed;
    }

    public File toFile() {
        return file;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveConfig() {
        try {
            getConfig().save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The plugin jar's own file of that name, where it holds one, becomes the defaults.
     */
    public void setDefault(String name) {
        InputStream defaults = plugin.getResource(name);
        if (defaults != null) {
            getConfig().setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }
}
