// Stand-in for the Holograms plugin's HologramPlugin.
package com.sainttx.holograms.api;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class HologramPlugin extends JavaPlugin {
	public abstract HologramManager getHologramManager();
}
