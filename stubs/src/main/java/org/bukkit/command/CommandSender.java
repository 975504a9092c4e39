// Stand-in for the Bukkit API's CommandSender.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String tmpMessage);

	boolean hasPermission(String tmpNode);

	String getName();
}
