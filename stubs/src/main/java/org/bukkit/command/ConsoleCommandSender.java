// Stand-in for the Paper API: the server console; its messages go to the output as "[Console] ...".
package org.bukkit.command;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override public void sendMessage(String message) { for (String line : Server.strip(message).split("\n")) { seen.add(line); server.output("[Console] " + line); } }
    @Override public void sendMessage(Component message) { sendMessage(Server.plain(message)); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public boolean isOp() { return true; }
    /** Stand-in: every line the console was sent. */
    public List<String> seen() { synchronized (seen) { return new ArrayList<>(seen); } }
    public void clearSeen() { seen.clear(); }
}
