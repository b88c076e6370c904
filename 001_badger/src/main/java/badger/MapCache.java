/*
 * HashMap-backed ICache that is saved as gzipped Java serialization and can be loaded back from
 * the classpath. close writes the map, then cacheName and path, to path/cacheName, and the loading
 * constructor reads them back through readExternal in the same order.
 */
package badger;

import java.io.BufferedInputStream;
import java.io.Externalizable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MapCache implements ICache, Externalizable {

	Map map;
	String cacheName;
	String path;

	/**
	 * Externalizable needs a public no-argument constructor to create the object before
	 * readExternal runs.
	 */
	public MapCache() {

	}

	@SuppressWarnings("unchecked")
	public MapCache(String cacheName, int maxSize, String path, boolean init)
			throws IOException {
		// init loads a previously saved, gzipped cache from the classpath
		if (!init) {
			// maxSize is only the initial HashMap capacity; nothing limits the size later.
			map = new HashMap(maxSize);
			this.cacheName = cacheName;
			this.path = path;
		} else {
			ClassLoader cl = getClass().getClassLoader();
			// cacheName is a classpath resource name here. The fields cacheName and path come
			// from the stream, not from the arguments.
			InputStream cin = cl.getResourceAsStream(cacheName);
			InputStream fileIn = new BufferedInputStream(cin, 4096);
			GZIPInputStream zipin = new GZIPInputStream(fileIn);
			ObjectInputStream in = new ObjectInputStream(zipin);
			this.readExternal(in);
			zipin.close();
			in.close();
			fileIn.close();

		}
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public void put(Object key, Object value) {
		map.put(key, value);
	}

	public void close() throws IOException {
		// The target file is path joined with cacheName using a slash.
		FileOutputStream fileOut = new FileOutputStream(path + "/" + cacheName);
		GZIPOutputStream zipout = new GZIPOutputStream(fileOut);
		ObjectOutputStream out = new ObjectOutputStream(zipout);
		this.writeExternal(out);
		out.close();
		fileOut.close();
		zipout.close();

	}

	/**
	 * The write order has to match readExternal: map first, then cacheName, then path.
	 */
	public void writeExternal(ObjectOutput stream) throws IOException {
		System.out.println("Map size = " + map.size());
		Runtime runtime = Runtime.getRuntime();
		System.out.println("allocated memory: " + runtime.totalMemory() / 1024);
		System.out.println("free memory: " + runtime.freeMemory() / 1024);
		stream.writeObject(map);
		stream.writeUTF(cacheName);
		stream.writeUTF(path);
	}

	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput stream) throws IOException {
		try {
			map = (Map) stream.readObject();
			cacheName = stream.readUTF();
			path = stream.readUTF();
		} catch (ClassNotFoundException e) {
			// Wrapped so that callers only need to handle IOException.
			throw new IOException(e);
		}
	}

}
