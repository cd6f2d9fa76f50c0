// Stand-in for the Paper API: a named command with aliases, usage and permission.
package org.bukkit.command;

import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private String usage, permission, permissionMessage;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) { this.name = name; this.usage = "/" + name; }

    /** Runs the command; false shows the usage. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** Default completion: online player names starting with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // With no arguments this lists every online player, where Bukkit returns an empty list.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        // Sorted case-sensitively, unlike Bukkit, which ignores case.
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(n -> n.toLowerCase(Locale.ROOT).startsWith(last)).sorted().toList();
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public Command setAliases(List<String> aliases) { this.aliases = new ArrayList<>(aliases); return this; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage == null ? "" : usage; return this; }
    public void setPermission(String permission) { this.permission = permission; }
    public Command setPermissionMessage(String message) { permissionMessage = message; return this; }

    public boolean testPermissionSilent(CommandSender sender) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) if (sender.hasPermission(p)) return true;
        return false;
    }
    public boolean testPermission(CommandSender sender) {
        if (testPermissionSilent(sender)) return true;
        // An empty message sends the fixed default here; Bukkit sends nothing then.
        sender.sendMessage(permissionMessage != null && !permissionMessage.isEmpty() ? permissionMessage.replace("<permission>", permission)
                : "You do not have permission to perform this command.");
        return false;
    }
    @Override public String toString() { return getClass().getSimpleName() + "(" + name + ")"; }
}
