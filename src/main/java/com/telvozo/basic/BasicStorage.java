package com.telvozo.basic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application-wide registry: the host application registers its objects (the AppView under
 * "APP_ROOT_INSTANCE") and the library reads them back by key.
 */
public class BasicStorage {

    private static final Map<String, Object> OBJECTS = new ConcurrentHashMap<>();

    private BasicStorage() {
    }

    public static void setObject(String key, Object value) {
        // A null value removes the key, since ConcurrentHashMap rejects null values. getObject
        // then returns null for it.
        if (value == null) {
            OBJECTS.remove(key);
        } else {
            OBJECTS.put(key, value);
        }
    }

    public static Object getObject(String key) {
        return OBJECTS.get(key);
    }
}
