// Stand-in for the Paper API: an online player; everything shown to them is recorded and printed.
package org.bukkit.entity;

import java.util.*;
import java.util.concurrent.*;

import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.*;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer, Conversable {
    private final Server server;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private final Set<Integer> shown = ConcurrentHashMap.newKeySet();
    private final Deque<Conversation> conversations = new ConcurrentLinkedDeque<>();
    private volatile DialogLike dialog;
    private boolean op;

    public Player(Server server, String name, UUID uuid, Location location) {
        super(EntityType.PLAYER, location, uuid, name);
        this.server = server;
    }

    public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }
    @Override public boolean isValid() { return isOnline() && !isDead(); }

    /** Stand-in: records the line(s) and prints them as "[name] line". */
    @Override public void show(String line) {
        for (String part : line.split("\n")) { seen.add(part); server.output("[" + getName() + "] " + part); }
    }
    public List<String> seen() { synchronized (seen) { return new ArrayList<>(seen); } }
    public void clearSeen() { seen.clear(); }

    @Override public void sendMessage(String message) { show(Server.strip(message)); }
    @Override public void sendMessage(Component message) { show(Server.plain(message)); }
    @Override public void sendRawMessage(String message) { sendMessage(message); }
    @Override public void sendActionBar(Component message) { show("actionbar: " + Server.plain(message)); }
    @Override public void showTitle(Title title) {
        String sub = Server.plain(title.subtitle());
        show("title: " + Server.plain(title.title()) + (sub.isEmpty() ? "" : " / " + sub));
    }
    /**
     * Only the sound's name is recorded; location, volume and pitch are ignored, where Paper plays
     * the sound at that place and level.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound: " + sound); }
    /**
     * Only the particle and count are recorded; the location is ignored, where Paper spawns the
     * particles there.
     */
    public void spawnParticle(Particle particle, Location location, int count) { show("particle: " + particle + " x" + count); }

    /** Shows the dialog (printed through its toString()) and keeps it as the current one. */
    @Override public void showDialog(DialogLike dialog) {
        if (!server.dialogsSupported()) throw new UnsupportedOperationException("This server has no dialog support.");
        this.dialog = dialog; show("dialog: " + dialog); }
    @Override public void closeDialog() { if (dialog != null) { dialog = null; show("dialog: closed"); } }
    /** Stand-in: the dialog on screen, or null. */
    public DialogLike currentDialog() { return dialog; }

    // Permissions: ops have all; otherwise a granted permission, else the plug-in's plugin.yml default.
    public void setOp(boolean op) { this.op = op; }
    /** Stand-in: grants or denies a permission. */
    public void setPermission(String permission, boolean value) { permissions.put(permission.toLowerCase(Locale.ROOT), value); }
    @Override public boolean hasPermission(String permission) {
        // Ops pass every check here, even for a permission set to false; in Bukkit an explicitly
        // set value wins over op status.
        if (op) return true;
        Boolean set = permissions.get(permission.toLowerCase(Locale.ROOT));
        return set != null ? set : server.getPluginManager().permissionDefault(permission, false);
    }

    public void showEntity(Plugin plugin, Entity entity) { shown.add(entity.getEntityId()); }
    public boolean canSee(Entity entity) { return shown.contains(entity.getEntityId()) || entity.isVisibleByDefault(); }

    // Conversations: the active one takes the next chat lines; later ones wait in line.
    public boolean isConversing() { return !conversations.isEmpty(); }
    public void acceptConversationInput(String input) { Conversation c = conversations.peek(); if (c != null) c.acceptInput(input); }
    @Override public boolean beginConversation(Conversation conversation) {
        conversations.add(conversation);
        if (conversations.peek() != conversation) return false;
        conversation.outputNextPrompt();
        return true;
    }
    @Override public void abandonConversation(Conversation conversation) {
        boolean active = conversations.peek() == conversation;
        if (!conversations.remove(conversation)) return;
        if (conversation.getState() != Conversation.ConversationState.ABANDONED) conversation.abandon();
        Conversation next = conversations.peek();
        if (active && next != null) next.outputNextPrompt();
    }
    /** Stand-in: ends every conversation, queued ones first. */
    public void abandonConversations() { List<Conversation> all = new ArrayList<>(conversations); Collections.reverse(all); all.forEach(this::abandonConversation); }
}
