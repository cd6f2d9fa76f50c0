// Stand-in for the Paper API: a command owned by a plug-in, run by its executor (the plug-in by default).
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) { super(name); this.owner = owner; this.executor = owner; }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owner : executor; }

    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        // A disabled plug-in gets a message and true here; Bukkit throws a CommandException
        // instead.
        if (!owner.isEnabled()) { sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled."); return true; }
        if (!testPermission(sender)) return true;
        boolean ok = executor.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        return ok;
    }

    /** An executor that completes, else player names. */
    @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> result = executor instanceof TabCompleter c ? c.onTabComplete(sender, this, alias, args) : null;
        return result != null ? result : super.tabComplete(sender, alias, args);
    }
}
