/*
 * Checks the wallet layer that moves money between a player's Vault balance or economy items and a
 * wallet held by the plugin. The first tests go through the wallet transactions chest menu and
 * read the last action bar line; later ones call EconomyManager or dialog action strings directly.
 * The rules checked are that a move happens in full or not at all, stays within maximumBalance and
 * what the source holds, uses whole items in item mode (economyType item), and is written to
 * data.yml in the plugin folder. Each test starts its own harness and closes it with
 * try-with-resources.
 */
package me.pelroLia.players;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import me.pelroLia.Main;
import me.pelroLia.PluginHarness;
import me.pelroLia.gui.CobbleMenuController;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EconomyManagerTest {
    /**
     * Reads the plugin's wallet balance, not the Vault balance that h.economy reports.
     */
    private static double wallet(Player p) { return Main.getInstance().getEconomyManager().getBalance(p); }

    private static int items(Inventory inventory) {
        // Counts only stacks of the economy item, so the stone added in a later test is ignored.
        return Arrays.stream(inventory.getContents()).filter(i -> i != null && i.getType() == Main.economyItem).mapToInt(ItemStack::getAmount).sum();
    }

    /** Clicks the slots of the wallet transactions menu and returns the last action bar line. */
    private static String click(PluginHarness h, Player p, int... slots) {
        for (int slot : slots) h.server.click(p, slot, ClickType.LEFT);
        // Returns the last action bar line seen so far, or "" if none; the seen list is never
        // cleared, so each asserted click must produce a new line.
        return p.seen().stream().filter(line -> line.startsWith("actionbar: ")).reduce((a, b) -> b).orElse("");
    }

    private static void openTransactions(PluginHarness h, Player p) {
        h.server.command(p, "/wallet");
        // Slot 23 on the wallet page leads to the transactions page, which the slot numbers in
        // these tests refer to.
        h.server.click(p, 23, ClickType.LEFT);
    }

    @Test
    void walletMenuMovesVaultMoney() {
        try (PluginHarness h = PluginHarness.start()) {
            Player p = h.join("Alex");
            h.economy.setBalance(p, 100);
            openTransactions(h, p);
            // From 100 in Vault, slot 20 moves a fixed 16 and slot 23 the remaining 84; slot 31
            // then withdraws 64 and slot 32 the remaining 36.
            assertEquals("actionbar: Deposited 16 Coins.", click(h, p, 20));
            assertEquals("actionbar: Deposited 84 Coins.", click(h, p, 23));
            assertEquals(0, h.economy.getBalance(p));
            assertEquals("actionbar: Withdrew 64 Coins.", click(h, p, 31));
            assertEquals("actionbar: Withdrew 36 Coins.", click(h, p, 32));
            assertEquals(0, wallet(p));
            assertEquals(100, h.economy.getBalance(p));
            click(h, p, 36, 36);                 // back to the wallet, then out: the control center is for admins
            assertFalse(p.seen().stream().anyMatch(line -> line.contains("Control center")));
            Player owner = h.admin("Owner");
            h.server.command(owner, "/wallet");
            // For the owner, the same back button leads to the control center.
            click(h, owner, 36);
            assertTrue(owner.getOpenInventory().getTitle().endsWith("Control center"));
        }
    }

    @Test
    void walletMenuMovesItemsFromInventoryAndEnderChest() {
        try (PluginHarness h = PluginHarness.start(Map.of("economyType", "item"))) {
            Player p = h.join("Alex");
            p.getInventory().addItem(new ItemStack(Main.economyItem, 40));
            p.getEnderChest().addItem(new ItemStack(Main.economyItem, 70));
            openTransactions(h, p);
            // Item mode with 40 in the inventory and 70 in the ender chest: slot 21 deposits 32
            // leaving 8, slot 24 empties the ender chest, and both withdrawals land in the
            // inventory, 8 + 32 + 70 = 110.
            assertEquals("actionbar: Deposited 32 DIAMOND.", click(h, p, 21));
            assertEquals("actionbar: Deposited 70 DIAMOND.", click(h, p, 24));
            assertEquals(8, items(p.getInventory()));
            assertEquals(0, items(p.getEnderChest()));
            assertEquals("actionbar: Withdrew 32 DIAMOND.", click(h, p, 30));
            assertEquals("actionbar: Withdrew 70 DIAMOND.", click(h, p, 32));
            assertEquals(110, items(p.getInventory()));
            assertEquals(0, wallet(p));
        }
    }

    @Test
    void dialogPercentActionsMoveThatShare() {
        try (PluginHarness h = PluginHarness.start()) {
            Player p = h.join("Alex");
            h.economy.setBalance(p, 200);
            CobbleMenuController menu = new CobbleMenuController(h.plugin);
            // Each percentage applies to the source: 50 of Vault's 200 deposits 100; 25 of the
            // wallet's 100 withdraws 25, leaving 75 and Vault 125; 100 of 125 then brings the
            // wallet to 200 and Vault to 0.
            menu.handleDialogAction(p, "wallet:depositpct:50");
            assertEquals(100, wallet(p));
            menu.handleDialogAction(p, "wallet:withdrawpct:25");
            assertEquals(75, wallet(p));
            menu.handleDialogAction(p, "wallet:depositpct:100");
            assertEquals(200, wallet(p));
            assertEquals(0, h.economy.getBalance(p));
        }
    }

    @Test
    void walletsAreSavedAndLoadedAtStart() {
        try (PluginHarness h = PluginHarness.start()) {
            Player p = h.join("Alex");
            h.economy.setBalance(p, 50);
            openTransactions(h, p);
            click(h, p, 20);
            YamlConfiguration data = YamlConfiguration.loadConfiguration(new File(h.plugin.getDataFolder(), "data.yml"));
            // The 16 deposited from 50 is already saved under wallets.<uuid> after the click, with
            // no shutdown needed.
            assertEquals(16, data.getDouble("wallets." + p.getUniqueId()));
            // Clearing the static map first makes the check below depend only on what loadWallets
            // reads back from data.yml.
            Main.playerWalletHashMap.clear();
            new EconomyManager(h.plugin).loadWallets();
            assertEquals(16, Main.playerWalletHashMap.get(p.getUniqueId()).getBalance());
        }
    }

    @Test
    void walletSetAndWebsiteDepositGoThroughTheManager() {
        try (PluginHarness h = PluginHarness.start()) {
            Player owner = h.admin("Owner"), p = h.join("Alex");
            // Sets the wallet outright to 250, leaving Vault untouched.
            h.server.command(owner, "/wallet set Alex 250");
            assertEquals(250, wallet(p));
            h.economy.setBalance(p, 50);
            String request = "{\"type\":\"requestDeposit\",\"requestId\":\"r\",\"playerUUID\":\"" + p.getUniqueId() + "\",\"amount\":40}";
            h.receive(request);
            JsonObject result = h.lastSent("depositResult");
            assertTrue(result.get("success").getAsBoolean());
            // The deposit of 40 takes Vault from 50 to 10 and the wallet from 250 to 290, which
            // the depositResult message reports.
            assertEquals(290, result.get("balance").getAsDouble());
            // The identical request sent again is refused, and neither balance moves.
            h.receive(request);
            assertFalse(h.lastSent("depositResult").get("success").getAsBoolean());
            assertEquals(290, wallet(p));
            assertEquals(10, h.economy.getBalance(p));
        }
    }

    @Test
    void vaultMovesStayWithinLimitsAndFailWhole() {
        try (PluginHarness h = PluginHarness.start(Map.of("maximumBalance", 100.0))) {
            EconomyManager e = h.plugin.getEconomyManager();
            Player p = h.join("Alex");
            h.economy.setBalance(p, 150);
            // maximumBalance 100 caps the wallet. From Vault 150, 64 fits but a second 64 would
            // reach 128 and fails whole; 36 still fits, depositAll moves exactly that, and with
            // the wallet at 100 the next depositAll has nothing to move.
            assertTrue(e.deposit(p, 64));
            assertFalse(e.deposit(p, 64));
            assertEquals(36, e.getDepositableAmount(p));
            assertTrue(e.depositAll(p));
            assertFalse(e.depositAll(p));
            // 100.5 is more than the wallet's 100, so nothing is withdrawn.
            assertFalse(e.withdraw(p, 100.5));
            // Zero, negative, NaN and infinite amounts are refused by each of these move methods.
            for (double bad : new double[] {0, -5, Double.NaN, Double.POSITIVE_INFINITY}) {
                assertFalse(e.deposit(p, bad) || e.withdraw(p, bad) || e.depositFraction(p, bad));
            }
            // setBalance refuses values above the maximum, below zero, or NaN.
            assertFalse(e.setBalance(p, 101) || e.setBalance(p, -1) || e.setBalance(p, Double.NaN));
            // Ender-chest deposits fail in Vault mode.
            assertFalse(e.depositFromEnderChest(p, 1));
            // Wallet 100 to 40 and Vault 50 to 110; with Vault then set to 10, depositing 16 fails
            // instead of moving the 10 available.
            assertTrue(e.withdraw(p, 60));
            h.economy.setBalance(p, 10);
            assertFalse(e.deposit(p, 16));
            // With the Vault plugin disabled every move fails and nothing is depositable, so the
            // balances stay at 40 and 10.
            h.server.getPluginManager().disablePlugin(h.server.getPluginManager().getPlugin("Vault"));
            assertFalse(e.withdraw(p, 10) || e.deposit(p, 5));
            assertEquals(0, e.getDepositableAmount(p));
            assertEquals(40, wallet(p));
            assertEquals(10, h.economy.getBalance(p));
        }
    }

    @Test
    void itemMovesAreWholeAndFailWhole() {
        try (PluginHarness h = PluginHarness.start(Map.of("economyType", "item", "maximumBalance", 100.0))) {
            EconomyManager e = h.plugin.getEconomyManager();
            Player p = h.join("Alex");
            p.getInventory().addItem(new ItemStack(Main.economyItem, 7));
            assertTrue(e.depositFraction(p, 50)); // 3.5 rounds down to 3
            // 1.5 is not a whole item, 5 is more than the 4 left, withdrawing 4 exceeds the
            // wallet's 3, and the ender chest is empty.
            assertFalse(e.deposit(p, 1.5) || e.deposit(p, 5) || e.withdraw(p, 4) || e.depositFromEnderChest(p, 1));
            assertEquals(3, wallet(p));
            assertEquals(4, items(p.getInventory()));
            p.getInventory().addItem(new ItemStack(Main.economyItem, 200));
            // 97 is the room under the cap of 100 with 3 already held, although 204 items are
            // available.
            assertEquals(97, e.getDepositableAmount(p));
            // depositAll takes 97, leaving 107 items; with the wallet full, one more fails.
            assertTrue(e.depositAll(p));
            assertFalse(e.deposit(p, 1));
            p.getInventory().addItem(new ItemStack(Material.STONE, 64 * 36)); // room left: 85 items
            // 90 items would not fit in the 85 of room, so none are given.
            assertFalse(e.withdraw(p, 90));
            assertEquals(107, items(p.getInventory()));
            // withdrawAll gives only what fits, 85, leaving 15 in the wallet and 107 + 85 = 192
            // items.
            assertTrue(e.withdrawAll(p));
            assertEquals(15, wallet(p));
            assertEquals(192, items(p.getInventory()));
        }
    }
}
