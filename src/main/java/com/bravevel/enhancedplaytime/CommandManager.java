/*
 * Routes plugin subcommands to annotated handler methods through reflection, and implements those
 * handlers. register scans a class for methods carrying the Command annotation. It records each
 * alias against its method, and each method against the object to call it on. callCommand looks up
 * the first word and checks the argument count, the player-only flag and permissions, then invokes
 * the handler with the sender and the remaining arguments; if the word is no alias, it shows the
 * playtime list with the word as a page number. The handlers read and change static state held by
 * EnhancedPlayTime, persist changes through playtimeDB or the plugin config, and render paged
 * lists by loading values into a StringUtils instance before formatting each configured header,
 * detail and footer line.
 */
package com.bravevel.enhancedplaytime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

//BUKKIT PLATFORM
public class CommandManager {

	// Holds commands registered
	private Map<String, Method> commands = new HashMap<String, Method>();
	/**
	 * Maps each registered handler to the object it is invoked on. It is filled in register
	 * alongside the alias map, so every method reachable through an alias also has an entry here.
	 */
	private Map<Method, Object> instances = new HashMap<Method, Object>();
    /**
     * Supplies the configured list layouts, the exclude page size and the hologram offset read by
     * the exclude and hologram handlers.
     */
    private ConfigUtils confUtils = new ConfigUtils();
	
	/*****************************************************************************
	 * Register a command
	 *****************************************************************************/
	public void register(final Class<?> cls, final Object obj) {
		
		// Get all methods in the calling class
		// Search for annotations
		// Add it to the commands map if annotation found
		for (Method method : cls.getMethods()) {
			// Only public methods are scanned, since getMethods returns public members, inherited
			// ones included; methods without the annotation are ignored.
			if (method.isAnnotationPresent(Command.class)) {
				Command command = method.getAnnotation(Command.class);
				for (String alias : command.aliases()) {
					// Aliases are stored as written, while callCommand and help lowercase the
					// typed word before lookup, so only lowercase aliases can ever match. A later
					// registration using the same alias replaces the earlier method.
					commands.put(alias, method);
				}
				// Registering the same class twice with different objects makes the later object
				// the receiver for all of its handlers.
				instances.put(method, obj);
			}
		}
	}

