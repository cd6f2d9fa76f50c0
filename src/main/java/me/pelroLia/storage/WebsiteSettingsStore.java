package me.pelroLia.storage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Objects;

import me.pelroLia.Main;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** The website customization section of config.yml, as the server status sends it. */
public final class WebsiteSettingsStore {
    private static final String PATH = "websiteCustomization";
    private static volatile JsonObject current = new JsonObject();

    private WebsiteSettingsStore() {}

    /** Reads the website settings from the plug-in's config into what the status sends. */
    public static void load(Main plugin) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection(PATH);
        current = section == null ? new JsonObject() : json(section);
    }

    private static JsonObject json(ConfigurationSection section) {
        JsonObject object = new JsonObject();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            object.add(key, value instanceof ConfigurationSection child ? json(child) : new Gson().toJsonTree(value));
        }
        return object;
    }

    public static JsonObject current() { return current.deepCopy(); }

    /**
     * Writes config.yml and reads it back; throws when the file does not hold every value that
     * was set, so callers can report the failure.
     */
    public static void saveConfirmed(Main plugin) {
        FileConfiguration config = plugin.getConfig();
        plugin.saveConfig();
        File file = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
        for (String key : config.getKeys(true)) {
            if (config.isConfigurationSection(key)) continue;
            if (!Objects.equals(String.valueOf(config.get(key)), String.valueOf(saved.get(key)))) {
                throw new IllegalStateException("config.yml did not keep " + key + ".");
            }
        }
        load(plugin);
    }
}
