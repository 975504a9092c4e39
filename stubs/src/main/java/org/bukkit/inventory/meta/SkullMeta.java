// Stand-in for the Bukkit 1.12 API's SkullMeta.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
	String getOwner();

	boolean setOwner(String tmpOwner);
}
