// Stand-in for the Bukkit API: runs tasks by server ticks. A task runs on the tick it is due, a
// timer every period ticks until it is cancelled.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long now;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    private BukkitTask schedule(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, now + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        now++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.cancelled) {
                tasks.remove(task);
            } else if (task.due == now) {
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task);
                }
                task.task.run();
            }
        }
    }
}
