/*
 * Holds one player's time counters (play, AFK, active and join time) and the date they were last
 * updated. The copy constructor takes every field. The two-number constructors set only play and
 * AFK time, leaving active and join time at 0, and stamp the date with the current time unless one
 * is passed in.
 */
package com.bravevel.enhancedplaytime;

import java.util.Date;

public class PlayTime {
	private long	playTime = 0, afkTime = 0, activeTime = 0, joinTime = 0;
	private Date dtUpdated;
	
	/**
	 * Leaves every counter at 0 and dtUpdated null.
	 */
	public	PlayTime() {	}

	public PlayTime(PlayTime tmpPT) {
		this.playTime = tmpPT.playTime;
		this.activeTime  = tmpPT.activeTime ;
		this.joinTime = tmpPT.joinTime;
		this.afkTime = tmpPT.afkTime;
		// The Date reference is shared with the source, not cloned.
		this.dtUpdated = tmpPT.dtUpdated;
	}
	
	public PlayTime(long tmpPlayTime, long tmpAFKTime) {
		this.afkTime = tmpAFKTime;
		this.playTime = tmpPlayTime;
		this.dtUpdated = new Date();
	}
	
	public PlayTime(long tmpPlayTime, long tmpAFKTime, Date tmpDTUpdated) {
		this.afkTime = tmpAFKTime;
		this.playTime = tmpPlayTime;
		this.dtUpdated = tmpDTUpdated;
	}
	
	public long getPlayTime() {
		return playTime;
	}
	
	public void setPlayTime(long tmpPlayTime) {
		this.playTime = tmpPlayTime;
	}
	
	public long getJoinTime() {
		return joinTime;
	}
	
	public void setJoinTime(long tmpJoinTime) {
		this.joinTime = tmpJoinTime;
	}

	public long getAFKTime() {
		return afkTime;
	}
	
	public void setAFKTime(long tmpAFKTime) {
		this.afkTime = tmpAFKTime;
	}
	
	public long getActiveTime() {
		return activeTime;
	}
	
	public void setActiveTime(long tmpActiveTime) {
		this.activeTime = tmpActiveTime;
	}
	
	public Date getDateUpdated() {
		return dtUpdated;
	}
	
	public void setDateUpdated(Date tmpDTUpdated) {
		this.dtUpdated = tmpDTUpdated;
	}

}
