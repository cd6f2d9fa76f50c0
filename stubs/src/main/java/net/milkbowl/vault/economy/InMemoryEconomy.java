// Stand-in for an economy plug-in behind Vault: balances per player UUID, kept in memory.
package net.milkbowl.vault.economy;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

public class InMemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    /** Sets a balance directly (creating the account), as an admin command of an economy plug-in would. */
    public void setBalance(OfflinePlayer player, double balance) {
        if (!(balance >= 0)) throw new IllegalArgumentException("balance must be >= 0: " + balance);
        balances.put(player.getUniqueId(), balance);
    }

    /** e.g. "12.50 Coins", "1.00 Coin". */
    public String format(double amount) {
        return String.format(Locale.ROOT, "%.2f %s", amount, amount == 1 ? "Coin" : "Coins");
    }

    @Override public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

    @Override
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (!(amount >= 0)) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (balance < amount) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }

    @Override
    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (!(amount >= 0) || Double.isInfinite(amount)) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
        }
        balances.put(player.getUniqueId(), balance + amount);
        return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
    }
}
