/*
 * Tests the single-node Redis cache that CacheFactory gives for the single entry, cast to
 * IRedisCache for its expiry, counter and hash methods. Each test gets a fresh cache in open and
 * hands it back through CacheFactory.close in close, so the pooled connection returns even when an
 * assertion fails. The tests share one Redis database, so they remove their keys first where a
 * leftover value would change a result.
 */
package com.ai.ipu.cache.redis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.CacheFactory.CacheType;
import com.ai.ipu.cache.redis.impl.JedisCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JedisCacheTest {

    private IRedisCache cache;

    @Before
    public void open() throws Exception {
        cache = (IRedisCache) CacheFactory.getCache(CacheType.redis, "single");
        assertTrue(cache instanceof JedisCache);
    }

    @After
    public void close() throws Exception {
        CacheFactory.close("single", cache);
    }

    @Test
    public void storesObjectsAndBytes() throws Exception {
        assertTrue(cache.put("jc:list", new java.util.ArrayList<>(Arrays.asList(1, 2))));
        assertEquals(Arrays.asList(1, 2), cache.get("jc:list"));
        assertTrue(cache.keyExists("jc:list"));
        assertTrue(cache.remove("jc:list"));
        // Removing a key that is already gone is expected to give false, and a get of it null.
        assertFalse(cache.remove("jc:list"));
        assertNull(cache.get("jc:list"));

        byte[] key = "jc:raw".getBytes();
        // A byte[] key and a byte[] value are expected back as the same bytes through a cast to
        // byte[].
        assertTrue(cache.put(key, new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) cache.get(key));
        assertTrue(cache.remove(key));
    }

    @Test
    public void expiresAndCounts() throws Exception {
        assertTrue(cache.put("jc:ttl", "v", 1));
        cache.put("jc:expire", "v");
        // expire is expected to report 1, the count Redis gives when the key exists and its
        // timeout was set.
        assertEquals(Long.valueOf(1), cache.expire("jc:expire", 1));
        // Removing the counter first makes the counts start from 0: 0 + 1 = 1, then 1 + 5 = 6.
        cache.remove("jc:counter");
        assertEquals(Long.valueOf(1), cache.incr("jc:counter"));
        assertEquals(Long.valueOf(6), cache.incrBy("jc:counter", 5));
        // 1500 ms is past both one-second expiries, set by put and by expire.
        Thread.sleep(1500);
        assertFalse(cache.keyExists("jc:ttl"));
        assertFalse(cache.keyExists("jc:expire"));
    }

    @Test
    public void mapOperations() throws Exception {
        // Drops a hash left by an earlier run so that c is a new field below.
        cache.remove("jc:map");
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        assertTrue(cache.putMap("jc:map", map));
        // putMapElement gives true for a new field and false when it overwrites one; the overwrite
        // still takes effect, as takeMapVals later gives 4 for c.
        assertTrue(cache.putMapElement("jc:map", "c", "3"));
        assertFalse(cache.putMapElement("jc:map", "c", "4"));
        assertEquals(3, cache.getMapLens("jc:map"));
        assertEquals(Arrays.asList("c", "b", "a"), new java.util.ArrayList<>(cache.getMapKeys("jc:map")));
        assertEquals(3, cache.getMapVals("jc:map").size());
        assertEquals(Arrays.asList("1", "4"), cache.takeMapVals("jc:map", "a", "c"));
        // A hash that does not exist is expected to yield an empty list, not null.
        assertTrue(cache.takeMapVals("jc:none", "a").isEmpty());
        assertEquals("2", cache.getElementValue("jc:map", "b"));
        assertTrue(cache.delMapElement("jc:map", "b"));
        assertFalse(cache.mapElementExist("jc:map", "b"));
        assertNull(cache.getElementValue("jc:map", "b"));
        assertEquals(2, cache.getMapValue("jc:map").size());
    }

    @Test
    public void clearEmptiesTheDatabase() throws Exception {
        cache.put("jc:clear", "v");
        // clear is expected to empty the whole database, not only keys with this test's prefix.
        cache.clear();
        assertFalse(cache.keyExists("jc:clear"));
    }
}
