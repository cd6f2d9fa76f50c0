/*
 * Runs a per-player 5x5 Mines menu, while a remote service reached through the socket client
 * decides each round. Player actions (open, start, tile, cashout) go through request, which adds
 * type, action and player fields to a JSON message and sends it. Replies come back through accept,
 * which moves onto the main server thread, updates the player's State and redraws. The redraw is
 * either a chest inventory or, when the player came from a world field, the field manager. The
 * maps states, selectedMines and physicalFields are keyed by player UUID and shared by the click,
 * close and chat-prompt handlers. A world field is released by cancelPhysical when setup ends
 * before a round starts, and is handed to finish when game-over arrives.
 */
package me.pelroLia.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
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
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/** Twenty-five-tile Mines interface driven by events from the PelroLia server. */
public final class MinesController implements Listener {
    /**
     * Formats amounts with grouping commas and at most two decimals, e.g. 1234.5 becomes "1,234.5"
     * and 1000 becomes "1,000".
     */
    private static final DecimalFormat MONEY = new DecimalFormat("#,##0.##");
    /** Inventory slots of the 5x5 tile grid, indexed by tile number. */
    private static final int[] TILES = {10, 11, 12, 13, 14, 19, 20, 21, 22, 23, 28, 29, 30, 31, 32, 37, 38, 39, 40, 41, 46, 47, 48, 49, 50};
    private final Main plugin;
    /**
     * Last known round data per player; entries are created on first use and reused across rounds.
     */
    private final Map<UUID, State> states = new HashMap<>();
    /**
     * Mine count chosen on the setup screen; it is absent until first changed (read as 3) and kept
     * within 1..24 by the click handler and start.
     */
    private final Map<UUID, Integer> selectedMines = new HashMap<>();
    /**
     * Field id of the world field the player is playing on; its presence makes showState update
     * that field instead of drawing a chest.
     */
    private final Map<UUID, String> physicalFields = new HashMap<>();

    public MinesController(Main plugin) { this.plugin = plugin; }

    public void open(Player p) {
        // Opening the chest menu drops any world-field link first, so later replies render in the
        // inventory.
        physicalFields.remove(p.getUniqueId());
        if (!plugin.requireGameEnabled(p, "mines")) return;
        // The view below is picked from the State already held, not from the answer to this
        // request, which arrives later through accept.
        request(p, "open", null);
        State s = states.get(p.getUniqueId());
        if (s != null && s.started) renderField(p, s); else openSetup(p);
    }

    /** Opens Mines for a physical field in the world. */
    public void openPhysical(Player p, String fieldId) {
        if (!plugin.requireGameEnabled(p, "mines")) return;
        physicalFields.put(p.getUniqueId(), fieldId);
        // The reveal is registered only when the indicator manager exists, but request shares the
        // line after the if body, so it is sent either way.
        if (plugin.gamblingIndicatorManager != null) plugin.gamblingIndicatorManager.expectPhysicalReveal(p.getUniqueId(), "mines", 12L); request(p, "open", null);
        State s = states.get(p.getUniqueId());
        // A running round goes to the world field through showState; otherwise the setup menu
        // opens while the field link stays in physicalFields.
        if (s != null && s.started) showState(p, s); else openSetup(p);
    }

