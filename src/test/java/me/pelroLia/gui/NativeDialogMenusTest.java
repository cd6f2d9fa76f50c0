/*
 * Exercises the native dialog versions of the plugin's menus by reading each dialog's text form
 * and pressing its numbered buttons. The harness's second start argument turns dialog support on,
 * and the last test starts without it and expects chest inventories instead. press finds a button
 * by label and clicks it for any player, so a test can check what happens when someone other than
 * the dialog's owner clicks. The tests cover page navigation, a config toggle, the wallet
 * percentage slider, the admin permission check and the chest fallback.
 */
package me.pelroLia.gui;

import static org.junit.jupiter.api.Assertions.*;

import io.papermc.paper.dialog.Dialog;

import java.util.Map;

import me.pelroLia.Main;
import me.pelroLia.PluginHarness;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class NativeDialogMenusTest {

    /** Presses the button with this label on the dialog owner's screen, as clicker. */
    private static void press(Player owner, Player clicker, String label, Float slider) {
        Dialog dialog = (Dialog) owner.currentDialog();
        assertNotNull(dialog, owner.getName() + " has no dialog open");
        for (String line : dialog.toString().split("\n")) {
            // A button line reads like "1) Server settings  (Availability…": the text after the
            // first space, cut before the first double space and bracket, must equal the label
            // exactly.
            if (line.matches("\\d+\\) .*") && line.substring(line.indexOf(' ') + 1).split("  \\(")[0].equals(label)) {
                // The number before ')' is the button index passed to click, and slider is the
                // slider value sent with it, where null leaves the slider at its initial value.
                dialog.click(clicker, Integer.parseInt(line.substring(0, line.indexOf(')'))), slider);
                return;
            }
        }
        // Reached only when no line matches; the message carries the whole dialog text for
        // diagnosis.
        fail("no button " + label + " in\n" + dialog);
    }

    /**
     * The first line of a dialog's text is its "== … ==" title, which the assertions compare
     * whole.
     */
    private static String title(Player player) { return player.currentDialog().toString().split("\n")[0]; }

    @Test
    void everyPageOpensAsDialogAndButtonsNavigate() throws Exception {
        try (PluginHarness h = PluginHarness.start(Map.of(), true)) {
            Player owner = h.admin("Owner");
            h.server.command(owner, "/pelrolia");
            String home = owner.currentDialog().toString();
            assertTrue(home.startsWith("== PelroLia v1.0.0 · Control center =="), home);
            assertTrue(home.contains("Welcome, Owner.") && home.contains("1) Server settings  (Availability") && home.contains("0) Close"), home);
            press(owner, owner, "Server settings", null);
            assertEquals("== PelroLia · Server settings ==", title(owner));
            press(owner, owner, "Appearance", null);
            // This button sets the maintenance flag in config while the player stays on the
            // Appearance page, as the next two assertions check.
            press(owner, owner, "Games are open", null);
            assertTrue(h.plugin.getConfig().getBoolean("websiteCustomization.maintenance.enabled"));
            assertEquals("== PelroLia · Appearance ==", title(owner));
            CobbleMenuController controller = new CobbleMenuController(h.plugin);
            // Page is a nested enum of CobbleMenuController loaded by reflection, so every
            // constant is opened without listing the pages here; each must return TRUE and show at
            // least a button numbered 1.
            for (Object page : Class.forName("me.pelroLia.gui.CobbleMenuController$Page").getEnumConstants()) {
                assertEquals(Boolean.TRUE, NativeDialogMenus.open(controller, owner, page.toString()), page.toString());
                assertTrue(owner.currentDialog().toString().contains("\n1) "), page.toString());
            }
            assertFalse(h.saw("SEVERE"));
        }
    }

    @Test
    void walletSliderPercentGoesIntoTheAction() {
        try (PluginHarness h = PluginHarness.start(Map.of(), true)) {
            Player alex = h.join("Alex");
            h.economy.setBalance(alex, 200);
            h.server.command(alex, "/wallet");
            assertFalse(alex.currentDialog().toString().contains("[slider"));
            press(alex, alex, "Wallet transactions", null);
            assertTrue(alex.currentDialog().toString().contains("[slider wallet_percent 0-100, step 1, initial 100] Percentage"));
            // With 200 in Vault, 50 percent moves 100 into the wallet, leaving 100 on each side.
            press(alex, alex, "Deposit selected %", 50f);
            assertEquals(100, h.economy.getBalance(alex), 1e-9);
            assertEquals(100, Main.getWallet(alex.getUniqueId()).getBalance(), 1e-9);
            assertEquals("== PelroLia · Wallet transactions ==", title(alex));
            // At 100 percent the whole wallet of 100 goes back, returning Vault to 200.
            press(alex, alex, "Withdraw selected %", null); // untouched slider: its initial 100
            assertEquals(200, h.economy.getBalance(alex), 1e-9);
            assertFalse(h.saw("Choose a valid wallet amount"));
        }
    }

    @Test
    void playerWithoutAdminUsesWalletButNoOwnerAction() {
        try (PluginHarness h = PluginHarness.start(Map.of(), true)) {
            Player owner = h.admin("Owner"), alex = h.join("Alex");
            h.server.command(alex, "/wallet");
            press(alex, alex, "Wallet transactions", null);
            assertEquals("== PelroLia · Wallet transactions ==", title(alex));
            h.server.command(owner, "/pelrolia");
            // Alex presses a button on the owner's dialog: the refusal closes Alex's own dialog
            // and leaves the owner's page unchanged.
            press(owner, alex, "Server settings", null);
            assertTrue(alex.seen().contains("You do not have permission to use this."), alex.seen().toString());
            assertNull(alex.currentDialog());
            assertEquals("== PelroLia v1.0.0 · Control center ==", title(owner));
        }
    }

    @Test
    void adminRequirementPassesWithPermissionOrWhenNotRequired() {
        try (PluginHarness h = PluginHarness.start(Map.of(), true)) {
            Player owner = h.admin("Owner"), alex = h.join("Alex");
            alex.setPermission("pelrolia.admin", true);
            h.server.command(owner, "/pelrolia");
            press(owner, alex, "Server settings", null);
            assertEquals("== PelroLia · Server settings ==", title(alex));
            alex.setPermission("pelrolia.admin", false);
            // Turning off permissions.admin in config lets Alex, now without the permission, still
            // open admin pages.
            h.plugin.getConfig().set("permissions.admin", false);
            press(alex, alex, "Appearance", null);
            assertEquals("== PelroLia · Appearance ==", title(alex));
        }
    }

    @Test
    void withoutDialogSupportPagesOpenAsChestMenus() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner");
            h.server.command(owner, "/pelrolia");
            h.server.command(owner, "/wallet");
            assertNull(owner.currentDialog());
            String seen = String.join("\n", owner.seen());
            assertTrue(seen.contains("Control center (54 slots)") && seen.contains("Your wallet (45 slots)"), seen);
            assertFalse(seen.contains("dialog:"), seen);
        }
    }
}
