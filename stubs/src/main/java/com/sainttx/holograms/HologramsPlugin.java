// Stand-in for the Holograms plugin: its manager keeps the live holograms in memory, nothing is
// rendered; the console word 'holograms' prints them.
package com.sainttx.holograms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sainttx.holograms.api.Hologram;
import com.sainttx.holograms.api.HologramManager;
import com.sainttx.holograms.api.HologramPlugin;
import com.sainttx.holograms.api.line.HologramLine;
import com.sainttx.holograms.api.line.ItemLine;
import com.sainttx.holograms.api.line.TextLine;

import standin.HologramLister;

public class HologramsPlugin extends HologramPlugin implements HologramLister {
	private final Map<String, Hologram> active = new LinkedHashMap<String, Hologram>();
	private final HologramManager manager = new HologramManager() {
		public void addActiveHologram(Hologram tmpHologram) {
			active.put(tmpHologram.getId(), tmpHologram);
		}

		public void deleteHologram(Hologram tmpHologram) {
			// despawn does nothing in this stub, unlike the Holograms plugin, where it hides each
			// of the hologram's lines.
			tmpHologram.despawn();
			active.remove(tmpHologram.getId());
		}

		public Map<String, Hologram> getActiveHolograms() {
			return active;
		}
	};

	public HologramManager getHologramManager() {
		return manager;
	}

	public List<String> describeHolograms() {
		List<String> result = new ArrayList<String>();
		for (Hologram hologram : active.values()) {
			result.add("hologram at " + hologram.getLocation());
			for (HologramLine line : hologram.getLines())
				result.add(HologramLister.describeLine(line instanceof TextLine ? ((TextLine) line).getText() : ((ItemLine) line).getItem()));
		}
		return result;
	}
}
