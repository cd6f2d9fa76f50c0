// Stand-in for the Paper API: what every plug-in offers the server and other plug-ins.
package org.bukkit.plugin;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.*;

public interface Plugin extends CommandExecutor, TabCompleter {
    String getName();
    PluginDescriptionFile getDescription();
    boolean isEnabled();
    Logger getLogger();
    @Override default boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override default List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) { return null; }
}
