/*
 * Reads boolean and int values from a factory's properties, falling back to the given default when
 * the property is absent.
 */
package net.sf.ehcache.distribution.jeus.scf;

import java.util.Properties;

import net.sf.ehcache.util.PropertyUtil;

/**
 * Reads the factories' properties; an absent property gives the default.
 */
public class PropertiesUtil {
	static boolean getBooleanPropertyWithDefault(Properties properties, String name, boolean defaultValue) {
		String value = PropertyUtil.extractAndLogProperty(name, properties);
		// Boolean.parseBoolean gives true only for "true" in any case, so "yes" gives false, not
		// the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	static int getIntPropertyWithDefault(Properties properties, String name, int defaultValue) {
		String value = PropertyUtil.extractAndLogProperty(name, properties);
		// A non-numeric value makes Integer.parseInt throw NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}
}
