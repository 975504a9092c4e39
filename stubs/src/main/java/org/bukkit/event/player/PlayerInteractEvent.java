// Stand-in for the Bukkit API's PlayerInteractEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
	public PlayerInteractEvent(Player tmpPlayer) {
		super(tmpPlayer);
	}
}
