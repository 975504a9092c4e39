// Stand-in for the Bukkit API's Bukkit: static access to the one running server.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server tmpServer) {
		server = tmpServer;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static World getWorld(String tmpName) {
		return server.getWorld(tmpName);
	}
}
