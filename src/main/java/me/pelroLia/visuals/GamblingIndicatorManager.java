package me.pelroLia.visuals;

import java.util.UUID;

import me.pelroLia.Main;

import org.bukkit.event.Listener;

// SKELETON (contract): the visuals helper replaces these bodies.
public final class GamblingIndicatorManager implements Listener {
    private final Main plugin;

    public GamblingIndicatorManager(Main plugin) { this.plugin = plugin; }

    public int getActiveWebPlayerCount() { return 0; }
    public void expectPhysicalReveal(UUID player, String game, long ticks) {}
    public void cancelPhysicalReveal(UUID player) {}
}
