// Stand-in for the Bukkit API's BukkitTask: a task on the tick timer.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * An interface in Bukkit, a class here.
 */
public class BukkitTask {
	final int taskId;
	final Plugin owner;
	final Runnable runnable;
	final long period;
	long nextTick;
	private boolean cancelled;

	BukkitTask(int tmpTaskId, Plugin tmpOwner, Runnable tmpRunnable, long tmpNextTick, long tmpPeriod) {
		taskId = tmpTaskId;
		owner = tmpOwner;
		runnable = tmpRunnable;
		nextTick = tmpNextTick;
		period = tmpPeriod;
	}

	public int getTaskId() {
		return taskId;
	}

	public Plugin getOwner() {
		return owner;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}
