/*
 * Runs hologram boards end to end with HolographicDisplays or Holograms loaded, and reads their
 * contents through the server's "holograms" line, which prints each hologram's location and then
 * its lines indented by two spaces. The tests cover adding, listing, moving and removing
 * holograms, each hologram's own page size, top N and board file, scrolling lines, keeping
 * holograms across a reload and a restart, and upgrading an older holograms table in playTimes.db.
 * Output is cut at command answers so each assertion sees one step.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HologramsIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aBoardFollowsTheTimesAndRotatesItsPages() throws Exception {
		// HoloPageSize 1 with two players gives a board of two pages.
		ServerRun server = new ServerRun(folder.getRoot()).config("HoloPageSize: 1", "HoloPageInterval: 40").start("HolographicDisplays");
		// The plugin applies hologram updates from its fifth second on.
		server.type("join Alice world 10 70 10", "join Bob", "op Alice", "as Alice /playtime hologram add top 20", "wait 4");
		// Five snapshots one second apart, so the board is seen on both pages and with Alice's
		// time changing.
		for (int i = 0; i < 5; i++)
			server.type("wait 1", "holograms");
		String out = server.stop();
		// Alice stands at Y 70 and the hologram appears 2.5 higher, at 72.50.
		assertTrue(out, out.contains("hologram at world 10.00 72.50 10.00\n  Top 10 Play Times\n"));
		assertTrue(out, out.contains("Page 1/2") && out.contains("Page 2/2") && out.contains("  [item WATCH]\n"));
		Set<String> aliceTimes = new HashSet<String>();
		Matcher m = Pattern.compile("1\\. Alice (.*)\n").matcher(out);
		while (m.find())
			aliceTimes.add(m.group(1));
		// More than one distinct text after "1. Alice" shows the board was refreshed.
		assertTrue(out, aliceTimes.size() > 1);
	}

	@Test
	public void addListAndRemove() throws Exception {
		// The first add comes from the console and is refused, the third names a missing board
		// file, and the fourth reuses the name top.
		String out = new ServerRun(folder.getRoot()).config("HoloListPageSize: 1").start("HolographicDisplays").type("playtime hologram add x",
				"join Alice", "op Alice", "as Alice /playtime hologram add top 20", "as Alice /playtime hologram add second 20 holoboard2.yml",
				"as Alice /playtime hologram add third 20 nope.yml", "as Alice /playtime hologram add top", "wait 1.5", "holograms",
				"playtime hologram list", "playtime hologram list 2", "playtime hologram remove second", "playtime hologram remove nope",
				"holograms").stop();
		assertTrue(out, out.contains("[EnhPlayTime] Only a player can do that"));
		// The interval of 20 ticks is reported as 1.00s, since a second is 20 ticks.
		assertTrue(out, out.contains("Hologram second at world 0.50, 66.50, 0.50 every 1.00s board holoboard2.yml"));
		assertTrue(out, out.contains("No hologram board file nope.yml") && out.contains("A hologram named top already exists"));
		assertTrue(out, out.contains("  [item DIAMOND]\n  TOP PLAYERS\n"));
		// HoloListPageSize 1 puts one hologram on each page of the list.
		assertTrue(out, out.contains("Holograms (2) --- page 1/2\n1. top World=world, X=0.50, Y=66.50, Z=0.50 every 20 ticks, top 10"));
		assertTrue(out, out.contains("page 2/2\n2. second World=world"));
		assertTrue(out, out.contains("Removed hologram second from world 0.50, 66.50, 0.50") && out.contains("No hologram named nope"));
		String last = out.substring(out.indexOf("No hologram named nope"));
		// After second is removed, only top is left, so one hologram is printed.
		assertEquals(last, 1, last.split("hologram at").length - 1);
	}

	@Test
	public void moveTeleportPageSizeTopNAndBoardFile() throws Exception {
		// An interval of 2000 ticks is 100 seconds.
		String out = new ServerRun(folder.getRoot()).start("HolographicDisplays").type("join Alice", "join Bob", "join Carol", "op Alice",
				"as Alice /playtime hologram add top 2000", "wait 5", "playtime hologram pagesize top 1", "holograms", "say ---",
				"move Alice 5 80 5", "as Alice /playtime hologram movehere top", "move Alice 0 64 0", "as Alice /playtime hologram tp top",
				"as Alice /playtime hologram movehere top", "playtime hologram topn top 2", "playtime hologram boardfile top holoboard1",
				"playtime hologram boardfile top nope", "playtime hologram pagesize nope 2", "holograms").stop();
		// The slice runs from the page size answer to the Unknown command marker, so it holds the
		// hologram printed after the change.
		String trimmed = out.substring(out.indexOf("Hologram top page size set to 1"), out.indexOf("Unknown command"));
		// Page size 1 leaves four two-space-indented lines on the hologram.
		assertEquals(trimmed, 4, trimmed.split("\n  ").length - 1);
		// movehere puts the hologram 2.5 above Alice at Y 80, so at 82.50.
		assertTrue(out, out.contains("Moved hologram top to world 5.00, 82.50, 5.00"));
		assertTrue(out, out.contains("Teleported to hologram top at world 5.00, 82.50, 5.00"));
		// tp brought Alice to Y 82.50, and movehere from there adds 2.5 again, giving 85.00.
		assertTrue(out, out.contains("Moved hologram top to world 5.00, 85.00, 5.00"));
		assertTrue(out, out.contains("No hologram board file nope.yml") && out.contains("No hologram named nope"));
		// With board holoboard1 and top 2, the board shows Alice's head, "Top 2 by Alice", one
		// rank per page, and two pages.
		assertTrue(out, out.matches("(?s).*hologram at world 5.00 85.00 5.00\n  \\[item SKULL_ITEM Alice\\]\n  Top 2 by Alice\n  \\d\\. \\w+ .*\n  Page \\d/2\n.*"));
	}

	@Test
	public void scrollingLinesMoveAtEachRefreshAndAChangedBoardStartsAfresh() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot()).config();
		server.pluginFile("HologramBoards").mkdirs();
		// The default board is replaced before the first start by one left- and one
		// right-scrolling line of "abcdef".
		Files.write(server.pluginFile("HologramBoards/default.yml").toPath(),
				"HoloHeader:\n- '{lscroll}abcdef{lscroll}'\n- '{rscroll}abcdef{rscroll}'\n".getBytes(StandardCharsets.UTF_8));
		String out = server.start("HolographicDisplays").type("join Alice", "op Alice", "as Alice /playtime hologram add top 20", "wait 5",
				"holograms", "wait 1", "holograms", "playtime hologram boardfile top holoboard1", "wait 1", "holograms").stop();
		// Captures the first two lines after each hologram heading.
		Matcher m = Pattern.compile("hologram at .*\n  (\\w+)\n  (\\w+)\n").matcher(out);
		assertTrue(out, m.find());
		String left = m.group(1), right = m.group(2);
		assertTrue(out, m.find());
		// One refresh moves the left-scrolling line one character left, as "abcdef" becomes
		// "bcdefa", and the right-scrolling one right, becoming "fabcde".
		assertEquals(out, left.substring(1) + left.charAt(0), m.group(1));
		assertEquals(out, right.charAt(5) + right.substring(0, 5), m.group(2));
		// Once its board file changes, the hologram shows the new board's content.
		assertTrue(out, out.substring(out.indexOf("board set to holoboard1.yml")).contains("  [item SKULL_ITEM Alice]\n  Top 10 by Alice\n"));
	}

	@Test
	public void aHologramKeepsItsOwnTopNAndPageSizeAcrossARestart() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot());
		// The first run uses the Holograms plugin and sets page size 1 and top 2 on hologram top.
		String trimmed = server.start("Holograms").type("join Alice", "join Bob", "join Carol", "op Alice", "as Alice /playtime hologram add top 20",
				"wait 5", "playtime hologram pagesize top 1", "holograms", "playtime hologram topn top 2").stop();
		trimmed = trimmed.substring(trimmed.indexOf("Hologram top page size set to 1"), trimmed.indexOf("Hologram top top players set to 2"));
		assertEquals(trimmed, 4, trimmed.split("\n  ").length - 1);
		String out = server.start("Holograms").type("join Alice", "op Alice", "as Alice /playtime hologram add second 20", "wait 5.5", "holograms",
				"playtime hologram list").stop();
		// After the restart top keeps its top 2 and page size 1, while the newly added second gets
		// 10 and 10.
		assertTrue(out, out.contains("1. top World=world, X=0.50, Y=66.50, Z=0.50 every 20 ticks, top 2, page size 1,"));
		assertTrue(out, out.contains("2. second World=world, X=0.50, Y=66.50, Z=0.50 every 20 ticks, top 10, page size 10,"));
		// The top board shows its header, page line, one rank, then the item line.
		assertTrue(out, out.matches("(?s).*  Top 2 Play Times\n  Page \\d/2\n  \\d\\. \\w+ [^\n]*\n  \\[item WATCH\\].*"));
	}

	@Test
	public void hologramsComeBackAfterAReloadAndARestart() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot());
		String out = server.start("Holograms").type("join Alice", "op Alice", "as Alice /playtime hologram add top 20",
				"as Alice /playtime hologram add second 20 holoboard1.yml", "playtime reload", "wait 0.5", "holograms").stop();
		assertTrue(out, out.contains("Hooked Holograms 1.0"));
		String reloaded = out.substring(out.indexOf("Plugin reloaded"));
		// After the reload both holograms are shown once each, not twice.
		assertEquals(reloaded, 2, reloaded.split("hologram at").length - 1);
		assertFalse(out, out.contains("Exception"));
		out = server.start("Holograms").type("wait 0.5", "holograms").stop();
		// After a restart both come back at their saved location.
		assertEquals(out, 2, out.split("hologram at world 0.50 66.50 0.50").length - 1);
		assertTrue(out, out.contains("  [item SKULL_ITEM Alice]\n  Top 10 by Alice"));
	}

	@Test
	public void anOlderHologramsTableGainsItsMissingColumns() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot()).config();
		// The table made here has no columns for top N, page size or board file; after conversion
		// the row lists 10, 10 and default.yml.
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + server.pluginFile("playTimes.db"))) {
			db.createStatement().executeUpdate("CREATE TABLE holograms (`name` TEXT NOT NULL, `location` TEXT NOT NULL, `interval` INT NOT NULL,"
					+ " `updated_by` BLOB NULL, `dt_updated` INT NOT NULL, PRIMARY KEY(`name`))");
			db.createStatement().executeUpdate("INSERT INTO holograms VALUES ('old', 'world,1.0,70.0,2.0', 20, NULL, 0)");
		}
		String out = server.start("Holograms").type("wait 0.5", "holograms", "playtime hologram list").stop();
		assertTrue(out, out.contains("Converted the holograms table"));
		// The stored location is used as it is, with no 2.5 added.
		assertTrue(out, out.contains("hologram at world 1.00 70.00 2.00\n  Top 10 Play Times\n"));
		assertTrue(out, out.contains("1. old World=world, X=1.00, Y=70.00, Z=2.00 every 20 ticks, top 10, page size 10, board default.yml"));
	}
}
