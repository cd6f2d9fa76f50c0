/*
 * Runs a village event in which an invulnerable, motionless wandering trader appears two blocks
 * east of a player and faces back toward them. A repeating task rolls a chance for each eligible
 * player, while startFor skips the chance. Both paths go through arrive, which records the trader,
 * a cooldown and a departure task in static fields that leave clears. start must run first, since
 * roll, arrive and leave use the stored plugin. Right-clicking the trader is cancelled and
 * answered with a hint.
 */
package me.pelroLia.events.mysteriousGambler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.pelroLia.Main;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.scheduler.BukkitTask;

/**
 * The Mysterious Gambler village event: a wandering trader that visits a player standing inside a
 * generated village, by chance every 30 seconds or at once from the Events page. One at a time.
 */
public final class WanderingGamblerService {
    public enum StartResult { STARTED, ALREADY_ACTIVE, NOT_IN_VILLAGE }

    public static final String EVENT_NAME = "Mysterious Gambler";
    private static final String PATH = "events.wanderingGambler.";
    /**
     * Holds, per player, the time in milliseconds before which roll skips them. Every arrival sets
     * it, including those started from startFor.
     */
    private static final Map<UUID, Long> cooldownEnds = new HashMap<>();
    private static Main plugin;
    private static WanderingTrader gambler;
    private static BukkitTask departure;

    private WanderingGamblerService() {}

    /** Starts the 30-second chance check; called once from Main.onEnable. */
    public static void start(Main main) {
        plugin = main;
        gambler = null;
        departure = null;
        cooldownEnds.clear();
        // 600 ticks is 30 seconds at 20 ticks per second, used both for the first delay and for
        // the period.
        Bukkit.getScheduler().runTaskTimer(main, WanderingGamblerService::roll, 600L, 600L);
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler public void interact(PlayerInteractEntityEvent e) {
                // Matches only the current trader, so other traders trade as usual. Cancelling
                // keeps the trade window from opening.
                if (gambler == null || !e.getRightClicked().equals(gambler)) return;
                e.setCancelled(true);
                e.getPlayer().sendMessage(Component.text("The Mysterious Gambler whispers: try your luck with /gamble.", NamedTextColor.LIGHT_PURPLE));
            }
        }, main);
    }

    /**
     * The Events page's "Start event now": only the village is required; the enabled switch, the
     * chance and the player's cooldown do not apply.
     */
    public static StartResult startFor(Player player) {
        // The village check comes first, so a player outside a village gets NOT_IN_VILLAGE even
        // while an event is active.
        if (!inVillage(player)) return StartResult.NOT_IN_VILLAGE;
        if (isActive()) return StartResult.ALREADY_ACTIVE;
        arrive(player);
        return StartResult.STARTED;
    }

    private static void roll() {
        FileConfiguration c = plugin.getConfig();
        if (!c.getBoolean(PATH + "enabled", true) || isActive()) return;
        // chancePercent is a percent per player per roll. With 2.5, nextDouble(100) falls below it
        // about once in 40 rolls.
        double chance = c.getDouble(PATH + "chancePercent", 2.5);
        long now = System.currentTimeMillis();
        for (Player p : Bukkit.getOnlinePlayers()) {
            // A missing cooldown entry reads as 0, so a player who has never been visited is
            // eligible.
            if (cooldownEnds.getOrDefault(p.getUniqueId(), 0L) > now || !inVillage(p)) continue;
            // The first hit returns, so at most one trader arrives per roll.
            if (ThreadLocalRandom.current().nextDouble(100) < chance) { arrive(p); return; }
        }
    }

    /**
     * isValid turns false once the entity is removed, dead or unloaded, so a trader gone by other
     * means no longer blocks a new event.
     */
    private static boolean isActive() { return gambler != null && gambler.isValid(); }

    private static boolean inVillage(Player player) {
        Location l = player.getLocation();
        // Checks only structures recorded in the player's current chunk. A structure counts when
        // its key starts with village and its bounding box contains the player's position.
        for (GeneratedStructure s : l.getChunk().getStructures())
            if (s.getStructure().getKey().getKey().startsWith("village") && s.getBoundingBox().contains(l.toVector())) return true;
        return false;
    }

    private static void arrive(Player player) {
        // Calling leave first drops any stale trader and its pending departure, so a second trader
        // never exists alongside the first.
        leave();
        FileConfiguration c = plugin.getConfig();
        long minutes = c.getLong(PATH + "durationMinutes", 5);
        // +2 on x is two blocks east, and yaw 90 faces west, back toward the player.
        Location at = player.getLocation().add(2, 0, 0);
        at.setYaw(90);
        at.setPitch(0);
        gambler = player.getWorld().spawn(at, WanderingTrader.class, t -> {
            t.customName(Component.text(EVENT_NAME, NamedTextColor.LIGHT_PURPLE));
            t.setCustomNameVisible(true);
            t.setAI(false);
            t.setInvulnerable(true);
            // Not persistent, so the trader is not saved with the chunk.
            t.setPersistent(false);
        });
        Main.activeEvents.add(EVENT_NAME);
        // cooldownMinutes, 30 by default, becomes 30 * 60000 = 1,800,000 ms after now.
        cooldownEnds.put(player.getUniqueId(), System.currentTimeMillis() + c.getLong(PATH + "cooldownMinutes", 30) * 60_000L);
        for (Player near : at.getWorld().getPlayers()) {
            // 64 * 64 is compared against squared distances, so only players within 64 blocks in
            // that world are told.
            if (near.getLocation().distanceSquared(at) > 64 * 64) continue;
            near.sendMessage(Component.text("A Mysterious Gambler has arrived in the village! He stays for " + minutes + " minutes.", NamedTextColor.LIGHT_PURPLE));
        }
        at.getWorld().playSound(at, Sound.ENTITY_WANDERING_TRADER_AMBIENT, 1f, 1f);
        // 1200 ticks is one minute, so the default of 5 minutes schedules leave after 6000 ticks.
        departure = Bukkit.getScheduler().runTaskLater(plugin, WanderingGamblerService::leave, minutes * 1200L);
    }

    private static void leave() {
        // Cancelling the departure matters when leave runs early from arrive, so that the old task
        // cannot remove a new trader.
        if (departure != null) departure.cancel();
        if (gambler != null) gambler.remove();
        departure = null;
        gambler = null;
        Main.activeEvents.remove(EVENT_NAME);
    }
}
