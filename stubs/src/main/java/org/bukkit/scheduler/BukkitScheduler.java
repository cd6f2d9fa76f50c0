// Stand-in for the Paper API: sync tasks run on server ticks; async ones on a daemon thread pool.
package org.bukkit.scheduler;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final class Task implements BukkitTask {
        final int id = ids.incrementAndGet();
        final Plugin owner;
        final Runnable body;
        final long period;
        long due;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable body, long due, long period) { this.owner = owner; this.body = body; this.due = due; this.period = period; }

        @Override public void cancel() { cancelled = true; synchronized (queue) { queue.remove(this); } }

        void run() {
            try { body.run(); } catch (Throwable error) {
                owner.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", error);
            }
        }
    }

    private final Server server;
    private final AtomicInteger ids = new AtomicInteger();
    private final PriorityQueue<Task> queue = new PriorityQueue<>(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
    private final ExecutorService async = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "Scheduler async"); t.setDaemon(true); return t; });

    public BukkitScheduler(Server server) { this.server = server; }

    private BukkitTask schedule(Plugin plugin, Runnable body, boolean sync, long delay, long period) {
        // Bukkit throws IllegalArgumentException for a null plug-in and
        // IllegalPluginAccessException for a disabled one; this stub throws IllegalStateException
        // for both.
        if (plugin == null || !plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled: " + plugin);
        Task task = new Task(plugin, body, server.currentTick() + Math.max(1, delay), period);
        // An async task starts at once here, while Bukkit starts it at the next tick.
        if (!sync) { async.execute(task::run); return task; }
        synchronized (queue) { queue.add(task); }
        return task;
    }

    /** Next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, -1); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1); }
    /**
     * Any period below 1 repeats every tick here; Bukkit turns only 0 into 1 and runs a negative
     * period once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, Math.max(1, period)); }
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, -1); }

    public void cancelTasks(Plugin plugin) {
        synchronized (queue) { queue.stream().filter(t -> t.owner == plugin).toList().forEach(t -> { t.cancelled = true; queue.remove(t); }); }
    }

    /** Stand-in: runs everything due by this tick, and re-queues timers. */
    public void runDue(long tick) {
        List<Task> due = new ArrayList<>();
        synchronized (queue) { while (!queue.isEmpty() && queue.peek().due <= tick) due.add(queue.poll()); }
        for (Task task : due) {
            if (task.cancelled) continue;
            task.run();
            if (task.period > 0 && !task.cancelled) {
                task.due = tick + task.period;
                synchronized (queue) { queue.add(task); }
            }
        }
    }

    public void shutdown() {
        synchronized (queue) { queue.forEach(t -> t.cancelled = true); queue.clear(); }
        async.shutdown();
        try { if (!async.awaitTermination(2, TimeUnit.SECONDS)) async.shutdownNow(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
}
