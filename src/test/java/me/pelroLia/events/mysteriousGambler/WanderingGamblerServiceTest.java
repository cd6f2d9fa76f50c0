/*
 * Drives the Mysterious Gambler village event through a plugin harness, both started by hand from
 * the admin menu and arriving by chance as ticks pass. Both tests mark the same village box, x and
 * z from 50 to 150 and y from 40 to 120. They move players in and out of it along x with moveTo,
 * advance time with h.tick, then count the wandering traders in the player's world. Each harness
 * is closed by try-with-resources, and both tests read the static Main.activeEvents list at the
 * end.
 */
package me.pelroLia.events.mysteriousGambler;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import me.pelroLia.Main;
import me.pelroLia.PluginHarness;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.generator.structure.Structure;
import org.bukkit.util.BoundingBox;
import org.junit.jupiter.api.Test;

class WanderingGamblerServiceTest {
    /**
     * Returns every wandering trader in the player's world, which these tests take as the gamblers
     * present.
     */
    static Collection<WanderingTrader> gamblers(Player p) { return p.getWorld().getEntitiesByClass(WanderingTrader.class); }
    /**
     * Keeps y at 64 and z at 100, so x alone decides whether the player is inside the 50..150
     * village box: 100 and 110 are inside, 0 is outside.
     */
    static void moveTo(Player p, double x) { p.teleport(new Location(p.getWorld(), x, 64, 100)); }

    @Test void startNowFromTheEventsPage() {
        try (PluginHarness h = PluginHarness.start(Map.of("events.wanderingGambler.durationMinutes", 1))) {
            Player owner = h.admin("Owner");
            owner.getWorld().addStructure(Structure.VILLAGE_PLAINS, new BoundingBox(50, 40, 50, 150, 120, 150));
            h.server.command(owner, "/pelrolia");
            // Before the owner is moved into the village, this click sequence reaches the start
            // button and is refused with the village message.
            for (int slot : new int[] {20, 38, 22, 33}) h.server.click(owner, slot, ClickType.LEFT);
            assertTrue(owner.seen().contains("actionbar: Stand inside a generated village to start this event."));
            moveTo(owner, 100);
            h.server.click(owner, 33, ClickType.LEFT);
            // Pressing start a second time reports the gambler already active instead of spawning
            // another, as the size check below confirms.
            h.server.click(owner, 33, ClickType.LEFT);
            assertTrue(owner.seen().containsAll(List.of("actionbar: Mysterious Gambler event started.", "actionbar: A Mysterious Gambler is already active.")));
            WanderingTrader gambler = gamblers(owner).iterator().next();
            assertEquals(1, gamblers(owner).size());
            assertEquals("Mysterious Gambler", Server.plain(gambler.customName()));
            assertTrue(!gambler.hasAI() && gambler.isInvulnerable() && gambler.getLocation().distance(owner.getLocation()) < 3);
            h.server.click(owner, 45, ClickType.LEFT);
            assertTrue(owner.seen().contains("  [31] Active events — 1"));
            // With durationMinutes at 1, 1200 ticks is one minute at the game's 20 ticks per
            // second, after which the gambler is gone and the event list is empty.
            h.tick(1200);
            assertTrue(gamblers(owner).isEmpty());
            assertEquals(List.of(), Main.activeEvents);
        }
    }

    @Test void arrivesByChanceOneAtATimeWithCooldownAndSwitch() {
        // chancePercent 100 removes chance, so each arrival below depends only on who stands in a
        // village, the cooldown and the enabled switch.
        try (PluginHarness h = PluginHarness.start(Map.of("events.wanderingGambler.chancePercent", 100, "events.wanderingGambler.durationMinutes", 1))) {
            Player alex = h.join("Alex"), bob = h.join("Bob");
            alex.getWorld().addStructure(Structure.VILLAGE_DESERT, new BoundingBox(50, 40, 50, 150, 120, 150));
            moveTo(alex, 100);
            h.tick(600);
            assertEquals(1, gamblers(alex).size());
            assertTrue(alex.seen().contains("A Mysterious Gambler has arrived in the village! He stays for 1 minutes."));
            moveTo(bob, 110);
            h.tick(600);
            // Bob standing in the village for another 600 ticks does not bring a second gambler
            // while Alex's is still present.
            assertEquals(1, gamblers(alex).size());
            moveTo(bob, 0);
            h.tick(1200); // left; Alex is cooling down
            assertTrue(gamblers(alex).isEmpty());
            h.plugin.getConfig().set("events.wanderingGambler.enabled", false);
            moveTo(bob, 110);
            // With the event disabled, Bob gets no gambler even after waiting inside the village.
            h.tick(600);
            assertTrue(gamblers(alex).isEmpty());
            h.plugin.getConfig().set("events.wanderingGambler.enabled", true);
            h.tick(600);
            // Once re-enabled, the gambler appears beside Bob, not Alex, who is still inside the
            // village.
            assertTrue(gamblers(bob).iterator().next().getLocation().distance(bob.getLocation()) < 3);
            assertEquals(List.of("Mysterious Gambler"), Main.activeEvents);
        }
    }
}
