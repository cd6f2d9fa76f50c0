// Stand-in for the Paper API: a file configuration in block-style YAML (SnakeYAML).
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.NoSuchFileException;
import java.util.*;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setSplitLines(false);
        // Default SnakeYAML loader limits apply here, while Bukkit lifts the alias and code-point
        // limits to Integer.MAX_VALUE.
        LoaderOptions load = new LoaderOptions();
        return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
    }

    @Override public String saveToString() {
        Object data = plain(this);
        return ((Map<?, ?>) data).isEmpty() ? "" : yaml().dump(data);
    }

    /**
     * Comments and the header are neither read nor kept, so saveToString writes none, unlike
     * Bukkit.
     */
    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try { loaded = yaml().load(contents); } catch (YAMLException e) { throw new InvalidConfigurationException(e); }
        if (loaded != null && !(loaded instanceof Map)) throw new InvalidConfigurationException("Top level is not a map");
        map.clear();
        if (loaded instanceof Map<?, ?> values) values.forEach((k, v) -> set(String.valueOf(k), v));
    }

    /** Sections become maps; anything YAML cannot hold safely becomes text. */
    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection s) value = s.getValues(false);
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put(String.valueOf(k), plain(v)));
            return out;
        }
        if (value instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            l.forEach(v -> out.add(plain(v)));
            return out;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value == null) return value;
        return value instanceof Enum<?> e ? e.name() : value.toString();
    }

    /** Loads the file; a missing file gives an empty configuration, a broken one is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | NoSuchFileException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
