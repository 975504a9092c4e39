// Stand-in for the Bukkit API's FileConfiguration: a configuration read from and saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration extends ConfigurationSection {
	public FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}

	public abstract String saveToString();

	public abstract void loadFromString(String tmpText) throws InvalidConfigurationException;

	public void save(File tmpFile) throws IOException {
		if (tmpFile.getParentFile() != null)
			tmpFile.getParentFile().mkdirs();
		Files.write(tmpFile.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public void load(File tmpFile) throws IOException, InvalidConfigurationException {
		loadFromString(new String(Files.readAllBytes(tmpFile.toPath()), StandardCharsets.UTF_8));
	}
}
