// Stand-in for the Bukkit API's PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

public class PluginDescriptionFile {
	private final String name, main, version;
	private final List<String> authors = new ArrayList<String>();
	/** Each command's name, lower case, with its aliases. */
	private final Map<String, List<String>> commands = new LinkedHashMap<String, List<String>>();
	/** Each permission node, lower case, with its default: true, false, op or not op. */
	private final Map<String, String> permissionDefaults = new LinkedHashMap<String, String>();

	public PluginDescriptionFile(String tmpName, String tmpVersion, String tmpMain) {
		name = tmpName;
		version = tmpVersion;
		main = tmpMain;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(ConfigurationSection tmpYml) {
		// Missing name, version or main give null here, whereas Bukkit rejects such a plugin.yml.
		this(tmpYml.getString("name"), tmpYml.getString("version"), tmpYml.getString("main"));
		if (tmpYml.getString("author") != null)
			authors.add(tmpYml.getString("author"));
		authors.addAll(tmpYml.getStringList("authors"));
		for (Map.Entry<?, ?> command : entries(tmpYml.get("commands"))) {
			Object aliases = valueOf(command.getValue(), "aliases");
			commands.put(command.getKey().toString().toLowerCase(), aliases instanceof List ? (List<String>) aliases
					: aliases == null ? new ArrayList<String>() : Arrays.asList(aliases.toString()));
		}
		// Nodes hold dots, so they are read from the plain maps rather than by path.
		for (Map.Entry<?, ?> node : entries(tmpYml.get("permissions"))) {
			Object def = valueOf(node.getValue(), "default");
			// Defaults are kept as written, and the server here honours only true, op and not op,
			// while Bukkit also takes spellings such as notop or isop.
			permissionDefaults.put(node.getKey().toString().toLowerCase(), def == null ? "op" : def.toString().toLowerCase());
		}
	}

	private static Set<? extends Map.Entry<?, ?>> entries(Object tmpMap) {
		return (tmpMap instanceof Map) ? ((Map<?, ?>) tmpMap).entrySet() : new HashSet<Map.Entry<?, ?>>();
	}

	private static Object valueOf(Object tmpMap, String tmpKey) {
		return (tmpMap instanceof Map) ? ((Map<?, ?>) tmpMap).get(tmpKey) : null;
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public List<String> getAuthors() {
		return authors;
	}

	public Map<String, List<String>> getCommands() {
		return commands;
	}

	public Map<String, String> getPermissionDefaults() {
		return permissionDefaults;
	}
}
