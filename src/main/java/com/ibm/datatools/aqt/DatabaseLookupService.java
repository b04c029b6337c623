/*
 * Keeps one registry per connection profile, and inside it one instance per service class, made on
 * first lookup. Callers that ask for the same profile and class share that object, and each level
 * locks on its own monitor.
 */
package com.ibm.datatools.aqt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * Hands out the services that work on one connection profile's database.
 */
public class DatabaseLookupService
{
	private static final Map<IConnectionProfile, MultiLookupService> services = new HashMap<IConnectionProfile, MultiLookupService>();

	public static synchronized MultiLookupService multiLookup(IConnectionProfile profile)
	{
		return services.computeIfAbsent(profile, p -> new MultiLookupService());
	}

	/**
	 * The services of one profile: one instance of each service class, made on first lookup.
	 */
	public static class MultiLookupService
	{
		private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

		public synchronized Object lookup(Class<?> serviceClass)
		{
			return instances.computeIfAbsent(serviceClass, c -> {
				try
				{
					// The service class needs a no-argument constructor. A reflective failure
					// becomes an IllegalArgumentException naming the class, and nothing is stored
					// for it.
					return c.getDeclaredConstructor().newInstance();
				}
				catch (ReflectiveOperationException e)
				{
					throw new IllegalArgumentException(c.getName(), e);
				}
			});
		}
	}
}
