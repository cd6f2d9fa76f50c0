// Stand-in for the Paper API: a section of a configuration, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.*;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Map<String, Object> getValues(boolean deep);
    String getCurrentPath();
    Configuration getRoot();
    /** The value, else the default configuration's value. */
    Object get(String path);
    /** The value, else def (the default configuration is not consulted). */
    Object get(String path, Object def);
    /** Null removes; a Map becomes a section; missing sections are created. */
    void set(String path, Object value);
    ConfigurationSection createSection(String path, Map<?, ?> values);

    default String getString(String path) { Object v = get(path); return v == null ? null : v.toString(); }
    default String getString(String path, String def) { Object v = get(path, def); return v == null ? def : v.toString(); }
    default long getLong(String path, long def) { return get(path, def) instanceof Number n ? n.longValue() : def; }
    default double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    default double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }
    default boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
    default boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    default boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    default List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }
    default List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) for (Object o : list) if (o instanceof Map<?, ?> m) out.add(m);
        return out;
    }
}
