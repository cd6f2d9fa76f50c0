/*
 * Helpers for listeners that reply to the backend. answer runs a body on the main thread and
 * always sends a reply carrying the request's requestId and a success flag, turning any exception
 * into success false with its message. changeSettings builds on answer to edit, save and reload
 * config.yml. tell turns a game message into one chat line for a player. The static readers throw
 * IllegalArgumentException with a message that answer passes back in the failed reply.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;
import me.pelroLia.storage.WebsiteSettingsStore;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/** What several website messages share: answering on the main thread, changing settings, telling a player about a game. */
abstract class SocketBaseListener extends SocketMessageListener {
    /**
     * Up to two decimals with grouped thousands: 1234.5 shows as 1,234.5 and 1000 as 1,000.
     */
    static final DecimalFormat MONEY = new DecimalFormat("#,##0.##");
    /**
     * JSON field and chat label pairs, in the order they appear in the line.
     */
    private static final String[][] GAME_FIELDS = {{"result", "Result"}, {"amount", "Bet"}, {"payout", "Payout"}, {"balance", "Wallet"}, {"opponent", "Opponent"}};

    /**
     * May throw anything; answer catches it and reports failure.
     */
    interface Answer { void fill(JsonObject response) throws Exception; }

    SocketBaseListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    /** On the main thread: answers with the requestId and success, or success false and the reason; then the status when asked. */
    void answer(JsonObject json, String answerType, Answer body, boolean sendStatus) {
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            JsonObject response = new JsonObject();
            response.addProperty("type", answerType);
            // A missing requestId is sent as empty text rather than left out.
            response.addProperty("requestId", json.has("requestId") ? json.get("requestId").getAsString() : "");
            try {
                body.fill(response);
                response.addProperty("success", true);
            } catch (Exception error) {
                response.addProperty("success", false);
                response.addProperty("message", error.getMessage() == null ? "The server could not complete that request." : error.getMessage());
            }
            // A reply is dropped, not queued, when the connection has closed meanwhile.
            if (client.isOpen()) client.send(response.toString());
            // The status goes out even when the body failed.
            if (sendStatus) Main.getInstance().sendServerStatus();
        });
    }

    /**
     * Same as the next overload, with nothing extra run after a successful save.
     */
    void changeSettings(JsonObject json, String answerType, Consumer<FileConfiguration> change) { changeSettings(json, answerType, change, () -> {}); }

    /** Changes config.yml as the menus do, saves and reloads it (restoring the file's values when that fails), answers and sends the status. */
    void changeSettings(JsonObject json, String answerType, Consumer<FileConfiguration> change, Runnable applied) {
        Main plugin = Main.getInstance();
        answer(json, answerType, response -> {
            try {
                change.accept(plugin.getConfig());
                // Saving is inside the try, so a failed save is rolled back as well.
                WebsiteSettingsStore.saveConfirmed(plugin);
            } catch (RuntimeException error) {
                // reloadConfig discards the in-memory edit and rereads the file, the statics are
                // reread to match, and the rethrow makes the reply report failure.
                plugin.reloadConfig();
                Main.loadConfigValues();
                plugin.getLogger().warning("Could not apply " + type + ": " + error.getMessage());
                throw error;
            }
            // applied runs only after the statics reflect the new values.
            Main.loadConfigValues();
            applied.run();
            response.addProperty("message", "Settings saved to plugins/PelroLia/config.yml.");
        }, true);
    }

    /** Tells playerUUID what a game message names: its message, else a line built from its fields (or its data object's); errors in red. */
    void tell(JsonObject json, String game) {
        UUID playerUUID;
        // Without a valid playerUUID there is nobody to tell, so the message is only logged.
        try { playerUUID = uuid(json); } catch (IllegalArgumentException error) {
            Main.getInstance().getLogger().warning("PelroLia sent " + type + " without a valid playerUUID.");
            return;
        }
        // Built on the main thread: MONEY is not thread-safe.
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            Player player = Bukkit.getPlayer(playerUUID);
            if (player == null) return;
            // Fields come from data when it is an object, otherwise from the message itself; event
            // and action are always read at the top level.
            JsonObject fields = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : json;
            String event = json.has("event") ? json.get("event").getAsString() : json.has("action") ? json.get("action").getAsString() : "";
            // An error is either an event named error or success false among the fields.
            boolean error = event.equalsIgnoreCase("error") || (fields.has("success") && !fields.get("success").getAsBoolean());
            List<String> parts = new ArrayList<>();
            // Example: betPlaced and bet_placed both become "bet placed".
            String name = event.replaceAll("([a-z])([A-Z])", "$1 $2").replaceAll("[-_]", " ").toLowerCase(Locale.ROOT);
            // An event named error adds no name part; a failed named event reads "bet placed
            // failed".
            if (!name.isBlank() && !name.equals("error")) parts.add(error ? name + " failed" : name);
            if (fields.has("won")) parts.add(fields.get("won").getAsBoolean() ? "you won" : "you lost");
            for (String[] field : GAME_FIELDS) {
                JsonElement value = fields.get(field[0]);
                // Numbers go through MONEY, so a payout of 250 shows "Payout: 250"; text is shown
                // as sent, and objects and arrays are skipped.
                if (value != null && value.isJsonPrimitive()) parts.add(field[1] + ": " + (value.getAsJsonPrimitive().isNumber() ? MONEY.format(value.getAsDouble()) : value.getAsString()));
            }
            // Example: won true with amount 50 gives "you won · Bet: 50"; with no parts, an error
            // reads "that action failed" and anything else "updated".
            String built = parts.isEmpty() ? (error ? "that action failed" : "updated") : String.join(" · ", parts);
            // A message field replaces the built line entirely; otherwise only the first letter is
            // capitalised.
            String text = fields.has("message") ? fields.get("message").getAsString() : built.substring(0, 1).toUpperCase(Locale.ROOT) + built.substring(1);
            player.sendMessage(Component.text(game + ": ", NamedTextColor.GOLD)
                    .append(Component.text(text, error ? NamedTextColor.RED : NamedTextColor.YELLOW)));
        });
    }

    /**
     * Any missing or malformed playerUUID becomes the same IllegalArgumentException.
     */
    static UUID uuid(JsonObject json) {
        try { return UUID.fromString(json.get("playerUUID").getAsString()); }
        catch (RuntimeException error) { throw new IllegalArgumentException("Send a valid playerUUID."); }
    }

    static JsonObject object(JsonObject json, String key) {
        // A missing key and a value that is not an object both fail.
        if (json.get(key) instanceof JsonObject value) return value;
        throw new IllegalArgumentException(key + " must be an object.");
    }

    static boolean bool(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Only a JSON boolean passes; the text "true" is refused.
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException(key + " must be true or false.");
        return value.getAsBoolean();
    }

    static double number(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Refuses text, and also a number too large for a double, such as 1e400, which reads as
        // infinity.
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber() || !Double.isFinite(value.getAsDouble())) throw new IllegalArgumentException(key + " must be a number.");
        return value.getAsDouble();
    }

    static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Any primitive passes, so a number or boolean comes back as its text.
        if (value == null || !value.isJsonPrimitive()) throw new IllegalArgumentException(key + " must be text.");
        return value.getAsString();
    }
}
