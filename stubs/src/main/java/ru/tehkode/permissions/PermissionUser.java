// Stand-in for PermissionsEx's PermissionUser: answers from the stand-in server's grants.
package ru.tehkode.permissions;

import org.bukkit.Bukkit;

import standin.StandInServer;

public class PermissionUser {
	private final String name;

	public PermissionUser(String tmpName) {
		name = tmpName;
	}

	public boolean has(String tmpNode) {
		return ((StandInServer) Bukkit.getServer()).hasPermission(name, tmpNode);
	}
}
