package dravedor.erp.framework.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ERP framework's object container: one registered instance per type, shared by
 * the whole process.
 */
public class ObjectContainer {
	private static final Map<Class<?>, Object> objects = new ConcurrentHashMap<Class<?>, Object>();

	/**
	 * Gives null when nothing is registered for the type.
	 */
	public static <T> T getInstance(Class<T> type) {
		return type.cast(objects.get(type));
	}

	public static <T> void register(Class<T> type, T object) {
		objects.put(type, object);
	}

	/**
	 * Empties the container; the key is the caller's token and is not checked here.
	 */
	public static void clear(String key) {
		objects.clear();
	}
}
