// Stand-in for Essentials' User: a player's AFK state and since when it holds.
package com.earth2me.essentials;

public class User {
	private boolean afk;
	private long afkSince;

	public boolean isAfk() {
		return afk;
	}

	/** Milliseconds since the epoch when the player went AFK, 0 when not AFK. */
	public long getAfkSince() {
		return afkSince;
	}

	public void setAfk(boolean tmpAfk) {
		if (tmpAfk && !afk)
			afkSince = System.currentTimeMillis();
		else if (!tmpAfk)
			afkSince = 0L;
		afk = tmpAfk;
	}
}
