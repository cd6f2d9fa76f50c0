package me.pelroLia.players;

import java.util.UUID;

import me.pelroLia.Main;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Moves funds between the server and PelroLia wallets: Vault money with economyType "vault",
 * economyItem items (one item = 1, so whole amounts only) with "item". A move that can't be done
 * whole fails and changes nothing; every change is saved to the data store at once.
 */
public final class EconomyManager {
    private final Main plugin;

    public EconomyManager(Main plugin) { this.plugin = plugin; }

    /** Fills Main.playerWalletHashMap with every wallet saved in the data store. */
    public void loadWallets() {
        for (String key : plugin.getDataStore().getKeys("wallets")) {
            UUID owner = UUID.fromString(key);
            Main.playerWalletHashMap.put(owner, new PlayerWallet(owner, plugin.getDataStore().getDouble("wallets." + key, 0D)));
        }
    }

    public double getBalance(OfflinePlayer player) { return Main.getWallet(player.getUniqueId()).getBalance(); }

    public boolean setBalance(OfflinePlayer player, double balance) {
        if (!Double.isFinite(balance) || balance < 0 || balance > Main.maximumBalance) return false;
        save(player.getUniqueId(), balance);
        return true;
    }

    public boolean deposit(Player player, double amount) { return deposit(player, amount, player.getInventory()); }

    public boolean withdraw(Player player, double amount) {
        double balance = getBalance(player);
        if (!valid(amount) || amount > balance) return false;
        if (items()) {
            int given = give(player, (int) amount);
            if (given < amount) { player.getInventory().removeItem(new ItemStack(Main.economyItem, given)); return false; }
        } else {
            Economy economy = economy();
            if (economy == null || !economy.depositPlayer(player, amount).transactionSuccess()) return false;
        }
        save(player.getUniqueId(), balance - amount);
        return true;
    }

    /** Percent (0-100) of what is available to deposit; item amounts are rounded down to whole items. */
    public boolean depositFraction(Player player, double percent) {
        return deposit(player, share(getDepositableAmount(player), percent));
    }

    /** Percent (0-100) of the wallet balance; item amounts are rounded down to whole items. */
    public boolean withdrawFraction(Player player, double percent) {
        return withdraw(player, share(getBalance(player), percent));
    }

    /** Everything available, up to the wallet limit. */
    public boolean depositAll(Player player) { return deposit(player, getDepositableAmount(player)); }

    /** The whole balance; with items, the whole items that fit in the inventory. */
    public boolean withdrawAll(Player player) {
        double balance = getBalance(player);
        if (!items()) return withdraw(player, balance);
        int given = give(player, (int) Math.min(Integer.MAX_VALUE, Math.floor(balance)));
        if (given == 0) return false;
        save(player.getUniqueId(), balance - given);
        return true;
    }

    /** Item economy only: takes the items from the ender chest instead of the inventory. */
    public boolean depositFromEnderChest(Player player, double amount) {
        return items() && deposit(player, amount, player.getEnderChest());
    }

    public boolean depositAllFromEnderChest(Player player) {
        return depositFromEnderChest(player, getEnderChestDepositableAmount(player));
    }

    /** What could be deposited now from Vault or the inventory, limited by the room left below maximumBalance. */
    public double getDepositableAmount(Player player) { return depositable(player, player.getInventory()); }

    public double getEnderChestDepositableAmount(Player player) { return items() ? depositable(player, player.getEnderChest()) : 0; }

    private boolean deposit(Player player, double amount, Inventory source) {
        double balance = getBalance(player);
        if (!valid(amount) || amount > Main.maximumBalance - balance) return false;
        if (items()) {
            if (count(source) < amount) return false;
            source.removeItem(new ItemStack(Main.economyItem, (int) amount));
        } else {
            Economy economy = economy();
            if (economy == null || !economy.has(player, amount) || !economy.withdrawPlayer(player, amount).transactionSuccess()) return false;
        }
        save(player.getUniqueId(), Math.min(Main.maximumBalance, balance + amount));
        return true;
    }

    private double depositable(Player player, Inventory source) {
        double room = Math.max(0, Main.maximumBalance - getBalance(player));
        if (items()) return Math.min(count(source), Math.floor(room));
        Economy economy = economy();
        return economy == null ? 0 : Math.max(0, Math.min(economy.getBalance(player), room));
    }

    private double share(double available, double percent) {
        double amount = available * (percent / 100);
        return items() ? Math.floor(amount) : amount;
    }

    /** Positive and finite; with items also whole. */
    private boolean valid(double amount) {
        return amount > 0 && Double.isFinite(amount) && (!items() || amount == Math.floor(amount) && amount <= Integer.MAX_VALUE);
    }

    /** Plain economyItem items (no renamed or otherwise changed ones), as removeItem takes them. */
    private int count(Inventory inventory) {
        ItemStack plain = new ItemStack(Main.economyItem);
        return inventory.all(Main.economyItem).values().stream().filter(plain::isSimilar).mapToInt(ItemStack::getAmount).sum();
    }

    /** Adds up to amount items to the inventory; returns how many fitted. */
    private int give(Player player, int amount) {
        if (amount <= 0) return 0;
        return amount - player.getInventory().addItem(new ItemStack(Main.economyItem, amount)).values().stream().mapToInt(ItemStack::getAmount).sum();
    }

    private void save(UUID owner, double balance) {
        Main.playerWalletHashMap.computeIfAbsent(owner, id -> new PlayerWallet(id, 0D)).setBalance(balance);
        plugin.getDataStore().set("wallets." + owner, balance);
    }

    private static boolean items() { return Main.economyType.equalsIgnoreCase("item"); }

    /** Vault's economy service, or null without Vault or an economy plug-in behind it. */
    private static Economy economy() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) return null;
        RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
        return provider == null ? null : provider.getProvider();
    }
}
