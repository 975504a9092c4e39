// Stand-in for the PlaceholderAPI plugin, so that it can be found by name.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
