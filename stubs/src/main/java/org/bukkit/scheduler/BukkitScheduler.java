// Stand-in for the Bukkit API's BukkitScheduler. Every task, asynchronous ones too, runs on the server's
// tick thread when its tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long currentTick;
	private int lastTaskId;

	/** First run after tmpDelay ticks (at least the next tick), then every tmpPeriod ticks. */
	public BukkitTask runTaskTimer(Plugin tmpPlugin, Runnable tmpRunnable, long tmpDelay, long tmpPeriod) {
		BukkitTask task = new BukkitTask(++lastTaskId, tmpPlugin, tmpRunnable, currentTick + Math.max(1L, tmpDelay), Math.max(1L, tmpPeriod));
		tasks.add(task);
		return task;
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin tmpPlugin, Runnable tmpRunnable, long tmpDelay, long tmpPeriod) {
		return runTaskTimer(tmpPlugin, tmpRunnable, tmpDelay, tmpPeriod);
	}

	public void cancelTask(int tmpTaskId) {
		for (BukkitTask task : tasks) {
			if (task.taskId == tmpTaskId)
				task.cancel();
		}
	}

	public void cancelTasks(Plugin tmpPlugin) {
		for (BukkitTask task : tasks) {
			if (task.owner == tmpPlugin)
				task.cancel();
		}
	}

	/** One server tick: runs, in the order they were scheduled, the tasks that are due. */
	public void tick() {
		currentTick++;
		for (BukkitTask task : new ArrayList<BukkitTask>(tasks)) {
			if (task.isCancelled() || task.nextTick > currentTick)
				continue;
			task.nextTick += task.period;
			try {
				task.runnable.run();
			} catch (Throwable e) {
				System.out.println("[WARNING] Task #" + task.taskId + " for " + task.owner.getDescription().getFullName() + " generated an exception");
				e.printStackTrace(System.out);
			}
		}
		tasks.removeIf(BukkitTask::isCancelled);
	}
}
