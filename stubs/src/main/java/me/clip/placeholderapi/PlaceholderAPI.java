// Stand-in for PlaceholderAPI: it fills %player_name%; every other placeholder stays as it is.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
	public static String setPlaceholders(Player tmpPlayer, String tmpText) {
		return tmpText.replace("%player_name%", tmpPlayer.getName());
	}
}
