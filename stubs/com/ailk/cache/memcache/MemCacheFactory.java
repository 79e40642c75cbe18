package com.ailk.cache.memcache;

import com.ai.ipu.cache.config.IpuCacheConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;

/**
 * Stand-in for the memcache client factory of an outside library that can't be had: one
 * spymemcached client per cache name, over the servers of that name's entry in the cache
 * configuration. Its I/O thread is a daemon, so it does not keep a program alive.
 */
public class MemCacheFactory {

    private static final Map<String, MemcachedClient> CLIENTS = new HashMap<>();

    private MemCacheFactory() {
    }

    public static synchronized MemcachedClient getCache(String cacheName) throws IOException {
        MemcachedClient client = CLIENTS.get(cacheName);
        if (client == null) {
            String servers = IpuCacheConfig.getCacheDefaultAttr(cacheName, "servers", null);
            client = new MemcachedClient(new ConnectionFactoryBuilder().setDaemon(true).build(),
                    AddrUtil.getAddresses(servers));
            CLIENTS.put(cacheName, client);
        }
        return client;
    }
}
