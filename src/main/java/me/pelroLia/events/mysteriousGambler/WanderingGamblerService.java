package me.pelroLia.events.mysteriousGambler;

import me.pelroLia.Main;

import org.bukkit.entity.Player;

// SKELETON (contract): the events helper replaces these bodies.
public final class WanderingGamblerService {
    public enum StartResult { STARTED, ALREADY_ACTIVE, NOT_IN_VILLAGE }

    private WanderingGamblerService() {}

    /** Starts the 30-second chance check; called once from Main.onEnable. */
    public static void start(Main plugin) {}
    public static StartResult startFor(Player player) { return StartResult.NOT_IN_VILLAGE; }
}
