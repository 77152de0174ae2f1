// Stand-in for the Bukkit API: a task on the stand-in scheduler, due on a given tick.
package org.bukkit.scheduler;

public class BukkitTask {

    final Runnable task;
    final long period;
    long due;
    boolean cancelled;

    BukkitTask(Runnable task, long due, long period) {
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
