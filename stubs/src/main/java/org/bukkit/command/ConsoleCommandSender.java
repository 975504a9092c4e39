// Stand-in for the Bukkit API's ConsoleCommandSender: it holds every permission.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
