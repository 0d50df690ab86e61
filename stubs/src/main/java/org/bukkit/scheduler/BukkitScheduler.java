// Stand-in for the Paper API (see README.md): runs tasks by server ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * Runs synchronous tasks on the server thread at their tick, and asynchronous ones on other
 * threads. {@link #tick()} advances one tick.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "async-task");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    /**
     * The plugin argument is ignored in this stub, unlike Paper, which rejects a null or disabled
     * plug-in; the same holds for the other scheduling methods.
     */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, 0, false);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0, false);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period, false);
    }

    /** Runs the task at once on another thread. */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(task, currentTick, 0, true);
        async.execute(task);
        return scheduled;
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period, true);
    }

    private synchronized BukkitTask schedule(Runnable runnable, long delay, long period, boolean async) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period, async);
        tasks.add(task);
        return task;
    }

    /** Advances one tick and runs the tasks that are due. */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (BukkitTask task : tasks) {
                if (task.nextTick <= currentTick) {
                    due.add(task);
                    task.nextTick += task.period;
                }
            }
            tasks.removeIf(task -> due.contains(task) && task.period <= 0);
        }
        for (BukkitTask task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.async) {
                async.execute(task.runnable);
                continue;
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "Task failed", e);
            }
        }
    }

    public synchronized long currentTick() {
        return currentTick;
    }
}
