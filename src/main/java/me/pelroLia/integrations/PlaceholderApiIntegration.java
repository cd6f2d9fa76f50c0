/*
 * Registers the placeholder expansion only when PlaceholderAPI is enabled, and logs whether
 * registration succeeded.
 */
package me.pelroLia.integrations;

import me.pelroLia.Main;

import org.bukkit.Bukkit;

public final class PlaceholderApiIntegration {
    private PlaceholderApiIntegration() {
    }

    public static void register(Main plugin) {
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            plugin.getLogger().info("PlaceholderAPI not found; PelroLia placeholders are disabled.");
            return;
        }

        // A LinkageError means PlaceholderAPI's classes could not be linked, so it is logged as a
        // warning instead of propagating to the caller.
        try {
            // register() returns false when PlaceholderAPI refuses the expansion.
            if (new PelroLiaPlaceholderExpansion(plugin).register()) {
                plugin.getLogger().info("Registered PlaceholderAPI expansion: %pelrolia_*%.");
            } else {
                plugin.getLogger().warning("PlaceholderAPI rejected the PelroLia expansion registration.");
            }
        } catch (LinkageError error) {
            plugin.getLogger().warning(
                    "PlaceholderAPI was detected but its expansion API could not be loaded: " + error.getMessage()
            );
        }
    }
}
