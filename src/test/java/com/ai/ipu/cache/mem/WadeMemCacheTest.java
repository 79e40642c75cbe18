/*
 * Drives WadeMemCache from CacheFactory against the memcache entry's servers: a serialized list
 * round trip, delete results, a one-second expiry and a flush.
 */
package com.ai.ipu.cache.mem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.CacheFactory.CacheType;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.cache.mem.impl.WadeMemCache;

import java.util.Arrays;

import org.junit.Test;

public class WadeMemCacheTest {

    @Test
    public void storesThroughMemcached() throws Exception {
        ICache cache = CacheFactory.getCache(CacheType.wadeMem, "memcache");
        assertTrue(cache instanceof WadeMemCache);
        assertTrue(cache.put("wm:list", new java.util.ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals(Arrays.asList("a", "b"), cache.get("wm:list"));
        assertTrue(cache.keyExists("wm:list"));
        assertTrue(cache.remove("wm:list"));
        // A second delete of the same key is expected to give false, since memcached no longer
        // finds it.
        assertFalse(cache.remove("wm:list"));
        assertFalse(cache.keyExists("wm:list"));

        assertTrue(cache.put("wm:ttl", "v", 1));
        assertTrue(cache.put("wm:kept", "v"));
        // 2100 ms leaves a margin past the one-second expiry of wm:ttl.
        Thread.sleep(2100);
        assertNull(cache.get("wm:ttl"));
        // clear flushes the whole server, so wm:kept, stored with timeout 0 and so without expiry,
        // is gone as well.
        cache.clear();
        assertNull(cache.get("wm:kept"));
    }
}
