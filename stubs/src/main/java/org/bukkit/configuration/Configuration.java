// Stand-in for the Paper API: a root section that may have a default configuration.
package org.bukkit.configuration;

import java.util.Map;

import org.bukkit.configuration.file.FileConfigurationOptions;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);
    Configuration getDefaults();
    default void addDefaults(Map<String, Object> defaults) { defaults.forEach(this::addDefault); }
    FileConfigurationOptions options();
}
