/*
 * Applies broadcast settings through changeSettings, which replies with broadcastSettingsResult.
 * Each of the two flags is written only when its key is present, so one message can change one
 * flag and leave the other as stored.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.connections.CobbleSocketClient;

public final class SocketSetBroadcastSettingsListener extends SocketBaseListener {
    public SocketSetBroadcastSettingsListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        changeSettings(json, "broadcastSettingsResult", config -> {
            if (json.has("broadcastingEnabled")) {
                // Big win broadcasts: the menus keep broadcastEvents.bigWin equal to broadcastingEnabled.
                boolean enabled = bool(json, "broadcastingEnabled");
                config.set("broadcastingEnabled", enabled);
                config.set("broadcastEvents.bigWin", enabled);
            }
            // gambleReminder is stored on its own and is not tied to broadcastingEnabled.
            if (json.has("gambleReminder")) config.set("broadcastEvents.gambleReminder", bool(json, "gambleReminder"));
        });
    }
}
