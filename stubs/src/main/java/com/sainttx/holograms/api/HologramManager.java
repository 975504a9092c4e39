// Stand-in for the Holograms plugin's HologramManager.
package com.sainttx.holograms.api;

import java.util.Map;

public interface HologramManager {
	void addActiveHologram(Hologram tmpHologram);

	/** Despawns the hologram and forgets it. */
	void deleteHologram(Hologram tmpHologram);

	/** The live holograms by id. */
	Map<String, Hologram> getActiveHolograms();
}
