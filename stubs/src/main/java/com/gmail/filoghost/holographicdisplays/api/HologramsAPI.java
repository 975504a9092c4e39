// Stand-in for HolographicDisplays' HologramsAPI.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

import com.gmail.filoghost.holographicdisplays.HolographicDisplays;

public class HologramsAPI {
	public static Hologram createHologram(Plugin tmpPlugin, Location tmpLocation) {
		// The plugin argument is ignored here, unlike the real HologramsAPI, which requires it and
		// keeps it as the hologram's owner.
		return new HolographicDisplays.StandInHologram(tmpLocation);
	}
}
