// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
	World getWorld();

	/** A copy of the player's location. */
	Location getLocation();

	boolean teleport(Location tmpLocation);

	/** Says the text as the player would type it; "/..." runs a command. */
	void chat(String tmpText);
}
