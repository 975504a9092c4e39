// Stand-in for the Bukkit 1.12 API's EntityType: a few mobs and their type ids.
package org.bukkit.entity;

public enum EntityType {
	CREEPER(50), SKELETON(51), ZOMBIE(54), PIG(90), COW(92);

	private final short typeId;

	EntityType(int tmpTypeId) {
		typeId = (short) tmpTypeId;
	}

	public short getTypeId() {
		return typeId;
	}
}
