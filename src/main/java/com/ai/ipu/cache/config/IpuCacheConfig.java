package com.ai.ipu.cache.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the cache configuration, ipu-cache.properties on the classpath, whose lines are
 * {@code <cacheName>.<attribute>=value}. A cache's entity is its attributes.
 */
public class IpuCacheConfig {

    private static final String CONFIG_FILE = "ipu-cache.properties";

    /**
     * Loaded once at class initialization; a missing file gives a null stream that load rejects,
     * and any failure surfaces as ExceptionInInitializerError.
     */
    private static final Properties CONFIG = load();

    private IpuCacheConfig() {
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = IpuCacheConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    /**
     * @return the name's attributes, empty when the configuration holds none
     */
    public static Map<String, Object> getCacheEntity(String cacheName) {
        Map<String, Object> entity = new HashMap<>();
        String prefix = cacheName + ".";
        for (String key : CONFIG.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                // The dot in the prefix keeps "single" from matching "singleX"; "single.servers"
                // becomes attribute "servers", value trimmed.
                entity.put(key.substring(prefix.length()), CONFIG.getProperty(key).trim());
            }
        }
        return entity;
    }

    public static String getCacheDefaultAttr(String cacheName, String attribute, String defaultValue) {
        String value = CONFIG.getProperty(cacheName + "." + attribute);
        // The default applies only to an absent key; a blank value gives an empty string.
        return value == null ? defaultValue : value.trim();
    }

    /**
     * @return the configured type, null where none is set
     */
    public static String getCacheType(String cacheName) {
        return getCacheDefaultAttr(cacheName, "type", null);
    }
}
