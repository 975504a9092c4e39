// Stand-in for the Bukkit API's PluginManager (SimplePluginManager): plugins by name, listeners, enable and disable.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	/** Each entry: the plugin, the listener and its @EventHandler method. */
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void addPlugin(JavaPlugin tmpPlugin) {
		plugins.put(tmpPlugin.getName(), tmpPlugin);
	}

	/** The plugin of that name, enabled or not, or null. */
	public Plugin getPlugin(String tmpName) {
		return plugins.get(tmpName);
	}

	public Collection<JavaPlugin> getPlugins() {
		return new ArrayList<JavaPlugin>(plugins.values());
	}

	public void registerEvents(Listener tmpListener, Plugin tmpPlugin) {
		// Only public methods count here, whereas Bukkit also registers non-public @EventHandler
		// methods declared in the listener's class.
		for (Method method : tmpListener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
				handlers.add(new Object[] { tmpPlugin, tmpListener, method });
		}
	}

	/** Hands the event to every registered method that takes its type. */
	public void callEvent(Event tmpEvent) {
		// Handlers run in registration order, whereas Bukkit sorts them by EventPriority and skips
		// ignoreCancelled handlers once the event is cancelled.
		for (Object[] handler : new ArrayList<Object[]>(handlers)) {
			Method method = (Method) handler[2];
			if (!method.getParameterTypes()[0].isInstance(tmpEvent))
				continue;
			try {
				method.invoke(handler[1], tmpEvent);
			} catch (InvocationTargetException e) {
				System.out.println("[SEVERE] Could not pass event " + tmpEvent.getClass().getSimpleName() + " to " + ((Plugin) handler[0]).getName());
				e.getCause().printStackTrace(System.out);
			} catch (IllegalAccessException e) {
				e.printStackTrace(System.out);
			}
		}
	}

	public void enablePlugin(Plugin tmpPlugin) {
		if (tmpPlugin.isEnabled())
			return;
		System.out.println("[" + tmpPlugin.getName() + "] Enabling " + tmpPlugin.getDescription().getFullName());
		try {
			((JavaPlugin) tmpPlugin).setEnabled(true);
		} catch (Throwable e) {
			System.out.println("[SEVERE] Error occurred while enabling " + tmpPlugin.getDescription().getFullName());
			e.printStackTrace(System.out);
		}
	}

	/** Runs onDisable, cancels the plugin's tasks and drops its listeners. */
	public void disablePlugin(Plugin tmpPlugin) {
		if (!tmpPlugin.isEnabled())
			return;
		System.out.println("[" + tmpPlugin.getName() + "] Disabling " + tmpPlugin.getDescription().getFullName());
		try {
			((JavaPlugin) tmpPlugin).setEnabled(false);
		} catch (Throwable e) {
			System.out.println("[SEVERE] Error occurred while disabling " + tmpPlugin.getDescription().getFullName());
			e.printStackTrace(System.out);
		}
		Bukkit.getServer().getScheduler().cancelTasks(tmpPlugin);
		handlers.removeIf(handler -> handler[0] == tmpPlugin);
	}
}
