// Stand-in for the Bukkit API's PlayerEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
	/**
	 * Private here, while Bukkit's PlayerEvent keeps the player in a protected field.
	 */
	private final Player player;

	public PlayerEvent(Player tmpPlayer) {
		player = tmpPlayer;
	}

	public Player getPlayer() {
		return player;
	}
}
