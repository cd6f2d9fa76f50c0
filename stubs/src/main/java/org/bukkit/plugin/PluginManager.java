// Stand-in for the Paper API: the loaded plug-ins, their listeners and event dispatch by priority.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.*;
import org.bukkit.plugin.java.*;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {}

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();

    public PluginManager(Server server) { this.server = server; }

    /** Stand-in: adds a plug-in by name and remembers its plugin.yml permission defaults. */
    public synchronized void addPlugin(Plugin plugin) {
        if (plugins.containsKey(plugin.getName())) throw new IllegalStateException("A plug-in named " + plugin.getName() + " is already loaded");
        plugins.put(plugin.getName(), plugin);
        plugin.getDescription().getPermissions().forEach((perm, settings) -> {
            Object def = settings.get("default");
            if (def != null) permissionDefaults.put(perm.toLowerCase(Locale.ROOT), def.toString().toLowerCase(Locale.ROOT));
        });
    }
    public synchronized Plugin getPlugin(String name) { return plugins.get(name); }
    public synchronized Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    public boolean isPluginEnabled(String name) { Plugin p = getPlugin(name); return p != null && p.isEnabled(); }

    /** Stand-in: a permission's plugin.yml default (true, false, op, not op) for someone who was not granted it. */
    public boolean permissionDefault(String permission, boolean op) {
        String def = permissionDefaults.getOrDefault(permission.toLowerCase(Locale.ROOT), "op");
        return switch (def) { case "true" -> true; case "op" -> op; case "not op", "!op", "notop" -> !op; default -> false; };
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        if (plugin instanceof JavaPlugin java) JavaPluginLoader.enable(java);
        else if (plugin instanceof StandInPlugin standIn) standIn.setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        if (plugin instanceof JavaPlugin java) JavaPluginLoader.disable(java);
        else if (plugin instanceof StandInPlugin standIn) standIn.setEnabled(false);
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        unregisterEvents(plugin);
    }
    public void disablePlugins() {
        List<Plugin> all = List.of(getPlugins());
        for (int i = all.size() - 1; i >= 0; i--) disablePlugin(all.get(i));
    }

    /** Registers every @EventHandler method taking one event (public, inherited or declared). */
    public void registerEvents(Listener listener, Plugin plugin) {
        // This stub throws IllegalStateException; Bukkit throws IllegalPluginAccessException with
        // the same message.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        List<Handler> added = new ArrayList<>();
        for (Method m : methods) {
            EventHandler annotation = m.getAnnotation(EventHandler.class);
            if (annotation == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                plugin.getLogger().severe("Attempted to register an invalid EventHandler method signature " + m);
                continue;
            }
            m.setAccessible(true);
            added.add(new Handler(plugin, listener, m, annotation.priority(), annotation.ignoreCancelled()));
        }
        handlers.addAll(added);
        handlers.sort(Comparator.comparing(Handler::priority));
    }
    public void unregisterEvents(Plugin plugin) { handlers.removeIf(h -> h.plugin() == plugin); }

    /** Calls matching handlers NORMAL to MONITOR; ignoreCancelled handlers skip a cancelled event. */
    public void callEvent(Event event) {
        // Handlers run on whatever thread calls this; Bukkit throws IllegalStateException when a
        // synchronous event is called off the main thread.
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event) || !h.plugin().isEnabled()) continue;
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                h.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin().getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
