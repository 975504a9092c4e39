/*
 * Tracks each player's total play time and AFK time on a Bukkit server, ranks every tracked
 * player, and shows pages of that ranking in chat and on floating holograms. onEnable reads the
 * settings, polls for optional plugins, loads exclusions and play times from Databases, and starts
 * the repeating timers. Join and quit handlers move a player's PlayTime between playerPlayTime,
 * where the current session is counted from its join time, and offlinePlayTime, the ranking that
 * sortPlayTimes keeps in descending play-time order. Each hologram has its own timer that rebuilds
 * cached lines in its HologramPT and queues it. A per-tick timer then draws the queued lines onto
 * the display object. All of this state lives in static maps that event handlers, commands and
 * timers share.
 */
package com.bravevel.enhancedplaytime;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;
import com.bravevel.enhancedplaytime.HolographicDisplays.HDHologramLine;
import com.bravevel.enhancedplaytime.HolographicDisplays.HDItemLine;
import com.bravevel.enhancedplaytime.HolographicDisplays.HDTextLine;
import com.bravevel.enhancedplaytime.Holograms.HoloHologramLine;
import com.bravevel.enhancedplaytime.Holograms.HoloItemLine;
import com.bravevel.enhancedplaytime.Holograms.HoloTextLine;
import com.sainttx.holograms.api.HologramManager;
import com.sainttx.holograms.api.HologramPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class EnhancedPlayTime extends JavaPlugin implements Listener
{
	/**
	 * The only command name onCommand accepts; both alias handlers rewrite matching commands into
	 * this name.
	 */
	public static final String playTimeCMD = "playtime";
	/**
	 * Receives every playtime subcommand from onCommand; its handlers are registered once in
	 * onEnable.
	 */
	private static CommandManager commandManager = new CommandManager();
	/**
	 * Set in onEnable from the config, where 0 selects the matching ConfigUtils default.
	 */
	public static int pageSize, holoPageSize, holoListPageSize;
	public static int excludeDays;
	/**
	 * topNPlayers caps how far the chat ranking reaches; holoPageUpdateInterval is passed to
	 * runTaskTimer as a period in ticks.
	 */
	public static int topNPlayers, holoTopNPlayers, holoUpdateInterval, holoPageUpdateInterval;
	/**
	 * Stays null until a Vault Permission provider is registered and hookPermissions picks it up.
	 */
	public static Permission perms;
	/**
	 * Set in the constructor so static methods can reach instance methods such as updateAFKStatus.
	 */
	public static EnhancedPlayTime plugin;
	public static Databases playtimeDB;

	/**
	 * Online tracked players only; each PlayTime holds the total up to the join, and the running
	 * session is now minus its join time.
	 */
	public  static HashMap<Player, PlayTime> playerPlayTime = new HashMap<Player, PlayTime>();
	/**
	 * Every tracked, non-excluded player, online or not, whose iteration order is the ranking
	 * after sortPlayTimes; list position plus one is the rank shown.
	 */
	public  static HashMap<OfflinePlayer, PlayTime> offlinePlayTime = new HashMap<OfflinePlayer, PlayTime>();
	/**
	 * Lower-case name to UUID for kept players; its size sets the page count in createHologram.
	 */
	public  static HashMap<String, UUID> offlinePlayerList = new HashMap<String, UUID>();
	public  static HashMap<OfflinePlayer, Excluded> excludedPlayers = new HashMap<OfflinePlayer, Excluded>();
	public  static HashMap<String, HologramPT> holograms = new HashMap<String, HologramPT>();
	private String essVer, placeHolderVer, holoVer;
	/**
	 * The alias the sender last typed, reset to playTimeCMD at the start of every player command.
	 */
	public  static String cmdAlias = "playtime";
	public static String permsProvider;
	public static String excludePermNode;
	private static boolean saveToDBOnQuit;
	private static String afkMethod;
	/**
	 * Kept in ticks; multiplying by 50 gives milliseconds for the idle comparisons below.
	 */
	private static int checkAFKInterval;
	private static Essentials ess = null;
	private static int updateDBInterval;
	/**
	 * When true at enable time, both hologram flags are cleared so holograms are built again.
	 */
	public  static boolean reloadPlugin = false;
	public  static boolean hookPlaceHolderAPI = false;
	/**
	 * hologramsEnabled is set by a hook timer once a hologram plugin is found; hologramsSetup is
	 * set once setupHolograms has built the stored holograms.
	 */
	public  static boolean hologramsEnabled = false, hologramsSetup = false;
	/**
	 * Chooses which wrapper createHologram builds: HolographicDisplays when true, Holograms
	 * otherwise.
	 */
	public  static boolean hookHolographicDisplays = false;
	public  static boolean hookPermissions = false;
	/**
	 * Holograms whose cached lines were rebuilt by updateHologram and still await drawing by
	 * updateHologramObjs.
	 */
	private static ArrayList<HologramPT> hologramUpdateQueue = new ArrayList<HologramPT>();
	public  static HologramManager hologramManager;
	public  static ConsoleCommandSender console;
	
	/**
	 * Sets the static console and plugin references as soon as the server constructs the plugin,
	 * before onEnable runs.
	 */
	public EnhancedPlayTime(){ console = getServer().getConsoleSender(); plugin = this; }

	/**
	 * Checks if plugin 'plugin' is running, returns version of plugin.
	 *
	 * @param plugin - Plugin name.
	 * @return plugin version, or null if the plugin is not found
	 */
	private String hookPlugin(String plugin)
	{
		// A null result means no plugin of that exact name is loaded; callers treat any non-null
		// version as found.
		if (getServer().getPluginManager().getPlugin(plugin) == null)
			return null;
		else
			return getServer().getPluginManager().getPlugin(plugin).getDescription().getVersion();
	}

	/**
	 * Hook into the Essentials Plugin.
	 *
	 * @return Boolean True = found/false = not found.
	 */
	private boolean hookEssentials()
	{
		// The version is recorded even when the plugin is not an Essentials instance; ess is only
		// assigned on a real match.
		essVer = hookPlugin("Essentials");
		if (essVer != null)
		{
			Plugin tmpPlugin = getServer().getPluginManager().getPlugin("Essentials");
			if (tmpPlugin instanceof Essentials)
			{
				ess = (Essentials) tmpPlugin;
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Hook into the Permission Plugin.
	 *
	 * @return Boolean True = found/false = not found.
	 */
	private boolean hookPermissions()
	{
		// With no registration yet, perms keeps its old value, so a later call can still succeed;
		// onEnable polls this until it does.
		RegisteredServiceProvider<Permission> permissionProvider =
				plugin.getServer().getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null)
		{
			perms = permissionProvider.getProvider();
			permsProvider = perms.getName();
		}

		// Stores and returns the flag in one step; it becomes true once any provider has been
		// found.
		return (hookPermissions = (perms != null));
	}

	/**
	 * Checks whether a player has a permission.
	 *
	 * @param tmpPlayer OfflinePlayer
	 * @param tmpPerm String
	 * @return Boolean True/False.
	 */
	public static boolean checkPermission(OfflinePlayer tmpPlayer, String tmpPerm)
	{
		UUID uuid;
		// An empty or null node never grants anything.
		if ((tmpPerm == "") || (tmpPerm == null))
			return false;

		if (hookPermissions)
		{
			// With the PermissionsEx provider the answer comes straight from PermissionsEx by
			// player name, and the Vault checks below are skipped.
			switch(EnhancedPlayTime.permsProvider)
			{
			case "PermissionsEx":
				PermissionUser pexPlayer = PermissionsEx.getUser(tmpPlayer.getName());
				return pexPlayer.has(tmpPerm);
			}

			String tmpWorld;
			boolean playerOnlinePerms = false, playerOfflinePerms = false;
			// A player counts as online here only when tracked in playerPlayTime; their current
			// world is then passed so world-specific grants count.
			if (playerPlayTime.containsKey(tmpPlayer))
			{
				uuid = tmpPlayer.getUniqueId();
				tmpWorld = plugin.getServer().getPlayer(uuid).getWorld().getName();
				playerOnlinePerms = perms.playerHas(tmpWorld, tmpPlayer, tmpPerm); 
			}
			// A null world asks the provider for a global grant, which also works for offline
			// players; either check passing grants the node.
			playerOfflinePerms = perms.playerHas((String) null, tmpPlayer, tmpPerm); 
			
			if ((playerOfflinePerms) || (playerOnlinePerms))
				return true;
		}
		
		// Without a permissions hook nothing is granted, which turns off exclusion by permission
		// node.
		return false;
	}

	/**
	 * OnConsoleCommand, check command and hand off to  playtime.
	 *
	 * @param event ServerCommandEvent
	 * @return None
	 */
	@EventHandler
	public void onConsoleCommand(ServerCommandEvent event)
	{
		// Splits on single spaces and rebuilds the arguments with a leading space, so "pt top 2"
		// gives " top 2" and becomes "playtime top 2".
		String[] cmd = event.getCommand().split(" ");
		String cmdArgs = "";

		for (int i = 1; i < cmd.length; i++)
			cmdArgs = cmdArgs + " " + cmd[i];

		// Check command/alias pass to main playtime command listener
		List<String> cmdAliases = this.getConfig().getStringList("Aliases");
		for (int i = 0; i < cmdAliases.size(); i++)
		{
			// Aliases are compared lower-case with slashes removed, so "/PT" in the config matches
			// "pt"; the event's command is rewritten in place and the server then dispatches it as
			// playtime.
			String tmpCmdAlias = cmdAliases.get(i).toLowerCase().replace("/", "");
			if (cmd[0].equalsIgnoreCase(tmpCmdAlias))
			{
				cmdAlias = tmpCmdAlias;
				event.setCommand(playTimeCMD + cmdArgs);
			}
		}
	}

	/**
	 * OnPlayerCommandPreprocess, check command and hand off to onCommand.
	 *
	 * @param e PlayerCommandPreprocessEvent
	 * @return None
	 */
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e)
	{
		// substring(1) drops the leading slash, and the split collapses runs of whitespace.
		String[] cmd = e.getMessage().substring(1).split("\\s+");
		String cmdArgs = "";

		for (int i = 1; i < cmd.length; i++)
			cmdArgs = cmdArgs + " " + cmd[i];

		// Check command/alias pass to main playtime command listener
		List<String> cmdAliases = this.getConfig().getStringList("Aliases");
		cmdAlias = playTimeCMD;
		for (int i = 0; i < cmdAliases.size(); i++)
		{
			String tmpCmdAlias = cmdAliases.get(i).toLowerCase().replace("/", "");
			if (cmd[0].equalsIgnoreCase(tmpCmdAlias))
			{
				cmdAlias = tmpCmdAlias;
				// The player re-sends the command as /playtime with the same arguments and the
				// original is cancelled, so the aliases need no registration of their own; the
				// re-sent message passes through this handler again.
				e.getPlayer().chat("/" + playTimeCMD + cmdArgs);
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Sends the configured header, one page of ranked players and the footer, filling placeholders
	 * through a StringUtils that the setters load before each formatLine call.
	 */
	public void displayPlayTimes(CommandSender sender, int pageNo) 
	{
		// An empty ranking sends a single message and no header or footer.
		if (offlinePlayTime.size() == 0)
		{
			sender.sendMessage(Messages.getMessage("noPlayers"));
			return;
		}

		int totalPages;
		ConfigUtils confUtils = new ConfigUtils();
		List<String>headerLines = confUtils.getConfStringList("PlayTime.Header");
		List<String>detailLines = confUtils.getConfStringList("PlayTime.Detail");
		List<String>footerLines = confUtils.getConfStringList("PlayTime.Footer");
		
		// Pages cover the smaller of the player count and topN; with 23 players, topN 10 and
		// pageSize 8 there are ceil(10/8) = 2 pages.
		if (topNPlayers > offlinePlayTime.size())
			totalPages = (int) Math.ceil((double)offlinePlayTime.size() / (double) pageSize);
		else
			totalPages = (int) Math.ceil((double) topNPlayers / (double) pageSize);
	
		// Out-of-range requests show the last or first page; with no pages, the lower bound makes
		// the page 1.
		if (pageNo > totalPages)
			pageNo = totalPages;
		if (pageNo < 1)
			pageNo=1;

		StringUtils strUtils = new StringUtils();
		if (sender instanceof Player)
			strUtils.setPlayer((Player) sender);

		int noExclPlayers = excludedPlayers.size();
		strUtils.setTopNPlayers(topNPlayers);
		strUtils.setPageNo(pageNo);
		strUtils.setTotalPages(totalPages);
		strUtils.setExcludedTotal(noExclPlayers);
		strUtils.setPageSize(pageSize);

		for (int i = 0; i < headerLines.size(); i++)
		{
			strUtils.setLineNumber(i + 1);
			String headerStr = headerLines.get(i);
			FormatString formatLine = strUtils.formatLine(headerStr, false);
			sender.sendMessage((String) formatLine.getFmtStr());
		}
		
		// The rank comes from iteration order, so this relies on offlinePlayTime having been
		// replaced by a sorted map.
		Object[] players;
		Set<OfflinePlayer> playerKeys = offlinePlayTime.keySet();
    	players = playerKeys.toArray();	
		// Page 2 with pageSize 8 covers indices 8 to 15, stopping early at the list end or at
		// topN; each detail line gets the rank index + 1.
		for (int playerNum = (pageNo-1) * pageSize; ((playerNum < (pageNo) * pageSize) && (playerNum < players.length) && (playerNum < topNPlayers)); playerNum++)
		{
			strUtils.setLineNumber(playerNum + 1);
			OfflinePlayer offlinePlayer = (OfflinePlayer) players[playerNum];
			PlayTime pt = null;
			long playTime = 0;
			// For an entry also in playerPlayTime, AFK status is refreshed first and the running
			// session is added to the stored total.
			if (playerPlayTime.containsKey(offlinePlayer))
			{
				Player player = plugin.getServer().getPlayer(offlinePlayer.getUniqueId());
				plugin.updateAFKStatus(player);
				pt = playerPlayTime.get(player);
				playTime = pt.getPlayTime();
				playTime += (System.currentTimeMillis() - pt.getJoinTime());
			}
			else
			{
				// Offline entries show the stored total only.
				pt = offlinePlayTime.get(offlinePlayer);
				playTime = pt.getPlayTime();
			}

			strUtils.setPlayTime(playTime);
			strUtils.setAFKTime(pt.getAFKTime());
			// From here the detail placeholders refer to the listed player rather than the sender
			// set for the header.
			strUtils.setPlayer(offlinePlayer);
			strUtils.setUpdatedByDate(pt.getDateUpdated());
			
	    	for (int i = 0; i < detailLines.size(); i++)
	    	{
	    		String detailStr = detailLines.get(i);
	    		FormatString formatLine = strUtils.formatLine(detailStr, false);
	    		sender.sendMessage((String) formatLine.getFmtStr());
	    	}
		}
		
		// Footer lines are numbered from 1 again.
		for (int i = 0; i < footerLines.size(); i++)
		{
			strUtils.setLineNumber(i + 1);
			String footerStr = footerLines.get(i);
			FormatString formatLine = strUtils.formatLine(footerStr, false);
			sender.sendMessage((String) formatLine.getFmtStr());
		}
	}

	/**
	 * The first argument becomes the subcommand and the rest the argument array; with no arguments
	 * both stay null and CommandManager receives the bare command.
	 */
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String label, String[] args) 
	{
		if(cmd.getName().equalsIgnoreCase(playTimeCMD))
		{
			String[] actualArgs = null;
			String subCmd = null;
			if (args.length > 0)
			{
				subCmd = args[0];
				actualArgs = new String[args.length - 1];
				for (int i = 1; i < args.length; i++)
					actualArgs[i-1] = args[i];
			}
			commandManager.callCommand(subCmd, sender, actualArgs);
			// Returning true stops Bukkit from printing the usage text.
			return true;
		}
		return false;
	}	

	/**
	 * Runs in a set order: config and messages, enable check, listeners and commands, settings,
	 * plugin hooks, database loading, then the repeating timers.
	 */
	public void onEnable() 
	{ 
    	// The default config is written only if no config file exists, and Messages is built
    	// before the first Messages.getMessage call below.
    	saveDefaultConfig();
    	new Messages(this);
    	ConfigUtils confUtils = new ConfigUtils();
    	// After a reload the files above have been re-read, and onDisable took the holograms down.
    	if (reloadPlugin)
    		reloadPlugin = hologramsSetup = false;

    	// When Enable is false the plugin turns itself off before any listener or timer is
    	// registered.
    	if (!confUtils.getConfBoolean("Enable"))
    	{
    		setEnabled(false);
    		return;
    	}
    	
    	if (confUtils.getConfBoolean("CheckUpdates"))
    	{
    		String currentVersion = this.getDescription().getVersion();
    		if (Updater.checkUpdate(currentVersion))
    			console.sendMessage(Messages.getMessage("newVersion", Updater.latestVersion));
    	}
    	
		getServer().getPluginManager().registerEvents(this, this);
		commandManager.register(CommandManager.class, commandManager);

		// An excludeDays of 0 turns off the day-based exclusion in loadPlayTimes.
		excludeDays = confUtils.getConfInt("ExcludeDays");
    	if (confUtils.getConfInt("HoloPageSize") == 0)
    		holoPageSize = ConfigUtils.defHoloPageSize;
    	else
    		holoPageSize = confUtils.getConfInt("HoloPageSize");
    	if (confUtils.getConfInt("HoloListPageSize") == 0)
    		holoListPageSize = ConfigUtils.defHoloListPageSize;
    	else
    		holoListPageSize = confUtils.getConfInt("HoloListPageSize");
    	if (confUtils.getConfInt("PlayTimePageSize") == 0)
    		pageSize = ConfigUtils.defPlayTimePageSize;
    	else
    		pageSize = confUtils.getConfInt("PlayTimePageSize");
    	if (confUtils.getConfStr("ExcludePermNode") == null)
    		excludePermNode = ConfigUtils.defExcludePermNode;
    	else
    		excludePermNode = confUtils.getConfStr("ExcludePermNode");
    	if (confUtils.getConfInt("DefTopNPlayers") == 0)
    		topNPlayers = ConfigUtils.defTopNPlayers;
    	else
    		topNPlayers = confUtils.getConfInt("DefTopNPlayers");
    	if (confUtils.getConfStr("AFKMethod") == null)
    		afkMethod = ConfigUtils.defAFKMethod;
    	else
    		afkMethod = confUtils.getConfStr("AFKMethod");
    	// AFKTime is given in seconds and turned into ticks, so 300 becomes 6000; the default is
    	// used without that conversion.
    	if (confUtils.getConfInt("AFKTime") == 0)
    		checkAFKInterval = ConfigUtils.defAFKTime;
    	else
    		checkAFKInterval = confUtils.getConfInt("AFKTime") * 20;
    	// UpdateDBInterval is also given in seconds and multiplied by 20 ticks per second.
    	if (confUtils.getConfInt("UpdateDBInterval") == 0)
    		updateDBInterval = ConfigUtils.defUpdateDBInterval;
    	else
    		updateDBInterval = confUtils.getConfInt("UpdateDBInterval") * 20;
    	
    	saveToDBOnQuit = confUtils.getConfBoolean("SaveToDBOnQuit");
    	if (confUtils.getConfInt("HoloTopNPlayers") == 0)
    		holoTopNPlayers = ConfigUtils.defHoloTopNPlayers;
    	else
    		holoTopNPlayers = confUtils.getConfInt("HoloTopNPlayers");
    	// The hologram intervals are used as given, without any seconds-to-ticks conversion.
    	if (confUtils.getConfInt("HoloUpdateInterval") == 0)
    		holoUpdateInterval = ConfigUtils.defHoloUpdateInterval;
    	else
    		holoUpdateInterval = confUtils.getConfInt("HoloUpdateInterval");
    	if (confUtils.getConfInt("HoloPageInterval") == 0)
    		holoPageUpdateInterval = ConfigUtils.defHoloPageInterval;
    	else
    		holoPageUpdateInterval = confUtils.getConfInt("HoloPageInterval");
    	
        // With no provider yet, a timer retries every 100 ticks (5 seconds) after a 2-second delay
        // and cancels itself on the first success.
        if (!hookPermissions())
        {
			new BukkitRunnable() 
			{ 
			    public void run() 
			    {
			    	if (hookPermissions())
			    	{
						console.sendMessage(Messages.getMessage("hookVaultPermOK", permsProvider));
						cancel();
			    	}
			    }
			}.runTaskTimerAsynchronously(this, 40L, 100L);
        }
        else
        	console.sendMessage(Messages.getMessage("hookVaultPermOK", permsProvider));
        
        // Essentials is polled the same way, starting after 3 seconds.
        if (!hookEssentials())
        {
			new BukkitRunnable() 
			{ 
			    public void run() 
			    {
			    	if (hookEssentials())
			    	{
						console.sendMessage(Messages.getMessage("hookEssOK", essVer));
						cancel();
			    	}
			    }
			}.runTaskTimerAsynchronously(this, 60L, 100L);
        }
        else
			console.sendMessage(Messages.getMessage("hookEssOK", essVer));
  
		// Two timers look for a hologram plugin every 5 seconds; the first to find one sets
		// hologramsEnabled, and the other cancels itself on its next run.
		new BukkitRunnable()
		{
			@Override
		    public void run()
		    {
		    	if (hologramsEnabled)
		    		cancel();
		    	else
		    	{
		    		String pluginVer = hookPlugin("HolographicDisplays");
		    		if (pluginVer != null)
		    		{
		    			hologramsEnabled = true;
		    			hookHolographicDisplays = true;
			    		console.sendMessage(Messages.getMessage("hookHoloOK", pluginVer));
			    		cancel();
		    		}
		    	}
		    }
		}.runTaskTimerAsynchronously(this, 0L, 100L);
		
		new BukkitRunnable()
		{
			@Override
		    public void run()
		    {
		    	if (hologramsEnabled)
		    		cancel();
		    	else
		    	{
		    		String pluginVer = hookPlugin("Holograms");
		    		if (pluginVer != null)
		    		{
		    			hologramsEnabled = true;
		    			hookHolographicDisplays = false;
		    			// The Holograms plugin's manager is kept for the Holograms wrapper to use.
		    			hologramManager = getPlugin(HologramPlugin.class).getHologramManager();
			    		console.sendMessage(Messages.getMessage("hookholograms", pluginVer));
			    		cancel();
		    		}
		    	}
		    }
		}.runTaskTimerAsynchronously(this, 0L, 100L);

  		// Exclusions load before play times because loadPlayTimes skips excluded players.
  		playtimeDB = new Databases();
		playtimeDB.convertHolograms();
  		loadExclusions();
  		loadPlayTimes();

    	// PlaceholderAPI is polled on the main thread every 5 seconds until it is found.
    	new BukkitRunnable()
    	{
    		@Override
    		public void run()
    		{
    			placeHolderVer = hookPlugin("PlaceholderAPI");
    			if (placeHolderVer != null)
    			{
    				hookPlaceHolderAPI = true;
    	    		console.sendMessage(Messages.getMessage("hookPlaceHolderOK", placeHolderVer));
    	    		cancel();
    			}
    		}
    	}.runTaskTimer(this,0L,100L);

    	// Stored holograms are built once, on the first run after a hologram plugin has been
    	// hooked.
    	if (! hologramsSetup)
    	{
	    	new BukkitRunnable()
	    	{
	    		@Override
	    		public void run()
	    		{
	    			if (hologramsEnabled)
	    			{
	    				setupHolograms();
	    				cancel();
	    			}
	    		}
	    	}.runTaskTimer(this,0L,100L);
    	}

		// These timers and the hologram updates run on the main thread, where the event handlers
		// and commands change the same maps and the shared database connection.
  		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				// Commits idle time for every online player every checkAFKInterval ticks.
				for (Player player : playerPlayTime.keySet())
					updateAFKStatus(player);
			}
		}.runTaskTimer(this, 20L, checkAFKInterval);

  		// Saves all online players every updateDBInterval ticks without recomputing AFK time.
  		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				updatePlayTimes(false);
			}
		}.runTaskTimer(this, 40L, updateDBInterval);
  		
 		// Moves every hologram to its next page; the next updateHologram run draws it.
 		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				if (hologramsEnabled)
					updateHologramsPageNo();
			}
		}.runTaskTimer(this, 40L, holoPageUpdateInterval);
  		
		// Runs every tick on the main thread and drains the queue that the hologram update tasks
		// fill. Hologram objects are therefore only touched from the main thread.
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				updateHologramObjs();
			}
		}.runTaskTimer(this, 100L, 1L);
	}

	/**
	 * Saves everyone with AFK time recomputed, then takes the holograms down without deleting them
	 * from the database; the keys are copied because removeHologram removes entries from
	 * holograms.
	 */
	public void onDisable()
	{
		updatePlayTimes(true);
		for (String hologramName: new ArrayList<String>(holograms.keySet()))
			removeHologram(hologramName, false);
	}

	/**
	 * OnPlayerInteract, update PlayTime activeTime.
	 *
	 * @param event PlayerInteractEvent.
	 * @return None
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		// Move, interact and chat stamp the active time that the idle checks measure from;
		// untracked players are ignored.
		Player player = event.getPlayer();
		if (playerPlayTime.containsKey(player))
			playerPlayTime.get(player).setActiveTime(System.currentTimeMillis());
	}

	/**
	 * OnPlayerMove, update PlayTime activeTime.
	 *
	 * @param event PlayerMoveEvent.
	 * @return None
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event)
	{
		Player player = event.getPlayer();
		if (playerPlayTime.containsKey(player))
			playerPlayTime.get(player).setActiveTime(System.currentTimeMillis());
	}

	/**
	 * OnAsyncPlayerChatEvent, update PlayTime activeTime.
	 *
	 * @param event AsyncPlayerChatEvent
	 * @return None
	 */
	@EventHandler
	public void onAsyncPlayerChat(AsyncPlayerChatEvent event)
	{
		Player player = event.getPlayer();
		if (playerPlayTime.containsKey(player))
			playerPlayTime.get(player).setActiveTime(System.currentTimeMillis());
	}

	// When a player joins the game, add them to the map of players currently playing (Online Players)
	@EventHandler
	public void OnPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		// This is the same online player looked up by UUID, used as the key for the ranking and
		// exclusion maps.
		OfflinePlayer offlinePlayer = plugin.getServer().getPlayer(player.getUniqueId());
		PlayTime pt = null;
		boolean newPlayer = false;

		// Get the players playTime
		if (offlinePlayTime.containsKey(offlinePlayer))
			pt = new PlayTime(offlinePlayTime.get(offlinePlayer));
		else if (!excludedPlayers.containsKey(offlinePlayer) && (!hookPermissions || !checkPermission(offlinePlayer, excludePermNode)))
		{
			newPlayer = true;
			pt = playtimeDB.fetchPlayTime(offlinePlayer);
			offlinePlayerList.put(offlinePlayer.getName().toLowerCase(), offlinePlayer.getUniqueId()); 
		}
		// Excluded players are not tracked
		if (pt == null)
			return;
		// Both times start now, so the session length is now minus joinTime.
		pt.setJoinTime(System.currentTimeMillis());
		pt.setActiveTime(System.currentTimeMillis());
		playerPlayTime.put(player, pt);
		// Only new players are added to the ranking and re-sorted; a known player's ranking entry
		// changes at the next save or quit.
		if (newPlayer)
		{
			offlinePlayTime.put(offlinePlayer, pt);
			sortPlayTimes();
		}
	}
		
	// When a player leaves, remove them from the Online Player list, add to the Offline Player list
	// and, if configured, update the database
	@EventHandler
	public void OnPlayerLeave(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		PlayTime pt = playerPlayTime.get(player);
		// Excluded players were never tracked and are skipped.
		if (pt == null)
			return;
		pt.setActiveTime(System.currentTimeMillis());
		// The session is folded into the total: 3,600,000 ms stored plus a 600,000 ms session
		// gives 4,200,000 ms.
		pt.setPlayTime(pt.getPlayTime() + (System.currentTimeMillis() - pt.getJoinTime()));
		// getAfkTime reads playerPlayTime, so it must run before the player is removed from it.
		pt.setAFKTime(getAfkTime(player));
		playerPlayTime.remove(player);
		if (!excludedPlayers.containsKey(player))
			offlinePlayTime.put(player, pt);
		// Without SaveToDBOnQuit the total reaches the database at the next periodic save.
		if (saveToDBOnQuit)
			playtimeDB.updatePlayTime(player, pt);
	}

	/**
	 * Replaces the whole exclusion map with the database contents.
	 */
	public void loadExclusions()
	{
		excludedPlayers = playtimeDB.fetchExcluded();
		console.sendMessage(Messages.getMessage("loadExcludeOK", excludedPlayers.size()));
	}

	/**
	 * Loads database totals, gives every player the server has seen but the database lacks an
	 * entry built from two zeros and the current date and saves it, then filters by days away and
	 * permission.
	 */
	public void loadPlayTimes()
	{
		PlayTime pt;
		offlinePlayTime = playtimeDB.fetchPlayTimes();
		for (OfflinePlayer offlinePlayer : getServer().getOfflinePlayers()) 
		{
			if (!offlinePlayTime.containsKey(offlinePlayer) && (!excludedPlayers.containsKey(offlinePlayer)))
			{
				pt = new PlayTime(0L, 0L, new Date());
				offlinePlayTime.put(offlinePlayer, pt);
				playtimeDB.updatePlayTime(offlinePlayer, pt);
			}
		}
		
		long lastPlayDiff;
		double lastPlayDays;
		int excludePermTotal = 0, excludeDaysTotal = 0;
		// A copy of the keys is iterated because entries are removed from offlinePlayTime inside
		// the loop.
		ArrayList<OfflinePlayer> offlinePlayers = new ArrayList<OfflinePlayer>(offlinePlayTime.keySet());
		for (OfflinePlayer offlinePlayer : offlinePlayers)
		{
			lastPlayDiff =  (System.currentTimeMillis() - offlinePlayer.getLastPlayed()); 
			// Whole days only: with excludeDays 30, 31.9 days away gives 31 and is removed, while
			// 30.9 gives 30 and is kept.
			lastPlayDays =  lastPlayDiff / 86400000L;
			// Removal is from memory only; the database rows stay.
			if ((excludeDays != 0) && (lastPlayDays > excludeDays))
			{
				offlinePlayTime.remove(offlinePlayer);
				excludeDaysTotal++;
				continue;
			}
			if ((hookPermissions) && (checkPermission(offlinePlayer, excludePermNode)))
			{
				excludePermTotal++;
				offlinePlayTime.remove(offlinePlayer);
				continue;
			}
			// Only kept players enter the name index.
			offlinePlayerList.put(offlinePlayer.getName().toLowerCase(), offlinePlayer.getUniqueId()); 
		}
		sortPlayTimes();
	    // The found count is taken before filtering, while the OK count is after.
	    console.sendMessage(Messages.getMessage("loadPlayerFound", offlinePlayers.size()));
	    console.sendMessage(Messages.getMessage("loadExcludeDays", excludeDays, excludeDaysTotal));
	    console.sendMessage(Messages.getMessage("loadExcludePerm", excludePermTotal));
	    console.sendMessage(Messages.getMessage("loadPlayerOK", offlinePlayTime.size()));
	}

	/**
	 * Replaces the map with a newly sorted one, so any reference taken earlier keeps the old
	 * order.
	 */
	public static void sortPlayTimes()
	{
		offlinePlayTime = sortByPlayTime(offlinePlayTime); 
	}

	/**
	 * Returns the stored AFK time plus the idle stretch still running, without changing anything;
	 * with 6000 ticks (300,000 ms) as the interval, 400 s idle adds 400,000 ms while 200 s adds
	 * nothing.
	 */
	public static long getAfkTime(Player player)
	{
		PlayTime pt=playerPlayTime.get(player);
		long afkTime = pt.getAFKTime();
		long activeTime = pt.getActiveTime();
		
		// The player must be in playerPlayTime, since pt is used without a null check.
		if ((ess != null) && (afkMethod.toLowerCase().equals("essentials")))
		{
			User user=ess.getUser(player);
			if (user.isAfk())
				afkTime += (System.currentTimeMillis() - user.getAfkSince()); 
		}
		else
		{
			if ((System.currentTimeMillis() - activeTime) > checkAFKInterval * 50L)
				afkTime += (System.currentTimeMillis() - activeTime); 
		}
		return afkTime;
	}
	
	// Update the AFK time of an online player
	public void updateAFKStatus(Player player)
	{
		// Like getAfkTime, but commits the idle stretch into the PlayTime and restarts the
		// measurement so the same time is not counted twice.
		PlayTime pt=playerPlayTime.get(player);
		long afkTime = pt.getAFKTime();
		
		if ((ess != null) && (afkMethod.toLowerCase().equals("essentials")))
		{
			User user=ess.getUser(player);
			boolean afkSinceExist = true;

			// See if the Essentials user has getAfkSince
			try { ess.getUser(player).getClass().getMethod("getAfkSince"); } catch (Exception e) { afkSinceExist = false; } 

			if (user.isAfk())
			{
				if (afkSinceExist)
				{
					afkTime += (System.currentTimeMillis() - user.getAfkSince());
					pt.setAFKTime(afkTime);
					// Turning AFK off and on restarts Essentials' AFK start at now, so the next
					// update adds only the newer time.
					user.setAfk(false); user.setAfk(true);
				}
				else
				{
					// This fallback only counts while Essentials reports the player as AFK.
					if ((System.currentTimeMillis() - pt.getActiveTime()) > checkAFKInterval * 50L)
					{
						afkTime += (System.currentTimeMillis() - pt.getActiveTime());
						pt.setAFKTime(afkTime);
						pt.setActiveTime(System.currentTimeMillis());
					}
				}
			}
		}
		else
		{
			// Resetting activeTime after adding the stretch makes the next check measure from now.
			if ((System.currentTimeMillis() - pt.getActiveTime()) > checkAFKInterval * 50L)
			{
				afkTime += (System.currentTimeMillis() - pt.getActiveTime());
				pt.setAFKTime(afkTime);
				pt.setActiveTime(System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Writes a snapshot of each online player's total, including the running session, to the
	 * ranking and the database; the live entry keeps its join time, so later snapshots still count
	 * from the join and totals are not added twice.
	 */
	public static void updatePlayTimes(boolean checkAFK)
	{
		for (Player player : playerPlayTime.keySet())
		{
			PlayTime pt = new PlayTime(playerPlayTime.get(player));
			long playTime = pt.getPlayTime();
			playTime += (System.currentTimeMillis() - pt.getJoinTime());
			pt.setPlayTime(playTime);
			pt.setDateUpdated(new Date());

			if (checkAFK)
			{
				pt.setAFKTime(getAfkTime(player));
				// The active time is reset on the snapshot only, not on the live entry.
				pt.setActiveTime(System.currentTimeMillis());
			}
			if (!excludedPlayers.containsKey(player))
				offlinePlayTime.put(player, pt);
			playtimeDB.updatePlayTime(player, pt);
		}
		// Sorted once after all players are written.
		sortPlayTimes();
	}

	public void setupHolograms()
	{
		// Replaces the in-memory holograms with the stored definitions, then builds each one.
		holograms = playtimeDB.fetchHolograms();

		for (String hologramName : holograms.keySet())
		{
			HologramPT hologramPT = holograms.get(hologramName);
			Location holoLoc = hologramPT.getLocation();

			String holoLocX = String.format("%.2f", holoLoc.getX());
			String holoLocY = String.format("%.2f", holoLoc.getY());
			String holoLocZ = String.format("%.2f", holoLoc.getZ());
			int holoUpdInterval = hologramPT.getUpdateInterval();
			String holoBoardName = hologramPT.getBoardName();

			createHologram(hologramPT);
			// The update interval is logged in seconds, ticks × 0.05, so 100 ticks prints "5.00".
			console.sendMessage(Messages.getMessage("holoAddOK2", hologramName, holoLoc.getWorld().getName(), holoLocX, holoLocY, holoLocZ,
					String.format("%.2f", holoUpdInterval * 0.05), holoBoardName));
		}
		hologramsSetup = true;
	}
	
	public boolean isHDHologram(Object hologram)
	{
		// This check and the one below route calls to the matching wrapper type.
		return (hologram instanceof HolographicDisplays);
	}
	
	public boolean isHologramsHologram(Object hologram)
	{
		return (hologram instanceof Holograms);
	}

	public  boolean appendHologramTextLine(Object hologram, String textLine)
	{
		// Returns false for null or any other object, such as when createHologram found no
		// hologram plugin.
		boolean success=false;
		if (isHDHologram(hologram))
		{
			((HolographicDisplays)hologram).appendHologramTextLine(textLine);
			success = true;
		}
		else if (isHologramsHologram(hologram))
		{
			((Holograms)hologram).appendHologramTextLine(textLine);
			success = true;
		}
		return success;
	}

	public boolean appendHologramItemLine(Object hologram, ItemStack itemLine)
	{
		boolean success=false;
		if (isHDHologram(hologram))
		{
			((HolographicDisplays)hologram).appendHologramItemLine(itemLine);
			success = true;
		}
		else if (isHologramsHologram(hologram))
		{
			((Holograms)hologram).appendHologramItemLine(itemLine);
			success = true;
		}
		return success;
	}

	public Object createHologram(Location location)
	{
		// Returns null when no hologram plugin has been hooked; the Holograms wrapper is named
		// with the current time in milliseconds.
		if (! hologramsEnabled)
			return null;

		Object hologram;
		if (hookHolographicDisplays)
			hologram = new HolographicDisplays(plugin, location);
		else
			hologram = new Holograms(String.valueOf(System.currentTimeMillis()), location);
		return hologram;
	}

	public  void createHologram(HologramPT hologramPT)
	{
		StringUtils strUtils = new StringUtils();
		Object holo = createHologram(hologramPT.getLocation());

		ConfigUtils confUtils = new ConfigUtils();
		confUtils.setHologramBoard(hologramPT.getBoardName());
		List<String>holoHeader = confUtils.getConfStringList("HoloHeader");
		List<String>holoFooter = confUtils.getConfStringList("HoloFooter");
		List<String>holoDetail = confUtils.getConfStringList("HoloDetail");
		// The hologram's own page size and top N, from hologram add or from the database, hide the
		// static fields of the same names.
		int holoPageSize = hologramPT.getPageSize();
		int holoTopNPlayers = hologramPT.getTopN();
		// With 25 names and pageSize 10 there are 3 pages; with topN 15, 30 > 15, so pages become
		// ceil(15/10) = 2.
		int holoTotalPages = (int) Math.ceil((double) offlinePlayerList.size() / (double) holoPageSize);
		int holoPageNo = 1;
		if ((holoTotalPages * holoPageSize) > holoTopNPlayers)
			holoTotalPages = (int) Math.ceil((double) holoTopNPlayers / (double) holoPageSize);

		Object tmpHoloObj = null;
		Set<OfflinePlayer> playerKeys = offlinePlayTime.keySet();
    	Object[] players = playerKeys.toArray();

    	// Header placeholders refer to the player who last updated the hologram, when one is
    	// recorded.
    	if (hologramPT.getUpdatedBy() != null)
    		strUtils.setPlayer(plugin.getServer().getOfflinePlayer(hologramPT.getUpdatedBy()));

		int noExclPlayers = excludedPlayers.size();
		strUtils.setExcludedTotal(noExclPlayers);
		strUtils.setHoloTotalPages(holoTotalPages);
		strUtils.setHoloPageNo(holoPageNo);
		strUtils.setHoloTopNPlayers(holoTopNPlayers);
		strUtils.setHoloPageSize(holoPageSize);
		
		int lineNo = 1;
		for (String holoHeaderLine : holoHeader)
		{
			strUtils.setLineNumber(lineNo);
	    	FormatString fmtHoloHeaderLine = strUtils.formatHoloLine(holoHeaderLine);
	    	tmpHoloObj = fmtHoloHeaderLine.getFmtStr();
	    	
	    	// A formatted line may be text or an item; any other result adds no line.
	    	if (tmpHoloObj instanceof String)
	    		appendHologramTextLine(holo, (String)tmpHoloObj);
	    	else if (tmpHoloObj instanceof ItemStack)
	    		appendHologramItemLine(holo, (ItemStack)tmpHoloObj);

	    	lineNo++;
		}

		// Same page bounds as the chat list, but only page 1 is drawn here.
		for (int tmpPlayerNo = (holoPageNo - 1) * holoPageSize; ((tmpPlayerNo < ((holoPageNo) * holoPageSize)) 
				&& (tmpPlayerNo < holoTopNPlayers) && (tmpPlayerNo < playerKeys.size())); tmpPlayerNo++)
		{
			OfflinePlayer offlinePlayer = (OfflinePlayer) players[tmpPlayerNo];
			PlayTime pt = null;
			long playTime = 0;
			if (playerPlayTime.containsKey(offlinePlayer))
			{
				Player player = plugin.getServer().getPlayer(offlinePlayer.getUniqueId());
				plugin.updateAFKStatus(player);
				pt = playerPlayTime.get(player);
				playTime = pt.getPlayTime() + (System.currentTimeMillis() - pt.getJoinTime());
			}
			else
			{
				pt = offlinePlayTime.get(offlinePlayer);
				playTime = pt.getPlayTime();
			}

			strUtils.setLineNumber(tmpPlayerNo + 1);
			strUtils.setPlayTime(playTime);
			strUtils.setAFKTime(pt.getAFKTime());
			strUtils.setPlayer(offlinePlayer);
			strUtils.setUpdatedByDate(pt.getDateUpdated());
			if (hologramPT.getUpdatedBy() != null)
				strUtils.setUpdatedByPlayer(plugin.getServer().getOfflinePlayer(hologramPT.getUpdatedBy()));

	    	for (int detailLineNo = 0; detailLineNo < holoDetail.size(); detailLineNo++)
	    	{
	    		FormatString fmtHoloDetailLine = strUtils.formatHoloLine(holoDetail.get(detailLineNo));
	    		tmpHoloObj = fmtHoloDetailLine.getFmtStr();
	 	    	if (tmpHoloObj instanceof String)
	 	    		appendHologramTextLine(holo, (String)tmpHoloObj);
	 	    	else if (tmpHoloObj instanceof ItemStack)
	 	    		appendHologramItemLine(holo, (ItemStack)tmpHoloObj);
	    	}
		}

    	// The loop left the last listed player set, so the updater is restored for the footer.
    	if (hologramPT.getUpdatedBy() != null)
    		strUtils.setPlayer(plugin.getServer().getOfflinePlayer(hologramPT.getUpdatedBy()));
		
		int footerLineNo = 1;
		for (String holoFooterLine : holoFooter)
		{
			strUtils.setLineNumber(footerLineNo);
	    	FormatString fmtHoloFooterLine = strUtils.formatHoloLine(holoFooterLine);
	    	tmpHoloObj = fmtHoloFooterLine.getFmtStr();
	    	if (tmpHoloObj instanceof String)
	    		appendHologramTextLine(holo, (String)tmpHoloObj);
	    	else if (tmpHoloObj instanceof ItemStack)
	    		appendHologramItemLine(holo, (ItemStack)tmpHoloObj);
	    	footerLineNo++;
		}
		
    	// The page and effective settings are written back so updateHologram and the database see
    	// them.
    	hologramPT.setHologram(holo);
    	hologramPT.setPageNo(holoPageNo);
    	hologramPT.setPageSize(holoPageSize);
    	hologramPT.setTopN(holoTopNPlayers);
    	holograms.put(hologramPT.getName(), hologramPT);
    	playtimeDB.updateHolograms(hologramPT);
    	// The timer starts last, once the display object is attached.
    	startHologramUpdateThread(hologramPT);
    }
	
	private void updateHologramHDLine(Object hologram, int hologramLineNo, Object holoLineObj)
	{
    	// Reconciles one line: the same kind with new content is updated in place, unchanged
    	// content is left alone, a different kind is removed and re-inserted at the same index,
    	// and an index past the end is appended.
    	if (isHDHologram(hologram))
    	{
    		HolographicDisplays hologramHD = (HolographicDisplays)hologram;
    		if (hologramLineNo < hologramHD.size())
    		{
    			HDHologramLine hologramLine = hologramHD.getLine(hologramLineNo);

    			if ((hologramLine instanceof HDItemLine) && (holoLineObj instanceof ItemStack))
    			{
    	    		if (! ((HDItemLine)hologramLine).getItem().equals(holoLineObj))
    	    			hologramHD.updateHologramItemLine(hologramLineNo, (ItemStack)holoLineObj);
    			}
    			else if ((hologramLine instanceof HDTextLine) && (holoLineObj instanceof String))
    			{
    	    		if (! ((HDTextLine)hologramLine).getText().equals(holoLineObj))
    	    			hologramHD.updateHologramTextLine(hologramLineNo, (String)holoLineObj);
    			}
    			else
    			{
    				hologramHD.removeLine(hologramLineNo);
    				if (holoLineObj instanceof ItemStack)
    					hologramHD.insertHologramItemLine(hologramLineNo, (ItemStack)holoLineObj);
    				else if (holoLineObj instanceof String)
    					hologramHD.insertHologramTextLine(hologramLineNo, (String)holoLineObj);
    			}
    		}
    		else
    		{
    	    	if (holoLineObj instanceof String)
    	    		hologramHD.appendHologramTextLine((String)holoLineObj);
    	    	else if (holoLineObj instanceof ItemStack)
    	    		hologramHD.appendHologramItemLine((ItemStack)holoLineObj);
    		}
    	}
	}

	private void updateHologramHologramsLine(Object hologram, int hologramLineNo, Object holoLineObj)
	{
    	// The cast is unchecked, so callers must pass a Holograms object; on a kind change the new
    	// line is inserted first and the old one, pushed to index + 1, is removed.
    	Holograms hologramHolo = (Holograms)hologram;
		if (hologramLineNo < hologramHolo.size())
		{
			HoloHologramLine hologramLine = hologramHolo.getLine(hologramLineNo);

			if ((hologramLine instanceof HoloItemLine) && (holoLineObj instanceof ItemStack))
			{
	    		if (! ((HoloItemLine)hologramLine).getItem().equals(holoLineObj))
	    			hologramHolo.updateHologramItemLine(hologramLineNo, (ItemStack)holoLineObj);
			}
			else if ((hologramLine instanceof HoloTextLine) && (holoLineObj instanceof String))
			{
	    		if (! ((HoloTextLine)hologramLine).getText().equals(holoLineObj))
	    			hologramHolo.updateHologramTextLine(hologramLineNo, (String)holoLineObj);
			}
			else
			{
				if (holoLineObj instanceof ItemStack)
					hologramHolo.insertHologramItemLine(hologramLineNo, (ItemStack)holoLineObj);
				else if (holoLineObj instanceof String)
					hologramHolo.insertHologramTextLine(hologramLineNo, (String)holoLineObj);
				hologramHolo.removeLine(hologramLineNo + 1);
			}
		}
		else
		{
	    	if (holoLineObj instanceof String)
	    		hologramHolo.appendHologramTextLine((String)holoLineObj);
	    	else if (holoLineObj instanceof ItemStack)
	    		hologramHolo.appendHologramItemLine((ItemStack)holoLineObj);
		}
    }

	public void updateHologramObj(HologramPT hologramPT)
	{
    	Object hologram = hologramPT.getHologram();
		int lineCnt = hologramPT.getHologramLines().size();

    	if (isHDHologram(hologram))
    	{
    		for (int hologramLineNo = 0; hologramLineNo < lineCnt; hologramLineNo++)
    			updateHologramHDLine(hologram, hologramLineNo, hologramPT.getHologramLine(hologramLineNo));

    		HolographicDisplays hologramHD = (HolographicDisplays)hologram;
    		for (int hologramLineNo = hologramHD.size() - 1; hologramLineNo >= lineCnt; hologramLineNo--)
    			hologramHD.removeLine(hologramLineNo);
    	}
    	else if (isHologramsHologram(hologram))
    	{
    		Holograms hologramHolo = (Holograms)hologram;
    		for (int hologramLineNo = 0; hologramLineNo < lineCnt; hologramLineNo++)
    			updateHologramHologramsLine(hologram, hologramLineNo, hologramPT.getHologramLine(hologramLineNo));

    		for (int hologramLineNo = hologramHolo.size() - 1; hologramLineNo >= lineCnt; hologramLineNo--)
    			hologramHolo.removeLine(hologramLineNo);
    	}
	}

	public void startHologramUpdateThread(HologramPT hologramPT)
	{
		int taskID;
		// A task ID of 0 means no timer; a nonzero ID returns early so each hologram gets one
		// timer.
		if (hologramPT.getUpdateTaskID() != 0)
		return;

		taskID = new BukkitRunnable()
		{
			@Override
			public void run()
			{
				// The timer cancels itself once removeHologram has reset the ID to 0.
				if ((hologramPT == null) || (hologramPT.getUpdateTaskID() == 0))
					this.cancel();
				else
					updateHologram(hologramPT); 
			}
		}.runTaskTimer(this, 20L, hologramPT.getUpdateInterval()).getTaskId();
		hologramPT.setUpdateTaskID(taskID);
	}

	public void updateHologram(HologramPT hologramPT)
	{
		// Rebuilds the cached lines for the current page; unlike createHologram, the page count
		// comes from the ranking size rather than offlinePlayerList.
		if (hologramPT == null)
			return;

		Object[] players;
		Set<OfflinePlayer> playerKeys = offlinePlayTime.keySet();
    	players = playerKeys.toArray();	

    	ConfigUtils confUtils = new ConfigUtils();
		confUtils.setHologramBoard(hologramPT.getBoardName());
		List<String>holoDetail = confUtils.getConfStringList("HoloDetail");
		List<String>holoHeader = confUtils.getConfStringList("HoloHeader");
		List<String>holoFooter = confUtils.getConfStringList("HoloFooter");
    	int holoTopN = hologramPT.getTopN();
		int holoPageNo = hologramPT.getPageNo();
		int holoPageSize = hologramPT.getPageSize();
		int holoTotalPages = (int) Math.ceil((double) players.length / (double) holoPageSize);
		if ((holoTotalPages * holoPageSize) > holoTopN)
			holoTotalPages = (int) Math.ceil((double) holoTopN / (double) holoPageSize);

		StringUtils strUtils = new StringUtils();
    	OfflinePlayer player = null;
    	if (hologramPT.getUpdatedBy() != null)
    		player = plugin.getServer().getOfflinePlayer(hologramPT.getUpdatedBy());

		int noExclPlayers = excludedPlayers.size();
		strUtils.setExcludedTotal(noExclPlayers);
		strUtils.setPlayer(player);
		strUtils.setHoloPageNo(holoPageNo);
		strUtils.setHoloTotalPages(holoTotalPages);
		strUtils.setHoloName(hologramPT.getName());
		strUtils.setHoloTopNPlayers(holoTopN);
		strUtils.setHoloPageSize(holoPageSize);

		// Clearing is needed because addHologramLine uses the cached line count as the next index.
		hologramPT.clearHologramLines();

		for (int headerLineNo = 0; headerLineNo < holoHeader.size(); headerLineNo++)
		{
			strUtils.setLineNumber(headerLineNo + 1);
	    	addHologramLine(hologramPT, strUtils, holoHeader.get(headerLineNo));
		}

		for (int tmpPlayerNo = (holoPageNo - 1) * holoPageSize; ((tmpPlayerNo < (holoPageNo) * holoPageSize) 
				&& (tmpPlayerNo < holoTopN) && (tmpPlayerNo < players.length)); tmpPlayerNo++)
		{
			OfflinePlayer offlinePlayer = (OfflinePlayer) players[tmpPlayerNo];
			PlayTime pt = null;
			long playTime = 0;
			if (playerPlayTime.containsKey(offlinePlayer))
			{
				Player onlinePlayer = plugin.getServer().getPlayer(offlinePlayer.getUniqueId());
				plugin.updateAFKStatus(onlinePlayer);
				pt = playerPlayTime.get(onlinePlayer);
				playTime = pt.getPlayTime() + (System.currentTimeMillis() - pt.getJoinTime());
			}
			else
			{
				pt = offlinePlayTime.get(offlinePlayer);
				playTime = pt.getPlayTime();
			}

			strUtils.setPlayTime(playTime);
			strUtils.setAFKTime(pt.getAFKTime());
			strUtils.setLineNumber(tmpPlayerNo + 1);
			strUtils.setPlayer(offlinePlayer);
			strUtils.setUpdatedByDate(pt.getDateUpdated());			

	    	for (int lineNo=0; lineNo < holoDetail.size(); lineNo++)
	    	{
				addHologramLine(hologramPT, strUtils, holoDetail.get(lineNo));
	    	}
		}

		// The updater is restored for the footer after the loop changed the player.
		strUtils.setPlayer(player);
		for (int footerLineNo = 0; footerLineNo < holoFooter.size(); footerLineNo++)
		{
			strUtils.setLineNumber(footerLineNo + 1);
	    	addHologramLine(hologramPT, strUtils, holoFooter.get(footerLineNo));
		}
		// This method only rebuilds the cached line list. The queued hologram is applied by
		// updateHologramObjs, which is where the display object is actually changed.
		hologramUpdateQueue.add(hologramPT);
    }

	/**
	 * Formats the board line with the FormatString it had at the last update, so that {lscroll}
	 * and {rscroll} move one character at each refresh, and adds it to the cached line list.
	 */
	private void addHologramLine(HologramPT hologramPT, StringUtils strUtils, String tmpLine)
	{
		// The index is the count of lines added so far; the FormatString kept for that index and
		// line is passed in so the scroll position continues.
		int lineNo = hologramPT.getHologramLines().size();
		FormatString fmtHoloLine = strUtils.formatHoloLine(tmpLine, hologramPT.getFmtHologramLine(lineNo, tmpLine));
		hologramPT.setFmtHologramLine(lineNo, fmtHoloLine);
		hologramPT.addHologramLines(fmtHoloLine.getFmtStr());
	}

	public static synchronized void updateHologramObjs()
	{
		if (! hologramsEnabled)
			return;
	
		while (hologramUpdateQueue.size() > 0)
		{
			HologramPT hologramPT = hologramUpdateQueue.get(0);
			plugin.updateHologramObj(hologramPT);
			hologramUpdateQueue.remove(0);
		}
	}
	
	/**
	 * <b>updateHologramsPageNo</b>
	 * <p>
	 * 
	 * Update the PageNo of the Hologram, every 10s by default
	 * 
	 */
	public static void updateHologramsPageNo()
	{
		// Advances each hologram by one page and wraps to 1; 25 players, pageSize 10 and topN 100
		// give 3 pages, cycling 1, 2, 3, 1.
		int holoPageNo, holoPageSize, holoTotalPages;
		int playerSize = offlinePlayTime.size(), holoTopN;
		for (String hologramName: holograms.keySet())
		{
			HologramPT hologramPT = holograms.get(hologramName);
			holoTopN = hologramPT.getTopN();
			holoPageNo = hologramPT.getPageNo();
			holoPageSize = hologramPT.getPageSize();
			holoTotalPages = (int) Math.ceil((double) playerSize / (double) holoPageSize);

			if ((holoTotalPages * holoPageSize) > holoTopN)
				holoTotalPages = (int) Math.ceil((double) holoTopN / (double) holoPageSize);

			if (++holoPageNo > holoTotalPages)
				holoPageNo = 1;

			hologramPT.setPageNo(holoPageNo);
		}
	}

	public void removeHologram(String hologramName, boolean removeDB)
	{
		// Unknown names are ignored.
		if (!holograms.containsKey(hologramName))
			return;
		
		HologramPT hologramPT = holograms.get(hologramName);
		Object hologram = hologramPT.getHologram();
		int hologramTaskID = hologramPT.getUpdateTaskID();
		// The task is cancelled and its ID reset before the display object is deleted, so no
		// further update runs.
		if (hologramTaskID != 0)
		{
			plugin.getServer().getScheduler().cancelTask(hologramTaskID);
			hologramPT.setUpdateTaskID(0);
		}
		if (isHDHologram(hologram))
			((HolographicDisplays)hologram).delete();
		else if (isHologramsHologram(hologram))
			((Holograms)hologram).delete();
		holograms.remove(hologramName);
		// With removeDB false the definition stays stored and is rebuilt at the next setup.
		if (removeDB)
			playtimeDB.deleteHolograms(hologramName);
	}
	
	public static HashMap<OfflinePlayer, PlayTime> sortByPlayTime(HashMap<OfflinePlayer, PlayTime> tmpPlayTimes) 
	{
        // Entries are placed into a LinkedHashMap in descending play-time order, which keeps that
        // order when iterated.
        HashMap<OfflinePlayer, PlayTime> result = new LinkedHashMap<>();
        Stream<Map.Entry<OfflinePlayer, PlayTime>> st = tmpPlayTimes.entrySet().stream();

        st.sorted(Comparator.comparing(e -> e.getValue().getPlayTime(), 
                    Collections.reverseOrder()))
          .forEachOrdered(e -> result.put(e.getKey(), e.getValue()));

        return result;
    }
	
	public static HashMap<OfflinePlayer, PlayTime> sortByAFKTime(HashMap<OfflinePlayer, PlayTime> tmpPlayTimes) 
	{
        // Same as sortByPlayTime, but ordered by descending AFK time.
        HashMap<OfflinePlayer, PlayTime> result = new LinkedHashMap<>();
        Stream<Map.Entry<OfflinePlayer, PlayTime>> st = tmpPlayTimes.entrySet().stream();

        st.sorted(Comparator.comparing(e -> e.getValue().getAFKTime(), 
                    Collections.reverseOrder()))
          .forEachOrdered(e -> result.put(e.getKey(), e.getValue()));

        return result;
    }
}
