// Stand-in for the Bukkit API's OfflinePlayer. Implementations are equal, and hash, by UUID.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	/** Milliseconds since the epoch when the player last left, 0 when never seen. */
	long getLastPlayed();

	boolean isOnline();
}
