package com.bravevel.enhancedplaytime;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class Updater {
	/**
	 * The version read by the last checkUpdate, "" until one is read.
	 */
	public static String latestVersion = "";

	/**
	 * Reads the published version, the first line at the UpdateURL setting, and answers whether it
	 * is newer than tmpCurrentVersion. An empty or unreachable address answers false.
	 */
	public static boolean checkUpdate(String tmpCurrentVersion) {
		String updateURL = new ConfigUtils().getConfStr(ConfigUtils.confUpdateURL);
		if (updateURL.isEmpty())
			return false;
		try {
			URLConnection connection = new URL(updateURL).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String firstLine = reader.readLine();
			reader.close();
			if (firstLine == null)
				return false;
			latestVersion = firstLine.trim();
		} catch (Exception e) {
			return false;
		}
		// Compares the dotted parts as numbers, so 1.10 is newer than 1.9 and 1.0.1 than 1.0.
		String[] latestParts = latestVersion.split("\\."), currentParts = tmpCurrentVersion.split("\\.");
		for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
			int latestNo = (i < latestParts.length) ? versionNo(latestParts[i]) : 0;
			int currentNo = (i < currentParts.length) ? versionNo(currentParts[i]) : 0;
			if (latestNo != currentNo)
				return latestNo > currentNo;
		}
		return false;
	}

	/**
	 * The leading digits of a version part, 0 when there are none, so "2-SNAPSHOT" gives 2.
	 */
	private static int versionNo(String tmpPart) {
		String digits = tmpPart.replaceAll("^(\\d*).*$", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
