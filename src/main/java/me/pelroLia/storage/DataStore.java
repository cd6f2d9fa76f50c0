package me.pelroLia.storage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.pelroLia.Main;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's own data in data.yml: the learned join address, the physical models and the
 * wallets. Every change is written to disk at once.
 */
public final class DataStore {
    private final File file;
    private final YamlConfiguration data;

    public DataStore(File file) {
        this.file = file;
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    public String getString(String path, String defaultValue) { return data.getString(path, defaultValue); }
    public double getDouble(String path, double defaultValue) { return data.getDouble(path, defaultValue); }
    public List<Map<?, ?>> getMapList(String path) { return data.getMapList(path); }

    /** The direct keys under a path, empty when the path holds no section. */
    public Set<String> getKeys(String path) {
        ConfigurationSection section = data.getConfigurationSection(path);
        return section == null ? Set.of() : section.getKeys(false);
    }

    public synchronized void set(String path, Object value) {
        data.set(path, value);
        try {
            data.save(file);
        } catch (IOException error) {
            Main.getInstance().getLogger().warning("Could not save " + file.getName() + ": " + error.getMessage());
        }
    }
}
