// Stand-in for the Paper API: services (such as a Vault economy) registered by plug-ins.
package org.bukkit.plugin;

import java.util.*;
import java.util.concurrent.*;

public class ServicesManager {
    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new ConcurrentHashMap<>();

    /** Highest priority first; equal priorities keep registration order. */
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Registering calls no ServiceRegisterEvent here, and unregisterAll calls no
        // ServiceUnregisterEvent, unlike Bukkit.
        List<RegisteredServiceProvider<?>> list = providers.computeIfAbsent(service, k -> new CopyOnWriteArrayList<>());
        synchronized (list) {
            list.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
            list.sort(Comparator.comparing((RegisteredServiceProvider<?> r) -> r.getPriority()).reversed());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        List<RegisteredServiceProvider<T>> result = new ArrayList<>();
        providers.getOrDefault(service, List.of()).forEach(r -> result.add((RegisteredServiceProvider<T>) r));
        return result;
    }
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return getRegistrations(service).stream().findFirst().orElse(null);
    }
    public void unregisterAll(Plugin plugin) { providers.values().forEach(l -> l.removeIf(r -> r.getPlugin() == plugin)); }
}
