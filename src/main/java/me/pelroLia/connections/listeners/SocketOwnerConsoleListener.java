/*
 * Runs owner-console actions requested over the socket: broadcasting chat, dispatching console
 * commands, tab-completing commands, listing online players with balances, and setting a wallet.
 * trigger drops messages without a requestId and hands the rest to respond on the main server
 * thread. respond picks the action from the inherited type value, not from the JSON. Every
 * outcome, including thrown exceptions, becomes a single ownerConsoleResult reply that echoes the
 * requestId.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class SocketOwnerConsoleListener extends SocketMessageListener {
    public SocketOwnerConsoleListener(String messageType, CobbleSocketClient socketClient) {
        super(messageType, socketClient);
    }

    @Override public void trigger(JsonObject json) {
        // Without a requestId no reply could be matched to the request, so the message is dropped
        // silently.
        if (!json.has("requestId")) return;
        String requestId = json.get("requestId").getAsString();
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> respond(requestId, json));
    }

    private void respond(String requestId, JsonObject json) {
        JsonObject response = new JsonObject();
        response.addProperty("type", "ownerConsoleResult");
        response.addProperty("requestId", requestId);
        try {
            // The action comes from the inherited type field, so each instance handles only the
            // message type it was built for. Unknown types fall to default and get an error reply.
            switch (type) {
                case "ownerConsoleChat" -> {
                    String message = text(json, "message", 256);
                    if (message.isBlank()) throw new IllegalArgumentException("Enter a chat message first.");
                    Bukkit.broadcast(Component.text("[Broadcast] ", NamedTextColor.GOLD).append(Component.text(message, NamedTextColor.WHITE)));
                    response.addProperty("success", true);
                    response.addProperty("message", "Message broadcast to online players.");
                }
                case "ownerConsoleCommand" -> {
                    // Leading slashes are stripped, so "/say hi" and "say hi" run the same console
                    // command.
                    String command = text(json, "command", 256).replaceFirst("^/+", "");
                    if (command.isBlank()) throw new IllegalArgumentException("Enter a command first.");
                    // dispatchCommand returns false when no command matched, and that is reported
                    // as success=false without throwing.
                    boolean accepted = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
                    response.addProperty("success", accepted);
                    response.addProperty("message", accepted ? "Command sent to the server console." : "The server did not recognize that command.");
                }
                case "ownerConsoleComplete" -> {
                    String command = text(json, "command", 256).replaceFirst("^/+", "");
                    // A LinkedHashSet keeps suggestions in first-seen order and drops exact
                    // duplicates across the three sources.
                    Set<String> suggestions = new LinkedHashSet<>();
                    List<String> direct = Bukkit.getCommandMap().tabComplete(Bukkit.getConsoleSender(), command);
                    if (direct != null) suggestions.addAll(direct);
                    // The command map is asked a second time with a leading slash, and both result
                    // lists are merged.
                    List<String> slash = Bukkit.getCommandMap().tabComplete(Bukkit.getConsoleSender(), "/" + command);
                    if (slash != null) suggestions.addAll(slash);
                    // Only the first word is matched against the fixed list. For "ga" that adds
                    // gamemode and gamerule, and an empty command matches every entry.
                    String first = command.toLowerCase().split("\\s+", 2)[0];
                    for (String common : List.of("announce", "ban", "ban-ip", "cobble", "pelrolia", "gamemode", "gamerule", "give", "kick", "killall", "list", "pardon", "reload", "say", "stop", "teleport", "time", "weather", "whitelist")) {
                        if (common.startsWith(first)) suggestions.add(common);
                    }
                    JsonArray values = new JsonArray();
                    // Slashes are stripped after de-duplication, and the list is cut to 20
                    // entries.
                    suggestions.stream().map(value -> value.replaceFirst("^/+", "")).limit(20).forEach(values::add);
                    response.add("suggestions", values);
                    response.addProperty("success", true);
                }
                case "ownerConsoleSnapshot" -> {
                    JsonArray players = new JsonArray();
                    Bukkit.getOnlinePlayers().forEach(player -> {
                        JsonObject value = new JsonObject();
                        value.addProperty("uuid", player.getUniqueId().toString());
                        value.addProperty("name", player.getName());
                        value.addProperty("balance", Main.getInstance().getEconomyManager().getBalance(player));
                        players.add(value);
                    });
                    response.add("players", players);
                    response.addProperty("success", true);
                }
                case "ownerWalletSet" -> {
                    if (!json.has("playerUUID") || !json.has("amount")) throw new IllegalArgumentException("Choose a player and amount.");
                    UUID playerUUID = UUID.fromString(json.get("playerUUID").getAsString());
                    double balance = json.get("amount").getAsDouble();
                    // NaN, infinities, negative amounts and anything above Main.maximumBalance are
                    // rejected before the economy is touched.
                    if (!Double.isFinite(balance) || balance < 0 || balance > Main.maximumBalance) throw new IllegalArgumentException("That wallet amount is outside the allowed range.");
                    // getOfflinePlayer lets an owner set the wallet of a player who is not online.
                    OfflinePlayer target = Bukkit.getOfflinePlayer(playerUUID);
                    if (!Main.getInstance().getEconomyManager().setBalance(target, balance)) throw new IllegalStateException("The economy rejected that wallet amount.");
                    response.addProperty("success", true);
                    response.addProperty("balance", balance);
                    response.addProperty("message", "Wallet updated for " + (target.getName() == null ? playerUUID : target.getName()) + ".");

                    // Server status is pushed only after a successful update, because an exception
                    // above skips this line.
                    Main.getInstance().sendServerStatus();
                }
                default -> throw new IllegalArgumentException("Unsupported owner console action.");
            }
        } catch (Exception error) {
            response.addProperty("success", false);
            response.addProperty("message", error.getMessage() == null ? "The server could not complete that action." : error.getMessage());
        }
        if (client.isOpen()) client.send(response.toString());
    }

    private static String text(JsonObject value, String key, int maximum) {
        // A missing key or a non-primitive value (object, array, JSON null) yields an empty
        // string, which callers treat as blank input.
        if (!value.has(key) || !value.get(key).isJsonPrimitive()) return "";
        String text = value.get(key).getAsString().trim();
        // The value is trimmed first and then cut to at most maximum characters, so a
        // 300-character message keeps its first 256.
        return text.substring(0, Math.min(maximum, text.length()));
    }

}
