/*
 * Loads message templates from messages.yml in the plugin's data folder into a static map. Any
 * top-level key that the bundled default file has but the disk copy lacks is copied in, and the
 * file is saved. Only the constructor fills the map, so it must run before getMessage or
 * getMessageNoPrefix. Both of these pick an override from setOverrides before the file text,
 * substitute %0%, %1%… with the arguments, and translate '&' colour codes. getMessage also puts
 * cmdPreFix in front.
 */
package com.bravevel.enhancedplaytime;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Messages {

	private final static String messagesFileName = "messages.yml";
	/**
	 * Static, so one load serves every caller; its keys are exactly the top-level keys of the
	 * bundled default file.
	 */
	private static  HashMap<String, String> messages = new HashMap<String, String>();
	private static HashMap<String, String> overrides = new HashMap<String, String>();
	/**
	 * Uses § codes directly; it is replaced by the file's cmdPrefix entry once the messages are
	 * loaded.
	 */
	public static String cmdPreFix = "§7[§eEnh§6PlayTime§7] "; 
	
	public Messages(Plugin tmpPlugin) {
		ConsoleCommandSender tmpConsole = tmpPlugin.getServer().getConsoleSender(); 
		boolean replaceMsgs = false;
		if (!tmpPlugin.getDataFolder().exists())
			tmpPlugin.getDataFolder().mkdirs();
		
		File tmpMessagesFile = new File(tmpPlugin.getDataFolder(),messagesFileName);
		if (!tmpMessagesFile.exists()) {
			// Copies the bundled default onto disk and flags that the console should be told the
			// file was created.
			tmpPlugin.saveResource(messagesFileName, false);
			replaceMsgs = true;
		}
		YamlConfiguration messagesYMLConfig = loadMessagesFile(tmpMessagesFile, tmpPlugin, false);
		
		messagesYMLConfig = loadMessagesFile(tmpMessagesFile, tmpPlugin, true);
		
		// Read after the merge, so later messages use the file's prefix, while the "Adding Missing
		// Key" lines printed during the merge still used the built-in one.
		if (messages.containsKey("cmdPrefix")) 
			cmdPreFix = messages.get("cmdPrefix");
		
		if (replaceMsgs) {
			String msgVersion = messagesYMLConfig.getString("version");
			// The file name fills %0% and the file's version value fills %1%.
			tmpConsole.sendMessage(getMessage("replaceMsgs", messagesFileName, msgVersion));
		}
	}
	
	private YamlConfiguration loadMessagesFile(File tmpMessagesFile, Plugin tmpPlugin, Boolean checkDefault) {
		ConsoleCommandSender tmpConsole = tmpPlugin.getServer().getConsoleSender(); 
		YamlConfiguration tmpMessagesYMLConfig = new YamlConfiguration();
		boolean messagesFileLoaded = true;
		try { tmpMessagesYMLConfig.load(tmpMessagesFile); }
		catch (Exception e) {
			// On a load failure the plugin is disabled, but the method carries on with an empty
			// config, so the default pass then treats every key as missing.
			messagesFileLoaded = false;
			e.printStackTrace();
			tmpPlugin.getServer().getPluginManager().disablePlugin(tmpPlugin);
		}
		
		if (checkDefault) {
			InputStream messagesStream = tmpPlugin.getResource(messagesFileName);
			Reader messagesReader = new InputStreamReader(messagesStream);
			YamlConfiguration defaultMessages = YamlConfiguration.loadConfiguration(messagesReader);
			try { messagesReader.close(); } catch (Exception e) { e.printStackTrace(); }
			boolean saveMessagesFile = false;
			
			// getKeys(false) lists only top-level keys, so an entry missing inside a section that
			// already exists is not added.
			for ( final String key : defaultMessages.getKeys( false ) ) { 
					if (!tmpMessagesYMLConfig.getKeys(false).contains(key)) {
						tmpMessagesYMLConfig.addDefault(key, defaultMessages.get(key));
						tmpMessagesYMLConfig.set(key, defaultMessages.get(key));
						saveMessagesFile = true;
						tmpConsole.sendMessage(cmdPreFix + " §cAdding Missing Key: §a " + key + " §cTo §a" + messagesFileName);			
					}
				// Runs for every default key, whether it was missing or not, so keys present only
				// in the disk file never reach the map.
				messages.put(key, tmpMessagesYMLConfig.getString(key));
			}
				// A file that did not load is left as it is; the defaults then serve from memory.
				if (saveMessagesFile && messagesFileLoaded)
					try {
						tmpMessagesYMLConfig.save(tmpMessagesFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
		}
		
		return tmpMessagesYMLConfig;
	}
	
	public static void setOverrides(HashMap<String, String> tmpOverrides) {
		overrides = tmpOverrides;
	}
	
	public static String getMessage(String key,  Object ... replacements)
	{   String format;
	    // An empty key yields just the translated prefix.
	    if ("".equals(key)) {
	    	return ChatColor.translateAlternateColorCodes('&', cmdPreFix).replaceAll("§§", "&");
	    }
		// An unknown key is reported on the console and gives an empty string rather than null.
		if (!messages.containsKey(key)) {	    	
	    	ConsoleCommandSender tmpConsole = Bukkit.getConsoleSender();
	    	tmpConsole.sendMessage(ChatColor.translateAlternateColorCodes('&', cmdPreFix + "§cUnknown Message Key:§a " + key).replaceAll("§§", "&"));
	    	return "";
	    }

		// Overide ?
		if (overrides!= null && overrides.containsKey(key))
			format = cmdPreFix + overrides.get(key);
		else
			format = cmdPreFix + messages.get(key);
		
	    // Placeholders are numbered by argument position: "%0% played %1%" with ("x", 12) becomes
	    // "x played 12"; any placeholder without a matching argument stays as written.
	    for (int i = 0; i < replacements.length; i++) {
	      format = format.replace("%" + i + "%", replacements[i].toString());
	    }
	    
	    // "§§" is replaced after translation, so it also catches § produced from & codes: "§&a"
	    // turns into "§§a" and then into a literal "&a".
	    format = ChatColor.translateAlternateColorCodes('&', format).replaceAll("§§", "&");
	    return format;
	}

	/**
	 * Differs from getMessage only in that no prefix is added, and an empty key gives an empty
	 * string instead of the prefix.
	 */
	public static String getMessageNoPrefix(String key,  Object ... replacements)
	{   String format;
	    if ("".equals(key)) {
	    	return "";
	    }
		if (!messages.containsKey(key)) {	    	
	    	ConsoleCommandSender tmpConsole = Bukkit.getConsoleSender();
	    	tmpConsole.sendMessage(ChatColor.translateAlternateColorCodes('&', cmdPreFix + "§cUnknown Message Key:§a " + key).replaceAll("§§", "&"));
	    	return "";
	    }

		// Overide ?
		if (overrides!= null && overrides.containsKey(key))
			format = overrides.get(key);
		else
			format = messages.get(key);
		
	    for (int i = 0; i < replacements.length; i++) {
	      format = format.replace("%" + i + "%", replacements[i].toString());
	    }
	    
	    format = ChatColor.translateAlternateColorCodes('&', format).replaceAll("§§", "&");
	    return format;
	}

}
