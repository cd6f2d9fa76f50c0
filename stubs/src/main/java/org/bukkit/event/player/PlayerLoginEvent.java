// Stand-in for the Paper API: a login a listener may refuse.
package org.bukkit.event.player;

import java.net.InetAddress;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }

    private final String hostname;
    private final InetAddress address;
    private Result result = Result.ALLOWED;
    private Component message = Component.empty();

    public PlayerLoginEvent(Player player, String hostname, InetAddress address) { super(player); this.hostname = hostname; this.address = address; }

    public String getHostname() { return hostname; }
    public InetAddress getAddress() { return address; }
    public Result getResult() { return result; }
    public Component kickMessage() { return message; }
    public void kickMessage(Component message) { this.message = message; }
    public String getKickMessage() { return Server.plain(message); }
    public void allow() { result = Result.ALLOWED; message = Component.empty(); }
    public void disallow(Result result, Component message) { this.result = result; this.message = message; }
    public void disallow(Result result, String message) { disallow(result, Component.text(message)); }
}
