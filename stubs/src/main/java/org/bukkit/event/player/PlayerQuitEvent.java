// Stand-in for the Paper API: a player is leaving; the quit message is shown to the others.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    private final Component message;

    public PlayerQuitEvent(Player player, Component message) { super(player); this.message = message; }

    public Component quitMessage() { return message; }
}
