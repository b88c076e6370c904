/*
 * ICache over an Ehcache Cache holding entryCount entries in memory under LRU and overflowing to a
 * disk store at path. Each instance registers its cache with the manager and empties it at once;
 * close prints statistics, flushes, disposes and deregisters.
 */
package badger;

import java.io.IOException;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.Statistics;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

public class EhCache implements ICache {
    Cache diskStore;
    /**
     * CacheManager.create returns a single shared manager, so two live instances with the same
     * cacheName make addCache throw.
     */
    CacheManager manager = CacheManager.create("./ehcache.xml");

    public EhCache(String cacheName, int entryCount, String path){
        diskStore = new Cache(cacheName, entryCount, MemoryStoreEvictionPolicy.LRU, true, path, true, 150, 10, true, 6000, null);
        manager.addCache(diskStore);
        diskStore.removeAll();
    }

    public Object get(Object key){
        Element element = diskStore.get(key);
        return element.getValue();
    }

    public void put(Object key, Object value){
        diskStore.put(new Element(key, value));
    }

    /**
     * Removes this cache from the manager, so that its name can be opened again.
     */
    public void close() throws IOException {
        Statistics stats = diskStore.getStatistics();
        System.out.println(stats);
        diskStore.flush();
        diskStore.dispose();
        manager.removeCache(diskStore.getName());
    }
}
