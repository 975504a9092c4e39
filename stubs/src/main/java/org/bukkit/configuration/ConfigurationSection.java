// Stand-in for the Bukkit API's ConfigurationSection (MemorySection): values under dotted paths, sections as nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected Map<String, Object> map;
	private ConfigurationSection defaults;

	public ConfigurationSection(Map<String, Object> tmpMap) {
		map = tmpMap;
	}

	/** The value at the path, a section as its Map; else the default added for it; else null. */
	@SuppressWarnings("unchecked")
	public Object get(String tmpPath) {
		Object value = map;
		for (String key : tmpPath.split("\\.")) {
			value = (value instanceof Map) ? ((Map<String, Object>) value).get(key) : null;
		}
		return (value == null && defaults != null) ? defaults.get(tmpPath) : value;
	}

	@SuppressWarnings("unchecked")
	public void set(String tmpPath, Object tmpValue) {
		String[] keys = tmpPath.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map))
				section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (tmpValue == null)
			section.remove(keys[keys.length - 1]);
		else
			section.put(keys[keys.length - 1], tmpValue);
	}

	/** Kept apart from the values: get answers with it only where no value is set. */
	public void addDefault(String tmpPath, Object tmpValue) {
		if (defaults == null)
			defaults = new ConfigurationSection(new LinkedHashMap<String, Object>());
		defaults.set(tmpPath, tmpValue);
	}

	/** The keys set here (not the defaults); deep adds the dotted keys of nested sections. */
	public Set<String> getKeys(boolean tmpDeep) {
		Set<String> keys = new LinkedHashSet<String>();
		addKeys(keys, map, "", tmpDeep);
		return keys;
	}

	@SuppressWarnings("unchecked")
	private static void addKeys(Set<String> tmpKeys, Map<String, Object> tmpMap, String tmpPrefix, boolean tmpDeep) {
		for (Map.Entry<String, Object> entry : tmpMap.entrySet()) {
			tmpKeys.add(tmpPrefix + entry.getKey());
			if (tmpDeep && entry.getValue() instanceof Map)
				addKeys(tmpKeys, (Map<String, Object>) entry.getValue(), tmpPrefix + entry.getKey() + ".", true);
		}
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String tmpPath) {
		Object value = get(tmpPath);
		return (value instanceof Map) ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	/** The value's text (true gives "true"), or null when missing. */
	public String getString(String tmpPath) {
		Object value = get(tmpPath);
		return value == null ? null : value.toString();
	}

	/** The value as a number, 0 when missing or not a number. */
	public int getInt(String tmpPath) {
		Object value = get(tmpPath);
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Each entry's text, empty when missing or not a list. */
	public List<String> getStringList(String tmpPath) {
		List<String> result = new ArrayList<String>();
		Object value = get(tmpPath);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (item != null)
					result.add(item.toString());
			}
		}
		return result;
	}
}