    public void openSetup(Player p) {
        if (!plugin.requireGameEnabled(p, "mines")) return;
        // A player who never pressed the count buttons gets 3 mines.
        int mines = selectedMines.getOrDefault(p.getUniqueId(), 3);
        Holder h = new Holder(Kind.SETUP);
        Inventory i = Bukkit.createInventory(h, 45, Component.text("Mines setup 💣", NamedTextColor.DARK_GREEN));
        h.inventory = i; fill(i, Material.BLACK_STAINED_GLASS_PANE);
        i.setItem(4, item(Material.EMERALD, "Choose your stake 💰", NamedTextColor.GREEN, "Select a preset or enter a custom amount."));
        double[] bets = {10, 50, 100, 500, 1000};
        // Slots 10 to 14 show this bets array in order; the click handler rebuilds the same values
        // and picks bets[slot - 10], so both arrays must change together.
        for (int n = 0; n < bets.length; n++) i.setItem(10 + n, item(Material.GOLD_INGOT, MONEY.format(bets[n]) + " 💰", NamedTextColor.GOLD, "Start with " + mines + " mines."));
        i.setItem(16, item(Material.NAME_TAG, "Custom bet ✏", NamedTextColor.AQUA, "Enter an amount in chat."));
        i.setItem(29, item(Material.RED_DYE, "Fewer mines ➖", NamedTextColor.YELLOW, "Current: " + mines));
        i.setItem(31, item(Material.TNT, mines + " mines 💣", NamedTextColor.RED, "More mines increase the multiplier."));
        i.setItem(33, item(Material.LIME_DYE, "More mines ➕", NamedTextColor.GREEN, "Maximum: 24"));
        i.setItem(40, item(Material.BARRIER, "Close ✖", NamedTextColor.RED));
        p.openInventory(i);
    }

    public void start(Player p, String raw, int mineCount) {
        if (!plugin.requireGameEnabled(p, "mines")) return;
        if (plugin.cobbleSocketClient == null || !plugin.cobbleSocketClient.isApproved()) { p.sendMessage(Component.text("PelroLia is reconnecting. Try again shortly.", NamedTextColor.RED)); return; }
        double bet;
        // Commas are stripped before parsing, so "1,000" becomes 1000.0; text that still fails to
        // parse ends here with a message.
        try { bet = Double.parseDouble(raw.replace(",", "")); } catch (NumberFormatException e) { p.sendMessage(Component.text("Enter a valid Mines bet.", NamedTextColor.RED)); return; }
        // Rejects NaN, infinities, bets below 0.1 or above one trillion, and mine counts outside
        // 1..24; e.g. "0.05" or 25 mines stop here and State is untouched.
        if (!Double.isFinite(bet) || bet < .1 || bet > 1_000_000_000_000D || mineCount < 1 || mineCount > 24) { p.sendMessage(Component.text("Use a valid bet and 1 to 24 mines.", NamedTextColor.RED)); return; }
        selectedMines.put(p.getUniqueId(), mineCount);
        State s = states.computeIfAbsent(p.getUniqueId(), k -> new State());
        // Clears the last result and mine positions so a redraw cannot show the previous outcome,
        // and sets awaitingStart so the closeInventory below does not release a world field.
        s.result = null; s.mines = Set.of(); s.mineAmount = mineCount; s.awaitingStart = true;
        JsonObject data = new JsonObject(); data.addProperty("bet", bet); data.addProperty("mineAmount", mineCount);
        // Each start sends a fresh random client seed.
        data.addProperty("clientSeed", UUID.randomUUID().toString());
        request(p, "start", data); p.closeInventory(); p.sendActionBar(Component.text("Planting the Mines field…", NamedTextColor.GRAY));
    }

    /**
     * Needs a started round; a tile outside 0..24 is dropped without a message.
     */
    public void tile(Player p, int tile) { State s = states.get(p.getUniqueId()); if (s == null || !s.started) { p.sendMessage(Component.text("Start a Mines round first.", NamedTextColor.RED)); return; } if (tile < 0 || tile > 24) return; JsonObject d = new JsonObject(); d.addProperty("tile", tile); request(p, "tile", d); }
    /**
     * Only sends the request; the payout appears when game-over comes back through accept.
     */
    public void cashout(Player p) { State s = states.get(p.getUniqueId()); if (s == null || !s.started) { p.sendMessage(Component.text("Start a Mines round first.", NamedTextColor.RED)); return; } request(p, "cashout", null); p.sendActionBar(Component.text("Cashing out…", NamedTextColor.GRAY)); }

    private void request(Player p, String action, JsonObject data) {
        if (plugin.cobbleSocketClient == null || !plugin.cobbleSocketClient.isApproved()) { p.sendMessage(Component.text("PelroLia is reconnecting. Try again shortly.", NamedTextColor.RED)); return; }
        // When the socket is not approved nothing is sent. The caller's data object is changed in
        // place, and any type, action, playerUUID or playerName keys it held are overwritten.
        JsonObject json = data == null ? new JsonObject() : data; json.addProperty("type", "minesAction"); json.addProperty("action", action); json.addProperty("playerUUID", p.getUniqueId().toString()); json.addProperty("playerName", p.getName()); plugin.cobbleSocketClient.send(json.toString());
    }

