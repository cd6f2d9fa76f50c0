/*
 * Answers PlaceholderAPI requests for player balances, server details and a balance leaderboard.
 * onRequest handles the fixed keys itself and passes any other key to resolveTopPlaceholder, which
 * reads ranked positions. Rank, totals and top entries all come from leaderboard(). It rebuilds a
 * sorted snapshot of the shared wallet map at most once per CACHE_MILLIS and publishes it through
 * a volatile field, so a request sees either the old or the new immutable list. Numbers are
 * rendered through per-thread DecimalFormat instances.
 */
package me.pelroLia.integrations;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.pelroLia.Main;
import me.pelroLia.players.PlayerWallet;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PlaceholderAPI expansion serving %pelrolia_<key>% values. Keys are lowercased first, so
 * matching ignores case. Returning null marks a key as not ours; an empty string marks a known key
 * with no value.
 */
final class PelroLiaPlaceholderExpansion extends PlaceholderExpansion {
    /**
     * At most three digits, so the parse in resolveTopPlaceholder cannot overflow. Values above
     * MAX_RANK are rejected after parsing.
     */
    private static final Pattern TOP_PLACEHOLDER =
            Pattern.compile("top_(\\d{1,3})_(name|uuid|balance|balance_formatted)");
    /**
     * DecimalFormat is not thread-safe, so each thread gets its own instance, and US symbols keep
     * a dot as the decimal separator. With "0.##", 1234.567 renders as "1234.57" and 5.0 as "5".
     */
    private static final ThreadLocal<DecimalFormat> NUMBER = ThreadLocal.withInitial(() -> new DecimalFormat(
            "0.##",
            DecimalFormatSymbols.getInstance(Locale.US)
    ));
    /**
     * Rounds the same way as NUMBER but adds comma grouping, so 1234.567 renders as "1,234.57".
     */
    private static final ThreadLocal<DecimalFormat> FORMATTED_NUMBER = ThreadLocal.withInitial(() -> new DecimalFormat(
            "#,##0.##",
            DecimalFormatSymbols.getInstance(Locale.US)
    ));
    /**
     * How long leaderboard() reuses a snapshot before it rebuilds one.
     */
    private static final long CACHE_MILLIS = 1_000L;
    private static final int MAX_RANK = 100;

    private final Main plugin;
    /**
     * A creation time of 0 makes the first request rebuild the snapshot.
     */
    private volatile LeaderboardSnapshot cachedLeaderboard = new LeaderboardSnapshot(0L, List.of());

    PelroLiaPlaceholderExpansion(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "pelrolia";
    }

    @Override
    public @NotNull String getAuthor() {
        List<String> authors = plugin.getDescription().getAuthors();
        return authors.isEmpty() ? "PelroLia" : String.join(", ", authors);
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String parameters) {
        String key = parameters.toLowerCase(Locale.ROOT);
        return switch (key) {
            // For the player-bound keys, a null player yields "0" without any wallet lookup.
            case "balance" -> player == null ? "0" : number(Main.getWallet(player.getUniqueId()).getBalance());
            case "balance_formatted" -> player == null
                    ? "0"
                    : formattedNumber(Main.getWallet(player.getUniqueId()).getBalance());
            case "currency" -> currencyName();
            case "economy" -> Main.economyType == null ? "unknown" : Main.economyType.toLowerCase(Locale.ROOT);
            // rankOf returns 0 for a player who is not in the snapshot, so an unranked player
            // shows "0".
            case "rank" -> player == null ? "0" : Integer.toString(rankOf(player.getUniqueId()));
            // This counts the live map, while the totals below sum the cached snapshot. The two
            // can disagree for up to CACHE_MILLIS, and the totals count negative or non-finite
            // balances as zero.
            case "total_players" -> Integer.toString(Main.playerWalletHashMap.size());
            case "total_balance" -> number(leaderboard().entries().stream().mapToDouble(RankedWallet::balance).sum());
            case "total_balance_formatted" -> formattedNumber(
                    leaderboard().entries().stream().mapToDouble(RankedWallet::balance).sum()
            );
            case "server_id" -> Main.serverId == null ? "" : Main.serverId;
            case "server_name" -> Main.serverDisplayName == null ? "" : Main.serverDisplayName;
            case "plus" -> Boolean.toString(Main.premiumEnabled);
            case "version" -> plugin.getDescription().getVersion();
            default -> resolveTopPlaceholder(key);
        };
    }

