// Stand-in for the Paper API: the parsed plugin.yml (name, version, main, authors, commands, permissions).
package org.bukkit.plugin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name, version, main;
    private final List<String> authors;
    private final Map<String, Map<String, Object>> commands, permissions;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name; this.version = version; this.main = main;
        authors = List.of();
        commands = permissions = Map.of();
    }

    public PluginDescriptionFile(InputStream in) { this(new InputStreamReader(in, StandardCharsets.UTF_8)); }

    public PluginDescriptionFile(Reader reader) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        // Bad roots or blank required fields give IllegalArgumentException here; Bukkit throws the
        // checked InvalidDescriptionException.
        if (!(loaded instanceof Map<?, ?> map)) throw new IllegalArgumentException("plugin.yml is not a map");
        // Names are kept as written; Bukkit rejects characters other than letters, digits, space,
        // underscore, dot and hyphen, then turns spaces into underscores.
        name = required(map, "name"); version = required(map, "version"); main = required(map, "main");
        authors = new ArrayList<>(list(map.get("author")));
        authors.addAll(list(map.get("authors")));
        commands = sections(map.get("commands")); permissions = sections(map.get("permissions"));
    }

    private static String required(Map<?, ?> map, String key) {
        String value = text(map.get(key));
        if (value == null || value.isBlank()) throw new IllegalArgumentException("plugin.yml has no " + key);
        return value;
    }
    private static String text(Object value) { return value == null ? null : value.toString(); }
    private static List<String> list(Object value) {
        if (value == null) return List.of();
        if (value instanceof List<?> l) return l.stream().map(String::valueOf).toList();
        return List.of(value.toString());
    }
    private static Map<String, Map<String, Object>> sections(Object value) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        if (value instanceof Map<?, ?> map) map.forEach((k, v) -> {
            Map<String, Object> entry = new LinkedHashMap<>();
            if (v instanceof Map<?, ?> m) m.forEach((a, b) -> entry.put(String.valueOf(a), b));
            result.put(String.valueOf(k), entry);
        });
        return result;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
    public List<String> getAuthors() { return authors; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    public Map<String, Map<String, Object>> getPermissions() { return permissions; }
}
