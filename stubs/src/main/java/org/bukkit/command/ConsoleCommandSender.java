// Stand-in for the Paper API: the server console; its messages go to the output as "[Console] ...".
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override public void sendMessage(String message) { for (String line : Server.strip(message).split("\n")) server.output("[Console] " + line); }
    @Override public void sendMessage(Component message) { sendMessage(Server.plain(message)); }
    @Override public boolean hasPermission(String permission) { return true; }
}
