/*
 * Builds, persists and drives Mines boards made of display and interaction entities in the world.
 * Field rows are read from and written back to the plugin's data store, and each one is rebuilt by
 * spawn into a View that holds its tiles, two text labels and every spawned entity. Every edit
 * command rebuilds the whole model through replace and then saves. Right-clicks on tagged entities
 * go either to the controller's GUI or, in world play, through a per-field owner map to tile and
 * cash-out calls. update, finish and cancel let that controller repaint the board and release it
 * back to its idle look.
 */
package me.pelroLia.visuals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.pelroLia.Main;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Registered as a Bukkit listener so that interact and quit receive entity clicks and player
 * disconnects.
 */
public final class MinesFieldManager implements Listener {
    private final Main plugin;
    /**
     * Key for the string tag on every clickable interaction entity, in the form
     * "tile:<id>:<index>", "cashout:<id>" or "open:<id>".
     */
    private final NamespacedKey key;
    /**
     * Keyed by lower-cased field id; the linked order decides the order of summaries and saved
     * rows, and a replaced field moves to the end.
     */
    private final Map<String, View> fields = new LinkedHashMap<>();
    /**
     * Field id to the player currently holding that field in world play; a field with no entry is
     * free.
     */
    private final Map<String, UUID> activePlayers = new HashMap<>();

    public MinesFieldManager(Main plugin) {
        this.plugin = plugin;
        this.key = new NamespacedKey(plugin, "mines_field");
    }

    /**
     * Invalid rows are skipped one at a time without stopping the load.
     */
    public void load() {
        // Despawns and forgets the current models first, so loading twice does not leave two
        // copies of each field.
        clearAll();
        // A missing key reads as the text "null", which fails to parse or makes num throw, and the
        // row is skipped.
        for (Map<?,?> row : plugin.getDataStore().getMapList("physicalGames.mines.fields")) {
            try {
                World world = Bukkit.getWorld(String.valueOf(row.get("world")));
                Style style = Style.parse(String.valueOf(row.get("style")));
                Layout layout = Layout.parse(String.valueOf(row.get("layout")));
                PlayMode mode = PlayMode.parse(String.valueOf(row.get("playMode")));
                // An unknown world or style drops the row without a warning; an unknown layout or
                // mode falls back to a default instead.
                if (world == null || style == null) continue;
                style = PremiumModels.loaded(style, Style.CLASSIC);
                if (layout == null) layout = Layout.HORIZONTAL;
                if (mode == null) mode = PlayMode.GUI;
                // Snaps yaw to one of 16 directions, e.g. 100 / 22.5 = 4.44, rounded to 4, gives
                // 90.
                float yaw = Math.round((float) num(row.get("yaw")) / 22.5f) * 22.5f;
                // A non-numeric coordinate makes num throw NumberFormatException, which the catch
                // below handles.
                spawn(new Field(String.valueOf(row.get("id")), new Location(world, num(row.get("x")), num(row.get("y")), num(row.get("z")), yaw, 0f), style, layout, mode, String.valueOf(row.get("name"))));
            } catch (RuntimeException exception) {
                plugin.getLogger().warning("Skipped an invalid Mines field: " + exception.getMessage());
            }
        }
    }

    public void create(Player p, String styleName, String layoutName, String modeName, String name) {
        Style style = Style.parse(styleName);
        Layout layout = Layout.parse(layoutName);
        PlayMode mode = PlayMode.parse(modeName);
        if (style == null || layout == null || mode == null) {
            p.sendMessage("§cChoose a valid Mines style, layout, and play mode."); return;
        }
        if (!PremiumModels.allowed(p, style.id)) return;
        // A blank or null name becomes "MINES"; longer names are cut to 28 characters.
        Field field = new Field(nextId(), placement(p), style, layout, mode, name == null || name.isBlank() ? "MINES" : name.substring(0, Math.min(28, name.length())));
        // spawn registers the field under its new id, so save writes it out with the others.
        spawn(field); save();
        p.sendMessage("§aCreated Mines field §f" + field.id + "§a.");
    }

