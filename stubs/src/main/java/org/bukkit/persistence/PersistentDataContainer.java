// Stand-in for the Paper API: typed key/value data stored on entities and items.
package org.bukkit.persistence;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.NamespacedKey;

/**
 * A class holding values in memory here, whereas Bukkit's PersistentDataContainer is an interface
 * backed by its holder's stored data.
 */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new ConcurrentHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        if (value == null) throw new IllegalArgumentException("Value is null");
        values.put(key, type.toPrimitive(value));
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object raw = values.get(key);
        if (raw == null) return null;
        if (!type.getPrimitiveType().isInstance(raw))
            throw new IllegalArgumentException("The value under " + key + " is a " + raw.getClass().getSimpleName() + ", not a " + type.getPrimitiveType().getSimpleName());
        return type.fromPrimitive(type.getPrimitiveType().cast(raw));
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return type.getPrimitiveType().isInstance(values.get(key)); }
    public boolean isEmpty() { return values.isEmpty(); }

    @Override public String toString() {
        Map<String, Object> sorted = new TreeMap<>();
        values.forEach((k, v) -> sorted.put(k.toString(), v));
        return sorted.toString();
    }
}
