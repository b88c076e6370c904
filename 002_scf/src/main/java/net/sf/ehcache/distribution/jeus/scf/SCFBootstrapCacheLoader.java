package net.sf.ehcache.distribution.jeus.scf;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.bootstrap.BootstrapCacheLoader;

/**
 * A bootstrap cache loader based on Jeus SCF messaging system.
 *
 * @see {@link SCFCacheManagerPeerProvider}
 */
public class SCFBootstrapCacheLoader implements BootstrapCacheLoader {
	private final boolean asynchronous;
	private final int elementsPerMessage;
	
	SCFBootstrapCacheLoader(boolean asynchronous, int elementsPerMessage) {
		this.asynchronous = asynchronous;
		this.elementsPerMessage = elementsPerMessage;
	}
	
	@Override
	public void load(Ehcache cache) throws CacheException {
		// Loading from peers is not performed
	}
	
    /**
     * @return true if bootstrapping asynchronously
     */
	public boolean isAsynchronous() {
		return asynchronous;
	}
	
    /**
     * Clone.
     * <p/>
     * @return a clone with the asynchronous and elementsPerMessage properties set
     */
	@Override
	public Object clone() {
		return new SCFBootstrapCacheLoader(asynchronous, elementsPerMessage);
	}
}
