/*
 * Watches player and console commands for killall, including namespaced forms, and asks the plugin
 * to rebuild its models 40 ticks later. A flag keeps at most one rebuild pending at a time. The
 * finally block clears that flag even if the rebuild throws, so later commands can schedule again.
 */
package me.pelroLia.listeners;

import java.util.Locale;

import me.pelroLia.Main;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public final class PhysicalModelProtectionListener implements Listener {
    private final Main plugin;
    private boolean rebuildScheduled;

    public PhysicalModelProtectionListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        protect(event.getMessage());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onServerCommand(ServerCommandEvent event) {
        protect(event.getCommand());
    }

    private void protect(String commandLine) {
        // A command that is not killall returns at once, and a killall that arrives while a
        // rebuild is pending adds nothing.
        if (!isKillAll(commandLine) || rebuildScheduled) return;

        // Let the command run first, then rebuild the models once; repeated
        // commands before the rebuild are ignored.
        rebuildScheduled = true;
        // 40 ticks is two seconds at the normal 20 ticks per second.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            try {
                plugin.reloadPhysicalModels();
                plugin.getLogger().info("Restored PelroLia 3D models after /killall.");
            } finally {
                rebuildScheduled = false;
            }
        }, 40L);
    }

    /**
     * Examples: "//KillAll mobs" and "minecraft:killall" match, while "killallx", "/" and null do
     * not.
     */
    static boolean isKillAll(String commandLine) {
        if (commandLine == null) return false;
        String value = commandLine.trim();
        while (value.startsWith("/")) value = value.substring(1);
        if (value.isEmpty()) return false;

        String command = value.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
        int namespace = command.lastIndexOf(':');
        if (namespace >= 0) command = command.substring(namespace + 1);
        return command.equals("killall");
    }
}
