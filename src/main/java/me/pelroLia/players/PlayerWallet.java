package me.pelroLia.players;

import java.util.UUID;

// SKELETON (contract): the economy helper replaces this body.
public final class PlayerWallet {
    private final UUID owner;
    private double balance;

    public PlayerWallet(UUID owner, double balance) { this.owner = owner; this.balance = balance; }

    public UUID getOwner() { return owner; }
    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }
}
