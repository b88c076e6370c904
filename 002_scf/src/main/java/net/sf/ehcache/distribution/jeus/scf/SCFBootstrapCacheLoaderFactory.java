/*
 * Builds the bootstrap loader from configuration properties, passing true for
 * bootstrapAsynchronously and 100 for elementsPerMessage as PropertiesUtil defaults. The loader
 * only stores these values, and its load method does nothing.
 */
package net.sf.ehcache.distribution.jeus.scf;

import java.util.Properties;

import net.sf.ehcache.bootstrap.BootstrapCacheLoader;
import net.sf.ehcache.bootstrap.BootstrapCacheLoaderFactory;

/**
 * A factory for creating bootstrap cache loaders which load from cache peers using Jeus SCF messaging system.
 */
public class SCFBootstrapCacheLoaderFactory extends BootstrapCacheLoaderFactory {
	private static final String ASYNCHRONOUS = "bootstrapAsynchronously";
	private static final String ELEMENTS_PER_MESSAGE = "elementsPerMessage";
	private static final int DEFAULT_ELEMENTS_PER_MESSAGE = 100;
	
	public BootstrapCacheLoader createBootstrapCacheLoader(Properties properties) {
		boolean asynchronous = PropertiesUtil.getBooleanPropertyWithDefault(properties, ASYNCHRONOUS, true);
		int elementsPerMessage =
			PropertiesUtil.getIntPropertyWithDefault(properties, ELEMENTS_PER_MESSAGE, DEFAULT_ELEMENTS_PER_MESSAGE);
		return new SCFBootstrapCacheLoader(asynchronous, elementsPerMessage);
	}
}
