/*
 * Receives SCF messages, deserializes each one through a class filter into an SCFEventMessage, and
 * applies it to the same-named cache of one cache manager. Messages that fail to deserialize, or
 * that name a cache this manager lacks, are logged and dropped. PUT, REMOVE and REMOVE_ALL are
 * applied with Ehcache's doNotNotifyCacheReplicators flag set, so the local SCFCacheReplicator
 * doesn't send the change back to the group.
 */
package net.sf.ehcache.distribution.jeus.scf;

import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._20;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._20_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._21;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._21_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._22;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._22_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._23;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._23_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._24;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._24_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.LoggerUtil.logger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;

import jeus.scf.UserMessage;
import jeus.scf.listener.MessageListener;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.LegacyEventMessage;

/**
 * Listens for messages containing cache update information from SCF peers and updates the cache accordingly.
 */
public class SCFMessageListener implements MessageListener {
	/**
	 * Returned by getComponentName and used by SCFCachePeer as the component in sendMessage, so
	 * sender and receiver must share this value.
	 */
	static final String componentName = "EHCACHE_REPLICATOR";
	/**
	 * The message classes and the JDK's value classes; classes of other keys and values are allowed
	 * through the JVM-wide filter (jdk.serialFilter), and any other class is refused.
	 */
	private static final ObjectInputFilter messageFilter = ObjectInputFilter.Config.createFilter(
			"net.sf.ehcache.**;java.lang.*;java.util.*;java.math.*;java.time.*");
	/**
	 * Every received event is applied to a cache of this manager, looked up by name for each
	 * message.
	 */
	private final CacheManager cacheManager;
	
	SCFMessageListener(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}
	
	@Override
	public void onMessage(UserMessage message) {
		final SCFEventMessage msg;
		Ehcache cache;
		try {
			ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(message.getMessage()));
			// merge returns REJECTED if either filter rejects, ALLOWED if either allows, else
			// UNDECIDED, and rejectUndecidedClass refuses an undecided class. Example:
			// java.util.HashMap matches java.util.* and is read; an application key class is read
			// only if jdk.serialFilter allows it.
			is.setObjectInputFilter(ObjectInputFilter.rejectUndecidedClass(
					ObjectInputFilter.merge(messageFilter, ObjectInputFilter.Config.getSerialFilter())));
			// Any other top-level object type fails this cast with ClassCastException, which the
			// catch below treats like any read failure.
			msg = (SCFEventMessage)is.readObject();
		} catch (Exception e) {
			if (logger.isLoggable(_20_LEVEL)) {
				logger.log(_20_LEVEL, _20, message.getSender().getName(), e);
			}
			return;
		}

		final String cacheName = msg.getCacheName();
		cache = cacheManager.getEhcache(msg.getCacheName());
		if (cache == null) {
			if (logger.isLoggable(_21_LEVEL)) {
				logger.log(_21_LEVEL, _21, cacheName, msg);
			}
			return;
		}
		
		// Event codes other than these three match no case and are ignored.
		switch (msg.getEvent()) {
		case LegacyEventMessage.PUT:
			if (logger.isLoggable(_22_LEVEL)) {
				logger.log(_22_LEVEL, _22, cacheName, msg.getSerializableKey());
			}
			// The true argument is doNotNotifyCacheReplicators, so this put isn't replicated
			// again.
			cache.put(msg.getElement(), true);
			break;
			
		case LegacyEventMessage.REMOVE:
			final Serializable serializableKey = msg.getSerializableKey();
			if (logger.isLoggable(_23_LEVEL)) {
				logger.log(_23_LEVEL, _23, cacheName, serializableKey);
			}
			// Don't call remove if the element is not in the cache to avoid generating unnecessary
			// cache event notifications through a call to remove.
			final Element element = cache.getQuiet(serializableKey);
			if (element != null) {
				// The true argument again keeps this removal from being sent back to the group.
				cache.remove(serializableKey, true);
			}
			break;
			
		case LegacyEventMessage.REMOVE_ALL:
			if (logger.isLoggable(_24_LEVEL)) {
				logger.log(_24_LEVEL, _24, cacheName);
			}
			// The whole local cache is cleared without notifying replicators, matching a remote
			// removeAll.
			cache.removeAll(true);
			break;
		}
	}
	
	@Override
	public String getComponentName() {
		return componentName;
	}
}
