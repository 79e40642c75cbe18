/*
 * Checks the in-process JCache, built directly without CacheFactory, against the ICache methods.
 */
package com.ai.ipu.cache.jvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.cache.ICache;

import org.junit.Test;

public class JCacheTest {

    @Test
    public void storesInProcessWithoutExpiry() throws Exception {
        ICache cache = new JCache();
        // The expected results show put giving true only when it replaces an existing key: false
        // for the first writes of k and t, true for the second write of k.
        assertFalse(cache.put("k", "v1"));
        assertTrue(cache.put("k", "v2"));
        assertEquals("v2", cache.get("k"));
        assertTrue(cache.keyExists("k"));
        assertTrue(cache.remove("k"));
        assertFalse(cache.keyExists("k"));
        assertFalse(cache.put("t", "v", 10));
        cache.put("a", 1);
        cache.clear();
        assertNull(cache.get("a"));
    }
}