    public boolean moveHere(Player p, String id) {
        View v = find(id); if (v == null) return missing(p, id);
        // Keeps id, style, layout, mode and name; only the location changes to the player's
        // snapped position.
        replace(v, new Field(v.field.id, placement(p), v.field.style, v.field.layout, v.field.mode, v.field.name));
        p.sendMessage("§aMoved Mines field §f" + id + "§a.");
        return true;
    }

    public boolean moveThere(Player p, String id) {
        View v = find(id); if (v == null) return missing(p, id);
        // Returns null when no block lies within 30 blocks; fluids are looked through.
        Location location = targetPlacement(p);
        if (location == null) { p.sendMessage("§cLook at a block within 30 blocks."); return false; }
        replace(v, new Field(v.field.id, location, v.field.style, v.field.layout, v.field.mode, v.field.name));
        p.sendMessage("§aMoved Mines field §f" + id + " §ato the targeted block.");
        return true;
    }

    public boolean rotateByDegrees(Player p, String id, float degrees) {
        View v = find(id); if (v == null) return missing(p, id);
        Location location = v.field.location.clone();
        // Rounds to the 22.5° grid after adding, so a small turn can vanish, e.g. 90 + 10 = 100
        // snaps back to 90, while 90 + 45 gives 135.
        location.setYaw(Math.round((location.getYaw() + degrees) / 22.5f) * 22.5f);
        replace(v, new Field(v.field.id, location, v.field.style, v.field.layout, v.field.mode, v.field.name));
        return true;
    }

    public boolean changeStyle(Player p, String id, String value) {
        // The style is parsed before the id is checked, but a missing field is still reported
        // first.
        View v = find(id); Style style = Style.parse(value); if (v == null) return missing(p, id);
        if (style == null) { p.sendMessage("§cUnknown style."); return false; }
        if (!PremiumModels.allowed(p, style.id)) return false;
        replace(v, new Field(v.field.id, v.field.location.clone(), style, v.field.layout, v.field.mode, v.field.name));
        return true;
    }

    public boolean changeLayout(Player p, String id, String value) {
        View v = find(id); Layout layout = Layout.parse(value); if (v == null) return missing(p, id);
        if (layout == null) { p.sendMessage("§cChoose horizontal or vertical."); return false; }
        replace(v, new Field(v.field.id, v.field.location.clone(), v.field.style, layout, v.field.mode, v.field.name));
        return true;
    }

    public boolean changeMode(Player p, String id, String value) {
        View v = find(id); PlayMode mode = PlayMode.parse(value); if (v == null) return missing(p, id);
        if (mode == null) { p.sendMessage("§cChoose gui or world."); return false; }
        // Drops the current holder so the field is free when it is rebuilt in the new mode.
        activePlayers.remove(v.field.id);
        replace(v, new Field(v.field.id, v.field.location.clone(), v.field.style, v.field.layout, mode, v.field.name));
        return true;
    }

    public boolean rename(Player p, String id, String name) {
        View v = find(id); if (v == null) return missing(p, id);
        // A blank name is refused without any message to the player.
        if (name == null || name.isBlank()) return false;
        replace(v, new Field(v.field.id, v.field.location.clone(), v.field.style, v.field.layout, v.field.mode, name.substring(0, Math.min(28, name.length()))));
        return true;
    }

    public boolean remove(Player p, String id) {
        View v = find(id); if (v == null) return missing(p, id);
        // Ownership is dropped too, so a later interact sees the field as free.
        v.remove(); fields.remove(v.field.id); activePlayers.remove(v.field.id); save(); return true;
    }

    public List<FieldSummary> summaries() { return fields.values().stream().map(v -> v.field.summary()).toList(); }
    public FieldSummary summary(String id) { View v = find(id); return v == null ? null : v.field.summary(); }
    /**
     * The set of style ids comes from PremiumModels, given these three ids.
     */
    public Set<String> styles() { return PremiumModels.styles("industrial", "royal", "modern"); }

    /**
     * Ownership is cleared as well, because the ids it refers to no longer have models.
     */
    public void clearAll() { fields.values().forEach(View::remove); fields.clear(); activePlayers.clear(); }

