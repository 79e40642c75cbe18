/*
 * Checks the cache of the cluster entry: ten keys written and read back, a counter, a hash field
 * and a clear that must throw.
 */
package com.ai.ipu.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.CacheFactory.CacheType;
import com.ai.ipu.cache.redis.impl.JedisClusterCache;

import org.junit.Test;

public class JedisClusterCacheTest {

    @Test
    public void storesAcrossTheClusterAndRefusesClear() throws Exception {
        IRedisCache cache = (IRedisCache) CacheFactory.getCache(CacheType.redis, "cluster");
        assertTrue(cache instanceof JedisClusterCache);
        for (int i = 0; i < 10; i++) {
            assertTrue(cache.put("cc:" + i, "v" + i));
        }
        // close leaves the shared cluster open
        CacheFactory.close("cluster", cache);
        // Reads below must still work after both CacheFactory.close and the cache's own close, so
        // neither may shut the JedisCluster kept for the name.
        cache.close();
        for (int i = 0; i < 10; i++) {
            assertEquals("v" + i, cache.get("cc:" + i));
            assertTrue(cache.remove("cc:" + i));
        }
        cache.remove("cc:counter");
        // The counter is removed first so incrBy starts at 0 and yields 3.
        assertEquals(Long.valueOf(3), cache.incrBy("cc:counter", 3));
        assertTrue(cache.putMapElement("cc:map", "a", "1"));
        assertEquals("1", cache.getElementValue("cc:map", "a"));
        assertTrue(cache.delMapElement("cc:map", "a"));
        // The test expects clear to throw with exactly the message compared below.
        try {
            cache.clear();
            fail("a cluster must refuse clear");
        } catch (Exception expected) {
            assertEquals("集群不支持clear", expected.getMessage());
        }
    }
}
