// Stand-in for the Bukkit 1.12 API's Material: a few item types, enough for hologram icons.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, WATCH, BOOK, PAPER, NETHER_STAR, SKULL_ITEM, MONSTER_EGG;

	/** The type of that exact name, or null. */
	public static Material getMaterial(String tmpName) {
		try {
			return valueOf(tmpName);
		} catch (Exception e) {
			return null;
		}
	}
}
