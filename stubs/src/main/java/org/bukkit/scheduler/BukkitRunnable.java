// Stand-in for the Bukkit API's BukkitRunnable: a Runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public BukkitTask runTaskTimer(Plugin tmpPlugin, long tmpDelay, long tmpPeriod) {
		task = Bukkit.getServer().getScheduler().runTaskTimer(tmpPlugin, this, tmpDelay, tmpPeriod);
		return task;
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin tmpPlugin, long tmpDelay, long tmpPeriod) {
		task = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(tmpPlugin, this, tmpDelay, tmpPeriod);
		return task;
	}

	/**
	 * Before the runnable is scheduled this throws NullPointerException, whereas Bukkit throws
	 * IllegalStateException.
	 */
	public int getTaskId() {
		return task.getTaskId();
	}

	public void cancel() {
		task.cancel();
	}
}
