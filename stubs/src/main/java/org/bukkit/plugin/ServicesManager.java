// Stand-in for the Bukkit API's ServicesManager: one provider a service, as plugins register them.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

	public <T> void register(Class<T> tmpService, T tmpProvider, Plugin tmpPlugin) {
		providers.put(tmpService, new RegisteredServiceProvider<T>(tmpProvider));
	}

	/** The service's provider, or null when no plugin registered one. */
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> tmpService) {
		return (RegisteredServiceProvider<T>) providers.get(tmpService);
	}
}
