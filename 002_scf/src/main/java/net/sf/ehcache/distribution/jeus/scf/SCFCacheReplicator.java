/*
 * Turns local cache events into SCFEventMessages that carry the cache name, and hands them to
 * every peer the SCF provider lists. Each notify method checks alive and its own flag, then drops
 * the event with a warning if the key is not serializable, or if the value isn't when the element
 * itself is shipped. sendNotification then looks up the provider by scheme name and sends to each
 * peer. Updates go out either as a full PUT copy or as a REMOVE that makes peers drop their entry.
 * Expiry and eviction are never sent.
 */
package net.sf.ehcache.distribution.jeus.scf;

import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._10;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._10_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._11;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._11_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._12;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._12_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.LoggerUtil.logger;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collections;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;
import net.sf.ehcache.distribution.CachePeer;
import net.sf.ehcache.distribution.CacheReplicator;
import net.sf.ehcache.distribution.LegacyEventMessage;

/**
 * Replicates cache entries using SCF messaging.
 */
public class SCFCacheReplicator implements CacheReplicator {
	private final boolean replicatePuts;
	private final boolean replicateUpdates;
	private final boolean replicateUpdatesViaCopy;
	private final boolean replicateRemovals;
	/**
	 * Starts true and only dispose clears it; once it is false, put, remove and update events are
	 * no longer sent.
	 */
	private boolean alive;
	
	SCFCacheReplicator(
			boolean replicatePuts, boolean replicateUpdates, boolean replicateUpdatesViaCopy, boolean replicateRemovals) {
		this.replicatePuts = replicatePuts;
		this.replicateUpdates = replicateUpdates;
		this.replicateUpdatesViaCopy = replicateUpdatesViaCopy;
		this.replicateRemovals = replicateRemovals;
		alive = true;
	}
	
	public boolean isReplicateUpdatesViaCopy() {
		return replicateUpdatesViaCopy;
	}

	/**
	 * @return true after {@link #dispose} is called.
	 */
	public boolean notAlive() {
		return !alive;
	}

	/**
	 * @return true until {@link #dispose} is called.
	 */
	public boolean alive() {
		return alive;
	}
	
	/**
	 * Called immediately after an element has been removed from the cache. Replicate if required.
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
		// A removal needs only the key, so the value is never checked and the message carries a
		// null element.
		if (alive && replicateRemovals) {
			if (checkAndLogForNotSerializableKey(element)) {
				return;
			}
			sendNotification(cache,
				new SCFEventMessage(LegacyEventMessage.REMOVE, (Serializable)element.getObjectKey(), null, cache.getName()));
		}
	}
	
	/**
	 * Called immediately after an element has been put into the cache. Replicate if required.
	 * @{inheritDoc}
	 */
	@Override
	public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
		if (alive && replicatePuts) {
			if (checkAndLogForNotSerializableKey(element)) {
				return;
			}
			// A put ships the whole element, so both the key and the value must be serializable
			// before the message is built.
			if (checkAndLogForNotSerializableObject(element)) {
				return;
			}
			sendNotification(cache,
				new SCFEventMessage(LegacyEventMessage.PUT, (Serializable)element.getObjectKey(), element, cache.getName()));
		}
	}
	
	/**
	 * Replicate if replicateUpdates == true and the element is serializable.
	 * @{inheritDoc}
	 */
	@Override
	public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
		if (alive && replicateUpdates) {
			if (checkAndLogForNotSerializableKey(element)) {
				return;
			}

			// With the copy flag on, the updated element goes out as a PUT; otherwise a REMOVE
			// goes out and the value need not be serializable. Example: replicateUpdates true,
			// replicateUpdatesViaCopy false, serializable key, non-serializable value, so a REMOVE
			// is still sent.
			if (replicateUpdatesViaCopy) {
				if (checkAndLogForNotSerializableObject(element)) {
					return;
				}
				sendNotification(cache,
						new SCFEventMessage(LegacyEventMessage.PUT, (Serializable) element.getObjectKey(), element, cache.getName()));
			} else {
				sendNotification(cache,
						new SCFEventMessage(LegacyEventMessage.REMOVE, (Serializable)element.getObjectKey(), null, cache.getName()));
			}
		}
	}
	
	@Override
	public void notifyElementExpired(Ehcache cache, Element element) {
        // Elements are not required to be replicated as they are time sensitive entities
	}
	
	@Override
	public void notifyElementEvicted(Ehcache cache, Element element) {
        // Evicting events need not be replicated as they are dependent on the configuration of the node
	}
	
	@Override
	public void notifyRemoveAll(Ehcache cache) {
		// Sent whenever replicateRemovals is set; the message has a null key and element, and the
		// receiver clears the whole named cache.
		if (!replicateRemovals) {
			return;
		}
		sendNotification(cache, new SCFEventMessage(LegacyEventMessage.REMOVE_ALL, null, null, cache.getName()));
	}
    
	/**
	 * Returns true, after logging the key at WARNING, when the key can't be serialized; the caller
	 * then drops the event.
	 */
	private boolean checkAndLogForNotSerializableKey(Element element) {
        if (!element.isKeySerializable()) {
        	if (logger.isLoggable(_10_LEVEL)) {
	            logger.log(_10_LEVEL, _10, element.getObjectKey());
            }
            return true;
        }
        return false;
	}

    /**
     * The same check for the whole element, called only on the paths that put the element into the
     * message.
     */
    private boolean checkAndLogForNotSerializableObject(Element element) {
        if (!element.isSerializable()) {
        	if (logger.isLoggable(_11_LEVEL)) {
	            logger.log(_11_LEVEL, _11, element.getObjectKey());
            }
            return true;
        }
        return false;
	}

    /**
     * The provider and its peer list are fetched on every call, so an event goes to whatever peers
     * are listed at that moment: with the SCF provider, one group peer after init and none before.
     */
    private void sendNotification(Ehcache cache, SCFEventMessage message) {
        CacheManager cacheManager = cache.getCacheManager();
        CacheManagerPeerProvider peerProvider = cacheManager.getCacheManagerPeerProvider(SCFCacheManagerPeerProvider.SCHEME_NAME);
        
        for (Object peerObject : peerProvider.listRemoteCachePeers(cache)) {
        	CachePeer peer = (CachePeer) peerObject;
        	try {
            	peer.send(Collections.singletonList(message));
            } catch (RemoteException e) {
            	if (logger.isLoggable(_12_LEVEL)) {
                	logger.log(_12_LEVEL, _12, message, peer, e);
                }
            }
        }
    }

    /**
     * Shutdown and free resources
     */
	@Override
	public void dispose() {
		// Only stops future sends; the SCF listener is released by the peer provider's dispose,
		// not here.
		alive = false;
	}
	
    /**
     * Returns a clone of this listener.
     *
     * @return a clone
     * @throws java.lang.CloneNotSupportedException
     *
     */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies every field as it is, so a clone of a disposed replicator starts
		// disposed too.
		return super.clone();
	}
}
