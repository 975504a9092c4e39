// Stand-in for the Bukkit API's JavaPlugin. The server calls prepare before it constructs a plugin, so
// the no-argument constructor already has its server, description, jar and data folder.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private static PluginDescriptionFile nextDescription;
	private static File nextJar, nextDataFolder;

	private final Server server = Bukkit.getServer();
	private final PluginDescriptionFile description = nextDescription;
	private final File jarFile = nextJar, dataFolder = nextDataFolder;
	private final File configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;
	private boolean enabled;

	/** What the next plugin constructed gets; tmpJar is null for a plugin without a jar. */
	public static void prepare(PluginDescriptionFile tmpDescription, File tmpJar, File tmpDataFolder) {
		nextDescription = tmpDescription;
		nextJar = tmpJar;
		nextDataFolder = tmpDataFolder;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public InputStream getResource(String tmpPath) {
		byte[] bytes = readResource(tmpPath);
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	private byte[] readResource(String tmpPath) {
		if (jarFile == null)
			return null;
		try (JarFile jar = new JarFile(jarFile)) {
			ZipEntry entry = jar.getEntry(tmpPath);
			if (entry == null)
				return null;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = jar.getInputStream(entry);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public void saveResource(String tmpPath, boolean tmpReplace) {
		// Backslashes are not turned into slashes as Bukkit does, so such a path is not found
		// here.
		byte[] bytes = readResource(tmpPath);
		if (bytes == null)
			throw new IllegalArgumentException("The embedded resource '" + tmpPath + "' cannot be found in " + jarFile);
		File outFile = new File(dataFolder, tmpPath);
		if (outFile.exists() && !tmpReplace) {
			System.out.println("[WARNING] Could not save " + outFile.getName() + " to " + outFile + " because it already exists.");
			return;
		}
		try {
			outFile.getParentFile().mkdirs();
			Files.write(outFile.toPath(), bytes);
		} catch (IOException e) {
			System.out.println("[SEVERE] Could not save " + outFile.getName() + " to " + outFile);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// Bukkit also sets the jar's config.yml as defaults, so keys absent from the file still
		// read; here they give the caller's default or null.
		config = YamlConfiguration.loadConfiguration(configFile);
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			System.out.println("[SEVERE] Could not save config to " + configFile);
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists())
			saveResource("config.yml", false);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Runs onEnable or onDisable when the state changes. */
	public void setEnabled(boolean tmpEnabled) {
		if (enabled == tmpEnabled)
			return;
		enabled = tmpEnabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender tmpSender, Command tmpCommand, String tmpLabel, String[] tmpArgs) {
		return false;
	}

	/** The loaded plugin that is an instance of tmpClass, or null. */
	public static <T extends JavaPlugin> T getPlugin(Class<T> tmpClass) {
		// Gives the first loaded instance, or null, whereas Bukkit finds the plugin through the
		// class's own loader and throws instead of returning null.
		for (JavaPlugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
			if (tmpClass.isInstance(plugin))
				return tmpClass.cast(plugin);
		}
		return null;
	}
}
