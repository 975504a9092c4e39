/*
 * Wraps one HolographicDisplays hologram with the same method names and 0-based line numbers as
 * Holograms, so code can drive either plugin the same way. The hologram is created through
 * HologramsAPI for the given plugin and ends with delete; unlike Holograms, no separate manager is
 * involved. getLine wraps each line as an HDTextLine, HDItemLine or empty HDHologramLine so
 * callers can branch with instanceof. The update methods cast without checking, so the line at
 * that number must already be of the matching kind.
 */
package com.bravevel.enhancedplaytime;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

/**
 * A hologram of the HolographicDisplays plugin, with line numbers counted from 0.
 */
public class HolographicDisplays {
	/**
	 * Set once in the constructor; every other method acts on it.
	 */
	private Hologram hologram;

	/**
	 * tmpPlugin is the plugin the hologram is created for through HologramsAPI.
	 */
	public HolographicDisplays(Plugin tmpPlugin, Location tmpLoc) {
		hologram = HologramsAPI.createHologram(tmpPlugin, tmpLoc);
	}

	public int size() {
		return hologram.size();
	}

	/**
	 * Lines of any other kind come back as a bare HDHologramLine with no content to read.
	 */
	public HDHologramLine getLine(int tmpLineNo) {
		HologramLine hologramLine = hologram.getLine(tmpLineNo);
		if (hologramLine instanceof ItemLine)
			return new HDItemLine((ItemLine) hologramLine);
		if (hologramLine instanceof TextLine)
			return new HDTextLine((TextLine) hologramLine);
		return new HDHologramLine();
	}

	public void appendHologramTextLine(String tmpText) {
		hologram.appendTextLine(tmpText);
	}

	public void appendHologramItemLine(ItemStack tmpItem) {
		hologram.appendItemLine(tmpItem);
	}

	public void insertHologramTextLine(int tmpLineNo, String tmpText) {
		hologram.insertTextLine(tmpLineNo, tmpText);
	}

	public void insertHologramItemLine(int tmpLineNo, ItemStack tmpItem) {
		hologram.insertItemLine(tmpLineNo, tmpItem);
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
		((ItemLine) hologram.getLine(tmpLineNo)).setItemStack(tmpItem);
	}

	/**
	 * Unlike Holograms.removeLine, the index goes straight to the plugin with no lookup of the
	 * line object first.
	 */
	public void removeLine(int tmpLineNo) {
		hologram.removeLine(tmpLineNo);
	}

	public void teleport(Location tmpLoc) {
		hologram.teleport(tmpLoc);
	}

	public void delete() {
		hologram.delete();
	}

	/**
	 * Common base of what getLine returns; the text and item subclasses each expose one line kind.
	 */
	public static class HDHologramLine {
	}

	public static class HDTextLine extends HDHologramLine {
		private TextLine textLine;

		public HDTextLine(TextLine tmpTextLine) {
			textLine = tmpTextLine;
		}

		public String getText() {
			return textLine.getText();
		}
	}

	public static class HDItemLine extends HDHologramLine {
		private ItemLine itemLine;

		public HDItemLine(ItemLine tmpItemLine) {
			itemLine = tmpItemLine;
		}

		public ItemStack getItem() {
			return itemLine.getItemStack();
		}
	}
}
