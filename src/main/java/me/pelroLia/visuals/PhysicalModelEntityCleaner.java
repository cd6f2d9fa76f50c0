/*
 * Tags entities with a string in their persistent data under a plugin-scoped key, so a later
 * `removeStale` call can remove every tagged entity it finds in the loaded worlds. A second pass
 * handles models stored before tagging. It reads each saved model position from the plugin's data
 * store and loads that chunk. If an entity near the position has a legacy key whose value names
 * the row's id, it removes the Display and Interaction entities there. The method returns the
 * total number of entities removed by both passes.
 */
package me.pelroLia.visuals;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import me.pelroLia.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.persistence.PersistentDataType;

public final class PhysicalModelEntityCleaner {
    /**
     * Only the presence of this key is checked when cleaning, so the model name written under it
     * never affects removal.
     */
    private static final String MARKER = "physical_model";
    /**
     * Each entry gives a data-store list path, a legacy key name and the search box half-extents.
     * For coinflip the box spans 3 blocks each way in x and z and 4.5 blocks each way in y.
     */
    private static final List<ModelType> TYPES = List.of(
        new ModelType("physicalGames.coinflip.boards", "coinflip_board", 3, 4.5),
        new ModelType("physicalGames.blackjack.tables", "blackjack_table", 3, 3),
        new ModelType("physicalGames.mines.fields", "mines_field", 3.5, 4.5),
        new ModelType("physicalGames.plinko.boards", "plinko_board", 3.5, 6),
        new ModelType("physicalGames.roulette.tables", "roulette_table_action", 4, 3)
    );

    private PhysicalModelEntityCleaner() {}

    /**
     * A null entity is skipped, and marking again overwrites the earlier model name.
     */
    public static void mark(Main plugin, Entity entity, String model) {
        if (entity != null)
            entity.getPersistentDataContainer().set(markerKey(plugin), PersistentDataType.STRING, model);
    }

    public static void mark(Main plugin, Iterable<? extends Entity> entities, String model) {
        for (Entity entity : entities) mark(plugin, entity, model);
    }

    public static int removeStale(Main plugin) {
        NamespacedKey marker = markerKey(plugin);
        int removed = 0;
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getPersistentDataContainer().has(marker, PersistentDataType.STRING)) {
                    entity.remove();
                    removed++;
                }
            }
        }
        // Older models carry no marker; find them by a legacy anchor tag near each stored position.
        for (ModelType type : TYPES) {
            NamespacedKey legacyKey = new NamespacedKey(plugin, type.legacyKey());
            for (Map<?, ?> row : plugin.getDataStore().getMapList(type.dataPath())) {
                try {
                    World world = Bukkit.getWorld(String.valueOf(row.get("world")));
                    String id = String.valueOf(row.get("id"));
                    // Bukkit.getWorld returns null for an unknown world name, so such rows are
                    // skipped, as are rows with a blank id.
                    if (world == null || id.isBlank()) continue;
                    Location center = new Location(world, number(row.get("x")), number(row.get("y")), number(row.get("z")));
                    // The chunk is loaded first so that entities around the stored centre are
                    // present for the nearby search.
                    center.getChunk().load();
                    Collection<Entity> nearby = world.getNearbyEntities(center, type.radius(), type.height(), type.radius());
                    boolean legacyAnchor = nearby.stream().anyMatch(entity -> {
                        String value = entity.getPersistentDataContainer().get(legacyKey, PersistentDataType.STRING);
                        // The legacy value is split on colons and compared without case, so a
                        // value "a1:b2" matches an id of "B2".
                        return value != null && Arrays.stream(value.split(":")).anyMatch(part -> part.equalsIgnoreCase(id));
                    });
                    if (!legacyAnchor) continue;
                    // Once an anchor is found, every Display or Interaction in the box is removed,
                    // whether or not it carries the anchor key.
                    for (Entity entity : nearby) {
                        if (entity instanceof Display || entity instanceof Interaction) {
                            entity.remove();
                            removed++;
                        }
                    }
                } catch (RuntimeException error) {
                    plugin.getLogger().warning("Could not clean a legacy physical model: " + error.getMessage());
                }
            }
        }
        return removed;
    }

    private static NamespacedKey markerKey(Main plugin) { return new NamespacedKey(plugin, MARKER); }

    private static double number(Object value) {
        // An Integer 12 gives 12.0 and the string "12.5" gives 12.5; null becomes "null" and
        // throws NumberFormatException.
        return value instanceof Number number ? number.doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    private record ModelType(String dataPath, String legacyKey, double radius, double height) {}
}
