/*
 * Holds one excluded player's name and UUID, the UUID of whoever made the entry, and its update
 * date. Databases builds these from rows of the excluded table and reads the name and both UUIDs
 * when saving one.
 */
package com.bravevel.enhancedplaytime;

import java.util.Date;
import java.util.UUID;

public class Excluded {
	
	private String playerName = "";
	private UUID playerUUID = null;
	private UUID updatedByUUID = null;
	private Date dateUpdated = null;
	
	public Excluded() {
		
	}
	
	public Excluded(String tmpPlayerName, UUID tmpPlayerUUID, UUID tmpUpdatedByUUID, Date tmpUpdated) {
		playerName = tmpPlayerName;
		playerUUID = tmpPlayerUUID;
		updatedByUUID = tmpUpdatedByUUID;
		dateUpdated = tmpUpdated;
	}
	
	// Public Methods for access to Excluded object attributes

	public String getPlayerName() {
		return playerName;
	}
	
	public UUID getPlayerUUID() {
		return playerUUID;
	}
		
	public UUID getUpdatedByUUID() {
		return updatedByUUID;
	}
	
	public Date getDateUpdated() {
		return dateUpdated;
	}	
}
