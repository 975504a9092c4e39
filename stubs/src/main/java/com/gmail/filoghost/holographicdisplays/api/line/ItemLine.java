// Stand-in for HolographicDisplays' ItemLine.
package com.gmail.filoghost.holographicdisplays.api.line;

import org.bukkit.inventory.ItemStack;

public interface ItemLine extends HologramLine {
	ItemStack getItemStack();

	void setItemStack(ItemStack tmpItem);
}
