/*
 * Gives Ehcache an SCFCacheManagerPeerProvider holding the cache manager and the raw properties.
 * Nothing is read or connected until the provider's init runs.
 */
package net.sf.ehcache.distribution.jeus.scf;

import java.util.Properties;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;
import net.sf.ehcache.distribution.CacheManagerPeerProviderFactory;

/**
 * Factory for creating SCF peer providers.
 */
public class SCFCacheManagerPeerProviderFactory extends CacheManagerPeerProviderFactory {
	@Override
	public CacheManagerPeerProvider createCachePeerProvider(CacheManager cacheManager, Properties properties) {
		return new SCFCacheManagerPeerProvider(cacheManager, properties);
	}
}
