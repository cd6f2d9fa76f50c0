// Stand-in for the Paper API: a command line from the console, before it runs.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;
import org.bukkit.event.*;

public class ServerCommandEvent extends Event implements Cancellable {
    private final CommandSender sender;
    private String command;
    private boolean cancelled;

    public ServerCommandEvent(CommandSender sender, String command) { this.sender = sender; this.command = command; }

    public CommandSender getSender() { return sender; }
    /** The line without a leading slash. */
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
