/*
 * Marks players who gamble on the website and shows their results in game. A repeating task moves
 * a floating text label above each player whose game page is focused. Results arrive through
 * showResult; when a physical reveal for the same game is expected, the result is delayed by that
 * many ticks. Three maps hold the shared state: players and their game, their labels, and pending
 * reveal expectations. The quit handler clears all three for a leaving player.
 */
package me.pelroLia.visuals;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.pelroLia.Main;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Shows players who gamble on the PelroLia website: a label above them while their game page is
 * focused, and each result as title, action bar and sound, as the gamblingVisuals settings allow.
 */
public final class GamblingIndicatorManager implements Listener {
    private final Main plugin;
    /** Players with a focused game page, and their game. */
    private final Map<UUID, String> gambling = new HashMap<>();
    /**
     * One label per gambling player; labels are spawned non-persistent, so they are not kept with
     * the world.
     */
    private final Map<UUID, TextDisplay> labels = new HashMap<>();
    /** Physical boards whose reveal a result waits for: player -> game and ticks. */
    private final Map<UUID, Map.Entry<String, Long>> reveals = new HashMap<>();
    /**
     * Counts animation runs; it sets the number of trailing dots and the particle bursts.
     */
    private int frame;

    public GamblingIndicatorManager(Main plugin) {
        this.plugin = plugin;
        // Starts after 5 ticks and repeats every 5 ticks.
        Bukkit.getScheduler().runTaskTimer(plugin, this::animate, 5L, 5L);
    }

    /**
     * Only counts players who are online.
     */
    public int getActiveWebPlayerCount() {
        return (int) gambling.keySet().stream().filter(id -> Bukkit.getPlayer(id) != null).count();
    }

    /**
     * Replaces any earlier expectation. showResult does not consume it, so it delays every result
     * for that game until it is cancelled or the player quits.
     */
    public void expectPhysicalReveal(UUID player, String game, long ticks) { reveals.put(player, Map.entry(game, ticks)); }

    public void cancelPhysicalReveal(UUID player) { reveals.remove(player); }

    /** The website's game page of the player gained (active) or lost focus. */
    public void setWebGambling(UUID player, boolean active, String game) {
        // The label itself is spawned by the next animate run.
        if (active) gambling.put(player, game);
        else { gambling.remove(player); removeLabel(player); }
    }

    /** Shows a website result, after the physical reveal when one is expected for that game. */
    public void showResult(UUID player, String game, boolean won, double amount, double multiplier) {
        Map.Entry<String, Long> reveal = reveals.get(player);
        // The game is compared ignoring case, and the delay is the stored tick count.
        if (reveal != null && reveal.getKey().equalsIgnoreCase(game))
            Bukkit.getScheduler().runTaskLater(plugin, () -> result(player, game, won, amount, multiplier), reveal.getValue());
        else result(player, game, won, amount, multiplier);
    }

    private void result(UUID id, String game, boolean won, double amount, double multiplier) {
        Player p = Bukkit.getPlayer(id);
        // A player who left, including during a reveal delay, gets nothing.
        if (p == null) return;
        FileConfiguration c = plugin.getConfig();
        NamedTextColor color = won ? NamedTextColor.GREEN : NamedTextColor.RED;
        // For example, "mines", 12.5 and 2 give "Mines · 12.50 · 2.00x"; a multiplier of zero or
        // less is left out. Locale.ROOT keeps the decimal point.
        String detail = name(game) + " · " + String.format(Locale.ROOT, "%.2f", amount)
                + (multiplier > 0 ? String.format(Locale.ROOT, " · %.2fx", multiplier) : "");
        if (c.getBoolean("gamblingVisuals.screenTitles", true))
            p.showTitle(Title.title(Component.text(won ? "You won!" : "You lost", color), Component.text(detail, NamedTextColor.GRAY)));
        if (c.getBoolean("gamblingVisuals.actionBar", true)) p.sendActionBar(Component.text((won ? "Won: " : "Lost: ") + detail, color));
        if (c.getBoolean("gamblingVisuals.sounds", true))
            p.playSound(p.getLocation(), won ? Sound.ENTITY_PLAYER_LEVELUP : Sound.UI_BUTTON_CLICK, 1f, 1f);
        // reducedMotion defaults to true, so the totem particles are off unless it is set to
        // false.
        if (won && c.getBoolean("gamblingVisuals.enabled", true) && !c.getBoolean("gamblingVisuals.reducedMotion", true))
            particles(p, Particle.TOTEM_OF_UNDYING, 20, c.getBoolean("gamblingVisuals.visibleToNearbyPlayers", true));
    }

    /** Moves each label above its player; without reduced motion its dots and particles move. */
    private void animate() {
        FileConfiguration c = plugin.getConfig();
        boolean enabled = c.getBoolean("gamblingVisuals.enabled", true);
        boolean nearby = c.getBoolean("gamblingVisuals.visibleToNearbyPlayers", true);
        boolean still = c.getBoolean("gamblingVisuals.reducedMotion", true);
        frame++;
        for (Map.Entry<UUID, String> entry : gambling.entrySet()) {
            Player p = Bukkit.getPlayer(entry.getKey());
            // The entry stays in gambling, so the label comes back once the player returns or
            // visuals are re-enabled.
            if (p == null || !enabled) { removeLabel(entry.getKey()); continue; }
            Location at = p.getLocation().add(0, 2.3, 0);
            TextDisplay label = labels.get(p.getUniqueId());
            if (label == null || !label.isValid()) {
                // The 5-tick teleport duration matches the timer period, so the label glides
                // between positions.
                label = p.getWorld().spawn(at, TextDisplay.class, d -> { d.setBillboard(Display.Billboard.CENTER); d.setPersistent(false); d.setTeleportDuration(5); });
                labels.put(p.getUniqueId(), label);
            } else label.teleport(at);
            label.setVisibleByDefault(nearby);
            // When hidden by default, the label is shown only to its own player.
            if (!nearby) p.showEntity(plugin, label);
            String game = entry.getValue().isEmpty() ? "" : " " + name(entry.getValue());
            // frame % 4 gives 0 to 3 dots; frame 6 shows "..".
            label.text(Component.text("🎲 Playing" + game + " on PelroLia" + (still ? "" : ".".repeat(frame % 4)), NamedTextColor.GOLD));
            // Particles appear on every fourth run, that is every 20 ticks.
            if (!still && frame % 4 == 0) particles(p, Particle.ENCHANT, 6, nearby);
        }
    }

    private void particles(Player p, Particle particle, int count, boolean nearby) {
        Location at = p.getLocation().add(0, 1, 0);
        // A world spawn is seen by everyone nearby; a player spawn is seen only by that player.
        if (nearby) p.getWorld().spawnParticle(particle, at, count); else p.spawnParticle(particle, at, count);
    }

    private void removeLabel(UUID player) {
        TextDisplay label = labels.remove(player);
        if (label != null) label.remove();
    }

    private static String name(String game) {
        // Capitalises only the first letter, so "roulette" becomes "Roulette".
        return game.isEmpty() ? "PelroLia" : game.substring(0, 1).toUpperCase(Locale.ROOT) + game.substring(1);
    }

    /**
     * Clears the player's label, gambling entry and pending reveal when they leave.
     */
    @EventHandler
    public void quit(PlayerQuitEvent e) {
        UUID id = e.getPlayer().getUniqueId();
        setWebGambling(id, false, null);
        reveals.remove(id);
    }
}
