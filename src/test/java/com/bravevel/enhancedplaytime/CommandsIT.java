/*
 * Runs the /playtime subcommands end to end, on a fresh server in its own folder per test, and
 * checks what they print and what they save to config.yml. Each test types console or player
 * lines, takes the whole output, and cuts it into slices between the answers of chosen commands so
 * an assertion sees only what one step printed. Lines such as "say ---" draw an "Unknown command"
 * answer that marks a boundary in the output.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandsIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aboutAndHelp() throws Exception {
		String out = new ServerRun(folder.getRoot()).run("playtime about", "playtime help", "say ---", "playtime help exclude");
		assertTrue(out, out.contains("[EnhPlayTime] EnhancedPlayTime v1.0\n[EnhPlayTime] Bravevel"));
		// The plain help runs up to the Unknown command marker; what follows it is the answer to
		// help exclude.
		String help = out.substring(out.indexOf("Commands of /playtime"), out.indexOf("Unknown command"));
		for (String command : new String[] { "Reload plugin", "Usage: /playtime exclude list", "Usage: /playtime hologram add", "Display Plugin Name",
				"Usage: /playtime topn", "Usage: /playtime pagesize", "Usage: /playtime holotopn", "Usage: /playtime holopagesize" })
			assertTrue(command, help.contains(command));
		String one = out.substring(out.indexOf("Unknown command"));
		assertTrue(one, one.contains("Manage Excluded Player List") && one.contains("exclude remove <player_name|player_uuid>"));
		// Help for one subcommand lists only that one, so no hologram entry may show up.
		assertFalse(one, one.contains("hologram"));
	}

	@Test
	public void rankingListsPlayAndAfkTimes() throws Exception {
		String out = new ServerRun(folder.getRoot()).run("join Alice", "join Bob", "wait 3", "quit Bob", "playtime", "playtime abc");
		// The pattern accepts 03 or 04 seconds around the 3-second wait; Bob is listed even though
		// he quit before the list was asked for.
		assertTrue(out, out.matches("(?s).*\\d\\. Alice played 0d 00h 00m 0[34]s AFK 0d 00h 00m 00s\n.*"));
		assertTrue(out, out.matches("(?s).*\\d\\. Bob played 0d 00h 00m 0[34]s AFK 0d 00h 00m 00s\n.*"));
		assertTrue(out, out.contains("abc is not a valid page number"));
	}

	@Test
	public void playersAndConfiguredAliasesRunTheList() throws Exception {
		String out = new ServerRun(folder.getRoot()).run("join Alice", "as Alice /playtime", "pt", "as Alice /ptime");
		assertTrue(out, out.contains("[to Alice] 1. Alice played"));
		assertTrue(out, out.contains("\n1. Alice played"));
		// Alice ran the list twice through different aliases, so her first and last answers sit at
		// different places.
		assertTrue(out, out.indexOf("[to Alice] 1. Alice played") != out.lastIndexOf("[to Alice] 1. Alice played"));
		assertFalse(out, out.contains("Unknown command"));
	}

	@Test
	public void listSettingsApplyAndAreSaved() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot());
		String out = server.run("join Alice", "join Bob", "playtime pagesize 1", "playtime 2", "playtime topn 1", "say ---", "playtime",
				"playtime holotopn 5", "playtime holopagesize 4", "playtime pagesize x");
		// With page size 1 and two players there are two pages, and page 2 opens with rank 2.
		String secondPage = out.substring(out.indexOf("Page size set to 1"), out.indexOf("Top players set to 1"));
		assertTrue(secondPage, secondPage.contains("page 2/2\n2. "));
		String top = out.substring(out.indexOf("Unknown command"));
		// After topn 1 the plain list holds rank 1 only, on a single page.
		assertTrue(top, top.contains("Top 1 Play Times --- page 1/1\n1. ") && !top.contains("\n2. "));
		assertTrue(out, out.contains("Hologram top players set to 5") && out.contains("Hologram page size set to 4"));
		assertTrue(out, out.contains("x is not a valid page size"));
		// Each setting changed by command is written back to config.yml.
		String config = EnableIT.read(server.pluginFile("config.yml"));
		for (String saved : new String[] { "PlayTimePageSize: 1", "DefTopNPlayers: 1", "HoloTopNPlayers: 5", "HoloPageSize: 4" })
			assertTrue(saved, config.contains(saved));
	}

	@Test
	public void excludeTakesAPlayerOutAndBringsHimBackWithHisTime() throws Exception {
		String out = new ServerRun(folder.getRoot()).run("join Alice", "join Bob", "wait 2", "quit Bob", "playtime exclude add Bob", "say ---",
				"playtime", "playtime exclude list", "playtime exclude list x", "playtime exclude remove Bob", "playtime", "playtime exclude add Nobody");
		// The slice covers the time Bob is excluded: he leaves the ranking and appears in the
		// exclude list with his UUID.
		String excluded = out.substring(out.indexOf("Excluded Bob"), out.indexOf("No longer excluded: Bob"));
		assertTrue(excluded, excluded.contains("1. Alice played") && excluded.contains("1. Bob faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b since"));
		assertFalse(excluded, excluded.contains("Bob played"));
		assertTrue(excluded, excluded.contains("x is not a valid page number"));
		String back = out.substring(out.indexOf("No longer excluded: Bob"));
		// After removal Bob comes back with the 2 seconds he played before being excluded.
		assertTrue(back, back.contains("Bob played 0d 00h 00m 02s"));
		assertTrue(back, back.contains("Player Nobody not found"));
	}

	@Test
	public void excludeAddAndRemoveEachNeedTheirOwnNode() throws Exception {
		// Carol first holds only the parent node EnhancedPlayTime.exclude, which is refused; add
		// and remove each work only once their own node is granted.
		String out = new ServerRun(folder.getRoot()).run("perm Carol EnhancedPlayTime.exclude", "join Carol", "join Bob",
				"as Carol /playtime exclude add Bob", "perm Carol EnhancedPlayTime.exclude.add", "as Carol /playtime exclude add Bob",
				"as Carol /playtime exclude remove Bob", "perm Carol EnhancedPlayTime.exclude.remove", "as Carol /playtime exclude remove Bob");
		int at = 0;
		for (String answer : new String[] { "You do not have permission", "Excluded Bob", "You do not have permission", "No longer excluded: Bob" }) {
			// Each search starts just past the previous find, so the four answers must appear in
			// this order.
			at = out.indexOf("[to Carol] [EnhPlayTime] " + answer, at) + 1;
			assertTrue(answer + " in\n" + out, at > 0);
		}
	}

	@Test
	public void reloadRereadsTheConfig() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot()).start();
		server.type("join Alice", "join Bob", "say ready");
		server.await("Unknown command");
		File config = server.pluginFile("config.yml");
		// The file is changed while the server runs; the replace assumes the saved default
		// PlayTimePageSize: 3, and with size 1 the two players fill pages 1/2 and 2/2.
		Files.write(config.toPath(), EnableIT.read(config).replace("PlayTimePageSize: 3", "PlayTimePageSize: 1").getBytes(StandardCharsets.UTF_8));
		String out = server.type("playtime reload", "playtime").stop();
		String reloaded = out.substring(out.indexOf("Plugin reloaded"));
		assertTrue(reloaded, reloaded.contains("page 1/2\n1. ") && !reloaded.contains("\n2. "));
	}

	@Test
	public void lineFunctionsAndColourCodesAreApplied() throws Exception {
		// {upper} pairs make "Alice" upper case and {substr,0,3} pairs keep its first three
		// letters, giving "ALICE Ali", while the &a and &l codes leave no text in the output.
		String out = new ServerRun(folder.getRoot()).config("PlayTime:", "  Header: []", "  Footer: []", "  Detail:",
				"  - '&a{upper}{player}{upper} {substr,0,3}{player}{substr} &lbold'").start()
				.type("join Alice", "playtime").stop();
		assertTrue(out, out.contains("\nALICE Ali bold\n"));
	}
}
