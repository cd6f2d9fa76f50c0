/*
 * Clears approval, so /gamble is refused until an approval arrives, and logs the rejection with
 * its reason, or "no reason given" when there is none.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;
import me.pelroLia.connections.SocketMessageListener;

public final class SocketApprovalRejectedListener extends SocketMessageListener {
    public SocketApprovalRejectedListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        client.setApproved(false);
        Main.getInstance().getLogger().warning("PelroLia did not approve this server: "
                + (json.has("reason") ? json.get("reason").getAsString() : "no reason given") + ".");
    }
}
