/*
 * Centralises the plugin's configuration. It holds the key names, defaults and permission nodes,
 * and loads YAML files into one static cache keyed by file. For config.yml, any key in the jar's
 * copy that is absent on disk is filled in and saved. Each hologram board under HologramBoards/ is
 * copied from the jar when missing, then loaded. Typed getters send a dotted key to config.yml or
 * to the instance's selected board by its first segment, so the cache must exist first, which the
 * constructor ensures once the plugin is set. It also builds skull and spawn egg items, choosing
 * by the server's package version between a damage value and an NBT entity tag set by reflection.
 */
package com.bravevel.enhancedplaytime;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ConfigUtils {
	public final static String confPlayTimeDBFileName = "playTimes.db";

	public final static String confEnable = "Enable";
	public final static String confCheckUpdates = "CheckUpdates";
	public final static String confUpdateURL = "UpdateURL";
	public final static String confAliases = "Aliases";
	public final static String confDisabledWorlds = "DisabledWorlds";
	public final static String confDateFormat = "DateFormat";
	public final static String confDefTopNPlayers = "DefTopNPlayers";
	public final static String confPlayTimePageSize = "PlayTimePageSize";
	public final static String confExcludeDays = "ExcludeDays";
	public final static String confExcludePageSize = "ExcludePageSize";
	public final static String confExcludePermNode = "ExcludePermNode";
	public final static String confAFKMethod = "AFKMethod";
	public final static String confAFKTime = "AFKTime";
	public final static String confUpdateDBInterval = "UpdateDBInterval";
	public final static String confPlayTimeFormat = "PlayTimeFormat";
	public final static String confAFKTimeFormat = "AFKTimeFormat";
	public final static String confSaveToDBOnQuit = "SaveToDBOnQuit";
	public final static String confPlaceHolderEmpty = "PlaceHolderEmpty";
	public final static String confHoloTopNPlayers = "HoloTopNPlayers";
	public final static String confHoloUpdateInterval = "HoloUpdateInterval";
	public final static String confHoloPageInterval = "HoloPageInterval";
	public final static String confHoloListPageSize = "HoloListPageSize";
	public final static String confHoloPageSize = "HoloPageSize";
	public final static String confHoloOffset = "HoloOffset";
	
	public final static String confPlayTime = "PlayTime";
	public final static String confExclude = "Exclude";
	public final static String confHologram = "Hologram";
	public final static String confHologramList = "HologramList";
	public final static String confHeader = "Header";
	public final static String confDetail = "Detail";
	public final static String confFooter = "Footer";
	// Boards
	public final static String confHoloHeader = "HoloHeader";
	public final static String confHoloDetail = "HoloDetail";
	public final static String confHoloFooter = "HoloFooter";
	
	public final static int defPlayTimePageSize = 3;
	public final static int defTopNPlayers = 10;
	public final static int defHoloTopNPlayers = 10;
	public final static int defAFKTime = 600;
	public final static int defExcludeDays = 30;
	public final static int defUpdateDBInterval = 1200;
	public final static int defHoloUpdateInterval = 10;
	public final static int defHoloPageInterval = 200;
	public final static int defHoloPageSize = 10;
	public final static int defHoloListPageSize = 10;
	public final static String defAFKMethod = "Essentials";
	public final static String defExcludePermNode = "EnhancedPlayTime.excludeplayer";
	
	public final static String confPlayTimePerm = "EnhancedPlayTime.playtime";
	public final static String confPageSizePerm = "EnhancedPlayTime.pagesize";
	public final static String confHoloPageSizePerm = "EnhancedPlayTime.holopagesize";
	public final static String confTopNPerm = "EnhancedPlayTime.topn";
	public final static String confHoloTopNPerm = "EnhancedPlayTime.holotopn";
	public final static String confAdminPerm = "EnhancedPlayTime.admin";
	public final static String confReloadPerm = "EnhancedPlayTime.reload";
	public final static String confAboutPerm = "EnhancedPlayTime.about";
	public final static String confHelpPerm = "EnhancedPlayTime.help";
	public final static String confExcludePerm = "EnhancedPlayTime.exclude";
	public final static String confExcludeAddPerm = "EnhancedPlayTime.exclude.add";
	public final static String confExcludeRemovePerm = "EnhancedPlayTime.exclude.remove";
	public final static String confHoloPerm = "EnhancedPlayTime.hologram";
	public final static String confHoloAddPerm = "EnhancedPlayTime.hologram.add";
	public final static String confHoloRemovePerm = "EnhancedPlayTime.hologram.remove";
	public final static String confHoloMoveHerePerm = "EnhancedPlayTime.hologram.movehere";
	public final static String confHoloTPPerm = "EnhancedPlayTime.hologram.tp";
	public final static String confHologramPageSizePerm = "EnhancedPlayTime.hologram.pagesize";
	public final static String confHologramTopNPerm = "EnhancedPlayTime.hologram.topn";
	public final static String confHoloBoardFilePerm = "EnhancedPlayTime.hologram.boardfile";
	
	/**
	 * Folder under the data folder that holds board files; it is also prefixed to a board file
	 * name to form both its cache key and its resource path in the jar, e.g.
	 * "HologramBoards/default.yml".
	 */
	public final static String confHologramBoards = "HologramBoards/";
	/**
	 * Boards that createHologramBoardFiles copies from the jar when not yet cached; the first is
	 * the board each new instance starts with.
	 */
	public final static String hologramBoardFiles[] = {"default.yml", "holoboard1.yml", "holoboard2.yml" };
	
	/**
	 * Bare board file name, without the folder prefix, that getConfigType reads for HoloHeader,
	 * HoloDetail and HoloFooter keys; it is kept per instance, unlike the shared cache.
	 */
	private String hologramBoard;

	/**
	 * Shared by every instance and keyed by "config", a bare config type, or the folder prefix
	 * plus a board file name; it stays null until a constructor runs with the plugin set.
	 */
	public static HashMap<String, FileConfiguration> configFiles;
	/**
	 * Set once the cache has been built; together with reloadPlugin it decides whether a new
	 * instance rebuilds the cache.
	 */
	private static boolean createdConfigFiles = false;

	public ConfigUtils() {
		hologramBoard = hologramBoardFiles[0];
		// Without a plugin the cache is left untouched, since every load below needs the plugin's
		// data folder and resources.
		if(EnhancedPlayTime.plugin == null) return;
		// Only the first instance with a loaded plugin, and the first after a reload, builds the
		// cache, loads config.yml and makes sure the board files exist.
		if(!createdConfigFiles || EnhancedPlayTime.reloadPlugin) {
			createdConfigFiles = true;
			// A fresh map drops every cached entry, so after a reload each file is loaded again
			// rather than served from the old map.
			configFiles = new HashMap<String, FileConfiguration>();
			// Loading config here also merges any default keys missing from it and saves the
			// result.
			getConfigFile("config");
			// Create any of the default hologram boards
			createHologramBoardFiles();
		}
	}
	
	public void createHologramBoardFiles() {
		// get files in HologramBoards directory
		File tmpBoardDir = new File(EnhancedPlayTime.plugin.getDataFolder() + "/" + confHologramBoards);
		if(tmpBoardDir.exists()) {
			// Names ending in .yml in any letter case are loaded, so boards added by users are
			// cached alongside the shipped ones.
			File[] boardFiles = tmpBoardDir.listFiles(new FilenameFilter() {
			
				@Override
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(".yml");
				}
			});
			for(File boardFile : boardFiles) {
				getConfigFile("holoboard", boardFile.getName());
			}
		} else {
			// A new folder has no boards to load; the loop below fills it with the shipped boards.
			tmpBoardDir.mkdir();
		}
		// Create any of the default hologram boards
		for(String pluginBoardFile : hologramBoardFiles) {
			// Boards already loaded from the folder are skipped; for the rest getConfigFile writes
			// the jar copy to disk before loading it.
			if(!configFiles.containsKey(confHologramBoards + pluginBoardFile)) {
				getConfigFile("holoboard", pluginBoardFile);
			}
		}
 	}
	
	/**
	 * The name is stored as given and only resolved on this instance's next HoloHeader, HoloDetail
	 * or HoloFooter lookup.
	 */
	public void setHologramBoard(String tmpHologramBoard) {
		hologramBoard = tmpHologramBoard;
	}

	public FileConfiguration getConfigFile(String configType) {
		return getConfigFile(configType, null);
	}
	
	/**
	 * Returns the cached configuration for a type, loading it on first request: "config" is the
	 * plugin's own config, "holoboard" is configBoardFile in the board folder, and any other type
	 * names <type>.yml in the data folder. configBoardFile is read only for "holoboard".
	 */
	public FileConfiguration getConfigFile(String configType, String configBoardFile) {
		FileConfiguration configFile = null;
		boolean createConfFile = false;

		switch(configType) {
		case "config":
			if (configFiles.containsKey("config")) {
				configFile = configFiles.get("config");
			} else {
				configFile = EnhancedPlayTime.plugin.getConfig();
				configFiles.put("config", configFile);
			}
			break;
		case "holoboard":
			if (configFiles.containsKey(confHologramBoards + configBoardFile)) {
				configFile = configFiles.get(confHologramBoards + configBoardFile);
			} else {
				File confFile = new File(EnhancedPlayTime.plugin.getDataFolder() + "/" + confHologramBoards, configBoardFile);

				if (!confFile.exists()) {
					// saveResource with false does not overwrite, and the exists check limits it
					// to a missing file, so the board is written from the jar and then loaded like
					// any other.
					EnhancedPlayTime.plugin.saveResource(confHologramBoards + configBoardFile, false);
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("crDfltFile", configBoardFile + "!"));
				}
				configFile = YamlConfiguration.loadConfiguration(confFile);
				configFiles.put(confHologramBoards + configBoardFile, configFile);
			}
			break;
		default:
			if (configFiles.containsKey(configType)) {
				configFile = configFiles.get(configType);
			} else {
				if (!EnhancedPlayTime.plugin.getDataFolder().exists()) {
					EnhancedPlayTime.plugin.getDataFolder().mkdirs();
				}
		
				File confFile = new File(EnhancedPlayTime.plugin.getDataFolder(), configType + ".yml");
		
				if (!confFile.exists()) {
					// Only this branch sets the flag, so a freshly written file is returned at
					// once, skipping the merge below, which only handles "config" anyway.
					createConfFile = true;
					EnhancedPlayTime.plugin.saveResource(configType + ".yml", false);
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("crDfltFile", configType + ".yml!"));
				}
				configFile = YamlConfiguration.loadConfiguration(confFile);
				configFiles.put(configType, configFile);
			}
			break;
		}
		
		if(createConfFile) {
			return configFile;
		}

		// Add missing config keys and save back to file
		switch(configType) {
		// Only config.yml gets missing keys merged; board files and other types are returned as
		// loaded.
		case "config":
			// Get the default config.yml values from the jar.
			InputStream defaultStream = EnhancedPlayTime.plugin.getResource(configType + ".yml");
			Reader defaultReader = new InputStreamReader(defaultStream);
			YamlConfiguration defaultConfig = YamlConfiguration
					.loadConfiguration(defaultReader);
			// The defaults are fully read into memory by now, so the reader can be closed before
			// the merge.
			try { defaultReader.close(); } catch (Exception e) { e.printStackTrace(); }
			boolean saveConfigFile = false;
	
			// getKeys(true) walks every nested path, so a missing child of an existing section is
			// added on its own; each added key is logged and marks the file for saving.
			for (String key : defaultConfig.getKeys(true)) {
				if (!configFile.getKeys(true).contains(key)) {
					// addDefault registers the value as a fallback, and set writes it as a real
					// value, so it is included when the file is saved.
					configFile.addDefault(key, defaultConfig.get(key));
					configFile.set(key, defaultConfig.get(key));
					saveConfigFile = true;
					EnhancedPlayTime.console.sendMessage(Messages.getMessage("addmissingkey", key, configType + ".yml"));
				}
			}
	
			if (saveConfigFile) {
				try {
					File tmpConfigFile = new File(EnhancedPlayTime.plugin.getDataFolder(), configType + ".yml");
					// A file on disk that does not load throws here and is left as it is, rather than
					// replaced by the defaults that now serve from memory.
					new YamlConfiguration().load(tmpConfigFile);
					configFile.save(tmpConfigFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
		return configFile;
	}

	/**
	 * Chooses the file by the key's first dotted segment, e.g. "HoloDetail.x" reads the selected
	 * board, while "PlayTime.Header" or a key with no dot reads config.yml.
	 */
	public FileConfiguration getConfigType(String confKey) {
		String confType = "config";
		String confSecs[] = confKey.split("\\.");
		switch(confSecs[0]) {
		case confHoloHeader:
		case confHoloDetail:
		case confHoloFooter:
			return getConfigFile("holoboard", hologramBoard);
		default:
			break;
		}
		return getConfigFile(confType);
	}
	
	public String[] getSectionKeys(String confSection) {
		// Gives only the direct child keys of the section; the section must exist in the chosen
		// file.
		Set<String> confSections = getConfigType(confSection).getConfigurationSection(confSection).getKeys(false);
		return confSections.toArray(new String[0]);
	}

	public Boolean getConfBoolean(String confKey) {
		// The value is read as text and lower-cased, so true, yes and their upper-case forms give
		// true and any other text gives false; the key must be present.
		String confValStr = getConfigType(confKey).getString(confKey).toLowerCase();
		if(confValStr.equals("yes") || confValStr.equals("true")) {
			return true;
		}
		return false;
	}

	public String[] getConfStringArr(String confKey) {
		return getConfigType(confKey).getStringList(confKey).toArray(new String[0]);
	}
	
	public List<String> getConfStringList(String confKey) {
		return getConfigType(confKey).getStringList(confKey);
	}
	
	public int getConfInt(String confKey) {
		// With no value and no registered default, getInt gives 0, not the def* constants declared
		// above.
		return getConfigType(confKey).getInt(confKey);
	}
	
	public String getConfStr(String confKey) {
		String tmpConfStr = getConfigType(confKey).getString(confKey);
		// A missing key yields an empty string, so callers can use the result without a null
		// check.
		return (tmpConfStr==null)?"":tmpConfStr;
	}
	
	public Material getItem(String confKey) {
		String tmpItemStr = getConfStr(confKey);
		// The text must match a Material constant name; getMaterial gives null when none matches.
		return Material.getMaterial(tmpItemStr);
	}
	
	public ItemStack getPlayerHead(String playerName, String headTitle) {
		// A skull item with data value 3; SkullMeta supplies the owner name, and the title becomes
		// its display name.
		ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		SkullMeta skullMeta = (SkullMeta) item.getItemMeta();
		skullMeta.setOwner(playerName);
		skullMeta.setDisplayName(headTitle);
		item.setItemMeta(skullMeta);
		return item;
	}

	/**
	 * Builds a named spawn egg for mobType, an entity type name such as "pig". Versions before 1.9
	 * take the entity's type id as the egg's damage value. 1.9 and later get a plain egg, and the
	 * entity is written into its NBT below.
	 */
	public ItemStack getMobEgg(String mobType, String eggTitle) {
		ItemStack result = null;
		String spigVer = getVersion();
		// Matches package versions v1_9_ and v1_10_ through v1_19_, e.g. "v1_11_R3."; any other
		// version, such as v1_8_R3, takes the else branch.
		if(spigVer.matches("^[vV]1_1[0-9]_.*|^[vV]1_9_.*")) {
			result = new ItemStack(Material.MONSTER_EGG, 1);

		} else {
			// The name is upper-cased first, e.g. "pig" becomes PIG; valueOf throws if no
			// EntityType constant has that name.
			short mobEntityId = EntityType.valueOf(mobType.toUpperCase()).getTypeId();

			result = new ItemStack(Material.MONSTER_EGG, 1, mobEntityId);
		}
		
		ItemMeta itemMeta = result.getItemMeta();
		itemMeta.setDisplayName(eggTitle);
		result.setItemMeta(itemMeta);
		
		// Maps a few type names onto the names used for the NBT id; these renames only matter in
		// the tagged branch below.
		switch(mobType) {
		case "mushroom_cow":
			mobType = "Mooshroom";
			break;
		case "pig_zombie":
			mobType ="Zombie_Pigman";
			break;
		case "sketal_horse":
			mobType ="Skeleton_Horse";
			break;
		case "undead_horse":
			mobType = "Zombie_Horse";
			break;
		}
		
		if(spigVer.matches("^[vV]1_1[0-9]_.*|^[vV]1_9_.*")) {
			String idStr = "";
			// 1.11 and later take a namespaced lower-case id, e.g. "pig_zombie" becomes
			// "minecraft:zombie_pigman". 1.9 and 1.10 get an upper-case first letter and the rest
			// in lower case, e.g. "pig" becomes "Pig".
			if(spigVer.matches("^[vV]1_1[1-9]_.*")) {
				idStr = "minecraft:" + mobType.toLowerCase();
			} else {
				idStr = mobType.substring(0, 1).toUpperCase() + mobType.substring(1).toLowerCase();
			}
			try {
			    // Round trip through the server's own item: copy to an internal stack, add
			    // EntityTag with the id, copy back. Any reflection failure is printed, and the egg
			    // is returned with its name but no entity tag.
			    Object craftStack = getCraftBukkitClass("inventory.CraftItemStack").getMethod("asNMSCopy", ItemStack.class)
			            .invoke(null, result);

			    // An existing tag is reused, so the display name stored there by setItemMeta above
			    // is kept.
			    Object tag = ((Boolean) craftStack.getClass().getMethod("hasTag").invoke(craftStack)).booleanValue()
			            ? craftStack.getClass().getMethod("getTag").invoke(craftStack)
			            : getNMSClass("NBTTagCompound").newInstance();

			    Object entityTag = getNMSClass("NBTTagCompound").newInstance();
			    entityTag.getClass().getMethod("setString", String.class, String.class).invoke(entityTag, "id", idStr);
			    tag.getClass().getMethod("set", String.class, getNMSClass("NBTBase")).invoke(tag, "EntityTag", entityTag); 
			    craftStack.getClass().getMethod("setTag", getNMSClass("NBTTagCompound")).invoke(craftStack, tag);
			    result = (ItemStack) getCraftBukkitClass("inventory.CraftItemStack")
			    		.getMethod("asBukkitCopy", getNMSClass("ItemStack")).invoke(null, craftStack);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
    /**
     * Removes every "v", splits on literal dots and left-pads each part to at least four
     * characters. E.g. "v1_11_R3." becomes "1_11_R3": split drops the trailing empty part, and the
     * remaining part is already longer than four.
     */
    public static String toReadable(String version) {
        String[] split = Pattern.compile(".", Pattern.LITERAL).split(version.replace("v", ""));
        version = "";
        for(String part : split) version += String.format("%4s", part);
        return version;
    }

    /**
     * Returns true when the running server version is the same as or later than newVer, which is
     * given in package form such as "v1_12_R1"; a version that does not parse prints a trace and
     * returns false.
     */
    public static boolean checkHigher(String newVer) {
        String currentVer = toReadable(getVersion());
        try {                   
            // Try to get major version of both currentVer and newVer.
            String majorCurVer = currentVer.replaceAll(".*(\\d+)_(\\d+).*", "$1.$2");
            // For "1_11_R3" the pattern above leaves "1.11", giving a main of 1 and a sub-main of
            // 11.
            int mainCurVer = Integer.parseInt(majorCurVer.replaceAll("(\\d+)\\..*", "$1"));
            int subMainCurVer = Integer.parseInt(majorCurVer.replaceAll(".*\\.(\\d+)$", "$1"));
            // Last part of currentVer, eg. the 3 in v1_11_R3.
            int minorCurVer =  Integer.parseInt(currentVer.replaceAll(".*_R(\\d+)$", "$1"));
            // newVer keeps its leading v, but the .* before the first group absorbs it.
            String majorNewVer = newVer.replaceAll(".*(\\d+)_(\\d+).*", "$1.$2");
            int mainNewVer = Integer.parseInt(majorNewVer.replaceAll("(\\d+)\\..*", "$1"));
            int subMainNewVer = Integer.parseInt(majorNewVer.replaceAll(".*\\.(\\d+)$", "$1"));
            int minorNewVer = Integer.parseInt(newVer.replaceAll(".*_R(\\d+)$", "$1"));
            
            // Test the major version first.
            if (mainCurVer == mainNewVer) {
                // Test the sub-major version.
                if (subMainCurVer == subMainNewVer) {
                    // Test the minor version.
                    if (minorCurVer >= minorNewVer) {
                    	// Equal versions count as well, e.g. a current v1_11_R3 against v1_11_R1
                    	// gives 3 >= 1 and so true; against v1_12_R1, sub-main 11 < 12 falls
                    	// through to false.
                    	return true;
                    }
                } else if (subMainCurVer > subMainNewVer) {
                	return true;
                }
            } else {
                if (mainCurVer > mainNewVer) {
                	return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	/**
	 * The last segment of the CraftBukkit server package with a dot appended, e.g. "v1_11_R3.".
	 */
	public static String getVersion() {
	    final String name = Bukkit.getServer().getClass().getPackage().getName();
	    return name.substring(name.lastIndexOf('.') + 1)+".";
	}
	
    /**
     * Dots become commas before the split, so element 3 is the version segment of a package such
     * as org.bukkit.craftbukkit.v1_11_R3, which names the matching server package.
     */
    private static Class<?> getNMSClass(String className) throws ClassNotFoundException {
		return Class.forName("net.minecraft.server."
				+ Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3] + "." + className);
	}
    
    /**
     * Uses the same version segment as getNMSClass but resolves the class under the CraftBukkit
     * package.
     */
    private static Class<?> getCraftBukkitClass(String className) throws ClassNotFoundException {
		return Class.forName("org.bukkit.craftbukkit."
				+ Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3] + "." + className);
	}
}
