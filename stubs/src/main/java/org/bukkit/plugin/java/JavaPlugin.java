// Stand-in for the Paper API: base class of a jar plug-in: config, resources, data folder, logger and commands.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Locale;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    record Init(Server server, PluginDescriptionFile description, File dataFolder, File file) {}
    static final ThreadLocal<Init> PENDING = new ThreadLocal<>();

    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder, file, configFile;
    private final Logger logger;
    private volatile boolean enabled;
    private FileConfiguration config;

    protected JavaPlugin() {
        Init init = PENDING.get();
        // Only JavaPluginLoader.create, which fills PENDING on this thread, can build a plug-in
        // here; Bukkit instead refuses one whose class was not loaded by its plug-in class loader.
        if (init == null) throw new IllegalStateException("Plug-ins are created by Server.load(...), not with new");
        PENDING.remove();
        server = init.server(); description = init.description(); dataFolder = init.dataFolder(); file = init.file();
        configFile = new File(dataFolder, "config.yml");
        logger = server.newLogger(description.getName());
    }

    public void onLoad() {}
    public void onEnable() {}
    public void onDisable() {}

    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    public final File getDataFolder() { return dataFolder; }
    /** The plug-in jar; null when loaded from the class path (tests). */
    public final File getFile() { return file; }
    public final Server getServer() { return server; }
    @Override public final boolean isEnabled() { return enabled; }
    @Override public final Logger getLogger() { return logger; }

    final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public PluginCommand getCommand(String name) {
        String label = name.toLowerCase(Locale.ROOT);
        for (String key : new String[]{label, getName().toLowerCase(Locale.ROOT) + ":" + label}) {
            Command c = server.getCommandMap().getCommand(key);
            if (c instanceof PluginCommand pc && pc.getPlugin() == this) return pc;
        }
        return null;
    }

    public FileConfiguration getConfig() { if (config == null) reloadConfig(); return config; }

    /** Reads dataFolder/config.yml with the jar's config.yml as defaults. */
    public void reloadConfig() {
        YamlConfiguration loaded = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) loaded.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        config = loaded;
    }

    public void saveConfig() {
        try { getConfig().save(configFile); } catch (IOException e) { logger.log(Level.SEVERE, "Could not save config to " + configFile, e); }
    }
    public void saveDefaultConfig() { if (!configFile.exists()) saveResource("config.yml", false); }

    public void saveResource(String path, boolean replace) {
        String name = path.replace('\\', '/');
        InputStream in = getResource(name);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
        File out = new File(dataFolder, name);
        try (in) {
            if (out.exists() && !replace) { logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists."); return; }
            Files.createDirectories(out.toPath().getParent());
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    public InputStream getResource(String path) {
        ClassLoader loader = getClass().getClassLoader();
        URL url = loader instanceof URLClassLoader own && file != null ? own.findResource(path) : loader.getResource(path);
        if (url == null) return null;
        try {
            var connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) { return null; }
    }

    @Override public String toString() { return description.getFullName(); }
}
