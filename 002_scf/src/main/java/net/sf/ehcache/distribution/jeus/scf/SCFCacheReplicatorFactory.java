/*
 * Builds an SCFCacheReplicator from cache event listener properties. replicatePuts,
 * replicateUpdates and replicateRemovals default to true, and replicateUpdatesViaCopy defaults to
 * false. With these defaults, an update is sent as a REMOVE that makes peers drop their entry, not
 * as a copy of the element.
 */
package net.sf.ehcache.distribution.jeus.scf;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * Creates {@link SCFCacheReplicator} objects.
 */
public class SCFCacheReplicatorFactory extends CacheEventListenerFactory {
	private static final String REPLICATE_PUTS = "replicatePuts";
	private static final String REPLICATE_UPDATES = "replicateUpdates";
	private static final String REPLICATE_UPDATES_VIA_COPY = "replicateUpdatesViaCopy";
	private static final String REPLICATE_REMOVALS = "replicateRemovals";
	
	@Override
	public CacheEventListener createCacheEventListener(Properties properties) {
		boolean replicatePuts = PropertiesUtil.getBooleanPropertyWithDefault(properties, REPLICATE_PUTS, true);
		boolean replicateUpdates = PropertiesUtil.getBooleanPropertyWithDefault(properties, REPLICATE_UPDATES, true);
		// Set to true to ship updated values; then each updated value must be serializable or the
		// update is skipped.
		boolean replicateUpdatesViaCopy =
			PropertiesUtil.getBooleanPropertyWithDefault(properties, REPLICATE_UPDATES_VIA_COPY, false);
		boolean replicateRemovals = PropertiesUtil.getBooleanPropertyWithDefault(properties, REPLICATE_REMOVALS, true);
		return new SCFCacheReplicator(replicatePuts, replicateUpdates, replicateUpdatesViaCopy, replicateRemovals);
	}
}
