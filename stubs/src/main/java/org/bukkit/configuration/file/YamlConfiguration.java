// Stand-in for the Bukkit API's YamlConfiguration, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options);
	}

	@Override
	public String saveToString() {
		return map.isEmpty() ? "" : yaml().dump(map);
	}

	/** Replaces every value; throws when the text is not YAML or not a map. */
	@Override
	public void loadFromString(String tmpText) throws InvalidConfigurationException {
		Object loaded;
		try {
			loaded = yaml().load(tmpText);
		} catch (Exception e) {
			throw new InvalidConfigurationException("Not valid YAML", e);
		}
		if (loaded != null && !(loaded instanceof Map))
			throw new InvalidConfigurationException("The top level is not a map", null);
		map.clear();
		if (loaded != null)
			map.putAll(stringKeys((Map<?, ?>) loaded));
	}

	private static Map<String, Object> stringKeys(Map<?, ?> tmpMap) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : tmpMap.entrySet()) {
			Object value = entry.getValue();
			result.put(String.valueOf(entry.getKey()), (value instanceof Map) ? stringKeys((Map<?, ?>) value) : value);
		}
		return result;
	}

	/** The file's configuration; a missing file gives an empty one, a bad one prints why too. */
	public static YamlConfiguration loadConfiguration(File tmpFile) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (tmpFile.exists())
				config.load(tmpFile);
		} catch (Exception e) {
			// The failure goes to standard output, whereas Bukkit's logs it at SEVERE through the
			// server's logger; both still return the configuration.
			System.out.println("[SEVERE] Cannot load " + tmpFile + ": " + e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader tmpReader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.loadFromString(new BufferedReader(tmpReader).lines().collect(Collectors.joining("\n")));
		} catch (Exception e) {
			System.out.println("[SEVERE] Cannot load configuration: " + e);
		}
		return config;
	}
}
