// Stand-in for the Holograms plugin's Hologram: an id, a location and its lines, kept in memory.
package com.sainttx.holograms.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

import com.sainttx.holograms.api.line.HologramLine;

public class Hologram {
	private final String id;
	private final List<HologramLine> lines = new ArrayList<HologramLine>();
	private Location location;

	public Hologram(String tmpId, Location tmpLocation) {
		id = tmpId;
		location = tmpLocation.clone();
	}

	public String getId() {
		return id;
	}

	public void addLine(HologramLine tmpLine) {
		lines.add(tmpLine);
	}

	public void addLine(HologramLine tmpLine, int tmpIndex) {
		lines.add(tmpIndex, tmpLine);
	}

	public void removeLine(HologramLine tmpLine) {
		lines.remove(tmpLine);
	}

	/** The line at the index, or null out of range. */
	public HologramLine getLine(int tmpIndex) {
		return (tmpIndex >= 0 && tmpIndex < lines.size()) ? lines.get(tmpIndex) : null;
	}

	public List<HologramLine> getLines() {
		return lines;
	}

	public void teleport(Location tmpLocation) {
		location = tmpLocation.clone();
	}

	public void despawn() {
	}

	public Location getLocation() {
		return location;
	}
}
