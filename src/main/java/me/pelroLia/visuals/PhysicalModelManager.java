package me.pelroLia.visuals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;

import me.pelroLia.Main;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * What the Coinflip, Blackjack, Plinko and Roulette managers share: display-entity models with a
 * name label, placed, turned, restyled and saved like the Mines fields. Playing at them is not part
 * of these models; each subclass gives its styles, its shape and its summary record.
 */
public abstract class PhysicalModelManager<T> {
    protected final Main plugin;
    private final String dataPath, kind;
    private final List<Style> styles;
    private final List<Part> shape;
    private final double labelUp;
    /** Valid play modes, the first being the default; empty when the model has none. */
    private final List<String> modes;
    private final boolean glows;
    /** Creation order, keyed by lower-case id. */
    private final Map<String, View> models = new LinkedHashMap<>();

    /**
     * kind names the model in messages ("Coinflip board"); its first word, upper-cased, is the
     * name a blank one falls back to.
     */
    protected PhysicalModelManager(Main plugin, String dataPath, String kind, List<Style> styles, List<Part> shape, double labelUp, List<String> modes, boolean glows) {
        this.plugin = plugin; this.dataPath = dataPath; this.kind = kind; this.styles = styles; this.shape = shape; this.labelUp = labelUp; this.modes = modes; this.glows = glows;
    }

    protected abstract T summarize(Model model, String world, int x, int y, int z);

    public void load() {
        // Existing models are despawned first so a reload does not duplicate them.
        clearAll();
        for (Map<?,?> row : plugin.getDataStore().getMapList(dataPath)) {
            try {
                World world = Bukkit.getWorld(String.valueOf(row.get("world")));
                Style style = style(String.valueOf(row.get("style")));
                if (world == null || style == null) continue;
                String mode = mode(String.valueOf(row.get("playMode")));
                if (mode == null && !modes.isEmpty()) mode = modes.get(0);
                Location at = new Location(world, num(row.get("x")), num(row.get("y")), num(row.get("z")), snap((float) num(row.get("yaw"))), 0f);
                spawn(new Model(String.valueOf(row.get("id")), at, PremiumModels.loaded(style, styles.get(0)), String.valueOf(row.get("name")), mode, glows && Boolean.parseBoolean(String.valueOf(row.get("glowing")))));
            } catch (RuntimeException exception) {
                plugin.getLogger().warning("Skipped an invalid " + kind + ": " + exception.getMessage());
            }
        }
    }

    /** A null mode means the model has none. */
    protected void create(Player p, String styleName, String mode, String name) {
        Style style = style(styleName);
        if (style == null) { p.sendMessage("§cUnknown style."); return; }
        if (!PremiumModels.allowed(p, style.id())) return;
        String fallback = kind.split(" ")[0].toUpperCase(Locale.ROOT);
        Model model = new Model(nextId(), placement(p), style, name == null || name.isBlank() ? fallback : cut(name), mode, false);
        spawn(model); save();
        p.sendMessage("§aCreated " + kind + " §f" + model.id() + "§a.");
    }

    public boolean moveHere(Player p, String id) {
        if (!edit(p, id, m -> m.at(placement(p)))) return false;
        p.sendMessage("§aMoved " + kind + " §f" + id + "§a.");
        return true;
    }

    public boolean moveThere(Player p, String id) {
        if (find(id) == null) return missing(p, id);
        Location location = targetPlacement(p);
        if (location == null) { p.sendMessage("§cLook at a block within 30 blocks."); return false; }
        edit(p, id, m -> m.at(location));
        p.sendMessage("§aMoved " + kind + " §f" + id + " §ato the targeted block.");
        return true;
    }

    /** The yaw is snapped after adding, so 90 + 30 gives 112.5. */
    public boolean rotateByDegrees(Player p, String id, float degrees) {
        return edit(p, id, m -> { Location l = m.location().clone(); l.setYaw(snap(l.getYaw() + degrees)); return m.at(l); });
    }

    public boolean changeStyle(Player p, String id, String value) {
        // An unknown id is reported before an unknown style.
        Style style = style(value); if (find(id) == null) return missing(p, id);
        if (style == null) { p.sendMessage("§cUnknown style."); return false; }
        if (!PremiumModels.allowed(p, style.id())) return false;
        return edit(p, id, m -> new Model(m.id(), m.location(), style, m.name(), m.mode(), m.glowing()));
    }

    /** A blank name is refused without any message. */
    public boolean rename(Player p, String id, String name) {
        if (find(id) == null) return missing(p, id);
        if (name == null || name.isBlank()) return false;
        return edit(p, id, m -> new Model(m.id(), m.location(), m.style(), cut(name), m.mode(), m.glowing()));
    }

    public boolean remove(Player p, String id) {
        View v = find(id); if (v == null) return missing(p, id);
        v.remove(); models.remove(v.model().id()); save(); return true;
    }

    public List<T> summaries() { return models.values().stream().map(v -> summary(v.model())).toList(); }
    public T summary(String id) { View v = find(id); return v == null ? null : summary(v.model()); }
    public Set<String> styles() { return PremiumModels.styles(styles.stream().skip(1).map(Style::id).toArray(String[]::new)); }

    /** Play mode matching the value, ignoring case, or null. */
    protected String mode(String value) { return modes.stream().filter(m -> m.equalsIgnoreCase(value)).findFirst().orElse(null); }

    /** Despawns the model, applies the change, respawns it under the same id and saves. */
    protected boolean edit(Player p, String id, UnaryOperator<Model> change) {
        View v = find(id); if (v == null) return missing(p, id);
        v.remove(); models.remove(v.model().id()); spawn(change.apply(v.model())); save();
        return true;
    }

