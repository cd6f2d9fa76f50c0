// Stand-in for the Paper API: a player has joined; the join message is shown to everyone.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    private final Component message;

    public PlayerJoinEvent(Player player, Component message) { super(player); this.message = message; }

    public Component joinMessage() { return message; }
}
