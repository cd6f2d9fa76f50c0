/*
 * Routes each text message from the socket client to one listener, chosen by the message's "type"
 * field. The constructor builds a fixed table of listeners, each holding a type name and the
 * shared client. handleMessage parses the message as a JSON object, matches its type against that
 * table without regard to case, and hands the whole object to the first match. A message with no
 * type, with an unknown type, or that fails anywhere in parsing or in the listener is logged
 * rather than thrown, so one bad message does not stop the caller.
 */
package me.pelroLia.connections;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.logging.Level;

import me.pelroLia.Main;
import me.pelroLia.connections.listeners.SocketAccountLinkCodeListener;
import me.pelroLia.connections.listeners.SocketAdminPanelResponseListener;
import me.pelroLia.connections.listeners.SocketApprovalAcceptedListener;
import me.pelroLia.connections.listeners.SocketApprovalRejectedListener;
import me.pelroLia.connections.listeners.SocketBlackjackEventListener;
import me.pelroLia.connections.listeners.SocketCoinflipActionResultListener;
import me.pelroLia.connections.listeners.SocketCoinflipLobbyListener;
import me.pelroLia.connections.listeners.SocketCoinflipOutcomeListener;
import me.pelroLia.connections.listeners.SocketDepositRequestListener;
import me.pelroLia.connections.listeners.SocketGambleResultListener;
import me.pelroLia.connections.listeners.SocketMinesEventListener;
import me.pelroLia.connections.listeners.SocketOwnerConsoleListener;
import me.pelroLia.connections.listeners.SocketPlinkoEventListener;
import me.pelroLia.connections.listeners.SocketPluginReleaseListener;
import me.pelroLia.connections.listeners.SocketPlusStatusListener;
import me.pelroLia.connections.listeners.SocketRequestBalanceListener;
import me.pelroLia.connections.listeners.SocketRequestBroadcastListener;
import me.pelroLia.connections.listeners.SocketRouletteEventListener;
import me.pelroLia.connections.listeners.SocketSetAutoUpdateListener;
import me.pelroLia.connections.listeners.SocketSetBroadcastSettingsListener;
import me.pelroLia.connections.listeners.SocketSetEconomyListener;
import me.pelroLia.connections.listeners.SocketSetPermissionRequirementsListener;
import me.pelroLia.connections.listeners.SocketSetPublicJoinAddressListener;
import me.pelroLia.connections.listeners.SocketSetWebsiteSettingsListener;
import me.pelroLia.connections.listeners.SocketTokenResponseListener;
import me.pelroLia.connections.listeners.SocketUpdateBalanceListener;
import me.pelroLia.connections.listeners.SocketWebGamblingStatusListener;

import org.bukkit.Bukkit;

public class SocketMessageHandler {
    /**
     * Registration order is the lookup order: handleMessage stops at the first listener whose type
     * matches, so a second listener added under the same type name would never run.
     */
    private ArrayList<SocketMessageListener> listeners = new ArrayList<>();
    private final CobbleSocketClient client;

    /**
     * Every listener gets the same client so it can send messages back over it. One listener class
     * is registered under five separate type names, and each instance keeps its own type. Adding a
     * message type means adding a line here with a type name that differs, ignoring case, from
     * every other.
     */
    public SocketMessageHandler(CobbleSocketClient client) {
        this.client = client;
        listeners.add(new SocketTokenResponseListener("tokenResponse", client));
        listeners.add(new SocketAccountLinkCodeListener("accountLinkCode", client));
        listeners.add(new SocketRequestBalanceListener("requestBalance", client));
        listeners.add(new SocketUpdateBalanceListener("updateBalance", client));
        listeners.add(new SocketDepositRequestListener("requestDeposit", client));
        listeners.add(new SocketRequestBroadcastListener("requestBroadcast", client));
        listeners.add(new SocketAdminPanelResponseListener("adminPanelResponse", client));
        listeners.add(new SocketGambleResultListener("gambleResult", client));
        listeners.add(new SocketCoinflipOutcomeListener("coinflipOutcome", client));
        listeners.add(new SocketCoinflipLobbyListener("coinflipLobby", client));
        listeners.add(new SocketCoinflipActionResultListener("coinflipActionResult", client));
        listeners.add(new SocketBlackjackEventListener("blackjackEvent", client));
        listeners.add(new SocketMinesEventListener("minesEvent", client));
        listeners.add(new SocketPlinkoEventListener("plinkoEvent", client));
        listeners.add(new SocketRouletteEventListener("rouletteEvent", client));
        listeners.add(new SocketSetEconomyListener("setEconomy", client));
        listeners.add(new SocketSetPermissionRequirementsListener("setPermissionRequirements", client));
        listeners.add(new SocketSetBroadcastSettingsListener("setBroadcastSettings", client));
        listeners.add(new SocketSetAutoUpdateListener("setAutoUpdate", client));
        listeners.add(new SocketSetPublicJoinAddressListener("setPublicJoinAddress", client));
        listeners.add(new SocketSetWebsiteSettingsListener("setWebsiteSettings", client));
        listeners.add(new SocketWebGamblingStatusListener("webGamblingStatus", client));
        listeners.add(new SocketApprovalAcceptedListener("approvalAccepted", client));
        listeners.add(new SocketPlusStatusListener("plusStatus", client));
        listeners.add(new SocketPluginReleaseListener("pluginRelease", client));
        listeners.add(new SocketOwnerConsoleListener("ownerConsoleCommand", client));
        listeners.add(new SocketOwnerConsoleListener("ownerConsoleChat", client));
        listeners.add(new SocketOwnerConsoleListener("ownerConsoleComplete", client));
        listeners.add(new SocketOwnerConsoleListener("ownerWalletSet", client));
        listeners.add(new SocketOwnerConsoleListener("ownerConsoleSnapshot", client));
        listeners.add(new SocketApprovalRejectedListener("approvalRejected", client));
    }

    public void handleMessage(String msg) {
        try {
            // Text that is not JSON makes Gson throw a syntax exception, and valid JSON that is
            // not an object, such as an array or a bare value, makes getAsJsonObject throw; both
            // are RuntimeExceptions caught below.
            JsonObject json = JsonParser.parseString(msg).getAsJsonObject();

            if (!json.has("type")) {
                Bukkit.getLogger().log(Level.WARNING, "PelroLia received a socket message without a type.");
                return;
            }

            // getAsString throws when type is an object, an array or JSON null, and that also
            // lands in the catch block.
            String type = json.get("type").getAsString();
            // Only these two types are logged on arrival; all others are dispatched without a log
            // line.
            if (type.equalsIgnoreCase("tokenResponse") || type.equalsIgnoreCase("adminPanelResponse")) {
                Main.getInstance().getLogger().info("Received PelroLia " + type + ".");
            }

            // Matching ignores case, so "TOKENRESPONSE" reaches the listener registered as
            // "tokenResponse"; the return after trigger means at most one listener runs per
            // message.
            for (SocketMessageListener listener : listeners) {
                if (listener.type.equalsIgnoreCase(type)) {
                    listener.trigger(json);
                    return;
                }
            }

            Bukkit.getLogger().log(Level.WARNING, "PelroLia received an unsupported socket message type: " + type);
        } catch (RuntimeException error) {
            Main.getInstance().getLogger().log(Level.SEVERE, "Could not process a PelroLia socket response.", error);
        }
    }

    /**
     * Returns the live list, not a copy, so anything added or removed through it changes which
     * listeners handleMessage consults.
     */
    public ArrayList<SocketMessageListener> getListeners() {
        return listeners;
    }
}
