// Stand-in for the Bukkit API's InvalidConfigurationException: the text is not a YAML map.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(String tmpMessage, Throwable tmpCause) {
		super(tmpMessage, tmpCause);
	}
}
