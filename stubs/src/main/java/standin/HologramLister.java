// Part of the stand-in server: a hologram plugin stand-in that can describe its live holograms.
package standin;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public interface HologramLister {
	/** For each live hologram its location line, then one line for each of its lines. */
	List<String> describeHolograms();

	/** One hologram line as the server prints it: its text, or an item as [item TYPE]. */
	static String describeLine(Object tmpTextOrItem) {
		return "  " + (tmpTextOrItem instanceof ItemStack ? "[item " + ((ItemStack) tmpTextOrItem).getType() + "]" : tmpTextOrItem);
	}
}
