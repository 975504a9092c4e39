// Stand-in for HolographicDisplays' Hologram.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

public interface Hologram {
	TextLine appendTextLine(String tmpText);

	ItemLine appendItemLine(ItemStack tmpItem);

	TextLine insertTextLine(int tmpIndex, String tmpText);

	ItemLine insertItemLine(int tmpIndex, ItemStack tmpItem);

	HologramLine getLine(int tmpIndex);

	void removeLine(int tmpIndex);

	int size();

	void teleport(Location tmpLocation);

	void delete();

	Location getLocation();
}
