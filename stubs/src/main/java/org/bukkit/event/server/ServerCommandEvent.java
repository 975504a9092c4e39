// Stand-in for the Bukkit API's ServerCommandEvent: a console command before it runs; listeners may rewrite it.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;

public class ServerCommandEvent extends Event {
	private final CommandSender sender;
	private String command;

	public ServerCommandEvent(CommandSender tmpSender, String tmpCommand) {
		sender = tmpSender;
		command = tmpCommand;
	}

	public CommandSender getSender() {
		return sender;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String tmpCommand) {
		command = tmpCommand;
	}
}
