// The stand-in server: it plays the host's part for the plugins in its working folder. It loads each
// plugins/*.jar by its plugin.yml, and first the host plugin stand-ins named with --plugins; it ticks
// 20 times a second on one thread and takes console words, line by line, from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
	/** The host plugin stand-ins that --plugins may name, with their main classes. */
	private static final Map<String, String> HOST_PLUGINS = new LinkedHashMap<String, String>();
	static {
		HOST_PLUGINS.put("PermissionsEx", "ru.tehkode.permissions.bukkit.PermissionsEx");
		HOST_PLUGINS.put("Vault", "net.milkbowl.vault.Vault");
		HOST_PLUGINS.put("Essentials", "com.earth2me.essentials.Essentials");
		HOST_PLUGINS.put("HolographicDisplays", "com.gmail.filoghost.holographicdisplays.HolographicDisplays");
		HOST_PLUGINS.put("Holograms", "com.sainttx.holograms.HologramsPlugin");
		HOST_PLUGINS.put("PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin");
	}
	private static final String END = new String("end of input");
	private static final long TICK_NANOS = 50000000L;

	private final File pluginsDir, playersFile;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<UUID, StandInPlayer> players = new LinkedHashMap<UUID, StandInPlayer>();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Set<String> ops = new HashSet<String>();
	private final Map<String, Set<String>> grants = new HashMap<String, Set<String>>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String tmpMessage) {
			System.out.println(ChatColor.stripColor(tmpMessage));
		}

		// Always true here, whereas Bukkit's console is an op and so is still refused a node whose
		// default is false.
		public boolean hasPermission(String tmpNode) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};
	private long nextTickAt = System.nanoTime();

	public StandInServer(File tmpWorkDir) {
		pluginsDir = new File(tmpWorkDir, "plugins");
		playersFile = new File(tmpWorkDir, "players.txt");
		for (String name : new String[] { "world", "world_nether", "world_the_end" })
			worlds.put(name, () -> name);
		Bukkit.setServer(this);
	}

	/** Options: --dir FOLDER (run), --jar PLUGIN_JAR (target/EnhancedPlayTime.jar), --plugins NAME,NAME. */
	public static void main(String[] tmpArgs) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		options.put("--dir", "run");
		options.put("--jar", "target/EnhancedPlayTime.jar");
		options.put("--plugins", "");
		for (int i = 0; i + 1 < tmpArgs.length; i += 2)
			options.put(tmpArgs[i], tmpArgs[i + 1]);
		StandInServer server = new StandInServer(new File(options.get("--dir")));
		server.start(new File(options.get("--jar")), options.get("--plugins"));
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Copies the plugin jar into plugins/, loads the host stand-ins and then every jar there, and enables them. */
	public void start(File tmpJar, String tmpHostPlugins) throws IOException {
		pluginsDir.mkdirs();
		if (tmpJar.isFile())
			Files.copy(tmpJar.toPath(), new File(pluginsDir, tmpJar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		loadPlayers();
		for (String name : tmpHostPlugins.split(",")) {
			if (name.trim().isEmpty())
				continue;
			if (!HOST_PLUGINS.containsKey(name.trim())) {
				System.out.println("[SEVERE] No stand-in for plugin " + name.trim() + "; there are: " + HOST_PLUGINS.keySet());
				continue;
			}
			loadPlugin(new PluginDescriptionFile(name.trim(), "1.0", HOST_PLUGINS.get(name.trim())), null, getClass().getClassLoader());
		}
		File[] jars = pluginsDir.listFiles((tmpDir, tmpName) -> tmpName.endsWith(".jar"));
		// Plugins load in file-name order here; the depend, softdepend and loadbefore entries that
		// Bukkit orders plugins by are not read.
		Arrays.sort(jars);
		for (File jar : jars) {
			try (JarFile jarFile = new JarFile(jar)) {
				PluginDescriptionFile description = new PluginDescriptionFile(YamlConfiguration.loadConfiguration(
						new InputStreamReader(jarFile.getInputStream(jarFile.getEntry("plugin.yml")), StandardCharsets.UTF_8)));
				loadPlugin(description, jar, new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
			} catch (Exception e) {
				System.out.println("[SEVERE] Could not load " + jar + ": " + e);
			}
		}
		for (JavaPlugin plugin : pluginManager.getPlugins())
			pluginManager.enablePlugin(plugin);
		System.out.println("Done. Type a console word or a command; 'stop' ends.");
	}

	private void loadPlugin(PluginDescriptionFile tmpDescription, File tmpJar, ClassLoader tmpLoader) {
		System.out.println("[" + tmpDescription.getName() + "] Loading " + tmpDescription.getFullName());
		try {
			JavaPlugin.prepare(tmpDescription, tmpJar, new File(pluginsDir, tmpDescription.getName()));
			// Bukkit calls each plugin's onLoad once all are loaded, and nothing here does.
			pluginManager.addPlugin((JavaPlugin) Class.forName(tmpDescription.getMain(), true, tmpLoader).newInstance());
		} catch (Throwable e) {
			System.out.println("[SEVERE] Could not load " + tmpDescription.getFullName());
			e.printStackTrace(System.out);
		}
	}

	/** Takes lines until 'stop' or the end of input, one at a tick; then the players leave and the plugins are disabled. */
	public void run(BufferedReader tmpInput) {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = tmpInput.readLine()) != null;)
					lines.add(line);
			} catch (IOException e) {
				e.printStackTrace(System.out);
			}
			lines.add(END);
		}, "console reader");
		reader.setDaemon(true);
		reader.start();
		while (true) {
			tick();
			String line = lines.poll();
			if (line == END || (line != null && line.trim().equals("stop")))
				break;
			if (line != null) {
				try {
					handle(line.trim());
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		}
		for (StandInPlayer player : new ArrayList<StandInPlayer>(players.values())) {
			if (player.online)
				quit(player);
		}
		List<JavaPlugin> plugins = new ArrayList<JavaPlugin>(pluginManager.getPlugins());
		for (int i = plugins.size() - 1; i >= 0; i--)
			pluginManager.disablePlugin(plugins.get(i));
		savePlayers();
		System.out.println("Server stopped.");
	}

	private void tick() {
		long now = System.nanoTime();
		if (nextTickAt > now) {
			try {
				Thread.sleep((nextTickAt - now) / 1000000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		nextTickAt = Math.max(nextTickAt, now - TICK_NANOS) + TICK_NANOS;
		scheduler.tick();
	}

	private void handle(String tmpLine) {
		String[] words = tmpLine.split("\\s+");
		StandInPlayer player;
		switch (words[0]) {
		case "":
			return;
		case "join":
			join(words);
			return;
		case "quit":
			if ((player = online(words[1])) != null)
				quit(player);
			return;
		case "as":
			if ((player = online(words[1])) != null)
				player.chat(tmpLine.split("\\s+", 3)[2]);
			return;
		case "move":
			if ((player = online(words[1])) != null) {
				// The location is set before the event, which has no from or to and cannot undo
				// the move, unlike Bukkit's.
				player.location = new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
				pluginManager.callEvent(new PlayerMoveEvent(player));
			}
			return;
		case "interact":
			if ((player = online(words[1])) != null)
				pluginManager.callEvent(new PlayerInteractEvent(player));
			return;
		case "op":
			ops.add(words[1].toLowerCase());
			System.out.println("Made " + words[1] + " a server operator");
			return;
		case "perm":
			grants.computeIfAbsent(words[1].toLowerCase(), tmpKey -> new HashSet<String>()).add(words[2].toLowerCase());
			System.out.println("Granted " + words[2] + " to " + words[1]);
			return;
		case "afk":
			afk(words[1], words[2].equalsIgnoreCase("on"));
			return;
		case "lastplayed":
			if ((player = known(words[1])) == null) {
				System.out.println("No player named " + words[1] + " has been seen");
				return;
			}
			player.lastPlayed = System.currentTimeMillis() - (long) (Double.parseDouble(words[2]) * 86400000L);
			savePlayers();
			System.out.println(player.getName() + " last played " + words[2] + " days ago");
			return;
		case "wait":
			for (long i = Math.round(Double.parseDouble(words[1]) * 20); i > 0; i--)
				tick();
			return;
		case "holograms":
			for (JavaPlugin plugin : pluginManager.getPlugins()) {
				if (plugin instanceof HologramLister && plugin.isEnabled())
					((HologramLister) plugin).describeHolograms().forEach(tmpText -> System.out.println(ChatColor.stripColor(tmpText)));
			}
			return;
		default:
			ServerCommandEvent event = new ServerCommandEvent(console, tmpLine);
			pluginManager.callEvent(event);
			dispatch(console, event.getCommand());
		}
	}

	/** join NAME [WORLD X Y Z]: a player seen before keeps the UUID; a new one gets the offline-mode UUID of the name. */
	private void join(String[] tmpWords) {
		StandInPlayer player = known(tmpWords[1]);
		if (player == null) {
			UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + tmpWords[1]).getBytes(StandardCharsets.UTF_8));
			player = new StandInPlayer(this, uuid, tmpWords[1], 0L);
		} else if (player.online) {
			System.out.println(player.getName() + " is already online");
			return;
		}
		World world = getWorld(tmpWords.length > 2 ? tmpWords[2] : "world");
		if (world == null) {
			System.out.println("No world named " + tmpWords[2] + "; there are: " + worlds.keySet());
			return;
		}
		player.location = tmpWords.length > 5
				? new Location(world, Double.parseDouble(tmpWords[3]), Double.parseDouble(tmpWords[4]), Double.parseDouble(tmpWords[5]))
				: new Location(world, 0.5, 64, 0.5);
		player.online = true;
		player.lastPlayed = System.currentTimeMillis();
		players.put(player.getUniqueId(), player);
		savePlayers();
		// The join line prints before the event and only PlayerJoinEvent fires, whereas in Bukkit
		// login events come first and the join event carries a message a plugin may change or
		// hide.
		System.out.println(player.getName() + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private void quit(StandInPlayer tmpPlayer) {
		pluginManager.callEvent(new PlayerQuitEvent(tmpPlayer));
		tmpPlayer.online = false;
		tmpPlayer.lastPlayed = System.currentTimeMillis();
		savePlayers();
		System.out.println(tmpPlayer.getName() + " left the game");
	}

	private void afk(String tmpName, boolean tmpAfk) {
		Plugin essentials = pluginManager.getPlugin("Essentials");
		StandInPlayer player = online(tmpName);
		if (essentials == null || !essentials.isEnabled()) {
			System.out.println("Essentials is not loaded: start with --plugins Essentials");
		} else if (player != null) {
			((com.earth2me.essentials.Essentials) essentials).getUser(player).setAfk(tmpAfk);
			System.out.println(player.getName() + (tmpAfk ? " is now AFK" : " is no longer AFK"));
		}
	}

	/** A player's text: "/..." fires PlayerCommandPreprocessEvent and runs unless cancelled; other text is chat. */
	void chat(StandInPlayer tmpPlayer, String tmpText) {
		if (tmpText.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(tmpPlayer, tmpText);
			pluginManager.callEvent(event);
			if (!event.isCancelled())
				dispatch(tmpPlayer, event.getMessage().substring(1));
		} else {
			// The event carries no message and cannot cancel or change the printed text, whereas
			// Bukkit's can do both.
			pluginManager.callEvent(new AsyncPlayerChatEvent(tmpPlayer));
			System.out.println("<" + tmpPlayer.getName() + "> " + tmpText);
		}
	}

	/** Runs the plugin command whose name or plugin.yml alias is the first word. */
	private void dispatch(CommandSender tmpSender, String tmpCommandLine) {
		String[] words = tmpCommandLine.trim().split("\\s+");
		// A plugin:command prefix, which Bukkit accepts, is not stripped, so such a line is
		// unknown here.
		String label = words[0].toLowerCase();
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			for (Map.Entry<String, List<String>> command : plugin.getDescription().getCommands().entrySet()) {
				if (!plugin.isEnabled() || !(command.getKey().equals(label) || command.getValue().contains(label)))
					continue;
				try {
					// Unlike Bukkit, the command's plugin.yml permission is not checked first, and
					// a false result sends no usage message.
					plugin.onCommand(tmpSender, new Command(command.getKey()), label, Arrays.copyOfRange(words, 1, words.length));
				} catch (Throwable e) {
					tmpSender.sendMessage("An internal error occurred while attempting to perform this command");
					e.printStackTrace(System.out);
				}
				return;
			}
		}
		tmpSender.sendMessage("Unknown command");
	}

	/** Granted with perm, else the node's plugin.yml default (an undeclared node is for ops). */
	public boolean hasPermission(String tmpName, String tmpNode) {
		String node = tmpNode.toLowerCase();
		boolean op = ops.contains(tmpName.toLowerCase());
		// Only an exact grant counts here, with no wildcards and no children that Bukkit derives
		// from a parent permission.
		if (grants.getOrDefault(tmpName.toLowerCase(), new HashSet<String>()).contains(node))
			return true;
		String def = "op";
		for (JavaPlugin plugin : pluginManager.getPlugins())
			def = plugin.getDescription().getPermissionDefaults().getOrDefault(node, def);
		return def.equals("true") || (def.equals("op") && op) || (def.equals("not op") && !op);
	}

	private StandInPlayer online(String tmpName) {
		StandInPlayer player = known(tmpName);
		if (player == null || !player.online) {
			System.out.println(tmpName + " is not online");
			return null;
		}
		return player;
	}

	private StandInPlayer known(String tmpName) {
		for (StandInPlayer player : players.values()) {
			if (player.getName().equalsIgnoreCase(tmpName))
				return player;
		}
		return null;
	}

	private void loadPlayers() throws IOException {
		if (!playersFile.exists())
			return;
		for (String line : Files.readAllLines(playersFile.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (fields.length == 3) {
				UUID uuid = UUID.fromString(fields[0]);
				players.put(uuid, new StandInPlayer(this, uuid, fields[1], Long.parseLong(fields[2])));
			}
		}
	}

	private void savePlayers() {
		List<String> lines = new ArrayList<String>();
		for (StandInPlayer player : players.values())
			lines.add(player.getUniqueId() + "\t" + player.getName() + "\t" + player.lastPlayed);
		try {
			Files.write(playersFile.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.out.println("[SEVERE] Could not save " + playersFile + ": " + e);
		}
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player getPlayer(UUID tmpUUID) {
		StandInPlayer player = players.get(tmpUUID);
		return (player != null && player.online) ? player : null;
	}

	public OfflinePlayer getOfflinePlayer(UUID tmpUUID) {
		StandInPlayer player = players.get(tmpUUID);
		return player != null ? player : new StandInPlayer(this, tmpUUID, null, 0L);
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return players.values().toArray(new OfflinePlayer[0]);
	}

	public World getWorld(String tmpName) {
		return worlds.get(tmpName);
	}

	public String getServerName() {
		return "Stand-in Server";
	}
}