    private T summary(Model m) { Location l = m.location(); return summarize(m, l.getWorld().getName(), l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    private void clearAll() { models.values().forEach(View::remove); models.clear(); }
    private View find(String id) { return id == null ? null : models.get(id.toLowerCase(Locale.ROOT)); }
    protected boolean missing(Player p, String id) { p.sendMessage("§cNo " + kind + " exists with ID §f" + id + "§c."); return false; }
    private Style style(String id) { return styles.stream().filter(s -> s.id().equalsIgnoreCase(id)).findFirst().orElse(null); }
    private String cut(String name) { return name.substring(0, Math.min(28, name.length())); }

    private void spawn(Model m) {
        World world = m.location().getWorld(); if (world == null) return;
        View duplicate = models.remove(m.id());
        if (duplicate != null) { duplicate.remove(); plugin.getLogger().warning("Removed a duplicate " + kind + " model with ID " + m.id() + "."); }
        // Displays are turned 180 degrees from the stored yaw, as the Mines fields are.
        float face = m.location().getYaw() + 180f;
        List<Entity> entities = new ArrayList<>();
        for (Part part : shape) {
            Vector3f size = new Vector3f((float) part.x(), (float) part.y(), (float) part.z());
            // The translation of minus half the size centres the scaled block on the spawn point.
            entities.add(world.spawn(point(m.location(), part.right(), part.up(), part.forward()), BlockDisplay.class, e -> { e.setBlock(m.style().palette()[part.material()].createBlockData()); e.setRotation(face, 0); e.setPersistent(true); e.setTransformation(new Transformation(new Vector3f(size).mul(-.5f), new Quaternionf(), size, new Quaternionf())); }));
        }
        entities.add(world.spawn(point(m.location(), 0, labelUp, 0), TextDisplay.class, e -> { e.text(Component.text(m.name(), m.style().accent()).decorate(TextDecoration.BOLD)); e.setBillboard(Display.Billboard.CENTER); e.setAlignment(TextDisplay.TextAlignment.CENTER); e.setShadowed(true); e.setBackgroundColor(Color.fromARGB(170,5,8,6)); e.setPersistent(true); }));
        entities.forEach(e -> e.setGlowing(m.glowing()));
        PhysicalModelEntityCleaner.mark(plugin, entities, kind.split(" ")[0].toLowerCase(Locale.ROOT) + ":" + m.id());
        models.put(m.id(), new View(m, entities));
    }

    /**
     * The player's exact position and snapped yaw, as the Mines fields are placed, with no pitch;
     * the base sits 0.03 above the block surface the player stands on.
     */
    private Location placement(Player p) { Location l = p.getLocation().clone(); l.setPitch(0); l.setYaw(snap(l.getYaw())); l.setY(Math.floor(l.getY()) + .03); return l; }
    /** The model lands on the top centre of the targeted block and is turned to face the player. */
    private Location targetPlacement(Player p) {
        Block target = p.getTargetBlockExact(30, FluidCollisionMode.NEVER); if (target == null) return null;
        Location l = target.getLocation().add(.5, 1.03, .5), to = p.getLocation();
        l.setYaw(snap((float) Math.toDegrees(Math.atan2(-(to.getX() - l.getX()), to.getZ() - l.getZ())))); return l;
    }
    private static float snap(float yaw) { return Math.round(yaw / 22.5f) * 22.5f; }
    // Offsets the origin along its own right/up/forward axes, derived from its yaw
    private Location point(Location o, double right, double up, double forward) { double r = Math.toRadians(o.getYaw()); return o.clone().add(-Math.cos(r)*right + Math.sin(r)*forward, up, -Math.sin(r)*right - Math.cos(r)*forward); }
    private double num(Object v) { return v instanceof Number n ? n.doubleValue() : Double.parseDouble(String.valueOf(v)); }
    private String nextId() { String id; do { id = UUID.randomUUID().toString().substring(0,6).toLowerCase(Locale.ROOT); } while (models.containsKey(id)); return id; }

    private void save() {
        List<Map<String,Object>> rows = new ArrayList<>();
        for (View v : models.values()) {
            Model m = v.model(); Location l = m.location(); Map<String,Object> row = new LinkedHashMap<>();
            row.put("id", m.id()); row.put("world", l.getWorld().getName()); row.put("x", l.getX()); row.put("y", l.getY()); row.put("z", l.getZ()); row.put("yaw", l.getYaw()); row.put("style", m.style().id()); row.put("name", m.name());
            if (m.mode() != null) row.put("playMode", m.mode());
            if (glows) row.put("glowing", m.glowing());
            rows.add(row);
        }
        plugin.getDataStore().set(dataPath, rows);
    }

    /** A style's materials by part role, and the colour of the name label. */
    protected record Style(String id, NamedTextColor accent, Material... palette) {}
    /** One block of a shape: a palette index, the offset along the model's right/up/forward axes, and the size. */
    protected record Part(int material, double right, double up, double forward, double x, double y, double z) {}
    /** The id is lower-cased here, so map keys and find always agree. */
    protected record Model(String id, Location location, Style style, String name, String mode, boolean glowing) {
        public Model { id = id.toLowerCase(Locale.ROOT); }
        Model at(Location l) { return new Model(id, l, style, name, mode, glowing); }
        Model toggledGlow() { return new Model(id, location, style, name, mode, !glowing); }
    }
    private record View(Model model, List<Entity> entities) { void remove() { entities.forEach(e -> { if (!e.isDead()) e.remove(); }); } }
}
