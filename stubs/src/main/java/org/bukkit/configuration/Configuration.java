// Stand-in for the Paper API: a root section that may have a default configuration.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    Configuration getDefaults();
}
