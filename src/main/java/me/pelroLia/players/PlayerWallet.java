package me.pelroLia.players;

import java.util.UUID;

/** A player's PelroLia balance; EconomyManager keeps it within 0..maximumBalance and saves it. */
public final class PlayerWallet {
    private final UUID owner;
    private double balance;

    public PlayerWallet(UUID owner, double balance) { this.owner = owner; this.balance = balance; }

    public UUID getOwner() { return owner; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
}
