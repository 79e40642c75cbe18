package com.ai.ipu.cache;

/**
 * A cache handed out by CacheFactory, or used directly (JCache).
 */
public interface ICache {

    /**
     * Return meaning varies: JCache gives false for a new key, true when replacing one.
     */
    boolean put(Object key, Object value) throws Exception;

    /**
     * @param secondTimeout 有效期，单位s
     */
    boolean put(Object key, Object value, int secondTimeout) throws Exception;

    Object get(Object key) throws Exception;

    boolean remove(Object key) throws Exception;

    void clear() throws Exception;

    boolean keyExists(String cacheKey);
}
