// Stand-in for the Bukkit API's Plugin interface.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;

public interface Plugin {
	Server getServer();

	String getName();

	PluginDescriptionFile getDescription();

	/** plugins/NAME in the server's working folder. */
	File getDataFolder();

	/** The file of that path in the plugin's jar, or null. */
	InputStream getResource(String tmpPath);

	/** Copies the jar's file into the data folder; throws when the jar lacks it. */
	void saveResource(String tmpPath, boolean tmpReplace);

	boolean isEnabled();
}