	/*****************************************************************************
	 * Call a method using the command
	 * 
	 * Invoke with the parameters
	 *****************************************************************************/
	public void callCommand(final String cmdName, final CommandSender sender, final String[] args) {

		Method method = null;

		// Get the method associated with the cmdName
		if (cmdName != null) {
			// Lowercasing makes the lookup case-insensitive for the user, e.g. HELP and Help both
			// find the help handler.
			method = commands.get(cmdName.toLowerCase());
		}
		
		// If method found in the map then
		// Check for minimum/maximum number of parameters
		// Check onlyPlayers
		// Check for permission
		// Invoke method
		// Otherwise show the playtime list (cmdName, if given, is the page number)
		if (method != null && cmdName != null) {
			
			// The argument count is accepted from min up to max, and a max of -1 means no upper
			// bound. For exclude (min 1, max 2), the arguments [add, Steve] pass, while an empty
			// array falls through to the usage listing in the final else.
			Command command = method.getAnnotation(Command.class);

			// Check for minimum/maximum number of parameters
			if (command.min() <= args.length && (command.max() == -1 || command.max() >= args.length)) {

				// Just the player commands can be issued 
				if (command.onlyPlayers() && !(sender instanceof Player)) {
					// Player-only handlers are refused for any sender that is not a Player, such
					// as the console, before permissions are consulted.
					sender.sendMessage(Messages.getMessage("notAPlayer"));
					return;
				}

				// Check if the caller has permission
				boolean hasPermission = false;

				// If no permissions are required then allow the function
				if (command.permissions().length == 0) {
					// An empty permissions array makes the handler open to every sender.
					hasPermission = true;
				}

				// If permissions are required then at least 
				// one permission must be present
				for (String perm : command.permissions()) {
					// Holding any one listed node is enough, e.g. for about either
					// EnhancedPlayTime.about or EnhancedPlayTime.admin. The loop keeps going after
					// a match, but it can never reset the flag.
					if (sender.hasPermission(perm)) {
						hasPermission = true;
					}
				}

				if (!hasPermission) {
					sender.sendMessage(Messages.getMessage("noPermission"));
					return;
				}

				// Call method as required
				Object[] arguments = new Object[]{
				    sender, 
				    args
				};
				
				try {
					// Handlers must declare exactly (CommandSender, String[]) parameters, because
					// this two-element array is passed positionally to whichever method matched.
					method.invoke(instances.get(method), arguments);				    
				} catch (IllegalAccessException e) {
					// An access failure reports the typed command name to the sender and prints
					// the stack trace.
					sender.sendMessage(Messages.getMessage("cmdMethodNV", cmdName));
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					// Any Exception thrown inside a handler is shown to the sender as invalid
					// arguments followed by the usage lines. An example is a NumberFormatException
					// from Double.valueOf on a malformed HoloOffset. Only throwables that are not
					// Exceptions get the generic cmdMethodNV message and a printed stack trace.
					if (e.getCause() instanceof Exception) {
						sender.sendMessage(Messages.getMessage("argsNV"));
						for (String usageStr : command.usage()) {
							// One line is sent per entry in usage, each carrying the plugin alias
							// and the command's first alias.
							sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, command.aliases()[0], usageStr));
						}
					} else {
					    sender.sendMessage(Messages.getMessage("cmdMethodNV", cmdName));
						e.printStackTrace();
					}
				}
			} else {
				// The argument count is checked before the player-only and permission checks. A
				// sender without permission who gives the wrong count therefore still sees the
				// usage text.
				sender.sendMessage(Messages.getMessage("argsNV"));
				for (String usageStr : command.usage()) {
					sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, command.aliases()[0], usageStr));
				}
				return;
			}
		} else {
			// Show the playtimes list
			int pageNo = 1;
			// A word that matched no alias is read as a page number, so /alias 3 shows page 3.
			// With no word at all, the page stays 1.
			if (cmdName != null) {
	            try {
	            	pageNo = Integer.parseInt(cmdName);
	            } catch (Exception ex) {
	                // Any non-numeric word that is no alias, such as a mistyped command name, ends
	                // here with pageNV quoting it.
	                sender.sendMessage(Messages.getMessage("pageNV", cmdName));
	                return;
	            }
			}
			
			// The playtime list is gated by its own permission node rather than by any annotation.
			if (sender.hasPermission("EnhancedPlayTime.playtime")) {
				// The parsed number is passed as is, including zero or negative values, and any
				// bounds handling is left to displayPlayTimes.
				EnhancedPlayTime.plugin.displayPlayTimes(sender, pageNo);
			} else {
                sender.sendMessage(Messages.getMessage("noPermission"));
			}
				
			return;
		}
	}

	/*****************************************************************************
	 * help command
	 * 
	 * Shows command format for all available commands
	 *****************************************************************************/
	@Command(
			aliases = {"help", "?"},
			description = "Help On EnhancedPlayTime Commands",
			permissions = {"EnhancedPlayTime.help", "EnhancedPlayTime.admin"},
			min = 0,
			max = -1,
			onlyPlayers = false
			)
	public void help(final CommandSender sender, final String[] args) {

		// If a specific command is requested then give the help on the command
		// Otherwise do for all commands that are available to the player

		if (args.length >= 1) {
			
			// A specific command is found by any of its aliases, case-insensitively, so ? and HELP
			// both describe the help handler.
			if (commands.containsKey(args[0].toLowerCase())) {
				
				// Show help on a specific command
				Command command = commands.get(args[0].toLowerCase()).getAnnotation(Command.class);

				sender.sendMessage(Messages.getMessage(""));
				// The description heads the block, followed by one usage entry per usage string.
				sender.sendMessage(Messages.getMessage("helpDesc", command.description()));
				
				String[] helpStr = command.help();
				int usageCnt = 0;
				for (String usageStr : command.usage()) {
					sender.sendMessage(Messages.getMessage(""));
					sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, command.aliases()[0], usageStr));
					// Usage and help strings are paired by index. When help has fewer entries than
					// usage, the extra usage lines print without help text. Help entries beyond
					// the usage count are never shown.
					if (helpStr.length > usageCnt) {
					    sender.sendMessage(Messages.getMessage("") + ChatColor.GRAY + helpStr[usageCnt]);
					};
					usageCnt++;
				}
			} else {
				// An unknown command name gets only the argsNV message, with no usage listing.
				sender.sendMessage(Messages.getMessage("argsNV"));
			}
			return;
		} 
		
		// Show help on all commands available
		List<Method> seenMethods = new LinkedList<Method>();

		// With no arguments, every registered handler is described once, starting with a general
		// usage line.
		sender.sendMessage(Messages.getMessage("helpUsage2", EnhancedPlayTime.cmdAlias));
		// The alias map is a HashMap, so the order of commands in this listing is not fixed.
		for (Map.Entry<String, Method> entry : commands.entrySet()) {
			// Several aliases point at one Method (help and ? both do), so seenMethods skips any
			// method already printed.
			if (!seenMethods.contains(entry.getValue())) {
				seenMethods.add(entry.getValue());

				Command command = entry.getValue().getAnnotation(Command.class);

				// If =Player Command then check player session
				if (command.onlyPlayers() && !(sender instanceof Player)) continue;
				
				// Player-only handlers are skipped for non-player senders just above; no
				// permission filtering is applied to this listing.
				sender.sendMessage(Messages.getMessage(""));
				sender.sendMessage(Messages.getMessage("helpDesc", command.description()));

				String[] helpStr = command.help();
				int usageCnt = 0;
				for (String usageStr : command.usage()) {
					sender.sendMessage(Messages.getMessage(""));
					sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, command.aliases()[0], usageStr));
					if (helpStr.length > usageCnt) {
					    sender.sendMessage(Messages.getMessage("") + ChatColor.GRAY + helpStr[usageCnt]);
					};
					usageCnt++;
				}
			}
		}
	}

	/*****************************************************************************
	 * about command
	 * 
	 * Shows plugin name, version and authors
	 *****************************************************************************/
	@Command(
			aliases = {"about"},
			description = "Display Plugin Name, Version And Author Info",
			permissions = {"EnhancedPlayTime.about", "EnhancedPlayTime.admin"},
			min = 0,
			max = 0,
			onlyPlayers = false
			)
	public void about(final CommandSender sender, final String[] args) {

		// The full name comes from the plugin's description file and combines the plugin name with
		// its version.
		String fullNameStr = EnhancedPlayTime.plugin.getDescription().getFullName();
		// The author list's toString gives text like [A, B]; stripping the brackets leaves A, B.
		String authorStr = EnhancedPlayTime.plugin.getDescription().getAuthors().toString().replace("[", "").replace("]", "");
		// Ampersand colour codes in either text are converted to chat colours before sending.
		sender.sendMessage(Messages.getMessage("") + ChatColor.translateAlternateColorCodes('&', fullNameStr));
		sender.sendMessage(Messages.getMessage("") + ChatColor.translateAlternateColorCodes('&', authorStr));
	}

	
	/*****************************************************************************
	 * reload command
	 * 
	 * Forces reloading of the EnhancedPlayTime config files
	 *****************************************************************************/
	@Command(
			aliases = {"reload"},
			description = "Reload plugin (re-read all config files)",
			permissions = {"EnhancedPlayTime.reload", "EnhancedPlayTime.admin"},
			help = {"Reload plugin and re-read all config files"},
			min = 0,
			max = 0,
			onlyPlayers = false
   	        )
	public void reload(final CommandSender sender, final String[] args) {
        // The flag is set first so it is already true while the disable and enable calls below
        // run.
        EnhancedPlayTime.reloadPlugin = true;
        // reloadConfig re-reads the configuration from disk before the plugin is cycled, so the
        // re-enable starts from the saved values.
        EnhancedPlayTime.plugin.reloadConfig();
        // Disabling and then enabling through the plugin manager runs the plugin's shutdown and
        // startup within this single command call.
        EnhancedPlayTime.plugin.getServer().getPluginManager().disablePlugin(EnhancedPlayTime.plugin);
        EnhancedPlayTime.plugin.getServer().getPluginManager().enablePlugin(EnhancedPlayTime.plugin);
		// Both confirmation messages are sent only after the re-enable call has returned.
		sender.sendMessage(Messages.getMessage("reloadPlugin"));
        sender.sendMessage(Messages.getMessage("reloadConfig"));
	}


	/*****************************************************************************
	 * excluded command
	 * 
	 * Adds and removes players for exclusion from playtime calculations As well
	 * as managing the excluded players table
	 *****************************************************************************/
	@Command(
			aliases = {"exclude"},
			description = "Manage Excluded Player List",
			permissions = {"EnhancedPlayTime.exclude", "EnhancedPlayTime.admin"},
			usage = {"list [pageNo]", "add <player_name|player_uuid>", "remove <player_name|player_uuid>"},
			help = {"View Excluded Players List", "Add Player By Name Or UUID To Excluded List", "Remove Player By Name Or UUID From Excluded List"}, 
			min = 1,
			max = 2,
			onlyPlayers = false
			)
	public void exclude(final CommandSender sender, final String[] args) {

		// The count and the array are snapshots taken before any change. list pages through the
		// array by index, and remove uses the count only to detect an empty exclusion list.
		int noExclPlayers = EnhancedPlayTime.excludedPlayers.size();
		Excluded[] excludedPlayerList = EnhancedPlayTime.excludedPlayers.values().toArray(new Excluded[noExclPlayers]);

        // One StringUtils instance carries every value that the header, detail and footer
        // templates need for this call.
        StringUtils strUtils = new StringUtils();
       
        // Stays null for the console. The add branch then records no updating player, and list
        // later passes a null updated-by player for such entries.
        Player player = null;
		if (sender instanceof Player) {
		    player = (Player) sender;
		} 
		
		// The subcommand word is matched case-insensitively. The annotation's min of 1 guarantees
		// that args[0] exists.
		switch (args[0].toLowerCase()) {
			case "list": {
				if (args.length > 2) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " exclude ", "list [pageNo]"));
                    return;
				}

				// The page defaults to 1 when no number follows list.
				int pageNo = 1;
				if (args.length == 2) {
					try {
						pageNo = Integer.parseInt(args[1]);
	                } catch (Exception ex) {
	                    // A non-numeric page, e.g. list two, ends with pageNV quoting the text.
	                    sender.sendMessage(Messages.getMessage("pageNV", args[1]));
	                    return;
	                }
				}

				// Header lines are formatted once, detail lines once per player on the page, and
				// footer lines once after the rows.
				List<String> headerLines = confUtils.getConfStringList("Exclude.Header");
				List<String> detailLines = confUtils.getConfStringList("Exclude.Detail");
				List<String> footerLines = confUtils.getConfStringList("Exclude.Footer");
				// Set page size string
				int pageSize = confUtils.getConfInt("ExcludePageSize");
                
				// Returning here, before the division below, keeps totalPages at one or more for
				// the clamping that follows.
				if (noExclPlayers == 0) {
					sender.sendMessage(Messages.getMessage("noExcluded"));
                    return;
				}

				// Rounds up so a partial last page counts; e.g. 23 players at 10 per page gives
				// ceil(2.3) = 3 pages.
				int totalPages = (int) Math.ceil((double) noExclPlayers / pageSize);

				// Out-of-range pages are clamped rather than refused: page 7 of 3 shows page 3,
				// and page 0 or -2 shows page 1.
				if (pageNo > totalPages) {
					pageNo = totalPages;
				}

				if (pageNo < 1) {
					pageNo = 1;
				}

				// Build format string for excluded players
				strUtils.setExcludedTotal(noExclPlayers);
				// The totals are set before the header is formatted, so both the header and footer
				// templates can show them.
				strUtils.setPageNo(pageNo);
				strUtils.setTotalPages(totalPages);
				strUtils.setPlayer(player);

				for (String header : headerLines) {
	                // formatLine is called with false, and the result's getFmtStr gives the text
	                // sent to the sender.
	                String headerLine = strUtils.formatLine(header, false).getFmtStr();
					sender.sendMessage(headerLine);
				}

				// The page covers indices from (pageNo-1)*pageSize up to but not including
				// pageNo*pageSize; page 3 at size 10 covers 20 to 29.
				for (int playerNum = (pageNo -1) * pageSize; playerNum < pageNo * pageSize; playerNum++) {

					// The last page may be short: with 23 players, page 3 stops at index 23 after
					// three rows.
					if (playerNum == noExclPlayers) {
						break;
					}

					Excluded excludedPlayer = excludedPlayerList[playerNum];
					UUID excludedUUID = excludedPlayer.getPlayerUUID();
					UUID updatedByUUID = excludedPlayer.getUpdatedByUUID();
					Date dateUpdated = excludedPlayer.getDateUpdated();
		
					// Line numbers are 1-based across all pages, so the first row of page 3 at
					// size 10 is numbered 21.
					strUtils.setLineNumber(playerNum + 1);
					strUtils.setExcludedPlayer(EnhancedPlayTime.plugin.getServer().getOfflinePlayer(excludedUUID));
					// The updated-by UUID is null for entries added from the console, and the
					// formatter then receives a null player.
					if (updatedByUUID != null ) {
						strUtils.setUpdatedByPlayer(EnhancedPlayTime.plugin.getServer().getOfflinePlayer(updatedByUUID));
					} else {
						strUtils.setUpdatedByPlayer(null);
					}
					strUtils.setUpdatedByDate(dateUpdated);
				
					// Per-player values are set just before the detail templates, so each detail
					// line is formatted from the current row.
					for (String detail : detailLines) {
						String detailLine = strUtils.formatLine(detail, false).getFmtStr();
						sender.sendMessage(detailLine);
					}
				}
		
				// The footer is formatted after the loop, so any per-row value it references still
				// holds the last row shown.
				for (String footer : footerLines) {
				    String footerLine = strUtils.formatLine(footer, false).getFmtStr();
					sender.sendMessage(footerLine);
				}
				
				return;
			}
			
			case "add":
			case "remove": {
                // On top of the annotation's exclude-or-admin check, add needs
                // EnhancedPlayTime.exclude.add and remove needs EnhancedPlayTime.exclude.remove.
                // Here, EnhancedPlayTime.admin is not accepted as an alternative.
                if (args[0].toLowerCase().equals("add") && !sender.hasPermission("EnhancedPlayTime.exclude.add")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                if (args[0].toLowerCase().equals("remove") && !sender.hasPermission("EnhancedPlayTime.exclude.remove")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
			    // Both subcommands take exactly one target. A wrong count shows only the matching
			    // usage line, without argsNV.
			    if (args.length != 2) {
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " exclude ", args[0] + " <player_name|player_uuid>"));
                    return;
                }
                
                String playerArg = args[1];
                OfflinePlayer excludePlayer = null;
                String excludePlayerName = playerArg;
				UUID excludePlayerUUID = null;
				// The target counts as a UUID only if it parses as one. Anything else, such as a
				// plain name, leaves the UUID null and is treated as a player name.
				try {
					excludePlayerUUID = UUID.fromString(playerArg);
				} catch (IllegalArgumentException ex) {
					excludePlayerUUID = null;
				}

				if (args[0].toLowerCase().equals("add")) {

					if (excludePlayerUUID == null) {
						// Search offline players using plugin player list
						if (EnhancedPlayTime.offlinePlayerList.containsKey(excludePlayerName.toLowerCase())) {
							// Names are looked up lowercased in offlinePlayerList, which maps a
							// lowercase name to a UUID, so the match ignores case.
							excludePlayerUUID = EnhancedPlayTime.offlinePlayerList.get(excludePlayerName.toLowerCase());
							excludePlayer = EnhancedPlayTime.plugin.getServer().getOfflinePlayer(excludePlayerUUID);
						}

						// excludePlayer is set only on a name hit, so null here means the name is
						// not in offlinePlayerList. An already excluded player is reported this
						// way too, because a successful add removes the name from that list.
						if (excludePlayer == null) {
						    sender.sendMessage(Messages.getMessage("playerNf1", excludePlayerName));
							return;
						}
					} else {
						// A UUID target must be one of the values in offlinePlayerList;
						// containsValue scans every entry to find it.
						if (EnhancedPlayTime.offlinePlayerList.containsValue(excludePlayerUUID)) {
							excludePlayer = EnhancedPlayTime.plugin.getServer().getOfflinePlayer(excludePlayerUUID);
							if (excludePlayer == null) {
							    sender.sendMessage(Messages.getMessage("playerNf2", excludePlayerUUID));
								return;
							}
	
							// With a UUID target, the stored name is taken from the player record
							// rather than from the typed text.
							excludePlayerName = excludePlayer.getName();
						} else {
						    sender.sendMessage(Messages.getMessage("playerNf1", excludePlayerName));
							return;
						}
					}

					// Player has been found - add player to excluded player list
					UUID updatePlayerUUID = (player != null) ? player.getUniqueId() : null;

					// The exclusion records the target's name and UUID, the updating player's UUID
					// (null from the console) and the current time.
					Excluded excluded = new Excluded(excludePlayerName, excludePlayerUUID, updatePlayerUUID, new Date());

					// The database write comes first, and the in-memory maps change only when it
					// reports success. A failed write therefore leaves them as they were.
					boolean success = EnhancedPlayTime.playtimeDB.updateExcluded(excluded);

					if (success) {

						// The player moves out of offlinePlayerList and offlinePlayTime and into
						// excludedPlayers, which keeps the three maps in step. sortPlayTimes then
						// ranks without this player.
						EnhancedPlayTime.offlinePlayerList.remove(excludePlayerName.toLowerCase());
						EnhancedPlayTime.offlinePlayTime.remove(excludePlayer);
						EnhancedPlayTime.excludedPlayers.put(excludePlayer, excluded);

						// Sort the play times again with the new player excluded
						EnhancedPlayTime.sortPlayTimes();
					}

					// Success and failure both report the final name and UUID; excludePlayerUUID
					// is set on every path that reaches here.
					sender.sendMessage(Messages.getMessage((success ? "addExclOK" : "addExclFail2"), excludePlayerName, excludePlayerUUID.toString()));
					return;
				}

				if (args[0].toLowerCase().equals("remove")) {

					// An empty exclusion list ends remove before any search takes place.
					if (noExclPlayers == 0) {
					    sender.sendMessage(Messages.getMessage("noExcluded"));
						return;
					}

					if (excludePlayerUUID == null) {

						// The name search walks the excluded players and compares names
						// case-insensitively. The first match wins and supplies the UUID used for
						// the delete.
						for (OfflinePlayer excludedPlayer : EnhancedPlayTime.excludedPlayers.keySet()) {
							if (excludedPlayer.getName().toLowerCase().equals(excludePlayerName.toLowerCase())) {
								excludePlayer = excludedPlayer;
								excludePlayerUUID = excludedPlayer.getUniqueId();
								break;
							}
						}

						if (excludePlayer == null) {
						    sender.sendMessage(Messages.getMessage("playerNfExcl1", excludePlayerName));
							return;
						}
					} else {
						// Search excluded players for playerUUID
						for (OfflinePlayer excludedPlayer : EnhancedPlayTime.excludedPlayers.keySet()) {
							// The UUID search compares each excluded player's UUID, so a UUID that
							// is not excluded ends with playerNfExcl2.
							if (excludedPlayer.getUniqueId().equals(excludePlayerUUID)) {
								excludePlayer = excludedPlayer;
								break;
							}
						}
						if (excludePlayer == null) {
						    sender.sendMessage(Messages.getMessage("playerNfExcl2", excludePlayerUUID));
							return;
						}
					}

					// Remove necessary data - player has been found
					boolean success = EnhancedPlayTime.playtimeDB.deleteExcluded(excludePlayerUUID);

					// As with add, the in-memory maps change only after the database delete
					// succeeds.
					if (success) {

						// The name is refreshed from the player record, so the offlinePlayerList
						// key is built from the stored name rather than the typed one.
						excludePlayerName = excludePlayer.getName();

						// Get the existing play time for the player or from the database
						PlayTime pt = null;
						// Playtime comes from playerPlayTime when the player has an entry there;
						// otherwise it is fetched from the database.
						if (EnhancedPlayTime.playerPlayTime.containsKey(excludePlayer)) {
							pt = EnhancedPlayTime.playerPlayTime.get(excludePlayer);
						} else {
							pt = EnhancedPlayTime.playtimeDB.fetchPlayTime(excludePlayer);
						}

						// This reverses add: the player returns to offlinePlayTime and
						// offlinePlayerList and leaves excludedPlayers, and sortPlayTimes then
						// ranks them again.
						EnhancedPlayTime.offlinePlayTime.put(excludePlayer, pt);
						EnhancedPlayTime.offlinePlayerList.put(excludePlayerName.toLowerCase(), excludePlayerUUID);
						EnhancedPlayTime.excludedPlayers.remove(excludePlayer);

						// Re-sort the data post player removal
						EnhancedPlayTime.sortPlayTimes();
					}

					sender.sendMessage(Messages.getMessage((success ? "remExclOK" : "remExclFail2"), excludePlayerName, excludePlayerUUID.toString()));
				}
				return;
			}
            default: {
                // Any other subcommand word lists the three valid exclude forms.
                sender.sendMessage(Messages.getMessage("argsNV"));
                sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " exclude ", "add <player_name|player_uuid>"));
                sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " exclude ", "remove <player_name|player_uuid>"));
                sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " exclude ", "list [pageNo]"));
                return;
            }
		}
	}

	/*****************************************************************************
	 * hologram command
	 * 
	 * Adds and removes holograms as well as managing the hologram table
	 *****************************************************************************/
	@Command(
			aliases = {"hologram"},
			description = "Manage Hologram Player Boards",
			permissions = {"EnhancedPlayTime.hologram", "EnhancedPlayTime.admin"},
			usage = {"list [page_no]", "add <hologram_name> [update_interval]","remove <hologram_name>", "movehere <hologram_name>", "tp <hologram_name>", "pagesize <hologram_name> <no_of_players>", "topn <hologram_name> <no_of_players>", "boardfile <hologram_name> [hologram_board_file]"},
			help = {"List Created/Existing Holograms", "Create Hologram <hologram_name> With Opt. Upd. Interval (ticks)", "Remove Hologram <hologram_name>,", "Move Hologram <hologram_name> To Player's Location", "Teleport Player To Hologram <hologram_name> Location", "Set Hologram <hologram_name> Page Size To <no_of_players> Players", "Set Hologram <hologram_name> TopN To <no_of_players> Players", "Set Hologram <hologram_name> Board File To [hologram_board_file]"},
			min = 1,
			max = 4,
			onlyPlayers = false
			)
	public void hologram(final CommandSender sender, final String[] args) {

		// Every subcommand, list included, is refused when hologramsEnabled is false.
		if (!EnhancedPlayTime.hologramsEnabled) {
            sender.sendMessage(Messages.getMessage("noHoloPlugin"));
            return;
		}

		// The count and the names are snapshots; list pages through the array, and add checks it
		// for duplicate names.
		int totalHolograms = EnhancedPlayTime.holograms.size();
		String[] hologramList = EnhancedPlayTime.holograms.keySet().toArray(new String[totalHolograms]);
        StringUtils strUtils = new StringUtils();
        Player player = null;
		if (sender instanceof Player) {
		    player = (Player) sender;
		}
		// The player, the default hologram TopN and the total are set once for every subcommand,
		// though only list formats lines here.
		strUtils.setPlayer(player);
		strUtils.setHoloTopNPlayers(EnhancedPlayTime.holoTopNPlayers);
		strUtils.setHoloTotal(totalHolograms);
		
		switch (args[0].toLowerCase()) {
		
			case "list": {
				
				int pageNo = 1;
				// Follows the same paging rules as exclude list, but uses holoListPageSize:
				// out-of-range page numbers are clamped, not refused.
				if (args.length > 2) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "list [pageNo]"));
                    return;
				}

				if (args.length == 2) {
					try {
						pageNo = Integer.parseInt(args[1]);
	                } catch (Exception ex) {
	                    sender.sendMessage(Messages.getMessage("pageNV", args[1]));
	                    return;
	                }
				}

				// Checked before the division, so totalPages is at least one.
				if (totalHolograms == 0) {
                    sender.sendMessage(Messages.getMessage("noHolograms"));
                    return;
				}
				
				// For example, 12 holograms at a list page size of 5 give ceil(2.4) = 3 pages.
				int totalPages = (int) Math.ceil((double) totalHolograms / EnhancedPlayTime.holoListPageSize);
				if (pageNo > totalPages) {
					pageNo = totalPages;
				}
				
				if (pageNo < 1) {
					pageNo = 1;
				}
				
				List<String> headerLines = confUtils.getConfStringList("HologramList.Header");
				List<String> detailLines = confUtils.getConfStringList("HologramList.Detail");
				List<String> footerLines = confUtils.getConfStringList("HologramList.Footer");

				strUtils.setPageNo(pageNo);
				strUtils.setTotalPages(totalPages);
				for (String header : headerLines) {
                    String headerLine = strUtils.formatLine(header, false).getFmtStr();
					sender.sendMessage(headerLine);
				}
				
				// The loop runs from (pageNo-1)*size up to pageNo*size, stopping early at
				// totalHolograms on a short last page.
				for (int holoNo = (pageNo -1) * EnhancedPlayTime.holoListPageSize; holoNo < pageNo * EnhancedPlayTime.holoListPageSize; holoNo++) {
					
					if (holoNo == totalHolograms) {
						break;
					}
					
					// Names come from the snapshot array, and each hologram's details are then
					// read from the live map.
					String holoName = hologramList[holoNo];
					HologramPT hologramPT = EnhancedPlayTime.holograms.get(holoName);
					Location holoLoc = hologramPT.getLocation();
					int updateInterval = hologramPT.getUpdateInterval();
					UUID updatedByUUID = hologramPT.getUpdatedBy();
					Date dateUpdated = hologramPT.getDateUpdated();
					int holoTopN = hologramPT.getTopN();
					int holoPageSize = hologramPT.getPageSize();
					String holoBoard = hologramPT.getBoardName();
					
					// Line numbers are 1-based and run across pages, as in the exclude list.
					strUtils.setLineNumber(holoNo + 1);
					strUtils.setHoloName(holoName);
					strUtils.setHoloLoc(holoLoc);
					strUtils.setTopNPlayers(holoTopN);
					strUtils.setPageSize(holoPageSize);
					strUtils.setHoloUpdInterval(updateInterval);
					// A null updated-by UUID passes a null player to the formatter.
					strUtils.setUpdatedByPlayer((updatedByUUID == null) ? null : EnhancedPlayTime.plugin.getServer().getOfflinePlayer(updatedByUUID));
					strUtils.setUpdatedByDate(dateUpdated);
					strUtils.setHoloBoardFile(holoBoard);
					
					for (String detail : detailLines) {
					    String detailLine = strUtils.formatLine(detail, false).getFmtStr();
						sender.sendMessage(detailLine);
					}
				}
				
				for (String footer : footerLines) {
					String footerLine = strUtils.formatLine(footer, false).getFmtStr();
					sender.sendMessage(footerLine);
				}
				
				return;
			}
			
			case "add": {
                // Each hologram subcommand accepts either its own node or EnhancedPlayTime.admin.
                if (!sender.hasPermission("EnhancedPlayTime.hologram.add") 
                		&& !sender.hasPermission("EnhancedPlayTime.admin")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
				// A player is required because the new hologram is placed at the sender's
				// location.
				if (player == null) {
                    sender.sendMessage(Messages.getMessage("notAPlayer"));
                    return;
				}

				// Accepts a name plus an optional update interval and an optional board file, so
				// two to four arguments.
				if (args.length < 2 || args.length > 4) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "add <hologram_name> [update_interval] [hologram_boardfile]"));
                    return;
				}
				
				String hologramName = args[1];
				// With no board argument, the first entry of ConfigUtils.hologramBoardFiles is
				// used.
				String holoBoardName = ConfigUtils.hologramBoardFiles[0];
				// holoUpdateInterval is in 1/20th seconds
				int holoUpdateInterval = EnhancedPlayTime.holoUpdateInterval;
				
				if (args.length >= 3) {
					try {
						// The interval is given in ticks, 20 per second. A non-integer value ends
						// with intervalNV.
						holoUpdateInterval = Integer.parseInt(args[2]);
	                } catch (Exception ex) {
	                    sender.sendMessage(Messages.getMessage("intervalNV", args[2]));
	                    return;
	                }
				}
				
				if (args.length == 4) {
					holoBoardName = args[3];
					
					// The board must exist as a config file under HologramBoards/. Unlike
					// boardfile below, no .yml suffix is appended, so the key is checked exactly
					// as typed.
					if (!ConfigUtils.configFiles.containsKey("HologramBoards/" + holoBoardName)) {
						sender.sendMessage(Messages.getMessage("holoAddBNF", holoBoardName));
						return;
					}
				}
				
				for (String holoName : hologramList) {
					// Names are compared with equals, so the duplicate check is case-sensitive:
					// Top and top can both exist.
					if (holoName.equals(hologramName)) {
						sender.sendMessage(Messages.getMessage("holoAddAE", hologramName));
						return;
					}
				}

				// Offset the hologram by the config offset factors
				String[] holoOffset = new String[] {"0.0", "0.0", "0.0"};
				// HoloOffset is read as three comma-separated numbers; e.g. 0,2.5,0 raises the
				// hologram 2.5 blocks above the sender.
				if (confUtils.getConfStr("HoloOffset") != null) {
					holoOffset = confUtils.getConfStr("HoloOffset").split(",");
				}
				
				Location holoLoc = player.getLocation();
				
				// Any other number of parts leaves the location unshifted. A part that is not a
				// number throws from Double.valueOf, which callCommand reports as invalid
				// arguments.
				if (holoOffset.length == 3) {
					holoLoc = holoLoc.add(Double.valueOf(holoOffset[0]), Double.valueOf(holoOffset[1]), Double.valueOf(holoOffset[2]));
				}
				
				// The coordinates are formatted to two decimals only for the confirmation message.
				String holoLocX = String.format("%.2f", holoLoc.getX());
				String holoLocY = String.format("%.2f", holoLoc.getY());
				String holoLocZ = String.format("%.2f", holoLoc.getZ());
				
				// The sender's UUID and the current time are recorded as the latest update.
				HologramPT hologramPT = new HologramPT(hologramName, holoLoc, holoUpdateInterval, player.getUniqueId(), new Date(), holoBoardName);
				// New holograms take the current default TopN and the HoloPageSize config value,
				// which are the values that holotopn and holopagesize set.
				hologramPT.setTopN(EnhancedPlayTime.holoTopNPlayers);
				hologramPT.setPageSize(confUtils.getConfInt("HoloPageSize"));
				
				EnhancedPlayTime.plugin.createHologram(hologramPT);
				
                // The interval is shown in seconds by multiplying ticks by 0.05, so 100 ticks
                // shows as 5.00.
                sender.sendMessage(Messages.getMessage("holoAddOK2", hologramName, holoLoc.getWorld().getName(), holoLocX, holoLocY, holoLocZ, String.format("%.2f", holoUpdateInterval * 0.05), holoBoardName));
                
				return;
			}
			
			case "remove": {
                if (!sender.hasPermission("EnhancedPlayTime.hologram.remove")
                		&& !sender.hasPermission("EnhancedPlayTime.admin")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
				if (args.length != 2) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "remove <hologram_name>"));
                    return;
				}
				
				String hologramName = args[1];
				// Hologram names are matched exactly, including case.
				if (!EnhancedPlayTime.holograms.containsKey(hologramName)) {
                    sender.sendMessage(Messages.getMessage("holoRemNF", hologramName));
                    return;
				}
				
				HologramPT hologramPT = EnhancedPlayTime.holograms.get(hologramName);
				// The location is read before removal, so the message can still report where the
				// hologram stood.
				Location holoLoc = hologramPT.getLocation();
				String holoLocX = String.format("%.2f", holoLoc.getX());
				String holoLocY = String.format("%.2f", holoLoc.getY());
				String holoLocZ = String.format("%.2f", holoLoc.getZ());
								
				// The hologram is removed through the plugin first, and then its database row is
				// deleted.
				EnhancedPlayTime.plugin.removeHologram(hologramName, true);
				EnhancedPlayTime.playtimeDB.deleteHolograms(hologramName);
				
                sender.sendMessage(Messages.getMessage("holoRemOK", hologramName, holoLoc.getWorld().getName(), holoLocX, holoLocY, holoLocZ));
				
				return;
			}
			
			case "movehere": {
                if (!sender.hasPermission("EnhancedPlayTime.hologram.movehere")
                		&& !sender.hasPermission("EnhancedPlayTime.admin")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
				if (args.length != 2) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "movehere <hologram_name>"));
                    return;
				}
				
				String hologramName = args[1];
				// Existence is checked before the player check. The console therefore gets
				// holoMoveNF for an unknown name and notAPlayer for a known one.
				if (!EnhancedPlayTime.holograms.containsKey(hologramName)) {
                    sender.sendMessage(Messages.getMessage("holoMoveNF", hologramName));
                    return;
				}

				if (player == null) {
                    sender.sendMessage(Messages.getMessage("notAPlayer"));
                    return;
				}
				
				HologramPT hologramPT = EnhancedPlayTime.holograms.get(hologramName);
				Object hologram = hologramPT.getHologram();
				Location holoLoc = player.getLocation();

				// Offset the hologram by the config offset factors
				String[] holoOffset = new String[] {"0.0", "0.0", "0.0"};
				// Follows the same offset rule as add: the new location is the sender's position
				// shifted by HoloOffset.
				if (confUtils.getConfStr("HoloOffset") != null) {
					holoOffset = confUtils.getConfStr("HoloOffset").split(",");
				}
	
				if (holoOffset.length == 3) {
					holoLoc = holoLoc.add(Double.valueOf(holoOffset[0]), Double.valueOf(holoOffset[1]), Double.valueOf(holoOffset[2]));
				}

				String holoLocX = String.format("%.2f", holoLoc.getX());
				String holoLocY = String.format("%.2f", holoLoc.getY());
				String holoLocZ = String.format("%.2f", holoLoc.getZ());
				
				// The stored location is updated before the displayed object moves and before the
				// database write.
				hologramPT.setLocation(holoLoc);
				
				// Teleport hologram based upon plugin object
				if (EnhancedPlayTime.plugin.isHDHologram(hologram)) {
					((HolographicDisplays) hologram).teleport(holoLoc);
				} else if (EnhancedPlayTime.plugin.isHologramsHologram(hologram)) {
					((Holograms) hologram).teleport(holoLoc);
				}
				
				EnhancedPlayTime.playtimeDB.updateHolograms(hologramPT);
				
                sender.sendMessage(Messages.getMessage("holoMoveOK", hologramName, holoLoc.getWorld().getName(), holoLocX, holoLocY, holoLocZ));
				
				return;
			}
			
			case "tp": {
                if (!sender.hasPermission("EnhancedPlayTime.hologram.tp")
                		&& !sender.hasPermission("EnhancedPlayTime.admin")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
				if (args.length != 2) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "tp <hologram_name>"));
                    return;
				}
			
				String hologramName = args[1];
				if (!EnhancedPlayTime.holograms.containsKey(hologramName)) {
                    sender.sendMessage(Messages.getMessage("holoTpNF", hologramName));
                    return;
				}

				if (player == null) {
                    sender.sendMessage(Messages.getMessage("notAPlayer"));
                    return;
				}
				
				HologramPT hologramPT = EnhancedPlayTime.holograms.get(hologramName);
				Location holoLoc = hologramPT.getLocation();
				// The sender lands on the stored location, which already includes the HoloOffset
				// shift applied when the hologram was placed or moved.
				player.teleport(holoLoc);
				String holoLocX = String.format("%.2f", holoLoc.getX());
				String holoLocY = String.format("%.2f", holoLoc.getY());
				String holoLocZ = String.format("%.2f", holoLoc.getZ());
                sender.sendMessage(Messages.getMessage("holoTpOK", hologramName, holoLoc.getWorld().getName(), holoLocX, holoLocY, holoLocZ));
				
				return;
			}
			
			case "pagesize": {
                if (!sender.hasPermission("EnhancedPlayTime.hologram.pagesize")
                		&& !sender.hasPermission("EnhancedPlayTime.admin")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
				// Takes a hologram name plus an optional size. Without a size, the global
				// EnhancedPlayTime.holoPageSize default is applied.
				if (args.length < 2 || args.length > 3) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "pagesize <hologram_name> [no_of_players]"));
                    return;
				}
				
				int holoPageSize = EnhancedPlayTime.holoPageSize;
				
				if (args.length == 3) {
					try {
						// A non-integer size ends with hologramPageSizeNV before the name is even
						// looked up.
						holoPageSize = Integer.parseInt(args[2]);
	                } catch (Exception ex) {
                        sender.sendMessage(Messages.getMessage("hologramPageSizeNV", args[2]));
	                    return;
	                }
				}
			
				String hologramName = args[1];
				if (!EnhancedPlayTime.holograms.containsKey(hologramName)) {
                    sender.sendMessage(Messages.getMessage("hologramPageSizeNF", hologramName));
                    return;
				}
				
				HologramPT hologramPT = EnhancedPlayTime.holograms.get(hologramName);
				
				hologramPT.setPageSize(holoPageSize);
				// The page is reset to 1 so the board restarts from its first page under the new
				// size.
				hologramPT.setPageNo(1);
				
				// The displayed board is refreshed first, and then the changed record is written
				// to the database.
				EnhancedPlayTime.plugin.updateHologram(hologramPT);
				
				EnhancedPlayTime.playtimeDB.updateHolograms(hologramPT);

				sender.sendMessage(Messages.getMessage("hologramPageSizeOK", hologramName, holoPageSize));
				
				return;
			}
			
			case "topn": {
                if (!sender.hasPermission("EnhancedPlayTime.hologram.topn")
                		&& !sender.hasPermission("EnhancedPlayTime.admin")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
				if (args.length < 2 || args.length > 3) {
					sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "topn <hologram_name> [no_of_players]"));
                    return;
				}
				
				// Without a number, the hologram is reset to the default from
				// EnhancedPlayTime.holoTopNPlayers.
				int holoTopN = EnhancedPlayTime.holoTopNPlayers;
				
				if (args.length == 3) {
					try {
						holoTopN = Integer.parseInt(args[2]);
	                } catch (Exception ex) {
                        sender.sendMessage(Messages.getMessage("hologramTopNNV", args[2]));
	                    return;
	                }
				}
			
				String hologramName = args[1];
				if (!EnhancedPlayTime.holograms.containsKey(hologramName)) {
                    sender.sendMessage(Messages.getMessage("hologramTopNNF", hologramName));
                    return;
				}
				
				HologramPT hologramPT = EnhancedPlayTime.holograms.get(hologramName);
				hologramPT.setTopN(holoTopN);
				// Resets to page 1 as pagesize does, since the set of players shown changes.
				hologramPT.setPageNo(1);
				
				EnhancedPlayTime.plugin.updateHologram(hologramPT);
				
				EnhancedPlayTime.playtimeDB.updateHolograms(hologramPT);

				sender.sendMessage(Messages.getMessage("hologramTopNOK", hologramName, holoTopN));
				
				return;
			}
			
			case "boardfile": {
                if (!sender.hasPermission("EnhancedPlayTime.hologram.boardfile")
                		&& !sender.hasPermission("EnhancedPlayTime.admin")) {
                    sender.sendMessage(Messages.getMessage("noPermission"));
                    return;
                }
                
				// Omitting the file name resets the hologram to the first board file.
				String hologramBoardFile = ConfigUtils.hologramBoardFiles[0];
				
				if (args.length < 2 || args.length > 3) {
                    sender.sendMessage(Messages.getMessage("argsNV"));
                    sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "boardfile <hologram_name> [hologram_board_file]"));
                    return;
				}
				
				String hologramName = args[1];
				if (!EnhancedPlayTime.holograms.containsKey(hologramName)) {
                    sender.sendMessage(Messages.getMessage("holoBoardFileNF", hologramName));
                    return;
				}
				
				if (args.length == 3) {
					hologramBoardFile = args[2];
					// A missing .yml suffix is added, so weekly becomes weekly.yml and is looked
					// up as HologramBoards/weekly.yml.
					if (!hologramBoardFile.endsWith(".yml")) {
						hologramBoardFile += ".yml";
					}
					
					if (!ConfigUtils.configFiles.containsKey("HologramBoards/" + hologramBoardFile)) {
						sender.sendMessage(Messages.getMessage("holoBoardFileBNF", hologramBoardFile));
						return;
					}
				}
			
				HologramPT hologramPT = EnhancedPlayTime.holograms.get(hologramName);
				
				// The name is stored, the board redrawn and the record saved, in that order.
				hologramPT.setBoardName(hologramBoardFile);
				
				EnhancedPlayTime.plugin.updateHologram(hologramPT);
				
				EnhancedPlayTime.playtimeDB.updateHolograms(hologramPT);

				sender.sendMessage(Messages.getMessage("holoBoardFileOK", hologramName, hologramBoardFile));
				
				return;
			}
			
            default: {
    			// Any other subcommand word prints the listed usage forms.
    			sender.sendMessage(Messages.getMessage("argsNV"));
    			sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "list [pageNo]"));
    			sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "add <hologram_name> [update_interval]"));
    			sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "remove <hologram_name>"));
    			sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "movehere <hologram_name>"));
    			sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "tp <hologram_name>"));
    			sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "pagesize <hologram_name> [no_of_players]"));
    			sender.sendMessage(Messages.getMessage("argsNVUsage", EnhancedPlayTime.cmdAlias, " hologram ", "topn <hologram_name> [no_of_players]"));
                return;
            }
		}
	}
	
	/*****************************************************************************
	 * top n command
	 * 
	 * Sets N number of top players for playtime command
	 *****************************************************************************/
	@Command(
			aliases = {"topn"},
			description = "Set TopN Players For Text PlayTime",
			permissions = {"EnhancedPlayTime.topn", "EnhancedPlayTime.admin"},
			usage = {"<no_of_players>"},
			help = {"Set TopN (number) Of Players In Text PlayTime To <no_of_players>"}, 
			min = 1,
			max = 1,
			onlyPlayers = false
			)
	public void topn(final CommandSender sender, final String[] args) {
		
		try {
			// The static is assigned only when parsing succeeds; a bad value leaves the old
			// setting in place and reports topNNV.
			EnhancedPlayTime.topNPlayers = Integer.parseInt(args[0]);
        } catch (Exception ex) {
            sender.sendMessage(Messages.getMessage("topNNV", args[0]));
            return;
        }
	
		// Written under DefTopNPlayers and saved to disk, so a later reloadConfig, as in reload,
		// reads the new value back.
		EnhancedPlayTime.plugin.getConfig().set("DefTopNPlayers", EnhancedPlayTime.topNPlayers);
		EnhancedPlayTime.plugin.saveConfig();
				
		EnhancedPlayTime.sortPlayTimes();
		
        sender.sendMessage(Messages.getMessage("topNOK", EnhancedPlayTime.topNPlayers));
	}
	
	/*****************************************************************************
	 * holotopn command
	 * 
	 * Sets N number of top players for holograms command
	 *****************************************************************************/
	@Command(
			aliases = {"holotopn"},
			description = "Set Default TopN For Holograms",
			permissions = {"EnhancedPlayTime.holotopn", "EnhancedPlayTime.admin"},
			usage = {"<no_of_players>"},
			help = {"Set Default TopN (number Of Players) for Holograms To <no_of_players>"},
			min = 1,
			max = 1,
			onlyPlayers = false
			)
	public void holotopn(final CommandSender sender, final String[] args) {
		
		try {
			// hologram add and hologram topn without a number read this value as their default.
			EnhancedPlayTime.holoTopNPlayers = Integer.parseInt(args[0]);
        } catch (Exception ex) {
            sender.sendMessage(Messages.getMessage("holoTopnNV", args[0]));
            return;
        }
	
		// Saved under HoloTopNPlayers in the plugin config and written to disk.
		EnhancedPlayTime.plugin.getConfig().set("HoloTopNPlayers", EnhancedPlayTime.holoTopNPlayers);
		EnhancedPlayTime.plugin.saveConfig();

        sender.sendMessage(Messages.getMessage("holoTopNOK", EnhancedPlayTime.holoTopNPlayers));
	}
	
	/*****************************************************************************
	 * pagesize command
	 * 
	 * Sets the number of players displayed in the playtime list command
	 *****************************************************************************/
	@Command(
			aliases = {"pagesize"},
			description = "Set Page Size For Text PlayTime Command",
			permissions = {"EnhancedPlayTime.pagesize", "EnhancedPlayTime.admin"},
			usage = {"<no_of_players>"},
			help = {"Set Page Size To <no_of_players> Players For Text PlayTime Command"},
			min = 1,
			max = 1,
			onlyPlayers = false
			)
	public void pagesize(final CommandSender sender, final String[] args) {
		
		try {
			// Any integer that parses is accepted as typed, including zero or negative values.
			EnhancedPlayTime.pageSize = Integer.parseInt(args[0]);
        } catch (Exception ex) {
            sender.sendMessage(Messages.getMessage("pageSizeNV", args[0]));
            return;
        }
	
		// Stored as PlayTimePageSize and saved to disk, so the value survives a reload.
		EnhancedPlayTime.plugin.getConfig().set("PlayTimePageSize", EnhancedPlayTime.pageSize);
		EnhancedPlayTime.plugin.saveConfig();

        sender.sendMessage(Messages.getMessage("pageSizeOK", EnhancedPlayTime.pageSize));
	}
	
	/*****************************************************************************
	 * holopagesize command
	 * 
	 * Sets the number of players displayed in the hologram command
	 *****************************************************************************/
	@Command(
			aliases = {"holopagesize"},
			description = "Set Default Page Size For Holograms",
			permissions = {"EnhancedPlayTime.holopagesize", "EnhancedPlayTime.admin"},
			usage = {"<no_of_players>"},
			help = {"Set Default Page Size To <no_of_players> Players For Holograms"},
			min = 1,
			max = 1,
			onlyPlayers = false
			)
	public void holopagesize(final CommandSender sender, final String[] args) {
		
		try {
			// This is the default that hologram pagesize applies when no number is given.
			EnhancedPlayTime.holoPageSize = Integer.parseInt(args[0]);
        } catch (Exception ex) {
            sender.sendMessage(Messages.getMessage("holoPageSizeNV", args[0]));
            return;
        }
	
		// HoloPageSize is also the config key that hologram add reads through confUtils for new
		// holograms.
		EnhancedPlayTime.plugin.getConfig().set("HoloPageSize", EnhancedPlayTime.holoPageSize);
		EnhancedPlayTime.plugin.saveConfig();

        sender.sendMessage(Messages.getMessage("holoPageSizeOK", EnhancedPlayTime.holoPageSize));
	}
}
