/*
 * Keeps entries in an in-process HashMap with no expiry. put reports whether an earlier non-null
 * value was replaced, not whether the store succeeded.
 */
package com.ai.ipu.cache.jvm;

import com.ai.ipu.cache.ICache;

import java.util.HashMap;

public class JCache implements ICache {

    private HashMap cacheMap;

    public JCache() {
        cacheMap = new HashMap();
    }

    @Override
    public boolean put(Object key, Object value) throws Exception {
        // The first put of a key returns false even though the value is stored.
        return cacheMap.put(key, value) != null;
    }

    @Override
    public Object get(Object key) throws Exception {
        return cacheMap.get(key);
    }

    @Override
    public boolean remove(Object key) throws Exception {
        return cacheMap.remove(key) != null;
    }

    @Override
    public void clear() throws Exception {
        cacheMap.clear();

    }

    @Override
    public boolean keyExists(String cacheKey) {
        return cacheMap.containsKey(cacheKey);
    }

    @Override
    public boolean put(Object key, Object value, int secondTimeout) throws Exception {
        // 不支持带有效期的存储
        return false;
    }

}