    /**
     * Parses on the calling thread, then does all state and inventory work in a task scheduled on
     * the main thread. Messages without playerUUID or event, with a bad UUID, or for a player who
     * is offline by then, are ignored.
     */
    public void accept(JsonObject message) {
        if (!message.has("playerUUID") || !message.has("event")) return;
        final UUID uuid; try { uuid = UUID.fromString(message.get("playerUUID").getAsString()); } catch (RuntimeException e) { return; }
        // Missing or non-object data becomes an empty object, so the cases below fall back to
        // their defaults.
        String event = message.get("event").getAsString(); JsonObject data = message.has("data") && message.get("data").isJsonObject() ? message.getAsJsonObject("data") : new JsonObject();
        Bukkit.getScheduler().runTask(plugin, () -> { Player p = Bukkit.getPlayer(uuid); if (p == null) return; State s = states.computeIfAbsent(uuid, k -> new State());
            switch (event) {
                // An error clears awaitingStart; before a round has started it also releases any
                // world field, e.g. when the service rejects a start.
                case "error" -> { s.awaitingStart = false; p.sendMessage(Component.text(data.has("message") ? data.get("message").getAsString() : "Mines action failed.", NamedTextColor.RED)); if (!s.started) cancelPhysical(uuid); }
                case "balance-update" -> { if (data.has("balance")) s.balance = data.get("balance").getAsDouble(); }
                case "mines-ready" -> { if (data.has("balance")) s.balance = data.get("balance").getAsDouble(); }
                // A missing revealedTiles gives an empty list, and a missing started flag counts
                // as true, so any state update without it marks the round as running.
                case "game-state-update" -> { if (data.has("mineAmount")) s.mineAmount = data.get("mineAmount").getAsInt(); if (data.has("multiplier")) s.multiplier = data.get("multiplier").getAsDouble(); s.revealed = ints(data.getAsJsonArray("revealedTiles")); if (data.has("started")) s.started = data.get("started").getAsBoolean(); else s.started = true; showState(p, s); }
                // Ends the round, stores the mine positions and sets the result text, whose
                // "Cashed" prefix renderField uses for colour. The field link is removed and
                // passed to finish, so later replies draw in the chest.
                case "game-over" -> { s.started = false; s.mines = new HashSet<>(ints(data.getAsJsonArray("mines"))); boolean won = data.has("won") && data.get("won").getAsBoolean(); s.result = won ? "Cashed out " + MONEY.format(data.get("winnings").getAsDouble()) : "You hit a mine"; showState(p, s); String field = physicalFields.remove(uuid); if (field != null) plugin.minesFieldManager.finish(field, uuid, s.revealed, s.mines, s.result); p.playSound(p.getLocation(), won ? Sound.ENTITY_PLAYER_LEVELUP : Sound.ENTITY_GENERIC_EXPLODE, .8f, won ? 1.2f : .85f); }
            }
        });
    }

    private void showState(Player p, State s) {
        // Every redraw clears awaitingStart; with a linked world field the inventory is closed and
        // the field manager updated instead of building a chest.
        s.awaitingStart = false;
        String field = physicalFields.get(p.getUniqueId());
        if (field != null) { p.closeInventory(); plugin.minesFieldManager.update(field, p.getUniqueId(), s.revealed, s.mines, s.multiplier, s.started, s.result); }
        else renderField(p, s);
    }

