/*
 * Handles a deposit request that arrives over the socket. On the main server thread it moves money
 * into a player's balance and sends back a depositResult message with the same requestId. A
 * successful reply reports the amount and the new balance. Any failure, including malformed JSON,
 * becomes a success=false reply with a message.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class SocketDepositRequestListener extends SocketMessageListener {
    public SocketDepositRequestListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }
    @Override public void trigger(JsonObject json) {
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            JsonObject response = new JsonObject();
            response.addProperty("type", "depositResult");
            // A missing requestId is echoed back as an empty string, so the reply has the same
            // shape either way.
            response.addProperty("requestId", json.has("requestId") ? json.get("requestId").getAsString() : "");
            try {
                Player player = Bukkit.getPlayer(UUID.fromString(json.get("playerUUID").getAsString()));
                double amount = json.get("amount").getAsDouble();
                // Any source other than exactly "ender_chest" takes the plain deposit path, so
                // "inventory" and unknown values behave the same.
                String source = json.has("source") ? json.get("source").getAsString() : "inventory";
                if (player == null) throw new IllegalStateException("You must be online in the game server to deposit.");
                boolean ok = source.equals("ender_chest") ? Main.getInstance().getEconomyManager().depositFromEnderChest(player, amount) : Main.getInstance().getEconomyManager().deposit(player, amount);
                // The failure text depends on the configured economy type: item economies are told
                // the items were missing from that location.
                if (!ok) throw new IllegalStateException(Main.economyType.equalsIgnoreCase("item") ? "Not enough configured items in that location." : "The server economy could not complete the deposit.");
                response.addProperty("success", true);
                response.addProperty("amount", amount);
                response.addProperty("balance", Main.getInstance().getEconomyManager().getBalance(player));
            } catch (Exception error) {
                response.addProperty("success", false);
                response.addProperty("message", error.getMessage() == null ? "Deposit failed." : error.getMessage());
            }
            // The reply is dropped if the connection closed while the task waited for the main
            // thread.
            if (client.isOpen()) client.send(response.toString());
        });
    }
}