    /**
     * Rebuilds every entity of the field rather than moving them, then saves; the field keeps its
     * id.
     */
    private void replace(View old, Field field) { old.remove(); fields.remove(old.field.id); spawn(field); save(); }
    /**
     * Lower-casing here matches the lower-cased keys from Field, so ids are matched without regard
     * to case.
     */
    private View find(String id) { return id == null ? null : fields.get(id.toLowerCase(Locale.ROOT)); }
    private boolean missing(Player p, String id) { p.sendMessage("§cNo Mines field exists with ID §f" + id + "§c."); return false; }

    private void spawn(Field field) {
        // With no world nothing is spawned or registered, so the field is also absent from the
        // next save.
        World world = field.location.getWorld(); if (world == null) return;
        // Clears any model already registered under this id before spawning a new one, so an id
        // never owns two models.
        View duplicate = fields.remove(field.id);
        if (duplicate != null) { duplicate.remove(); plugin.getLogger().warning("Removed a duplicate Mines model with ID " + field.id + "."); }
        // Every display is turned by the location's yaw plus 180°.
        float face = field.location.getYaw() + 180f;
        List<Entity> entities = new ArrayList<>();
        List<BlockDisplay> tiles = new ArrayList<>();

        // Horizontal is a tabletop on four legs placed at ±1.18 in both directions; vertical is an
        // upright board with a four-piece frame and two feet.
        if (field.layout == Layout.HORIZONTAL) {
            entities.add(block(world, point(field.location, 0, .72, 0), face, field.style.base, 2.9f, .18f, 2.9f));
            entities.add(block(world, point(field.location, 0, .84, 0), face, field.style.frame, 3.04f, .08f, 3.04f));
            for (double x : new double[]{-1.18, 1.18}) for (double z : new double[]{-1.18, 1.18}) entities.add(block(world, point(field.location, x, .35, z), face, field.style.leg, .18f, .7f, .18f));
        } else {
            entities.add(block(world, point(field.location, 0, 1.72, 0), face, field.style.base, 2.9f, 2.9f, .16f));
            entities.add(block(world, point(field.location, 0, 3.20, .01), face, field.style.frame, 3.08f, .16f, .28f));
            entities.add(block(world, point(field.location, 0, .24, .01), face, field.style.frame, 3.08f, .16f, .28f));
            for (double x : new double[]{-1.44, 1.44}) entities.add(block(world, point(field.location, x, 1.72, .01), face, field.style.frame, .16f, 3.08f, .28f));
            for (double x : new double[]{-.95, .95}) {
                entities.add(block(world, point(field.location, x, .12, .05), face, field.style.leg, .18f, .24f, .18f));
                entities.add(block(world, point(field.location, x, .04, .05), face, field.style.frame, .58f, .08f, .44f));
            }
        }

        // 5x5 grid of tiles, each with its own clickable hitbox tagged with the tile index
        for (int n = 0; n < 25; n++) {
            // Copied into a final local because the spawn lambda below cannot capture the changing
            // loop variable.
            final int tileIndex = n;
            // Row-major indexing, e.g. n = 7 gives row 1, col 2.
            int row = n / 5, col = n % 5;
            // Tiles are .52 apart around the centre; n = 7 sits at forward -.52 on a table, or
            // 1.72 + .52 = 2.24 up on a board, where row 0 is the top.
            Location at = field.layout == Layout.HORIZONTAL
                    ? point(field.location, (col - 2) * .52, .91, (row - 2) * .52)
                    : point(field.location, (col - 2) * .52, 1.72 + (2 - row) * .52, .13);
            // Tiles are .43 wide, leaving .09 gaps, and only .045 thick along the axis that faces
            // the player.
            BlockDisplay tile = block(world, at, face, field.style.hidden, .43f, field.layout == Layout.HORIZONTAL ? .045f : .43f, field.layout == Layout.HORIZONTAL ? .43f : .045f);
            tiles.add(tile); entities.add(tile);
            // The tag carries the field id and tile index so interact can route the click without
            // looking up any positions.
            Interaction hit = world.spawn(at, Interaction.class, e -> { e.setInteractionWidth(.41f); e.setInteractionHeight(field.layout == Layout.HORIZONTAL ? .26f : .41f); e.setResponsive(true); e.setPersistent(true); e.getPersistentDataContainer().set(key, PersistentDataType.STRING, "tile:" + field.id + ":" + tileIndex); });
            entities.add(hit);
        }

        Location labelAt = field.layout == Layout.HORIZONTAL ? point(field.location, 0, 1.20, 1.50) : point(field.location, 0, 3.20, .22);
        TextDisplay status = text(world, labelAt, face, .40f); entities.add(status);
        Location cashAt = field.layout == Layout.HORIZONTAL ? point(field.location, -1.02, .56, 1.68) : point(field.location, 0, .24, .22);
        TextDisplay cash = text(world, cashAt, face, field.layout == Layout.HORIZONTAL ? .34f : .42f); entities.add(cash);
        // The label's hitbox means cash out in world play and opening the GUI in GUI play.
        Interaction action = world.spawn(cashAt, Interaction.class, e -> { e.setInteractionWidth(field.layout == Layout.HORIZONTAL ? 1.35f : 1.05f); e.setInteractionHeight(field.layout == Layout.HORIZONTAL ? .46f : .28f); e.setResponsive(true); e.setPersistent(true); e.getPersistentDataContainer().set(key, PersistentDataType.STRING, (field.mode == PlayMode.WORLD ? "cashout:" : "open:") + field.id); });
        entities.add(action);
        // GUI fields get one extra hitbox over the whole 2.85 playing area, so a click anywhere on
        // the board opens the menu.
        if (field.mode == PlayMode.GUI) {
            Interaction open = world.spawn(field.layout == Layout.HORIZONTAL ? point(field.location, 0, 1.02, 0) : point(field.location, 0, 1.72, .20), Interaction.class, e -> { e.setInteractionWidth(2.85f); e.setInteractionHeight(field.layout == Layout.HORIZONTAL ? .30f : 2.85f); e.setResponsive(true); e.setPersistent(true); e.getPersistentDataContainer().set(key, PersistentDataType.STRING, "open:" + field.id); });
            entities.add(open);
        }
        // Every spawned entity of this field is passed to PhysicalModelEntityCleaner with the
        // label "mines:<id>".
        PhysicalModelEntityCleaner.mark(plugin, entities, "mines:" + field.id);
        // Registered before reset, which then paints the idle board on the new tiles.
        View view = new View(field, tiles, status, cash, entities); fields.put(field.id, view); reset(view);
    }

