// Stand-in for the Paper API: kept for source compatibility; listeners live in the PluginManager.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    static final HandlerList NONE = new HandlerList();

    public static void unregisterAll(Listener listener) { Bukkit.getPluginManager().unregisterEvents(listener); }
    public static void unregisterAll(Plugin plugin) { Bukkit.getPluginManager().unregisterEvents(plugin); }
}
