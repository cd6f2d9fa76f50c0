// Stand-in for the Paper API: a plug-in known by name only (no jar), e.g. PlaceholderAPI or Vault.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.*;

public class StandInPlugin implements Plugin {
    private final PluginDescriptionFile description;
    private Logger logger;
    private volatile boolean enabled;

    public StandInPlugin(String name, String version) { description = new PluginDescriptionFile(name, version, getClass().getName()); }

    @Override public String getName() { return description.getName(); }
    @Override public PluginDescriptionFile getDescription() { return description; }
    public Server getServer() { return Bukkit.getServer(); }
    @Override public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public Logger getLogger() { if (logger == null) logger = getServer().newLogger(getName()); return logger; }
    @Override public String toString() { return description.getFullName(); }
}
