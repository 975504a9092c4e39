/*
 * Wraps one hologram of the Holograms plugin behind the same method names and 0-based line numbers
 * as HolographicDisplays, so callers can drive either plugin the same way. The constructor creates
 * the hologram and registers it with the shared EnhancedPlayTime.hologramManager, and delete
 * removes it through that same manager, so the manager has to be ready before any instance is
 * made. getLine wraps each line as a HoloTextLine, HoloItemLine or empty HoloHologramLine for
 * callers to branch on with instanceof, while the update methods cast directly and need a line of
 * the matching kind at that number.
 */
package com.bravevel.enhancedplaytime;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

import com.sainttx.holograms.api.Hologram;
import com.sainttx.holograms.api.line.HologramLine;
import com.sainttx.holograms.api.line.ItemLine;
import com.sainttx.holograms.api.line.TextLine;

/**
 * A hologram of the Holograms plugin, registered with EnhancedPlayTime.hologramManager, with line
 * numbers counted from 0.
 */
public class Holograms {
	/**
	 * Set once in the constructor; every other method acts on this hologram.
	 */
	private Hologram hologram;

	public Holograms(String tmpId, Location tmpLoc) {
		hologram = new Hologram(tmpId, tmpLoc);
		EnhancedPlayTime.hologramManager.addActiveHologram(hologram);
	}

	public int size() {
		return hologram.getLines().size();
	}

	/**
	 * A line of any kind other than item or text comes back as a bare HoloHologramLine, which has
	 * nothing to read.
	 */
	public HoloHologramLine getLine(int tmpLineNo) {
		HologramLine hologramLine = hologram.getLine(tmpLineNo);
		if (hologramLine instanceof ItemLine)
			return new HoloItemLine((ItemLine) hologramLine);
		if (hologramLine instanceof TextLine)
			return new HoloTextLine((TextLine) hologramLine);
		return new HoloHologramLine();
	}

	public void appendHologramTextLine(String tmpText) {
		hologram.addLine(new TextLine(hologram, tmpText));
	}

	public void appendHologramItemLine(ItemStack tmpItem) {
		hologram.addLine(new ItemLine(hologram, tmpItem));
	}

	public void insertHologramTextLine(int tmpLineNo, String tmpText) {
		hologram.addLine(new TextLine(hologram, tmpText), tmpLineNo);
	}

	public void insertHologramItemLine(int tmpLineNo, ItemStack tmpItem) {
		hologram.addLine(new ItemLine(hologram, tmpItem), tmpLineNo);
	}

	/**
	 * The line must be a text line.
	 */
	public void updateHologramTextLine(int tmpLineNo, String tmpText) {
		((TextLine) hologram.getLine(tmpLineNo)).setText(tmpText);
	}

	/**
	 * The line must be an item line.
	 */
	public void updateHologramItemLine(int tmpLineNo, ItemStack tmpItem) {
		((ItemLine) hologram.getLine(tmpLineNo)).setItem(tmpItem);
	}

	/**
	 * This removeLine takes the line object, so the number is first resolved to its line.
	 */
	public void removeLine(int tmpLineNo) {
		hologram.removeLine(hologram.getLine(tmpLineNo));
	}

	public void teleport(Location tmpLoc) {
		hologram.teleport(tmpLoc);
	}

	/**
	 * Deletion goes through the manager the constructor registered the hologram with.
	 */
	public void delete() {
		EnhancedPlayTime.hologramManager.deleteHologram(hologram);
	}

	/**
	 * Common base of what getLine returns; the two subclasses below each expose one line kind's
	 * content.
	 */
	public static class HoloHologramLine {
	}

	public static class HoloTextLine extends HoloHologramLine {
		private TextLine textLine;

		public HoloTextLine(TextLine tmpTextLine) {
			textLine = tmpTextLine;
		}

		public String getText() {
			return textLine.getText();
		}
	}

	public static class HoloItemLine extends HoloHologramLine {
		private ItemLine itemLine;

		public HoloItemLine(ItemLine tmpItemLine) {
			itemLine = tmpItemLine;
		}

		public ItemStack getItem() {
			return itemLine.getItem();
		}
	}
}
