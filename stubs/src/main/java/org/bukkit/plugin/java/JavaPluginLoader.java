// Stand-in for the Paper API: creates plug-in instances and switches them on and off.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private JavaPluginLoader() {}

    public static <T extends JavaPlugin> T create(Server server, Class<T> main, PluginDescriptionFile description, File dataFolder, File jar) {
        JavaPlugin.PENDING.set(new JavaPlugin.Init(server, description, dataFolder, jar));
        try {
            var constructor = main.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + main.getName(), e.getCause() != null ? e.getCause() : e);
        } finally {
            JavaPlugin.PENDING.remove();
        }
    }

    /** onEnable; an exception there is logged and the plug-in is disabled again. */
    public static void enable(JavaPlugin plugin) {
        // No PluginEnableEvent follows enabling here, nor PluginDisableEvent disabling, unlike
        // Bukkit's loader, which calls both.
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            plugin.setEnabled(true);
        } catch (Throwable error) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), error);
            plugin.getServer().getPluginManager().disablePlugin(plugin);
        }
    }

    public static void disable(JavaPlugin plugin) {
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            plugin.setEnabled(false);
        } catch (Throwable error) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), error);
        }
    }
}
