// Stand-in for the Vault plugin: it registers a Permission provider that answers from the stand-in
// server's grants (op, perm and plugin.yml defaults), online or offline. Its name is PermissionsEx
// while the PermissionsEx stand-in is loaded.
package net.milkbowl.vault;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

public class Vault extends JavaPlugin {
	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Permission.class, new Permission() {
			public String getName() {
				return getServer().getPluginManager().getPlugin("PermissionsEx") != null ? "PermissionsEx" : "SuperPerms";
			}

			public boolean playerHas(String tmpWorld, OfflinePlayer tmpPlayer, String tmpNode) {
				return ((StandInServer) getServer()).hasPermission(tmpPlayer.getName(), tmpNode);
			}
		}, this);
	}
}
