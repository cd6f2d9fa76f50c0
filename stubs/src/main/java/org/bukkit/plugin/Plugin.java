// Stand-in for the Paper API: what every plug-in offers the server and other plug-ins.
package org.bukkit.plugin;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin extends CommandExecutor, TabCompleter {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    FileConfiguration getConfig();
    void saveConfig();
    Server getServer();
    boolean isEnabled();
    Logger getLogger();
    void onLoad();
    void onEnable();
    void onDisable();
    @Override default boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override default List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) { return null; }
}
