// Part of the stand-in server: a player it has seen, online or not. Equal, and hashed, by UUID.
package standin;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
	private final StandInServer server;
	private final UUID uuid;
	private final String name;
	long lastPlayed;
	boolean online;
	Location location;

	StandInPlayer(StandInServer tmpServer, UUID tmpUUID, String tmpName, long tmpLastPlayed) {
		server = tmpServer;
		uuid = tmpUUID;
		name = tmpName;
		lastPlayed = tmpLastPlayed;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public long getLastPlayed() {
		return lastPlayed;
	}

	public boolean isOnline() {
		return online;
	}

	public void sendMessage(String tmpMessage) {
		System.out.println("[to " + name + "] " + ChatColor.stripColor(tmpMessage));
	}

	public boolean hasPermission(String tmpNode) {
		return server.hasPermission(name, tmpNode);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.clone();
	}

	/**
	 * Fires no PlayerTeleportEvent and always succeeds, whereas Bukkit fires one and returns false
	 * when it is cancelled.
	 */
	public boolean teleport(Location tmpLocation) {
		location = tmpLocation.clone();
		return true;
	}

	public void chat(String tmpText) {
		server.chat(this, tmpText);
	}

	@Override
	public boolean equals(Object tmpObj) {
		return tmpObj instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) tmpObj).getUniqueId());
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
