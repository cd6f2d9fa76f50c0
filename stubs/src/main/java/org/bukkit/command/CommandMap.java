// Stand-in for the Paper API: every known command label, with dispatch and tab completion.
package org.bukkit.command;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    /** Registers "prefix:name" and, when still free, the bare name and aliases; false if the bare name was taken. */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        boolean bare = false;
        List<String> labels = new ArrayList<>(List.of(command.getName()));
        labels.addAll(command.getAliases());
        for (String label : labels) {
            String l = label.toLowerCase(Locale.ROOT).trim();
            known.putIfAbsent(prefix + ":" + l, command);
            boolean free = known.putIfAbsent(l, command) == null || known.get(l) == command;
            if (label.equals(command.getName())) bare = free;
        }
        return bare;
    }

    public Command getCommand(String label) {
        return known.get(label.replaceFirst("^/+", "").toLowerCase(Locale.ROOT));
    }

    /** Runs "label args..." (leading slash allowed); false when no such command exists. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/+", "").split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) return false;
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command command = getCommand(label);
        if (command == null) return false;
        String[] args = java.util.Arrays.copyOfRange(parts, 1, parts.length);
        try {
            command.execute(sender, label, args);
        } catch (Throwable error) {
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + command, error);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /** Without a space: matching labels (slash kept); with one: the command's suggestions for the last argument. */
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        // As on a server: the line is taken as typed; players' command names come with a slash.
        String line = cmdLine;
        int space = line.indexOf(' ');
        if (space < 0) {
            String typed = line.toLowerCase(Locale.ROOT);
            List<String> labels = new ArrayList<>();
            new TreeMap<>(known).forEach((label, command) -> {
                if (label.startsWith(typed) && (!label.contains(":") || typed.contains(":")) && command.testPermissionSilent(sender))
                    labels.add((sender instanceof Player ? "/" : "") + label);
            });
            return labels;
        }
        String label = line.substring(0, space).toLowerCase(Locale.ROOT);
        Command command = getCommand(label);
        if (command == null || !command.testPermissionSilent(sender)) return null;
        try {
            return command.tabComplete(sender, label, line.substring(space + 1).split(" ", -1));
        } catch (Throwable error) {
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception completing '" + cmdLine + "' in " + command, error);
            return null;
        }
    }
}