    private void renderField(Player p, State s) {
        // A new 54-slot inventory is built and opened on every call rather than editing the open
        // one.
        Holder h = new Holder(Kind.FIELD); Inventory i = Bukkit.createInventory(h, 54, Component.text("Mines field 💣", NamedTextColor.DARK_GREEN)); h.inventory = i; fill(i, Material.BLACK_STAINED_GLASS_PANE);
        // While a round runs, slot 4 shows the multiplier with two decimals in US format (1.5
        // gives "1.50×"). Once it ends, slot 4 shows the result, green when it starts with
        // "Cashed" and red otherwise.
        i.setItem(0, item(Material.TNT, s.mineAmount + " mines 💣", NamedTextColor.RED)); i.setItem(4, item(Material.GOLD_NUGGET, (s.result == null ? String.format(Locale.US, "%.2f×", s.multiplier) : s.result) + " 💰", s.result == null ? NamedTextColor.GOLD : (s.result.startsWith("Cashed") ? NamedTextColor.GREEN : NamedTextColor.RED), "Balance: " + MONEY.format(s.balance))); i.setItem(8, item(Material.PLAYER_HEAD, p.getName() + " 👤", NamedTextColor.AQUA));
        // Mine takes priority over safe; mines are only filled in on game-over, so during play
        // each tile is either safe or hidden.
        for (int n = 0; n < TILES.length; n++) { boolean safe = s.revealed.contains(n), mine = s.mines.contains(n); i.setItem(TILES[n], item(mine ? Material.TNT : safe ? Material.EMERALD : Material.GRAY_STAINED_GLASS_PANE, mine ? "Mine 💥" : safe ? "Safe 💎" : "Hidden tile ❔", mine ? NamedTextColor.RED : safe ? NamedTextColor.GREEN : NamedTextColor.GRAY)); }
        // Slot 53 shows cash out or play again from the same started flag the click handler
        // checks.
        i.setItem(53, s.started ? item(Material.EMERALD, "Cash out 💰", NamedTextColor.GREEN, "Current multiplier: " + String.format(Locale.US, "%.2f×", s.multiplier)) : item(Material.LIME_DYE, "Play again 🔄", NamedTextColor.GREEN)); p.openInventory(i);
    }

    /**
     * A null array gives an empty list and elements that are not integers are skipped, e.g.
     * [3,"x",7] gives [3, 7].
     */
    private List<Integer> ints(JsonArray a) { List<Integer> out = new ArrayList<>(); if (a != null) for (JsonElement e : a) try { out.add(e.getAsInt()); } catch (RuntimeException ignored) {} return out; }
    /**
     * On the field view, a grid slot sends a tile only during a started round; slot 53 cashes out
     * during a round or returns to setup afterwards.
     */
    @EventHandler public void click(InventoryClickEvent e) {
        // Every click is cancelled once the top inventory belongs to a Holder, including clicks in
        // the player's own inventory, but only top-inventory clicks act; there raw slot equals
        // slot number.
        if (!(e.getWhoClicked() instanceof Player p) || !(e.getView().getTopInventory().getHolder() instanceof Holder h)) return; e.setCancelled(true); if (e.getClickedInventory() != e.getView().getTopInventory()) return; int slot = e.getRawSlot();
        if (h.kind == Kind.SETUP) {
            // A slot from 10 to 14 picks bets[slot - 10], e.g. slot 12 starts a 100 bet; slots 29
            // and 33 step the count by one within 1..24 and reopen the menu to redraw it.
            int mines = selectedMines.getOrDefault(p.getUniqueId(), 3); if (slot >= 10 && slot <= 14) { double[] bets = {10,50,100,500,1000}; start(p, String.valueOf(bets[slot - 10]), mines); } else if (slot == 16) custom(p, mines); else if (slot == 29) { selectedMines.put(p.getUniqueId(), Math.max(1, mines - 1)); openSetup(p); } else if (slot == 33) { selectedMines.put(p.getUniqueId(), Math.min(24, mines + 1)); openSetup(p); } else if (slot == 40) p.closeInventory();
        } else { int tile = index(slot); State s = states.get(p.getUniqueId()); if (tile >= 0 && s != null && s.started) tile(p, tile); else if (slot == 53) { if (s != null && s.started) cashout(p); else openSetup(p); } }
    }

