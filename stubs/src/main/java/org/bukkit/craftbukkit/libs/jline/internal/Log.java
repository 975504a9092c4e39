// Stand-in for the logger that the Bukkit server bundles (jline's Log): info prints its messages on one line.
package org.bukkit.craftbukkit.libs.jline.internal;

public final class Log {
	public static void info(Object... tmpMessages) {
		StringBuilder line = new StringBuilder("[INFO]");
		for (Object tmpMessage : tmpMessages)
			line.append(' ').append(tmpMessage);
		System.out.println(line);
	}
}
