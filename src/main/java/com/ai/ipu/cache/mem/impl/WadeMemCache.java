package com.ai.ipu.cache.mem.impl;

import com.ai.ipu.cache.ICache;

import net.spy.memcached.MemcachedClient;

/**
 * Wraps the memcached client of a cache name; keys are used in their String form and values are
 * serialized by the client.
 */
public class WadeMemCache implements ICache {
    private MemcachedClient memCache;

    public WadeMemCache(MemcachedClient memCache) {
        this.memCache = memCache;
    }

    @Override
    public boolean put(Object key, Object value) throws Exception {
        // An expiry of 0 means the entry never expires in memcached.
        return put(key, value, 0);
    }

    @Override
    public boolean put(Object key, Object value, int secondTimeout) throws Exception {
        // Waiting on the future makes the return value the server's answer; an interruption or
        // failed operation is thrown.
        return memCache.set(key.toString(), secondTimeout, value).get();
    }

    @Override
    public Object get(Object key) throws Exception {
        return memCache.get(key.toString());
    }

    @Override
    public boolean remove(Object key) throws Exception {
        // Deleting a key that is not there returns false.
        return memCache.delete(key.toString()).get();
    }

    @Override
    public void clear() throws Exception {
        // Flushes every key of the memcached servers, not just entries written through this object.
        memCache.flush().get();
    }

    @Override
    public boolean keyExists(String cacheKey) {
        return memCache.get(cacheKey) != null;
    }
}