    @EventHandler public void close(InventoryCloseEvent e) {
        // Only closing the setup menu can release a world field; closing the field view never
        // does.
        if (!(e.getPlayer() instanceof Player p) || !(e.getInventory().getHolder() instanceof Holder h) || h.kind != Kind.SETUP) return;
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The check waits one tick because reopening setup after a count change first closes
            // the old menu; if a setup menu is open again by then, nothing is released.
            if (p.getOpenInventory().getTopInventory().getHolder() instanceof Holder current && current.kind == Kind.SETUP) return;
            // Releases only with no State, or with no round running and none pending; start and
            // custom set awaitingStart before closing, so their closes keep the field.
            State s = states.get(p.getUniqueId()); if (s == null || (!s.started && !s.awaitingStart)) cancelPhysical(p.getUniqueId());
        });
    }

    /**
     * awaitingStart is set before closeInventory so the close handler does not cancel a world
     * field while the bet is typed. The typed input is acted on through a scheduled task; a bet
     * that does not start a round, a cancel or a timeout releases the world field.
     */
    private void custom(Player p, int mines) { State s = states.computeIfAbsent(p.getUniqueId(), k -> new State()); s.awaitingStart = true; p.closeInventory(); p.sendMessage(Component.text("Type your Mines bet in chat, or type cancel.", NamedTextColor.AQUA)); new ConversationFactory(plugin).withLocalEcho(false).withTimeout(30).withFirstPrompt(new StringPrompt() { public @NotNull String getPromptText(@NotNull ConversationContext context) { return ""; } public Prompt acceptInput(@NotNull ConversationContext context, String input) { s.awaitingStart = false; Bukkit.getScheduler().runTask(plugin, () -> { if (!input.equalsIgnoreCase("cancel")) start(p, input, mines); if (!s.awaitingStart) cancelPhysical(p.getUniqueId()); }); return END_OF_CONVERSATION; } }).addConversationAbandonedListener(abandoned -> { if (!abandoned.gracefulExit()) { s.awaitingStart = false; cancelPhysical(p.getUniqueId()); } }).buildConversation(p).begin(); }

    /**
     * With no linked field the pending reveal is still cancelled, but the field manager is not
     * called.
     */
    private void cancelPhysical(UUID player) {
        String field = physicalFields.remove(player);
        if (plugin.gamblingIndicatorManager != null) plugin.gamblingIndicatorManager.cancelPhysicalReveal(player);
        if (field != null) plugin.minesFieldManager.cancel(field, player);
    }

    /**
     * Linear reverse lookup of TILES, e.g. slot 19 gives tile 5 and slot 53 gives -1.
     */
    private int index(int slot) { for (int n = 0; n < TILES.length; n++) if (TILES[n] == slot) return n; return -1; }
    /**
     * One pane stack is placed in every slot as filler, then specific slots are overwritten.
     */
    private void fill(Inventory i, Material m) { ItemStack pane = item(m, " ", NamedTextColor.GRAY); for (int n = 0; n < i.getSize(); n++) i.setItem(n, pane); }
    /**
     * Name and lore have italics turned off and lore lines are grey; with no lore arguments the
     * lore is left unset.
     */
    private ItemStack item(Material m, String name, NamedTextColor color, String... lore) { ItemStack s = new ItemStack(m); ItemMeta meta = s.getItemMeta(); meta.displayName(Component.text(name, color).decoration(TextDecoration.ITALIC, false)); if (lore.length > 0) meta.lore(Arrays.stream(lore).map(v -> Component.text(v, NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)).toList()); s.setItemMeta(meta); return s; }
    private enum Kind { SETUP, FIELD }
    /**
     * Marks menus built here and tells setup from field; inventory is assigned right after
     * createInventory.
     */
    private static final class Holder implements InventoryHolder { final Kind kind; Inventory inventory; Holder(Kind kind) { this.kind = kind; } @Override public @NotNull Inventory getInventory() { return inventory; } }
    /**
     * Multiplier 1 and 3 mines are the values shown before any update arrives; a null result means
     * the round has not ended.
     */
    private static final class State { boolean started; boolean awaitingStart; double balance; double multiplier = 1; int mineAmount = 3; List<Integer> revealed = List.of(); Set<Integer> mines = Set.of(); String result; }
}
