/*
 * Checks through full server runs that idle players accrue AFK time and active ones do not, both
 * by the plugin's own idle timer and by the Essentials AFK state. afkSeconds pulls the seconds of
 * each AFK figure for one player out of the output, in order, for the tests to compare.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AfkIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void idleLongerThanAfkTimeCountsAsAfk() throws Exception {
		// With AFKTime 5, Alice acts every 2 seconds by interacting, moving and chatting, so she
		// never idles long enough, while Bob idles through all 8 seconds.
		String out = new ServerRun(folder.getRoot()).config("AFKTime: 5").run("join Alice", "join Bob", "wait 2", "interact Alice", "wait 2",
				"move Alice 1 64 1", "wait 2", "as Alice hello", "wait 2", "interact Alice", "playtime");
		assertEquals(out, "[0]", afkSeconds(out, "Alice").toString());
		assertTrue(out, afkSeconds(out, "Bob").get(0) >= 5);
	}

	@Test
	public void essentialsAfkStateCounts() throws Exception {
		String out = new ServerRun(folder.getRoot()).start("Essentials").type("join Alice", "afk Alice on", "wait 5", "playtime",
				"afk Alice off", "wait 2", "playtime").stop();
		List<Integer> seconds = afkSeconds(out, "Alice");
		assertTrue(out, seconds.get(0) >= 4 && seconds.get(0) <= 6);
		// Once AFK is switched off no more AFK time accrues, so both listings show the same
		// seconds.
		assertEquals(seconds.get(0), seconds.get(1));
	}

	static List<Integer> afkSeconds(String tmpOut, String tmpName) {
		List<Integer> seconds = new ArrayList<Integer>();
		// Only the seconds are captured, and only while days, hours and minutes read zero, so a
		// figure of a minute or more matches nothing.
		Matcher m = Pattern.compile(tmpName + " played .* AFK 0d 00h 00m (\\d\\d)s").matcher(tmpOut);
		while (m.find())
			seconds.add(Integer.valueOf(m.group(1)));
		return seconds;
	}
}
