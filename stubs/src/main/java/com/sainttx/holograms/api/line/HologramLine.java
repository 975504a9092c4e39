// Stand-in for the Holograms plugin's HologramLine.
package com.sainttx.holograms.api.line;

import com.sainttx.holograms.api.Hologram;

public interface HologramLine {
	Hologram getHologram();
}