    /**
     * Paints one round's state for the player given; calls for a field held by someone else are
     * ignored.
     */
    public void update(String id, UUID player, List<Integer> revealed, Set<Integer> mines, double multiplier, boolean active, String result) {
        View v = find(id); if (v == null) return;
        UUID existing = activePlayers.get(id);
        // If the field is free, this call makes the given player its holder.
        if (existing != null && !existing.equals(player)) return;
        activePlayers.put(id, player);
        for (int n = 0; n < v.tiles.size(); n++) {
            // A mine index shows TNT even when it is also in revealed; other tiles show the
            // style's safe or hidden block.
            Material material = mines.contains(n) ? Material.TNT : revealed.contains(n) ? v.field.style.safe : v.field.style.hidden;
            v.tiles.get(n).setBlock(material.createBlockData());
        }
        // A result text takes priority; otherwise the multiplier is printed with two decimals in
        // US format, e.g. 2.5 shows as "2.50×".
        String message = result != null ? result : active ? String.format(Locale.US, "RIGHT CLICK TO REVEAL A TILE  •  %.2f×", multiplier) : "GETTING THE FIELD READY…";
        v.status.text(Component.text(message, result == null ? v.field.style.accent : NamedTextColor.WHITE).decorate(TextDecoration.BOLD));
        String actionText = result != null ? "ROUND FINISHED" : active ? "CASH OUT" : "PLEASE WAIT…";
        v.action.text(Component.text(actionText, result == null ? NamedTextColor.WHITE : NamedTextColor.GRAY).decorate(TextDecoration.BOLD));
    }

