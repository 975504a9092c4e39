/*
 * Checks what the plugin does with its own files at startup: a first start creates the config,
 * messages, three board files and the database; keys deleted from config.yml or messages.yml are
 * written back at the next start; files that fail to load are left as they were; and Enable: false
 * keeps the plugin off. read decodes a file as UTF-8 and is shared with the other test classes.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnableIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void firstStartWritesItsFilesAndPrintsTheLoadSummary() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot());
		String out = server.run();
		for (String name : new String[] { "config.yml", "messages.yml", "HologramBoards/default.yml", "HologramBoards/holoboard1.yml",
				"HologramBoards/holoboard2.yml", "playTimes.db" })
			assertTrue(name, server.pluginFile(name).isFile());
		// No player has joined, so both load counts are 0.
		assertTrue(out, out.contains("Loaded 0 excluded players") && out.contains("Ranked 0 players"));
	}

	@Test
	public void keysDeletedFromConfigAndMessagesComeBackAtTheNextStart() throws Exception {
		ServerRun server = new ServerRun(folder.getRoot());
		server.run();
		File config = server.pluginFile("config.yml"), messages = server.pluginFile("messages.yml");
		// (?m) makes ^ and $ match each line, so only the ExcludeDays line is blanked.
		Files.write(config.toPath(), read(config).replaceAll("(?m)^ExcludeDays:.*$", "").getBytes(StandardCharsets.UTF_8));
		Files.write(messages.toPath(), read(messages).replaceAll("(?m)^noPlayers:.*$", "").getBytes(StandardCharsets.UTF_8));
		String out = server.run("playtime");
		assertTrue(out, out.contains("Adding missing key ExcludeDays to config.yml"));
		assertTrue(out, out.contains("Adding Missing Key:  noPlayers To messages.yml"));
		assertTrue(out, out.contains("No players to rank"));
		// The restored ExcludeDays key carries its default value 30.
		assertTrue(read(config).contains("ExcludeDays: 30") && read(messages).contains("noPlayers:"));
	}

	@Test
	public void aConfigOrMessagesFileThatDoesNotLoadIsLeftAsItIs() throws Exception {
		// "[pt" leaves a flow list unclosed and "'Nobody" leaves a quote unclosed, so neither file
		// loads.
		ServerRun server = new ServerRun(folder.getRoot()).config("PlayTimePageSize: 1", "Aliases: [pt");
		Files.write(server.pluginFile("messages.yml").toPath(), "noPlayers: 'Nobody\n".getBytes(StandardCharsets.UTF_8));
		server.run("playtime");
		// The files must match what was written exactly, so nothing was added or rewritten.
		assertEquals("PlayTimePageSize: 1\nAliases: [pt", read(server.pluginFile("config.yml")));
		assertEquals("noPlayers: 'Nobody\n", read(server.pluginFile("messages.yml")));
	}

	@Test
	public void enableFalseLeavesThePluginDisabled() throws Exception {
		String out = new ServerRun(folder.getRoot()).config("Enable: false").run("playtime about");
		// Without the plugin there is no ranking summary, and /playtime is an unknown command.
		assertFalse(out, out.contains("Ranked"));
		assertTrue(out, out.contains("Unknown command"));
	}

	static String read(File tmpFile) throws Exception {
		return new String(Files.readAllBytes(tmpFile.toPath()), StandardCharsets.UTF_8);
	}
}
