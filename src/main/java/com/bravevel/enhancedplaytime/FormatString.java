package com.bravevel.enhancedplaytime;

/**
 * A configured line and its formatted result. The result is text, or an ItemStack for a hologram
 * icon line, so getFmtStr hands it back as whatever type the caller takes.
 */
public class FormatString {
	private String origStr;
	private Object fmtStr;
	private int scrollPos;
	private boolean hasFunc;

	public FormatString(String tmpOrigStr, Object tmpFmtStr, int tmpScrollPos, boolean tmpHasFunc) {
		origStr = tmpOrigStr;
		fmtStr = tmpFmtStr;
		scrollPos = tmpScrollPos;
		hasFunc = tmpHasFunc;
	}

	public String getOrigStr() {
		return origStr;
	}

	@SuppressWarnings("unchecked")
	public <T> T getFmtStr() {
		return (T) fmtStr;
	}

	public void setFmtStr(Object tmpFmtStr) {
		fmtStr = tmpFmtStr;
	}

	public int getScrollPos() {
		return scrollPos;
	}

	public boolean hasFunc() {
		return hasFunc;
	}
}
