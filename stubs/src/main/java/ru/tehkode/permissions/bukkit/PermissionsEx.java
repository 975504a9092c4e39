// Stand-in for the PermissionsEx plugin: a user by name, answered from the stand-in server's grants.
package ru.tehkode.permissions.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx extends JavaPlugin {
	public static PermissionUser getUser(String tmpName) {
		return new PermissionUser(tmpName);
	}
}
