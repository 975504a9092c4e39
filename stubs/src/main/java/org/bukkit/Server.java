// Stand-in for the Bukkit API's Server interface; standin.StandInServer implements it.
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	ConsoleCommandSender getConsoleSender();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	BukkitScheduler getScheduler();

	/** The online player with this UUID, or null. */
	Player getPlayer(UUID tmpUUID);

	/** The online player while online, else the player the server has seen, else a player with no name. */
	OfflinePlayer getOfflinePlayer(UUID tmpUUID);

	/** Every player the server has seen, kept across restarts. */
	OfflinePlayer[] getOfflinePlayers();

	World getWorld(String tmpName);

	String getServerName();
}
