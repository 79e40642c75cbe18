package com.ai.ipu.cache.redis;

import com.ai.ipu.cache.config.IpuCacheConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Keeps one JedisPool or one JedisCluster per cache name, over the servers ({@code host:port},
 * comma-separated) of that name's configuration entry.
 */
public class RedisCacheFactory {

    private static final Map<String, JedisPool> POOLS = new HashMap<>();
    private static final Map<String, JedisCluster> CLUSTERS = new HashMap<>();

    private RedisCacheFactory() {
    }

    /**
     * @return a connection from the name's pool; closing it hands it back
     */
    public static synchronized Jedis getJedis(String cacheName) {
        // The lock covers lookup and insert on the plain HashMap, so concurrent first calls create
        // one pool, not two.
        JedisPool pool = POOLS.get(cacheName);
        if (pool == null) {
            // Only one server is used; with several configured, the one picked follows HashSet
            // order, not the configured order.
            HostAndPort server = getServers(cacheName).iterator().next();
            pool = new JedisPool(new JedisPoolConfig(), server.getHost(), server.getPort());
            POOLS.put(cacheName, pool);
        }
        // Each call takes a new connection; with the default pool limit of eight, callers that
        // don't close theirs make later calls wait.
        return pool.getResource();
    }

    /**
     * @return the cluster client shared by every caller of the name
     */
    public static synchronized JedisCluster getJedisCluster(String cacheName) {
        JedisCluster cluster = CLUSTERS.get(cacheName);
        if (cluster == null) {
            cluster = new JedisCluster(getServers(cacheName));
            CLUSTERS.put(cacheName, cluster);
        }
        return cluster;
    }

    /**
     * Closes every pool and cluster; a later call opens them anew.
     */
    public static synchronized void closeAll() {
        for (JedisPool pool : POOLS.values()) {
            pool.close();
        }
        for (JedisCluster cluster : CLUSTERS.values()) {
            try {
                cluster.close();
            } catch (IOException e) {
                // declared by Closeable; the cluster's node pools are closed all the same
            }
        }
        // Emptying the maps makes the next call build new clients.
        POOLS.clear();
        CLUSTERS.clear();
    }

    private static Set<HostAndPort> getServers(String cacheName) {
        Set<HostAndPort> servers = new HashSet<>();
        // "h1:6379, h2:6380" gives two servers.
        for (String server : IpuCacheConfig.getCacheDefaultAttr(cacheName, "servers", "").split(",")) {
            servers.add(HostAndPort.parseString(server.trim()));
        }
        return servers;
    }
}
