// Part of the stand-in server: a hologram plugin stand-in that can describe its live holograms.
package standin;

import java.util.List;

public interface HologramLister {
	/** For each live hologram its location line, then one line for each of its lines. */
	List<String> describeHolograms();
}
