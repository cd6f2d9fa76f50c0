/*
 * Base class for handlers of one socket message type: the handler compares type against each
 * incoming message, and subclasses implement trigger. acknowledgeResponse lets a subclass confirm
 * a request by echoing its requestId back through the shared client.
 */
package me.pelroLia.connections;

import com.google.gson.JsonObject;

import me.pelroLia.Main;

public abstract class SocketMessageListener {

    public String type;
    public CobbleSocketClient client;

    public SocketMessageListener(String type, CobbleSocketClient client) {
        this.type = type;
        this.client = client;
    }

    public abstract void trigger(JsonObject json);

    protected void acknowledgeResponse(JsonObject response) {
        // Nothing is sent for a message without a requestId or while the connection is closed; the
        // acknowledgment names this listener's registered type, not the incoming message's casing.
        if (!response.has("requestId") || !client.isOpen()) return;
        JsonObject acknowledgment = new JsonObject();
        acknowledgment.addProperty("type", "linkResponseAck");
        acknowledgment.addProperty("requestId", response.get("requestId").getAsString());
        acknowledgment.addProperty("responseType", type);
        // Only the send is guarded, so a failed send is logged as a warning and the subclass's
        // trigger carries on.
        try {
            client.send(acknowledgment.toString());
        } catch (RuntimeException error) {
            Main.getInstance().getLogger().warning("Delivered " + type + " but could not acknowledge it: "
                    + error.getMessage());
        }
    }
}
