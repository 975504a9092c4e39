// Stand-in for the Bukkit API's Command: a command from plugin.yml, known by its name.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String tmpName) {
		name = tmpName;
	}

	public String getName() {
		return name;
	}
}
