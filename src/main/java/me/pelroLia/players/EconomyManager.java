package me.pelroLia.players;

import me.pelroLia.Main;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

// SKELETON (contract): the economy helper replaces these bodies.
public final class EconomyManager {
    private final Main plugin;

    public EconomyManager(Main plugin) { this.plugin = plugin; }

    /** Fills Main.playerWalletHashMap with every wallet saved in the data store. */
    public void loadWallets() {}
    public double getBalance(OfflinePlayer player) { return 0; }
    public boolean setBalance(OfflinePlayer player, double balance) { return false; }
    public boolean deposit(Player player, double amount) { return false; }
    public boolean withdraw(Player player, double amount) { return false; }
    /** Percent (0-100) of what is available to deposit. */
    public boolean depositFraction(Player player, double percent) { return false; }
    /** Percent (0-100) of the wallet balance. */
    public boolean withdrawFraction(Player player, double percent) { return false; }
    public boolean depositAll(Player player) { return false; }
    public boolean withdrawAll(Player player) { return false; }
    public boolean depositFromEnderChest(Player player, double amount) { return false; }
    public boolean depositAllFromEnderChest(Player player) { return false; }
    public double getDepositableAmount(Player player) { return 0; }
    public double getEnderChestDepositableAmount(Player player) { return 0; }
}
