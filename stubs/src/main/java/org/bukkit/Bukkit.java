// Stand-in for the Paper API: static access to the running stand-in server.
package org.bukkit;

import java.io.File;
import java.util.*;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    /** Replaces the current server (Server.start does this). */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    /**
     * With no server set, this stub returns a plain logger named Bukkit, whereas Bukkit's own
     * getLogger asks the server directly and fails when there is none.
     */
    public static Logger getLogger() { return server == null ? Logger.getLogger("Bukkit") : server.getLogger(); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }
    public static CommandMap getCommandMap() { return server.getCommandMap(); }
    public static int broadcast(Component message) { return server.broadcast(message); }
    public static Inventory createInventory(InventoryHolder holder, int size, Component title) { return server.createInventory(holder, size, title); }
    public static int getPort() { return server.getPort(); }
    public static String getIp() { return server.getIp(); }
    public static String getName() { return server.getName(); }
    public static String getMinecraftVersion() { return server.getMinecraftVersion(); }
    public static int getMaxPlayers() { return server.getMaxPlayers(); }
    public static File getUpdateFolderFile() { return server.getUpdateFolderFile(); }
    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
}
