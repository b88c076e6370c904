/*
 * Builds pairs of cache managers from inline XML that join one SCF group. Each test changes the
 * first cache and then checks the second straight away. Every manager is kept so shutdown() can
 * close it. A handler on LoggerUtil.logger, attached before each test and removed after it,
 * collects logged text for the assertions.
 */
package net.sf.ehcache.distribution.jeus.scf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.ConfigurationFactory;

public class SCFReplicationTest {
	/**
	 * Every manager built, in creation order; its size also numbers the next manager's name.
	 */
	private final List<CacheManager> managers = new ArrayList<CacheManager>();
	private final List<String> logged = new ArrayList<String>();
	/**
	 * Keeps only each record's message text, not its level or thrown.
	 */
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			logged.add(record.getMessage());
		}
		public void flush() {
		}
		public void close() {
		}
	};

	/** Two managers in one new SCF group, holding firstCache and secondCache with the given replicator properties. */
	private Ehcache[] pair(String group, String firstCache, String secondCache, String replicatorProperties) {
		// The first cache's manager joins the group first, which decides member names such as
		// filtered-1.
		return new Ehcache[] {
			manager(group, firstCache, replicatorProperties).getEhcache(firstCache),
			manager(group, secondCache, replicatorProperties).getEhcache(secondCache) };
	}

	private CacheManager manager(String group, String cacheName, String replicatorProperties) {
		String xml = "<ehcache updateCheck=\"false\">"
			+ "<cacheManagerPeerProviderFactory class=\"" + SCFCacheManagerPeerProviderFactory.class.getName()
			+ "\" properties=\"groupName=" + group + "\"/>"
			+ "<defaultCache maxElementsInMemory=\"100\" eternal=\"true\" overflowToDisk=\"false\"/>"
			+ "<cache name=\"" + cacheName + "\" maxElementsInMemory=\"100\" eternal=\"true\" overflowToDisk=\"false\">"
			+ "<cacheEventListenerFactory class=\"" + SCFCacheReplicatorFactory.class.getName()
			+ "\" properties=\"" + replicatorProperties + "\"/>"
			+ "<bootstrapCacheLoaderFactory class=\"" + SCFBootstrapCacheLoaderFactory.class.getName()
			+ "\" properties=\"bootstrapAsynchronously=false\"/>"
			+ "</cache></ehcache>";
		Configuration configuration = ConfigurationFactory.parseConfiguration(new ByteArrayInputStream(xml.getBytes()));
		// In updateArrivesAsCopyOrAsRemoval, for example, the managers are named copy0, copy1,
		// invalidate2 and invalidate3, so no two share a name.
		configuration.setName(group + managers.size());
		CacheManager manager = new CacheManager(configuration);
		managers.add(manager);
		return manager;
	}

	@Before
	public void listen() {
		LoggerUtil.logger.addHandler(handler);
	}

	@After
	public void shutdown() {
		LoggerUtil.logger.removeHandler(handler);
		for (CacheManager manager : managers) {
			manager.shutdown();
		}
	}

	@Test
	public void putRemoveAndRemoveAllArrive() {
		Ehcache[] caches = pair("events", "c", "c", "replicatePuts=true");
		caches[0].put(new Element("a", "1"));
		caches[0].put(new Element("b", "2"));
		// This is checked right after the put, so the test expects delivery to finish before put
		// returns.
		assertEquals("1", caches[1].get("a").getObjectValue());
		caches[0].remove("a");
		assertNull(caches[1].get("a"));
		assertEquals("2", caches[1].get("b").getObjectValue());
		caches[0].removeAll();
		assertEquals(0, caches[1].getSize());
	}

	@Test
	public void updateArrivesAsCopyOrAsRemoval() {
		Ehcache[] copy = pair("copy", "c", "c", "replicateUpdatesViaCopy=true");
		copy[0].put(new Element("a", "1"));
		// The second put of key a is an update. With copying, the new value arrives; without it,
		// the receiver drops its entry.
		copy[0].put(new Element("a", "2"));
		assertEquals("2", copy[1].get("a").getObjectValue());

		Ehcache[] invalidate = pair("invalidate", "c", "c", "replicateUpdatesViaCopy=false");
		invalidate[0].put(new Element("a", "1"));
		invalidate[0].put(new Element("a", "2"));
		assertNull(invalidate[1].get("a"));
	}

	@Test
	public void valueThatIsNotSerializableIsNotSent() {
		Ehcache[] caches = pair("unserializable", "c", "c", "");
		// An Object is not Serializable, so nothing reaches the second cache and the sender logs
		// the key.
		caches[0].put(new Element("a", new Object()));
		assertNull(caches[1].get("a"));
		assertTrue(logged.toString(), logged.contains("Given object with key a is not serializable and cannot be replicated."));
	}

	@Test
	public void valueOfAClassNoFilterAllowsIsNotRead() {
		Ehcache[] caches = pair("filtered", "c", "c", "");
		caches[0].put(new Element("a", new File("a")));
		caches[0].put(new Element("b", new java.util.Date(0)));
		assertNull(caches[1].get("a"));
		assertEquals(new java.util.Date(0), caches[1].get("b").getObjectValue());
		// filtered-1 is the sender, because JEUSGroupManagementService names members groupName-N
		// in joining order.
		assertTrue(logged.toString(), logged.contains("Failed to deserialize a message from filtered-1."));
	}

	@Test
	public void messageForMissingCacheIsDropped() {
		// The two caches have different names, so the receiving manager has no cache onlyHere;
		// only the last logged line is checked.
		Ehcache[] caches = pair("missing", "onlyHere", "elsewhere", "");
		caches[0].put(new Element("a", "1"));
		assertEquals(0, caches[1].getSize());
		assertTrue(logged.toString(), logged.get(logged.size() - 1).startsWith("Cache onlyHere not found"));
	}

	@Test
	public void bootstrapFactoryReadsItsProperties() {
		Ehcache cache = manager("bootstrap", "c", "").getEhcache("c");
		// The bootstrapAsynchronously=false written by manager() must reach the loader.
		assertFalse(cache.getBootstrapCacheLoader().isAsynchronous());
	}
}
