// Stand-in for the Essentials plugin: one User for each player; the console word 'afk' sets its state.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	private final Map<UUID, User> users = new HashMap<UUID, User>();

	public User getUser(Player tmpPlayer) {
		return users.computeIfAbsent(tmpPlayer.getUniqueId(), tmpUUID -> new User());
	}
}
