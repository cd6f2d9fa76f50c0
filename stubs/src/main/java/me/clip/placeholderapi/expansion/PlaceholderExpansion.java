// Stand-in for PlaceholderAPI's PlaceholderExpansion: answers %identifier_params% placeholders once registered.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.Nullable;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered across PlaceholderAPI reloads. */
    public boolean persist() { return false; }

    /** Whether it may be registered now (e.g. a required plug-in is present). */
    public boolean canRegister() { return true; }

    /** The value of {@code %identifier_params%} for {@code player}; null leaves the placeholder as written. */
    public @Nullable String onRequest(@Nullable OfflinePlayer player, String params) { return null; }

    /** Registers under the lower-case identifier; false if blank, not allowed, or that identifier is taken. */
    public boolean register() {
        return canRegister() && PlaceholderAPI.registerExpansion(this);
    }

    public boolean unregister() {
        return PlaceholderAPI.unregisterExpansion(this);
    }
}
