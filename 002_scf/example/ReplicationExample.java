/*
 * Starts two cache managers from the same example/ehcache.xml file and makes each change through
 * the first manager's greetings cache. After each step it prints what the second manager's
 * greetings cache holds. The output shows puts, an update, a removal and a clear reaching the
 * other member. Both managers are shut down at the end.
 */
import java.io.File;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.ConfigurationFactory;

/**
 * Does the host application's part: two cache managers from example/ehcache.xml join one SCF
 * group, and each change on the first shows up on the second.
 */
public class ReplicationExample {

	public static void main(String[] args) {
		CacheManager first = create("first");
		CacheManager second = create("second");
		Ehcache cache = first.getEhcache("greetings");

		cache.put(new Element("en", "hello"));
		cache.put(new Element("fr", "bonjour"));
		show("put en, fr", second);
		cache.put(new Element("en", "good day"));
		show("update en", second);
		cache.remove("fr");
		show("remove fr", second);
		cache.removeAll();
		show("remove all", second);

		first.shutdown();
		second.shutdown();
	}

	private static CacheManager create(String name) {
		Configuration configuration = ConfigurationFactory.parseConfiguration(new File("example/ehcache.xml"));
		// Both managers parse the same file, so this name is all that tells them apart.
		configuration.setName(name);
		return new CacheManager(configuration);
	}

	private static void show(String step, CacheManager manager) {
		Ehcache cache = manager.getEhcache("greetings");
		StringBuilder held = new StringBuilder();
		for (Object key : cache.getKeys()) {
			held.append(' ').append(key).append('=').append(cache.get(key).getObjectValue());
		}
		System.out.println(step + " -> second holds:" + held);
	}
}