    private String resolveTopPlaceholder(String key) {
        Matcher matcher = TOP_PLACEHOLDER.matcher(key);
        if (!matcher.matches()) return null;

        // For example, "top_003_balance" gives position 3 and reads entries.get(2), while
        // "top_0_name" parses to 0 and returns empty.
        int position = Integer.parseInt(matcher.group(1));
        if (position < 1 || position > MAX_RANK) return "";

        List<RankedWallet> entries = leaderboard().entries();
        // A valid rank past the end of the list is a known key with no value, so it yields empty
        // rather than null.
        if (position > entries.size()) return "";

        RankedWallet entry = entries.get(position - 1);
        return switch (matcher.group(2)) {
            case "name" -> playerName(entry.uuid());
            case "uuid" -> entry.uuid().toString();
            case "balance" -> number(entry.balance());
            case "balance_formatted" -> formattedNumber(entry.balance());
            default -> "";
        };
    }

    /**
     * Scans the snapshot in order, so the list index plus one is the rank and matches the ordering
     * behind the top_ keys.
     */
    private int rankOf(UUID uuid) {
        List<RankedWallet> entries = leaderboard().entries();
        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index).uuid().equals(uuid)) return index + 1;
        }
        return 0;
    }

    private LeaderboardSnapshot leaderboard() {
        long now = System.currentTimeMillis();
        LeaderboardSnapshot current = cachedLeaderboard;
        // Within CACHE_MILLIS of the last build, the cached list is returned without reading the
        // wallet map.
        if (now - current.createdAt() < CACHE_MILLIS) return current;

        List<RankedWallet> entries = new ArrayList<>();
        try {
            for (Map.Entry<UUID, PlayerWallet> entry : Main.playerWalletHashMap.entrySet()) {
                double balance = entry.getValue().getBalance();
                // Negative balances are clamped to 0, and NaN or infinite ones are replaced by 0,
                // so they cannot disturb the sort or the totals.
                entries.add(new RankedWallet(entry.getKey(), Double.isFinite(balance) ? Math.max(0D, balance) : 0D));
            }
        } catch (ConcurrentModificationException ignored) {
            // If the map changes during iteration, the previous snapshot is served and a later
            // request tries again.
            return current;
        }

        // Highest balance comes first, and equal balances are ordered by UUID text so ties keep
        // the same ranks across rebuilds.
        entries.sort(
                Comparator.comparingDouble(RankedWallet::balance)
                        .reversed()
                        .thenComparing(entry -> entry.uuid().toString())
        );
        // List.copyOf makes the published list unmodifiable, so callers cannot change a shared
        // snapshot.
        LeaderboardSnapshot refreshed = new LeaderboardSnapshot(now, List.copyOf(entries));
        cachedLeaderboard = refreshed;
        return refreshed;
    }

    private String playerName(UUID uuid) {
        OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
        String name = player.getName();
        // Falls back to the UUID text when the server has no usable name for that player.
        return name == null || name.isBlank() ? uuid.toString() : name;
    }

    private String currencyName() {
        // An item economy reports the configured item's name(), or "Items" when none is set. Any
        // other economy type uses the Vault currency name, or "Coins" when that is null or blank.
        if (Main.economyType != null && Main.economyType.equalsIgnoreCase("item")) {
            return Main.economyItem == null ? "Items" : Main.economyItem.name();
        }
        return Main.vaultCurrencyName == null || Main.vaultCurrencyName.isBlank()
                ? "Coins"
                : Main.vaultCurrencyName;
    }

    private String number(double value) {
        return NUMBER.get().format(value);
    }

    private String formattedNumber(double value) {
        return FORMATTED_NUMBER.get().format(value);
    }

    private record RankedWallet(UUID uuid, double balance) {
    }

    private record LeaderboardSnapshot(long createdAt, List<RankedWallet> entries) {
    }
}
