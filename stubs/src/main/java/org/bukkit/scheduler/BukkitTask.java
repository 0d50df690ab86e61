// Stand-in for the Paper API (see README.md): a scheduled task.
package org.bukkit.scheduler;

/** A task waiting in the {@link BukkitScheduler}. */
public class BukkitTask {
    final Runnable runnable;
    final long period;
    final boolean async;
    long nextTick;
    volatile boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period, boolean async) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
        this.async = async;
    }

    /** Stops the task: it will not run again. */
    public void cancel() {
        cancelled = true;
    }
}
