/*
 * Connects a cache manager to an SCF group of the JEUS cluster and exposes one peer that sends to
 * that group. init reads groupName, falling back to EHCACHE_REPLICATOR, and obtains the group's
 * SCF context. It wraps that context in one SCFCachePeer and registers an SCFMessageListener bound
 * to this cache manager, so incoming events are applied locally. Before init, listRemoteCachePeers
 * returns an empty list; after it, the same one-element list for any cache. dispose deregisters
 * the listener from the context set by init.
 */
package net.sf.ehcache.distribution.jeus.scf;

import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._1;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._1_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.LoggerUtil.logger;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import jeus.scf.SCFContext;
import jeus.server.service.internal.JEUSGroupManagementService;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;
import net.sf.ehcache.distribution.CachePeer;
import net.sf.ehcache.util.PropertyUtil;

/**
 * Provides peer discovery capabilities through SCF.
 */
public class SCFCacheManagerPeerProvider implements CacheManagerPeerProvider {
	private static final String DEFAULT_GROUP_NAME = "EHCACHE_REPLICATOR";
	/**
	 * SCFCacheReplicator passes this scheme name to getCacheManagerPeerProvider to find this
	 * provider.
	 */
	static final String SCHEME_NAME = "SCF";
	private static final String GROUP_NAME = "groupName";
	
	private final CacheManager cacheManager;
	private final Properties properties;

	private SCFContext scfContext;
	private SCFMessageListener listener;
	/**
	 * Set only by init; while it is null, listRemoteCachePeers reports no peers.
	 */
	private List<CachePeer> remoteCachePeerList;
	
	SCFCacheManagerPeerProvider(CacheManager cacheManager, Properties properties) {
		this.cacheManager = cacheManager;
		this.properties = properties;
	}
	
	@Override
    public void registerPeer(String nodeId) {
        // Peers are not registered individually
    }
	
	@Override
    public void unregisterPeer(String nodeId) {
        // Peers are not registered individually
    }
	
	@Override
	public List listRemoteCachePeers(Ehcache cache) throws CacheException {
        if (remoteCachePeerList == null) {
            return Collections.emptyList();
        } else {
            return remoteCachePeerList;
        }
    }
	
	@Override
	public void init() {
		// A null result, when the property is absent, selects the default group.
		String groupName = PropertyUtil.extractAndLogProperty(GROUP_NAME, properties);
		if (groupName == null) {
			groupName = DEFAULT_GROUP_NAME;
		}

		scfContext = JEUSGroupManagementService.getClusterSCFContext(groupName);
		listener = new SCFMessageListener(cacheManager);
		SCFCachePeer cachePeer = new SCFCachePeer(scfContext);
		
		// A single peer serves every cache, because the cache argument of listRemoteCachePeers is
		// never consulted.
		remoteCachePeerList = Collections.<CachePeer>singletonList(cachePeer);
        // From this point the listener applies group messages to cacheManager; dispose must
        // deregister this same listener instance.
        scfContext.registerListener(listener);
        
        if (logger.isLoggable(_1_LEVEL)) {
	        logger.log(_1_LEVEL, _1, groupName);
        }
	}
	
	@Override
	public void dispose() throws CacheException {
        scfContext.deregisterListener(listener);
	}
	
	@Override
	public long getTimeForClusterToForm() {
		return 0;
	}
	
	@Override
	public String getScheme() {
		return SCHEME_NAME;
	}
}
