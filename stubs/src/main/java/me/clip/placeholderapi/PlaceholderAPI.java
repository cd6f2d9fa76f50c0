// Stand-in for PlaceholderAPI's static entry point: a registry of expansions and %identifier_params% replacement.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderAPI {
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    /**
     * Replaces each {@code %identifier_params%} whose identifier (text before the first underscore, any case) is
     * registered with the expansion's {@code onRequest(player, params)}; unknown identifiers and null answers stay as written.
     */
    public static String setPlaceholders(@Nullable OfflinePlayer player, String text) {
        if (text == null || text.indexOf('%') < 0) return text;
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('%', i);
            int close = open < 0 ? -1 : text.indexOf('%', open + 1);
            if (close < 0) {
                out.append(text, i, text.length());
                break;
            }
            String inner = text.substring(open + 1, close);
            int underscore = inner.indexOf('_');
            PlaceholderExpansion expansion = underscore > 0 ? getExpansion(inner.substring(0, underscore)) : null;
            String value = expansion == null ? null : expansion.onRequest(player, inner.substring(underscore + 1));
            if (value != null) {
                out.append(text, i, open).append(value);
                i = close + 1;
            } else {
                out.append(text, i, close); // the closing % may open the next placeholder
                i = close;
            }
        }
        return out.toString();
    }

    // ---- used by PlaceholderExpansion (stand-in internals) ----

    public static @Nullable PlaceholderExpansion getExpansion(String identifier) {
        return identifier == null ? null : EXPANSIONS.get(identifier.toLowerCase(Locale.ROOT));
    }

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        String id = expansion.getIdentifier();
        if (id == null || id.isBlank()) return false;
        return EXPANSIONS.putIfAbsent(id.toLowerCase(Locale.ROOT), expansion) == null;
    }

    public static boolean unregisterExpansion(PlaceholderExpansion expansion) {
        String id = expansion.getIdentifier();
        return id != null && EXPANSIONS.remove(id.toLowerCase(Locale.ROOT), expansion);
    }
}
