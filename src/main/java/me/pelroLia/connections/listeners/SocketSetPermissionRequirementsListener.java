/*
 * Updates permission requirement flags through changeSettings, which replies with
 * permissionSettingsResult. Only gamble, admin and walletAdmin inside the permissions object are
 * read. Absent keys keep their stored value, and any other key is ignored.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.List;

import me.pelroLia.connections.CobbleSocketClient;

public final class SocketSetPermissionRequirementsListener extends SocketBaseListener {
    public SocketSetPermissionRequirementsListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        changeSettings(json, "permissionSettingsResult", config -> {
            JsonObject permissions = object(json, "permissions");
            for (String key : List.of("gamble", "admin", "walletAdmin")) {
                if (permissions.has(key)) config.set("permissions." + key, bool(permissions, key));
            }
        });
    }
}
