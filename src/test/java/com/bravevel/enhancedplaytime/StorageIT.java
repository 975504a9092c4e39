/*
 * Integration tests that run the plugin through ServerRun in a fresh temporary folder and check
 * its SQLite play-time storage: periodic saves, times read back after a restart, and ExcludeDays
 * filtering.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void onlinePlayersAreSavedEveryUpdateDBInterval() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot()).config("UpdateDBInterval: 1").start();
		// The test awaits the 'Unknown command' reply to 'say saved' to know that the join and the
		// 3.5 wait have passed; Alice never quits, so the time in her row must come from a save
		// made while she is online.
		server.type("join Alice", "wait 3.5", "say saved");
		server.await("Unknown command");
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + server.pluginFile("playTimes.db"));
				ResultSet rs = db.createStatement().executeQuery("SELECT timeplayed FROM playtimes")) {
			assertTrue(rs.next());
			assertTrue("saved " + rs.getLong(1), rs.getLong(1) >= 2000);
		}
		server.stop();
	}

	@Test
	public void timesComeBackAfterARestart() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot());
		server.run("join Alice", "join Bob", "wait 2", "quit Bob");
		String out = server.run("playtime");
		assertTrue(out, out.contains("Found 2 players"));
		assertTrue(out, out.contains("Bob played 0d 00h 00m 02s") && out.contains("Alice played 0d 00h 00m 02s"));
	}

	@Test
	public void playersAwayLongerThanExcludeDaysAreLeftOutAtTheNextStart() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot()).config("ExcludeDays: 5");
		// The first run marks Bob with 'lastplayed Bob 7', which is above ExcludeDays 5, so the
		// next run must count him as left out and list only Alice.
		server.run("join Alice", "join Bob", "quit Bob", "lastplayed Bob 7");
		String out = server.run("playtime");
		assertTrue(out, out.contains("Left out players away more than 5 days: 1"));
		assertTrue(out, out.contains("Alice played"));
		assertFalse(out, out.contains("Bob played"));
	}
}
