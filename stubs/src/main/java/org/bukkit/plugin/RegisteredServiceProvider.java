// Stand-in for the Bukkit API's RegisteredServiceProvider: a service and the object that provides it.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private final T provider;

	public RegisteredServiceProvider(T tmpProvider) {
		provider = tmpProvider;
	}

	public T getProvider() {
		return provider;
	}
}
