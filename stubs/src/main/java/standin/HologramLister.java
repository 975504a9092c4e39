// Part of the stand-in server: a hologram plugin stand-in that can describe its live holograms.
package standin;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public interface HologramLister {
	/** For each live hologram its location line, then one line for each of its lines. */
	List<String> describeHolograms();

	/**
	 * One hologram line as the server prints it: its text, or an item as [item TYPE], with
	 * " OWNER" for a head that has an owner, else ":DATA" for a data value that is not 0.
	 */
	static String describeLine(Object tmpTextOrItem) {
		if (!(tmpTextOrItem instanceof ItemStack))
			return "  " + tmpTextOrItem;
		ItemStack item = (ItemStack) tmpTextOrItem;
		String owner = ((SkullMeta) item.getItemMeta()).getOwner();
		return "  [item " + item.getType() + (owner != null && !owner.isEmpty() ? " " + owner : item.getDurability() != 0 ? ":" + item.getDurability() : "") + "]";
	}
}
