// Stand-in for the Bukkit API's PlayerCommandPreprocessEvent: a player's "/..." text before it runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
	private final String message;
	private boolean cancelled;

	public PlayerCommandPreprocessEvent(Player tmpPlayer, String tmpMessage) {
		super(tmpPlayer);
		message = tmpMessage;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean tmpCancel) {
		cancelled = tmpCancel;
	}
}
