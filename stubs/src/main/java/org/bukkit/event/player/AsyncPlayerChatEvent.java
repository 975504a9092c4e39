// Stand-in for the Bukkit API's AsyncPlayerChatEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
	public AsyncPlayerChatEvent(Player tmpPlayer) {
		super(tmpPlayer);
	}
}
