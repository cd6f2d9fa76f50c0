/*
 * Checks a websiteSettings object and writes it under websiteCustomization through changeSettings,
 * which replies with websiteSettingsResult. The theme, game names and coinflip spin style must
 * come from fixed lists, checked by choice, and numbers are clamped to ranges. Only keys present
 * in the message are written, apart from initialized, which is set to true once the keys before it
 * pass without a throw.
 */
package me.pelroLia.connections.listeners;

import com.google.gson.JsonObject;

import java.util.List;

import me.pelroLia.connections.CobbleSocketClient;

/** The websiteCustomization settings, as the status sends them, with the menus' choices and limits. */
public final class SocketSetWebsiteSettingsListener extends SocketBaseListener {
    private static final List<String> THEMES = List.of("classic", "pink", "cat", "viking", "ember", "harbor", "starlight");
    private static final List<String> GAMES = List.of("mines", "blackjack", "roulette", "coinflip", "plinko", "dice", "crash");
    private static final String PATH = "websiteCustomization.";

    public SocketSetWebsiteSettingsListener(String messageType, CobbleSocketClient socketClient) { super(messageType, socketClient); }

    @Override public void trigger(JsonObject json) {
        changeSettings(json, "websiteSettingsResult", config -> {
            JsonObject settings = object(json, "websiteSettings");
            if (settings.has("theme")) config.set(PATH + "theme", choice(string(settings, "theme"), THEMES, "theme"));
            if (settings.has("maintenance")) config.set(PATH + "maintenance.enabled", bool(object(settings, "maintenance"), "enabled"));
            if (settings.has("enabledGames")) {
                JsonObject games = object(settings, "enabledGames");
                // A game name outside GAMES throws and stops the callback, so later games in the
                // message are not written, while the earlier config.set calls have already run.
                for (String game : games.keySet()) config.set(PATH + "enabledGames." + choice(game, GAMES, "game"), bool(games, game));
            }
            if (settings.has("gameRules")) {
                JsonObject gameRules = object(settings, "gameRules");
                for (String game : gameRules.keySet()) {
                    String path = PATH + "gameRules." + choice(game, GAMES, "game") + ".";
                    JsonObject rules = object(gameRules, game);
                    // percent is clamped to 0..50, so 70 becomes 50 and -5 becomes 0.
                    if (rules.has("percent")) config.set(path + "percent", Math.max(0, Math.min(50, number(rules, "percent"))));
                    // Only coinflip reads maxAmount and spinStyle; for other games those keys are
                    // ignored.
                    if (!game.equals("coinflip")) continue;
                    // maxAmount is kept between 0.1 and one trillion, so 0 becomes 0.1.
                    if (rules.has("maxAmount")) config.set(path + "maxAmount", Math.max(.1, Math.min(1_000_000_000_000D, number(rules, "maxAmount"))));
                    if (rules.has("spinStyle")) config.set(path + "spinStyle", choice(string(rules, "spinStyle"), List.of("circle", "reel"), "spinStyle"));
                }
            }
            config.set(PATH + "initialized", true);
        });
    }

    /**
     * Returns the value unchanged when the list holds it, with case compared exactly, and
     * otherwise throws IllegalArgumentException naming the setting and the value.
     */
    private static String choice(String value, List<String> allowed, String name) {
        if (!allowed.contains(value)) throw new IllegalArgumentException("Unknown " + name + ": " + value + ".");
        return value;
    }
}
