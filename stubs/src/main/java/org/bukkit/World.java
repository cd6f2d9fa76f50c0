// Stand-in for the Paper API: an in-memory world with entities, a block map (air by default) and structures.
package org.bukkit;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.generator.structure.*;
import org.bukkit.util.BoundingBox;

public class World {
    private final Server server;
    private final String name;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();
    private final Map<List<Integer>, Chunk> chunks = new ConcurrentHashMap<>();
    private final List<GeneratedStructure> structures = new CopyOnWriteArrayList<>();

    public World(Server server, String name) {
        this.server = server; this.name = name;
    }

    public String getName() { return name; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity;
        try {
            entity = type.getConstructor(Location.class).newInstance(at(location));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        if (function != null) function.accept(entity);
        entities.add(entity);
        return entity;
    }

    private Location at(Location l) { Location c = l.clone(); c.setWorld(this); return c; }

    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(getPlayers());
        entities.stream().filter(e -> !e.isDead()).forEach(all::add);
        return all;
    }
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        return getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }
    /** Entities whose position lies within the half-extents x, y, z of the location. */
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        // Only the entity's position is tested against the box here, while Paper tests each
        // entity's bounding box, so a large entity whose centre lies just outside is missed by
        // this stub.
        return getEntities().stream().filter(e -> {
            Location p = e.getLocation();
            return Math.abs(p.getX() - l.getX()) <= x && Math.abs(p.getY() - l.getY()) <= y && Math.abs(p.getZ() - l.getZ()) <= z;
        }).toList();
    }
    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).map(Player.class::cast).toList();
    }

    /** Stand-in: moves an entity into or out of this world's entity list. */
    public void track(Entity entity, boolean present) {
        if (entity instanceof Player) return;
        entities.remove(entity);
        if (present) entities.add(entity);
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    public Material getType(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }
    /** Sets a block in the in-memory map (air removes it). */
    public void setType(int x, int y, int z, Material type) {
        if (type == null || type.isAir()) blocks.remove(List.of(x, y, z)); else blocks.put(List.of(x, y, z), type);
    }

    public Chunk getChunkAt(int x, int z) { return chunks.computeIfAbsent(List.of(x, z), k -> new Chunk(this, x, z)); }

    /** Stand-in: places a generated structure (e.g. a village) over the given box. */
    public GeneratedStructure addStructure(Structure structure, BoundingBox box) {
        GeneratedStructure generated = new GeneratedStructure(structure, box);
        structures.add(generated);
        return generated;
    }
    /** Structures whose bounding box touches the chunk. */
    public Collection<GeneratedStructure> getStructures(int chunkX, int chunkZ) {
        BoundingBox chunk = new BoundingBox(chunkX << 4, getMinHeight(), chunkZ << 4, (chunkX << 4) + 16, getMaxHeight(), (chunkZ << 4) + 16);
        return structures.stream().filter(s -> s.getBoundingBox().overlaps(chunk)).toList();
    }

    public void spawnParticle(Particle particle, Location l, int count) { near(l, "particle: " + particle + " x" + count); }
    /**
     * Volume and pitch are ignored and every player within 32 blocks gets the sound, whereas Paper
     * widens or narrows the hearing range according to the volume.
     */
    public void playSound(Location l, Sound sound, float volume, float pitch) { near(l, "sound: " + sound); }

    /** Shows a line to the players within 32 blocks. */
    private void near(Location l, String line) {
        for (Player p : getPlayers()) if (p.getLocation().distanceSquared(at(l)) <= 32 * 32) p.show(line);
    }
}
