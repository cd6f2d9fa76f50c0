/*
 * Checks and stores economy settings through changeSettings, which replies with
 * economySettingsResult. Each of economyType, economyItem and maximumBalance is optional. An
 * invalid type or item throws IllegalArgumentException inside the callback.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.Locale;

import me.pelroLia.connections.CobbleSocketClient;

import org.bukkit.Material;

public final class SocketSetEconomyListener extends SocketBaseListener {
    public SocketSetEconomyListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        changeSettings(json, "economySettingsResult", config -> {
            if (json.has("economyType")) {
                // Lowercasing first lets VAULT or Item pass, and the stored value is always
                // lowercase.
                String economy = string(json, "economyType").toLowerCase(Locale.ROOT);
                if (!economy.equals("vault") && !economy.equals("item")) throw new IllegalArgumentException("economyType must be vault or item.");
                config.set("economyType", economy);
            }
            if (json.has("economyItem")) {
                // matchMaterial resolves the name, and storing item.name() saves the enum name, so
                // a request for diamond is saved as DIAMOND. Air variants are refused.
                Material item = Material.matchMaterial(string(json, "economyItem"));
                if (item == null || item.isAir()) throw new IllegalArgumentException("Unknown economy item.");
                config.set("economyItem", item.name());
            }
            // The menus keep the wallet cap at 100,000 or more.
            if (json.has("maximumBalance")) config.set("maximumBalance", Math.max(100000, number(json, "maximumBalance")));
        });
    }
}
