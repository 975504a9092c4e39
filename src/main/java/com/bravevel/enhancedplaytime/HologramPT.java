/*
 * Holds the state of one placed hologram board: where it stands, which board it shows, its paging
 * and top-N settings, its scheduled update task and who last changed it. The hologram and its line
 * handles are typed only as Object. A second list keeps the FormatString built for each line on
 * the last update. getFmtHologramLine hands one back only while that line's text is unchanged, and
 * setFmtHologramLine replaces or appends it by line number.
 */
package com.bravevel.enhancedplaytime;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.bukkit.Location;

public class HologramPT {
	private Object hologram;
	/**
	 * setHologramLine and getHologramLine index this list directly, so a line number must already
	 * exist (added through addHologramLines) or ArrayList throws IndexOutOfBoundsException.
	 */
	private ArrayList<Object> hologramLines = new ArrayList<Object>();
	/**
	 * Indexed by line number, like the text lines; it grows only when setFmtHologramLine appends
	 * at the end.
	 */
	private ArrayList<FormatString> fmtHologramLines = new ArrayList<FormatString>();
	private String name;
	private String boardName;
	private Location location;
	private UUID updatedBy;
	private Date dateUpdated;
	/**
	 * Page size and top-N start from the ConfigUtils defaults until their setters change them.
	 */
	private int pageSize = ConfigUtils.defHoloPageSize;
	private int pageNo = 1;
	private int topN = ConfigUtils.defHoloTopNPlayers;
	/**
	 * Stays 0 until setUpdateTaskID stores an id.
	 */
	private int updateTaskID = 0;
	private int updateInterval = 0;

	
	public HologramPT(String tmpName, Location tmpLoc, int tmpUpdInterval, UUID tmpUpdateBy, Date tmpDateUpdated) {
		name = tmpName;
		location = tmpLoc;
		updateInterval = tmpUpdInterval;
		updatedBy = tmpUpdateBy;
		dateUpdated = tmpDateUpdated;
	}

	/**
	 * Same as the first constructor but also sets boardName, which the other one leaves null.
	 */
	public HologramPT(String tmpName, Location tmpLoc, int tmpUpdInterval, UUID tmpUpdateBy, Date tmpDateUpdated, String tmpBoardName) {
		name = tmpName;
		location = tmpLoc;
		updateInterval = tmpUpdInterval;
		updatedBy = tmpUpdateBy;
		dateUpdated = tmpDateUpdated;
		boardName = tmpBoardName;
	}
	
	public void setHologram(Object tmpHologram) {
		hologram = tmpHologram;
	}
	
	public Object getHologram() {
		return hologram;
	}
		
	public void setHologramLine(int tmpLineNo, Object tmpObj) {
		hologramLines.set(tmpLineNo, tmpObj);
	}
	
	public Object getHologramLine(int tmpLineNo) {
		return hologramLines.get(tmpLineNo);
	}
	
	public ArrayList<Object> getHologramLines() {
		return hologramLines;
	}
	
	public void clearHologramLines() {
		hologramLines.clear();
	}
	
	public void addHologramLines(Object tmpHologramLine) {
		hologramLines.add(tmpHologramLine);
	}

	/**
	 * The line's FormatString from the last update while its board text is the same, so that its
	 * scroll carries on; none for a new line or a changed text.
	 */
	public FormatString[] getFmtHologramLine(int tmpLineNo, String tmpLine) {
		if ((tmpLineNo < fmtHologramLines.size()) && fmtHologramLines.get(tmpLineNo).getOrigStr().equals(tmpLine))
			return new FormatString[] { fmtHologramLines.get(tmpLineNo) };
		return new FormatString[0];
	}

	public void setFmtHologramLine(int tmpLineNo, FormatString tmpFmtStr) {
		if (tmpLineNo < fmtHologramLines.size())
			fmtHologramLines.set(tmpLineNo, tmpFmtStr);
		else
			fmtHologramLines.add(tmpFmtStr);
	}
	
	public String getName() {
		return name;
	}
	
	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String tmpBoardName) {
		boardName = tmpBoardName;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void setLocation(Location tmpLoc) {
		location = tmpLoc;
	}
	
	public void setTopN(int tmpTopN) {
		topN = tmpTopN;
	}
	
	public int getTopN() {
		return topN;
	}
	
	public void setPageSize(int tmpPageSize) {
		pageSize = tmpPageSize;
	}
	
	public int getPageSize() {
		return pageSize;
	}

	public void setPageNo(int tmpPageNo) {
		pageNo = tmpPageNo;
	}
	
	public int getPageNo() {
		return pageNo;
	}
	
	public UUID getUpdatedBy() {
		return updatedBy;
	}
	
	public Date getDateUpdated() {
		return dateUpdated;
	}
	
	public void setUpdateInterval(int tmpUpdInterval) {
		updateInterval = tmpUpdInterval;
	}
	
	public int getUpdateInterval() {
		return updateInterval;
	}
	
	public void setUpdateTaskID(int tmpUpdTaskID) {
		updateTaskID = tmpUpdTaskID;
	}
	
	public int getUpdateTaskID() {
		return updateTaskID;
	}
	
}
