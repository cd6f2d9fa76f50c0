/*
 * Turns a socket broadcast request into a chat line for all players. The event name chooses the
 * kind. bigWin needs both broadcastingEnabled and broadcastEvents.bigWin, each true by default.
 * gambleReminder needs broadcastEvents.gambleReminder, which is false by default. Any other name
 * only logs a warning. The config reads and the broadcast both run on the main thread.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

/** Announces a big win or a /gamble reminder to every player when the broadcast settings allow it. */
public final class SocketRequestBroadcastListener extends SocketBaseListener {
    public SocketRequestBroadcastListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        String event = json.has("event") ? json.get("event").getAsString() : "";
        // A supplied message replaces the built text for either event. Null marks it as absent.
        String message = json.has("message") ? json.get("message").getAsString() : null;
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            FileConfiguration config = Main.getInstance().getConfig();
            // equalsIgnoreCase also matches bigwin or BIGWIN. A missing event is the empty string,
            // which falls through to the warning.
            if (event.equalsIgnoreCase("bigWin")) {
                if (!config.getBoolean("broadcastingEnabled", true) || !config.getBoolean("broadcastEvents.bigWin", true)) return;
                // Example: playerName Alex, amount 1500 and game mines give "Alex won ", then
                // MONEY.format(1500), the currency name, and " playing mines!". Without amount the
                // text reads "won big", and without playerName it starts with "A player".
                String win = (json.has("playerName") ? json.get("playerName").getAsString() : "A player")
                        + (json.has("amount") ? " won " + MONEY.format(json.get("amount").getAsDouble()) + " " + Main.currencyName() : " won big")
                        + (json.has("game") ? " playing " + json.get("game").getAsString() : "") + "!";
                Bukkit.broadcast(Component.text("[PelroLia] ", NamedTextColor.GOLD).append(Component.text(message != null ? message : win, NamedTextColor.YELLOW)));
            } else if (event.equalsIgnoreCase("gambleReminder")) {
                if (!config.getBoolean("broadcastEvents.gambleReminder", false)) return;
                // The reminder text is clickable and runs /gamble for whoever clicks it.
                Bukkit.broadcast(Component.text("[PelroLia] ", NamedTextColor.GOLD).append(Component.text(message != null ? message
                        : "Feeling lucky? Type /gamble to open PelroLia.", NamedTextColor.YELLOW).clickEvent(ClickEvent.runCommand("/gamble"))));
            } else {
                Main.getInstance().getLogger().warning("PelroLia asked for an unknown broadcast: " + event);
            }
        });
    }
}
