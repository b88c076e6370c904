/*
 * Key-value store contract with get, put and an I/O-throwing close.
 */
package badger;

import java.io.IOException;

public interface ICache {
	public Object get(Object key);

	public void put(Object key, Object value);

	public void close() throws IOException;
}
