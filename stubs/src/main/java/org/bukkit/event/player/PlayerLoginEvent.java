// Stand-in for the Paper API: a player logging in through a hostname (every login is allowed).
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public enum Result { ALLOWED }

    private final String hostname;

    public PlayerLoginEvent(Player player, String hostname, InetAddress address) { super(player); this.hostname = hostname; }

    public String getHostname() { return hostname; }
    public Result getResult() { return Result.ALLOWED; }
}
