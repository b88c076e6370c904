/*
 * Stand-in for the JEUS application server class of this name, which is not served anywhere:
 * only what 002_scf calls.
 */
package jeus.util.logging.message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Gives every message field _N of a message table a unique id and records its _N_MSG text and
 * _N_LEVEL under that id.
 */
public class ErrorMsgManager {
	private static final Map<Integer, String> messages = new ConcurrentHashMap<Integer, String>();
	private static final Map<Integer, Level> levels = new ConcurrentHashMap<Integer, Level>();
	private static int nextId = 1;

	public static synchronized void init(Class<?> table) {
		try {
			for (Field field : table.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
						&& field.getName().matches("_\\d+")) {
					int id = nextId++;
					field.setInt(null, id);
					messages.put(id, (String) table.getField(field.getName() + "_MSG").get(null));
					levels.put(id, (Level) table.getField(field.getName() + "_LEVEL").get(null));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Malformed message table " + table.getName(), e);
		}
	}

	public static String getMessage(int id) {
		return messages.get(id);
	}
}
