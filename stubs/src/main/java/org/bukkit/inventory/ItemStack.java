// Stand-in for the Bukkit 1.12 API's ItemStack: type, amount, damage value and meta, compared by value.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short durability;
	private Meta meta = new Meta();

	public ItemStack(Material tmpType, int tmpAmount) {
		this(tmpType, tmpAmount, (short) 0);
	}

	public ItemStack(Material tmpType, int tmpAmount, short tmpDurability) {
		type = tmpType;
		amount = tmpAmount;
		durability = tmpDurability;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return durability;
	}

	/** A copy of the meta; a change shows only after setItemMeta. */
	public ItemMeta getItemMeta() {
		// Any type, air too, gets a SkullMeta here; Bukkit gives null for air and a SkullMeta only
		// for heads.
		return meta.copy();
	}

	public boolean setItemMeta(ItemMeta tmpMeta) {
		// Always true here, whereas Bukkit returns false for meta unfit for the type and takes
		// null to clear the meta.
		meta = ((Meta) tmpMeta).copy();
		return true;
	}

	@Override
	public boolean equals(Object tmpObj) {
		if (!(tmpObj instanceof ItemStack))
			return false;
		ItemStack other = (ItemStack) tmpObj;
		return type == other.type && amount == other.amount && durability == other.durability && meta.equals(other.meta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, meta);
	}

	/** Every stack's meta is one of these; a skull's owner is kept too. */
	private static class Meta implements SkullMeta {
		private String displayName, owner;

		public void setDisplayName(String tmpName) {
			displayName = tmpName;
		}

		public String getOwner() {
			return owner;
		}

		public boolean setOwner(String tmpOwner) {
			owner = tmpOwner;
			return true;
		}

		Meta copy() {
			Meta tmpMeta = new Meta();
			tmpMeta.displayName = displayName;
			tmpMeta.owner = owner;
			return tmpMeta;
		}

		@Override
		public boolean equals(Object tmpObj) {
			return tmpObj instanceof Meta && Objects.equals(displayName, ((Meta) tmpObj).displayName)
					&& Objects.equals(owner, ((Meta) tmpObj).owner);
		}

		@Override
		public int hashCode() {
			return Objects.hash(displayName, owner);
		}
	}
}
