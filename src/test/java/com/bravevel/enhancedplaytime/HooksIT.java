/*
 * Checks the optional plugin hooks through full server runs: each hooked plugin is named at
 * startup, the EnhancedPlayTime.excludeplayer node keeps players out of the ranking whether Vault
 * resolves it through SuperPerms or PermissionsEx, and PlaceholderAPI placeholders are filled in
 * configured list lines.
 */
package com.bravevel.enhancedplaytime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HooksIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachHookIsReportedAtStart() throws Exception {
		String out = new ServerRun(folder.getRoot()).start("Vault", "Essentials", "PlaceholderAPI", "HolographicDisplays").type("wait 0.2").stop();
		for (String hook : new String[] { "Hooked Vault permissions: SuperPerms", "Hooked Essentials 1.0", "Hooked PlaceholderAPI 1.0",
				"Hooked HolographicDisplays 1.0" })
			assertTrue(hook, out.contains(hook));
	}

	@Test
	public void excludePermNodeThroughVault() throws Exception {
		excludePermNodeLeavesPlayersOut("SuperPerms", "Vault");
	}

	@Test
	public void excludePermNodeThroughPermissionsEx() throws Exception {
		excludePermNodeLeavesPlayersOut("PermissionsEx", "Vault", "PermissionsEx");
	}

	/**
	 * Carol holds the node before joining and is never ranked; Bob gets it only after he has
	 * played and quit, and after the reload no one is left to rank.
	 */
	private void excludePermNodeLeavesPlayersOut(String tmpProvider, String... tmpPlugins) throws Exception {
		String out = new ServerRun(folder.getRoot()).start(tmpPlugins).type("perm Carol EnhancedPlayTime.excludeplayer", "join Carol",
				"join Bob", "wait 1", "quit Bob", "playtime", "perm Bob EnhancedPlayTime.excludeplayer", "playtime reload", "playtime").stop();
		assertTrue(out, out.contains("Hooked Vault permissions: " + tmpProvider));
		assertFalse(out, out.contains("Carol played"));
		String reloaded = out.substring(out.indexOf("Plugin reloaded"));
		// Before the reload Bob is still ranked with his 1 second.
		assertTrue(out, out.substring(0, out.indexOf("Plugin reloaded")).contains("1. Bob played 0d 00h 00m 01s"));
		assertTrue(reloaded, reloaded.contains("No players to rank"));
	}

	@Test
	public void placeholdersAreFilledForAnOnlinePlayer() throws Exception {
		// {player} is the plugin's own field while %player_name% is filled by PlaceholderAPI, and
		// both give Alice.
		String out = new ServerRun(folder.getRoot()).config("PlayTime:", "  Header: []", "  Footer: []", "  Detail:",
				"  - '{player} is %player_name%'").start("PlaceholderAPI").type("join Alice", "playtime").stop();
		assertTrue(out, out.contains("\nAlice is Alice\n"));
	}
}
