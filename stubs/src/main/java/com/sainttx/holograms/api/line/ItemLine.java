// Stand-in for the Holograms plugin's ItemLine.
package com.sainttx.holograms.api.line;

import org.bukkit.inventory.ItemStack;

import com.sainttx.holograms.api.Hologram;

public class ItemLine implements HologramLine {
	private final Hologram hologram;
	private ItemStack item;

	public ItemLine(Hologram tmpHologram, ItemStack tmpItem) {
		hologram = tmpHologram;
		item = tmpItem;
	}

	public Hologram getHologram() {
		return hologram;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack tmpItem) {
		item = tmpItem;
	}
}
