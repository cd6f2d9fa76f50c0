/*
 * Changes the auto-update setting through the inherited changeSettings helper, which replies with
 * autoUpdateSettingsResult. The callback sets the config's autoUpdate key from the message, and
 * Main.applyAutoUpdateSetting is passed as the second action.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import me.pelroLia.Main;
import me.pelroLia.connections.CobbleSocketClient;

public final class SocketSetAutoUpdateListener extends SocketBaseListener {
    public SocketSetAutoUpdateListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        changeSettings(json, "autoUpdateSettingsResult", config -> config.set("autoUpdate", bool(json, "autoUpdate")),
                () -> Main.getInstance().applyAutoUpdateSetting());
    }
}
