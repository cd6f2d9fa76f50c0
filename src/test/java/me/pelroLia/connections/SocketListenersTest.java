/*
 * Feeds backend JSON straight into the plug-in's message handler through the harness. It checks
 * routing, approval, account linking, admin panel links, wallet requests, broadcasts, game event
 * messages, settings changes and release reports. Most checks read the answer the plug-in records
 * or the lines that players and the log show.
 */
package me.pelroLia.connections;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

import me.pelroLia.Main;
import me.pelroLia.PluginHarness;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class SocketListenersTest {
    /** Sends the message with ' as " and %s as Alex's UUID. */
    private static JsonObject send(PluginHarness h, Player alex, String json, String answerType) {
        // Single quotes keep the JSON readable inside Java strings. The answer is the newest
        // message of that type, which may be an older one if the handler sent none.
        h.receive(json.replace('\'', '"').replace("%s", alex.getUniqueId().toString()));
        return answerType == null ? null : h.lastSent(answerType);
    }

    @Test void handlerWarnsAndRoutesEachTypeToItsOwnListenerIgnoringCase() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex");
            // An unknown type and a message with no type are both only warned about.
            send(h, alex, "{'type':'nope'}", null);
            send(h, alex, "{'requestId':'r'}", null);
            assertTrue(h.saw("unsupported socket message type: nope") && h.saw("socket message without a type"));
            // A snapshot request is answered under a different type and carries a players field.
            assertTrue(send(h, alex, "{'type':'ownerConsoleSnapshot','requestId':'s'}", "ownerConsoleResult").has("players"));
            // Type matching ignores case, and this chat message reaches online players as a
            // broadcast.
            send(h, alex, "{'type':'OWNERCONSOLECHAT','requestId':'c','message':'hello all'}", null);
            assertTrue(alex.seen().contains("[Broadcast] hello all"));
        }
    }

    @Test void approvalAccountLinkAndOwnerPanel() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner"), alex = h.join("Alex");
            // Starting unapproved gives the acceptance below something to change.
            h.plugin.cobbleSocketClient.setApproved(false);
            send(h, alex, "{'type':'approvalAccepted','serverId':'s1','serverName':'Hub'}", null);
            assertTrue(h.plugin.cobbleSocketClient.isApproved());
            assertEquals("Hub", Main.serverDisplayName);
            // Acceptance sends a new status at once that includes the given server id.
            assertEquals("s1", h.lastSent("serverStatus").get("serverId").getAsString());
            send(h, alex, "{'type':'approvalRejected','reason':'banned'}", null);
            assertFalse(h.plugin.cobbleSocketClient.isApproved());
            assertTrue(h.saw("did not approve this server: banned"));

            // The link code goes only to the op and the log, not to the ordinary player.
            send(h, alex, "{'type':'accountLinkCode','code':'K7Q2'}", null);
            assertTrue(owner.seen().stream().anyMatch(l -> l.contains("K7Q2")) && h.saw("[PelroLia] Link this server"));
            assertFalse(alex.seen().stream().anyMatch(l -> l.contains("K7Q2")));

            h.plugin.cobbleSocketClient.setApproved(true);
            h.server.command(owner, "/pelrolia");
            // Slot 33 of the control center requests the admin panel; the request id from that
            // message must come back in the response.
            h.server.click(owner, 33, ClickType.LEFT);
            String id = h.lastSent("requestAdminPanel").get("requestId").getAsString();
            String panel = "{'type':'adminPanelResponse','requestId':'" + id + "','playerUUID':'" + owner.getUniqueId() + "','url':'https://panel.example/o/1'}";
            // A matching response shows the URL to the requester and is acknowledged with the same
            // id.
            send(h, alex, panel, null);
            assertTrue(owner.seen().stream().anyMatch(l -> l.contains("https://panel.example/o/1")));
            assertEquals(id, h.lastSent("linkResponseAck").get("requestId").getAsString());
            owner.clearSeen();
            // Replaying it shows nothing once the pending request is used. A pending entry whose
            // time has already passed is also ignored, so only one acknowledgement exists.
            send(h, alex, panel, null);
            h.plugin.pendingAdminPanelRequests.put(owner.getUniqueId(), System.currentTimeMillis() - 1);
            send(h, alex, panel, null);
            assertTrue(owner.seen().isEmpty());
            assertEquals(1, h.sent("linkResponseAck").size());
            // A pending entry 30 seconds ahead for a player who then quits leads to a log note
            // instead of a message.
            h.plugin.pendingAdminPanelRequests.put(alex.getUniqueId(), System.currentTimeMillis() + 30000);
            h.server.quit(alex);
            send(h, alex, panel.replace(owner.getUniqueId().toString(), "%s"), null);
            assertTrue(h.saw("the requesting player is no longer online: " + alex.getUniqueId()));
        }
    }

    @Test void walletCallsAnswerWithTheRequestId() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex");
            // 250.5 is within the 1,000,000 cap; 2,000,000 is refused and leaves the balance at
            // 250.5.
            JsonObject set = send(h, alex, "{'type':'updateBalance','requestId':'u1','playerUUID':'%s','balance':250.5}", "balanceUpdateResult");
            assertTrue(set.get("success").getAsBoolean());
            JsonObject tooMuch = send(h, alex, "{'type':'updateBalance','requestId':'u2','playerUUID':'%s','balance':2000000}", "balanceUpdateResult");
            assertFalse(tooMuch.get("success").getAsBoolean());
            JsonObject balance = send(h, alex, "{'type':'requestBalance','requestId':'b1','playerUUID':'%s'}", "balanceResult");
            assertEquals("b1", balance.get("requestId").getAsString());
            assertEquals(250.5, balance.get("balance").getAsDouble());
            // A playerUUID that is not a UUID gets a failed balance answer.
            assertFalse(send(h, alex, "{'type':'requestBalance','requestId':'b2','playerUUID':'x'}", "balanceResult").get("success").getAsBoolean());
        }
    }

    @Test void broadcastsOnlyWhenTheSettingsAllow() {
        // Reminders are on from the start, so both kinds show before the settings change.
        try (PluginHarness h = PluginHarness.start(Map.of("broadcastEvents.gambleReminder", true))) {
            Player alex = h.join("Alex");
            send(h, alex, "{'type':'requestBroadcast','event':'bigWin','playerName':'Bo','amount':5000,'game':'Plinko'}", null);
            send(h, alex, "{'type':'requestBroadcast','event':'gambleReminder'}", null);
            // The big-win amount is printed with a thousands separator and the server's currency
            // name.
            assertTrue(alex.seen().contains("[PelroLia] Bo won 5,000 Coins playing Plinko!") && alex.seen().contains("[PelroLia] Feeling lucky? Type /gamble to open PelroLia."));
            alex.clearSeen();
            // Turning broadcasting off also leaves the big-win switch false in config, and
            // afterwards neither kind reaches the player.
            assertTrue(send(h, alex, "{'type':'setBroadcastSettings','requestId':'x','broadcastingEnabled':false,'gambleReminder':false}", "broadcastSettingsResult").get("success").getAsBoolean());
            assertFalse(h.plugin.getConfig().getBoolean("broadcastEvents.bigWin"));
            send(h, alex, "{'type':'requestBroadcast','event':'bigWin','playerName':'Bo','amount':5}", null);
            send(h, alex, "{'type':'requestBroadcast','event':'gambleReminder'}", null);
            assertTrue(alex.seen().isEmpty());
        }
    }

    @Test void gameEventsTellThePlayer() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex");
            // Each event becomes one line for the player named by UUID; a mines error shows the
            // given text, while a blackjack error shows a fixed text.
            send(h, alex, "{'type':'minesEvent','playerUUID':'%s','event':'error','data':{'message':'Mines is closed.'}}", null);
            send(h, alex, "{'type':'coinflipOutcome','playerUUID':'%s','won':true,'result':'heads','amount':100,'payout':200}", null);
            send(h, alex, "{'type':'blackjackEvent','playerUUID':'%s','event':'error'}", null);
            send(h, alex, "{'type':'rouletteEvent','playerUUID':'%s','event':'spin','message':'Red 32!'}", null);
            // An invalid UUID produces only a warning.
            send(h, alex, "{'type':'plinkoEvent','playerUUID':'nobody'}", null);
            // The first line seen is skipped, so the four event lines follow in order.
            assertEquals(java.util.List.of("Mines is closed.", "Coinflip: You won · Result: heads · Bet: 100 · Payout: 200",
                    "Blackjack: That action failed", "Roulette: Red 32!"), alex.seen().subList(1, 5));
            assertTrue(h.saw("WARNING: PelroLia sent plinkoEvent without a valid playerUUID."));
        }
    }

    @Test void settingsChangeSaveReloadAndAnswer() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex");
            // A requested cap of 50 ends up as 100,000, and the item name is stored upper-cased.
            assertTrue(send(h, alex, "{'type':'setEconomy','requestId':'e','economyType':'item','economyItem':'emerald','maximumBalance':50}", "economySettingsResult").get("success").getAsBoolean());
            assertEquals("item", Main.economyType);
            assertEquals(100000, Main.maximumBalance);
            assertEquals("EMERALD", h.lastSent("serverStatus").get("economyItem").getAsString());
            // An invalid economy type fails the whole message, so the 500,000 cap is not applied.
            JsonObject bad = send(h, alex, "{'type':'setEconomy','requestId':'e2','economyType':'gold','maximumBalance':500000}", "economySettingsResult");
            assertEquals("economyType must be vault or item.", bad.get("message").getAsString());
            assertEquals(100000, Main.maximumBalance);

            send(h, alex, "{'type':'setPermissionRequirements','requestId':'p','permissions':{'gamble':true}}", null);
            assertTrue(Main.isPermissionRequired("gamble"));
            // Turning automatic updates off shows in the update status text.
            send(h, alex, "{'type':'setAutoUpdate','requestId':'a','autoUpdate':false}", null);
            assertEquals("Automatic updates disabled", h.plugin.getPluginUpdateStatus());

            // Out-of-range rule values are changed, not refused: a mines percent of 80 is reported
            // as 50, and a coinflip maximum of 0 becomes 0.1. With maintenance on, mines is
            // refused even though only dice was disabled.
            send(h, alex, "{'type':'setWebsiteSettings','requestId':'w','websiteSettings':{'theme':'viking','maintenance':{'enabled':true},"
                    + "'enabledGames':{'dice':false},'gameRules':{'mines':{'percent':80},'coinflip':{'spinStyle':'reel','maxAmount':0}}}}", null);
            JsonObject site = h.lastSent("serverStatus").getAsJsonObject("websiteSettings");
            assertEquals("viking", site.get("theme").getAsString());
            assertEquals(50, site.getAsJsonObject("gameRules").getAsJsonObject("mines").get("percent").getAsDouble());
            assertEquals(.1, h.plugin.getConfig().getDouble("websiteCustomization.gameRules.coinflip.maxAmount"));
            assertFalse(h.plugin.requireGameEnabled(alex, "mines"));
            // An unknown theme is refused with a message that names it.
            JsonObject unknown = send(h, alex, "{'type':'setWebsiteSettings','requestId':'w2','websiteSettings':{'theme':'neon'}}", "websiteSettingsResult");
            assertEquals("Unknown theme: neon.", unknown.get("message").getAsString());

            File config = new File(h.plugin.getDataFolder(), "config.yml");
            // Replacing config.yml with a directory makes the save fail, and the answer reports
            // it.
            assertTrue(config.delete() && config.mkdir());
            JsonObject failed = send(h, alex, "{'type':'setAutoUpdate','requestId':'a2','autoUpdate':true}", "autoUpdateSettingsResult");
            assertFalse(failed.get("success").getAsBoolean());
            assertTrue(failed.get("message").getAsString().startsWith("config.yml did not keep"));
        }
    }

    @Test void plusStatusAndPluginRelease() {
        try (PluginHarness h = PluginHarness.start()) {
            Player alex = h.join("Alex");
            // Two identical Plus reports activate it once and log a single notice.
            send(h, alex, "{'type':'plusStatus','enabled':true}", null);
            send(h, alex, "{'type':'plusStatus','enabled':true}", null);
            assertTrue(Main.premiumEnabled);
            assertEquals(1, h.output.stream().filter(l -> l.contains("PelroLia Plus is now active")).count());
            // A release below the running 1.0.0 reads as up to date.
            send(h, alex, "{'type':'pluginRelease','version':'0.9.0','downloadUrl':'https://dl.example/p.jar'}", null);
            assertEquals("0.9.0", h.plugin.getOfficialPluginVersion());
            assertEquals("Up to date", h.plugin.getPluginUpdateStatus());
        }
    }
}
