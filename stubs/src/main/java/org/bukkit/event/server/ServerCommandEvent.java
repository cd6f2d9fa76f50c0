// Stand-in for the Paper API: a command line from the console, before it runs.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;

public class ServerCommandEvent extends Event {
    private final String command;

    public ServerCommandEvent(CommandSender sender, String command) { this.command = command; }

    /** The line without a leading slash. */
    public String getCommand() { return command; }
}
