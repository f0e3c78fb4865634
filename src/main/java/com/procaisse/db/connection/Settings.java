package com.procaisse.db.connection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of procaisse.properties (with the main code); a system property of the same name
 * overrides each.
 */
public class Settings {

    private static final Properties PROPERTIES = new Properties();

    static {
        // A missing file is not an error. Keys then come only from system properties, and get
        // returns null for a key set in neither.
        try (InputStream in = Settings.class.getResourceAsStream("/procaisse.properties")) {
            if (in != null) {
                PROPERTIES.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("procaisse.properties cannot be read", e);
        }
    }

    private Settings() {
    }

    public static String get(String key) {
        // The system property is checked first. The file value is only the default.
        return System.getProperty(key, PROPERTIES.getProperty(key));
    }
}
