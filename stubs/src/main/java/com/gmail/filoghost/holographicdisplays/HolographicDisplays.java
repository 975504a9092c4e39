// Stand-in for the HolographicDisplays plugin: holograms and their lines are kept in memory, nothing
// is rendered; the console word 'holograms' prints the live ones.
package com.gmail.filoghost.holographicdisplays;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import standin.HologramLister;

public class HolographicDisplays extends JavaPlugin implements HologramLister {
	private static final List<StandInHologram> LIVE = new ArrayList<StandInHologram>();

	public List<String> describeHolograms() {
		List<String> result = new ArrayList<String>();
		for (StandInHologram hologram : LIVE) {
			result.add("hologram at " + hologram.location);
			for (HologramLine line : hologram.lines)
				result.add(HologramLister.describeLine(line instanceof TextLine ? ((TextLine) line).getText() : ((ItemLine) line).getItemStack()));
		}
		return result;
	}

	public static class StandInHologram implements Hologram {
		private final List<HologramLine> lines = new ArrayList<HologramLine>();
		private Location location;

		public StandInHologram(Location tmpLocation) {
			location = tmpLocation.clone();
			LIVE.add(this);
		}

		public TextLine appendTextLine(String tmpText) {
			return insertTextLine(lines.size(), tmpText);
		}

		public ItemLine appendItemLine(ItemStack tmpItem) {
			return insertItemLine(lines.size(), tmpItem);
		}

		public TextLine insertTextLine(int tmpIndex, String tmpText) {
			TextLine line = new TextLine() {
				private String text = tmpText;

				public String getText() {
					return text;
				}

				public void setText(String tmpNewText) {
					text = tmpNewText;
				}
			};
			lines.add(tmpIndex, line);
			return line;
		}

		public ItemLine insertItemLine(int tmpIndex, ItemStack tmpItem) {
			ItemLine line = new ItemLine() {
				private ItemStack item = tmpItem;

				public ItemStack getItemStack() {
					return item;
				}

				public void setItemStack(ItemStack tmpNewItem) {
					item = tmpNewItem;
				}
			};
			lines.add(tmpIndex, line);
			return line;
		}

		public HologramLine getLine(int tmpIndex) {
			return lines.get(tmpIndex);
		}

		public void removeLine(int tmpIndex) {
			lines.remove(tmpIndex);
		}

		public int size() {
			return lines.size();
		}

		public void teleport(Location tmpLocation) {
			location = tmpLocation.clone();
		}

		public void delete() {
			LIVE.remove(this);
		}

		/**
		 * Hands out the stored Location itself, so changing the returned value moves this
		 * hologram; the real CraftHologram returns a new Location on each call.
		 */
		public Location getLocation() {
			return location;
		}
	}
}
