// Stand-in for Vault's Permission service: the permission plugin behind Vault answers through it.
package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;

public abstract class Permission {
	/** The name of the permission plugin that provides the service. */
	public abstract String getName();

	/** Whether the player holds the node; a null world asks about every world. */
	public abstract boolean playerHas(String tmpWorld, OfflinePlayer tmpPlayer, String tmpNode);
}
