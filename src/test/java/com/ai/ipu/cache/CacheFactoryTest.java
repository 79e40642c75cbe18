/*
 * Checks that CacheFactory picks the cache class from each name's configured type, and that close
 * and closeAll release Redis connections without losing stored data. Both tests need the single,
 * cluster and memcache entries of ipu-cache.properties and running servers behind them.
 */
package com.ai.ipu.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.cache.CacheFactory.CacheType;
import com.ai.ipu.cache.mem.impl.WadeMemCache;
import com.ai.ipu.cache.redis.impl.JedisCache;
import com.ai.ipu.cache.redis.impl.JedisClusterCache;

import org.junit.Test;

public class CacheFactoryTest {

    @Test
    public void choosesTheCacheByConfiguredName() throws Exception {
        assertTrue(CacheFactory.getCache("single") instanceof JedisCache);
        assertTrue(CacheFactory.getCache("cluster") instanceof JedisClusterCache);
        assertTrue(CacheFactory.getCache("memcache") instanceof WadeMemCache);
        assertTrue(CacheFactory.isIpuCache("single"));
        assertFalse(CacheFactory.isIpuCache("unknown"));
        // Asking for a type that differs from the name's configured type is expected to give null
        // rather than a cache of another class.
        assertNull(CacheFactory.getCache(CacheType.mem, "single"));
        assertNull(CacheFactory.getCache(CacheType.jvm, "single"));
    }

    /**
     * The timeout turns a connection that is never handed back into a failure instead of a hang.
     */
    @Test(timeout = 20000)
    public void closeGivesConnectionsBackAndCloseAllReopens() throws Exception {
        // more caches than the pool holds connections: each must be handed back to get the next
        for (int i = 0; i < 20; i++) {
            ICache cache = CacheFactory.getCache("single");
            cache.put("cf:close", i);
            CacheFactory.close("single", cache);
        }
        ICache cluster = CacheFactory.getCache("cluster");
        cluster.put("cf:cluster", "before");
        CacheFactory.closeAll();
        // After closeAll the caches are opened anew; the value from the last pass, i = 19, shows
        // the data outlived the reopen.
        assertEquals(19, CacheFactory.getCache("single").get("cf:close"));
        assertEquals("before", CacheFactory.getCache("cluster").get("cf:cluster"));
        CacheFactory.closeAll();
    }
}
