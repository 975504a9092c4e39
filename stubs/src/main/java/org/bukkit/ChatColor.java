// Stand-in for the Bukkit API's ChatColor: the one colour the plugin names and the '&' code helpers.
package org.bukkit;

public enum ChatColor {
	GRAY('7');

	public static final char COLOR_CHAR = '\u00a7';
	private final char code;

	ChatColor(char tmpCode) {
		code = tmpCode;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	/** Turns tmpAltChar before one of 0-9, a-f, k-o or r (either case) into the colour character and a lower-case code. */
	public static String translateAlternateColorCodes(char tmpAltChar, String tmpText) {
		char[] chars = tmpText.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == tmpAltChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String tmpText) {
		return tmpText == null ? null : tmpText.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
	}
}
