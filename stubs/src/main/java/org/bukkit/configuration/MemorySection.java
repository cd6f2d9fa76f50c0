// Stand-in for the Paper API: a configuration section kept in an ordered map.
package org.bukkit.configuration;

import java.util.*;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String fullPath;

    protected MemorySection() {
        if (!(this instanceof Configuration self)) throw new IllegalStateException("Only a Configuration can be a root section");
        root = self; fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String name) {
        this.root = parent.getRoot();
        this.fullPath = parent.getCurrentPath().isEmpty() ? name : parent.getCurrentPath() + "." + name;
    }

    @Override public String getCurrentPath() { return fullPath; }
    @Override public Configuration getRoot() { return root; }
    private String full(String path) { return fullPath.isEmpty() ? path : fullPath + "." + path; }

    @Override public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection s) s.getKeys(true).forEach(child -> keys.add(k + "." + child));
        });
        return keys;
    }

    @Override public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            values.put(k, v);
            if (deep && v instanceof ConfigurationSection s) s.getValues(true).forEach((child, cv) -> values.put(k + "." + child, cv));
        });
        return values;
    }

    @Override public Object get(String path) { return get(path, getDefault(path)); }

    @Override public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        MemorySection section = this;
        // The separator is always a dot here; Bukkit takes it from the root's options.
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.map.get(parts[i]) instanceof MemorySection child)) return def;
            section = child;
        }
        Object value = section.map.get(parts[parts.length - 1]);
        return value == null ? def : value;
    }

    private Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(full(path));
    }

    /**
     * Unlike Bukkit, an empty path is not rejected but stored under the key "", a Map value
     * becomes a section, and a section value is copied rather than stored as is.
     */
    @Override public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        MemorySection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.map.get(parts[i]);
            if (!(child instanceof MemorySection)) {
                if (value == null) return;
                child = new MemorySection(section, parts[i]);
                section.map.put(parts[i], child);
            }
            section = (MemorySection) child;
        }
        String key = parts[parts.length - 1];
        if (value == null) section.map.remove(key);
        else if (value instanceof Map<?, ?> m) section.createSection(key, m);
        else if (value instanceof ConfigurationSection s && s != this) section.createSection(key, s.getValues(false));
        else section.map.put(key, value);
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        MemorySection parentSection = this;
        if (dot >= 0) {
            Object p = get(path.substring(0, dot), null);
            if (!(p instanceof MemorySection)) p = createSection(path.substring(0, dot));
            parentSection = (MemorySection) p;
        }
        String key = path.substring(dot + 1);
        MemorySection section = new MemorySection(parentSection, key);
        parentSection.map.put(key, section);
        return section;
    }

    @Override public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        values.forEach((k, v) -> {
            if (v instanceof Map<?, ?> m) section.createSection(String.valueOf(k), m);
            else section.set(String.valueOf(k), v);
        });
        return section;
    }

    /** The section; one that exists only in the defaults is created (empty) here. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) return value instanceof ConfigurationSection s ? s : null;
        return get(path, getDefault(path)) instanceof ConfigurationSection ? createSection(path) : null;
    }
}