    public void finish(String id, UUID player, List<Integer> revealed, Set<Integer> mines, String result) {
        update(id, player, revealed, mines, 1, false, "REVEALING THE FIELD…");
        // After 10 ticks the final result replaces the reveal message, but only if the same player
        // still holds the field.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (player.equals(activePlayers.get(id))) { View v = find(id); if (v != null) { v.status.text(Component.text(result, NamedTextColor.WHITE).decorate(TextDecoration.BOLD)); v.action.text(Component.text("ROUND FINISHED", NamedTextColor.GRAY).decorate(TextDecoration.BOLD)); } }
        }, 10L);
        // After 70 ticks the field is released and its idle look restored, again only if the
        // player still holds it.
        Bukkit.getScheduler().runTaskLater(plugin, () -> { if (player.equals(activePlayers.get(id))) { activePlayers.remove(id); View v = find(id); if (v != null) reset(v); } }, 70L);
    }

    /**
     * Only the current holder can release the field; a call for anyone else changes nothing.
     */
    public void cancel(String id, UUID player) {
        if (player.equals(activePlayers.get(id))) { activePlayers.remove(id); View v = find(id); if (v != null) reset(v); }
    }

    // Idle look: a random decorative spread of mines and gems
    private void reset(View v) {
        // Picks 7 distinct tiles at random, so the board needs at least 7 tiles; spawn always
        // makes 25.
        List<Integer> positions = new ArrayList<>();
        for (int n = 0; n < v.tiles.size(); n++) positions.add(n);
        Collections.shuffle(positions);
        // The first 3 shuffled indices show TNT and the next 4 show emerald blocks.
        Set<Integer> mines = new HashSet<>(positions.subList(0, 3));
        Set<Integer> gems = new HashSet<>(positions.subList(3, 7));
        for (int n = 0; n < v.tiles.size(); n++) v.tiles.get(n).setBlock((mines.contains(n) ? Material.TNT : gems.contains(n) ? Material.EMERALD_BLOCK : v.field.style.hidden).createBlockData());
        v.status.text(Component.text(v.field.name, v.field.style.accent).decorate(TextDecoration.BOLD));
        v.action.text(Component.text("RIGHT CLICK TO PLAY", NamedTextColor.WHITE).decorate(TextDecoration.BOLD));
    }

    @EventHandler public void interact(PlayerInteractEntityEvent e) {
        // Bukkit raises this event once for each hand, so only the main-hand call is handled and
        // one click acts once.
        if (e.getHand() != EquipmentSlot.HAND) return;
        String value = e.getRightClicked().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        // Any click on a tagged entity is cancelled, even when the field id no longer exists.
        if (value == null) return; e.setCancelled(true);
        String[] parts = value.split(":"); if (parts.length < 2) return;
        View v = find(parts[1]); if (v == null) return;
        // In GUI play every tagged part opens the controller's menu, whatever kind of tag it
        // carries.
        if (v.field.mode == PlayMode.GUI) { plugin.minesController.open(e.getPlayer()); return; }
        UUID player = e.getPlayer().getUniqueId(); UUID active = activePlayers.get(v.field.id);
        // A free field is claimed by the first click on any of its parts, unless that player
        // already holds another field.
        if (active == null) {
            if (activePlayers.containsValue(player)) { e.getPlayer().sendMessage("§cYou are already using another Mines field."); return; }
            // The claiming click only opens the round; it does not reveal a tile or cash out.
            activePlayers.put(v.field.id, player); plugin.minesController.openPhysical(e.getPlayer(), v.field.id); return;
        }
        if (!active.equals(player)) { e.getPlayer().sendMessage("§cThis Mines field is already in use."); return; }
        // Only the holder reaches here; a tile tag needs all three parts and its index is parsed
        // back to an int.
        if (parts[0].equals("tile") && parts.length == 3) plugin.minesController.tile(e.getPlayer(), Integer.parseInt(parts[2]));
        else if (parts[0].equals("cashout")) plugin.minesController.cashout(e.getPlayer());
    }

    /**
     * Iterates over a copy of the keys because cancel removes entries from the map during the
     * loop.
     */
    @EventHandler public void quit(PlayerQuitEvent e) { UUID player = e.getPlayer().getUniqueId(); for (String id : new ArrayList<>(activePlayers.keySet())) if (player.equals(activePlayers.get(id))) cancel(id, player); }

    /**
     * Scales a unit block to x by y by z and shifts it by half of each size, so the box is centred
     * on the spawn point, e.g. width 2.9 spans -1.45 to 1.45.
     */
    private BlockDisplay block(World w, Location at, float yaw, Material m, float x, float y, float z) { return w.spawn(at, BlockDisplay.class, e -> { e.setBlock(m.createBlockData()); e.setRotation(yaw, 0); e.setPersistent(true); e.setTransformation(new Transformation(new Vector3f(-x/2,-y/2,-z/2), new Quaternionf(), new Vector3f(x,y,z), new Quaternionf())); }); }
    /**
     * A fixed billboard keeps the text flat in the model's facing instead of turning toward
     * viewers; scale is uniform on all three axes.
     */
    private TextDisplay text(World w, Location at, float yaw, float scale) { return w.spawn(at, TextDisplay.class, e -> { e.setBillboard(Display.Billboard.FIXED); e.setRotation(yaw, 0); e.setAlignment(TextDisplay.TextAlignment.CENTER); e.setLineWidth(420); e.setShadowed(true); e.setBackgroundColor(Color.fromARGB(170,5,8,6)); e.setPersistent(true); e.setTransformation(new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(scale), new Quaternionf())); }); }
    /**
     * Sets the field on the floor of the player's block plus .03, level, with yaw snapped to 22.5°
     * steps.
     */
    private Location placement(Player p) { Location l = p.getLocation().clone(); l.setPitch(0); l.setYaw(Math.round(l.getYaw() / 22.5f) * 22.5f); l.setY(Math.floor(l.getY()) + .03); return l; }
    /**
     * Centres the field on top of the targeted block and turns it from that block toward the
     * player.
     */
    private Location targetPlacement(Player p) { Block target = p.getTargetBlockExact(30, FluidCollisionMode.NEVER); if (target == null) return null; Location l = target.getLocation().add(.5, 1.03, .5); l.setYaw(Math.round(facingYaw(l, p.getLocation()) / 22.5f) * 22.5f); return l; }
    /**
     * Yaw from one point toward another, e.g. a player due +Z gives 0 and one due +X gives -90.
     */
    private float facingYaw(Location from, Location to) { return (float) Math.toDegrees(Math.atan2(-(to.getX() - from.getX()), to.getZ() - from.getZ())); }
    private Vector direction(float yaw) { double r = Math.toRadians(yaw); return new Vector(-Math.sin(r), 0, Math.cos(r)); }
    // Offsets the origin along its own right/up/forward axes, derived from its yaw
    private Location point(Location o, double right, double up, double forward) { double r = Math.toRadians(o.getYaw()); return o.clone().add(-Math.cos(r)*right + Math.sin(r)*forward, up, -Math.sin(r)*right - Math.cos(r)*forward); }
    /**
     * Accepts stored numbers or numeric text; anything else throws NumberFormatException.
     */
    private double num(Object v) { return v instanceof Number n ? n.doubleValue() : Double.parseDouble(String.valueOf(v)); }
    /**
     * Takes the first 6 hex characters of a random UUID and draws again while that id is taken.
     */
    private String nextId() { String id; do { id = UUID.randomUUID().toString().substring(0,6).toLowerCase(Locale.ROOT); } while (fields.containsKey(id)); return id; }

    private void save() {
        List<Map<String,Object>> rows = new ArrayList<>();
        // Writes one row per field, with the same keys that load reads back.
        for (View v : fields.values()) { Field f = v.field; Map<String,Object> row = new LinkedHashMap<>(); row.put("id", f.id); row.put("world", f.location.getWorld().getName()); row.put("x", f.location.getX()); row.put("y", f.location.getY()); row.put("z", f.location.getZ()); row.put("yaw", f.location.getYaw()); row.put("style", f.style.id); row.put("layout", f.layout.id); row.put("playMode", f.mode.id); row.put("name", f.name); rows.add(row); }
        // The whole list is replaced each time, so removed fields disappear from storage.
        plugin.getDataStore().set("physicalGames.mines.fields", rows);
    }

    /**
     * Matches ids without regard to case; unknown text gives null.
     */
    private enum Layout { HORIZONTAL("horizontal"), VERTICAL("vertical"); final String id; Layout(String id) { this.id = id; } static Layout parse(String v) { for (Layout x : values()) if (x.id.equalsIgnoreCase(v)) return x; return null; } }
    /**
     * Besides the ids, "irl" is accepted as another name for world play.
     */
    private enum PlayMode { GUI("gui"), WORLD("world"); final String id; PlayMode(String id) { this.id = id; } static PlayMode parse(String v) { for (PlayMode x : values()) if (x.id.equalsIgnoreCase(v) || (x == WORLD && "irl".equalsIgnoreCase(v))) return x; return null; } }
    private enum Style {
        CLASSIC("classic", Material.DARK_OAK_PLANKS, Material.POLISHED_BLACKSTONE, Material.GRAY_CONCRETE, Material.EMERALD_BLOCK, Material.DARK_OAK_LOG, NamedTextColor.GOLD),
        INDUSTRIAL("industrial", Material.DEEPSLATE_TILES, Material.IRON_BLOCK, Material.LIGHT_GRAY_CONCRETE, Material.GOLD_BLOCK, Material.POLISHED_BASALT, NamedTextColor.YELLOW),
        ROYAL("royal", Material.PURPLE_CONCRETE, Material.GILDED_BLACKSTONE, Material.BLACK_CONCRETE, Material.AMETHYST_BLOCK, Material.POLISHED_BLACKSTONE, NamedTextColor.LIGHT_PURPLE),
        MODERN("modern", Material.SMOOTH_QUARTZ, Material.CYAN_CONCRETE, Material.WHITE_CONCRETE, Material.DIAMOND_BLOCK, Material.QUARTZ_PILLAR, NamedTextColor.AQUA);
        /**
         * base, frame and leg build the model; hidden and safe are the covered and revealed tile
         * blocks; accent colours the status text.
         */
        final String id; final Material base, frame, hidden, safe, leg; final NamedTextColor accent;
        Style(String id, Material base, Material frame, Material hidden, Material safe, Material leg, NamedTextColor accent) { this.id = id; this.base = base; this.frame = frame; this.hidden = hidden; this.safe = safe; this.leg = leg; this.accent = accent; }
        /**
         * Matches ids without regard to case and returns null for unknown text, which callers
         * treat as invalid input.
         */
        static Style parse(String v) { for (Style x : values()) if (x.id.equalsIgnoreCase(v)) return x; return null; }
    }
    /**
     * The compact constructor lower-cases the id so map keys and lookups agree; summary reports
     * block coordinates.
     */
    private record Field(String id, Location location, Style style, Layout layout, PlayMode mode, String name) { Field { id = id.toLowerCase(Locale.ROOT); } FieldSummary summary() { return new FieldSummary(id, name, style.id, layout.id, mode.id, location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ()); } }
    /**
     * tiles holds the 25 tile displays in index order, which update and reset rely on; remove
     * skips entities already gone.
     */
    private record View(Field field, List<BlockDisplay> tiles, TextDisplay status, TextDisplay action, List<Entity> entities) { void remove() { entities.forEach(e -> { if (e != null && !e.isDead()) e.remove(); }); } }
    /**
     * Read-only view of a field for callers outside this class, with locationText joining world
     * and block coordinates into one line.
     */
    public record FieldSummary(String id, String name, String style, String layout, String playMode, String world, int x, int y, int z) { public String locationText() { return world + " · " + x + ", " + y + ", " + z; } }
}
