/*
 * Builds ICache wrappers from cache configuration. getCache(String) reads the configured type
 * through IpuCacheConfig, falls back to redis, and hands off to createCache. For redis,
 * createCache picks a single-node Jedis wrapper or a cluster wrapper; for wadeMem it builds a
 * WadeMem wrapper; mem and jvm give null. close releases only JedisCache instances, and closeAll
 * delegates to RedisCacheFactory.closeAll.
 */
package com.ai.ipu.cache;

import com.ai.ipu.cache.config.IpuCacheConfig;
import com.ai.ipu.cache.mem.impl.WadeMemCache;
import com.ai.ipu.cache.redis.RedisCacheFactory;
import com.ai.ipu.cache.redis.impl.JedisCache;
import com.ai.ipu.cache.redis.impl.JedisClusterCache;
import com.ailk.cache.memcache.MemCacheFactory;

import java.util.Map;

/**
 * 根据缓存配置得到缓存对象，例如
 * ICache cache = getCache(CacheType.redis,"bboss");
 * ICache cache = getCache(CacheType.redis,"test");
 * 只有CacheType.redis和CacheType.wadeMem会创建缓存对象，其余类型返回null
 */
public class CacheFactory {

    /**
     * Used when the configuration gives no type, so it must match an enum constant name exactly
     * for CacheType.valueOf.
     */
    public static final String DEFAULT_CACHE_TYPE = "redis";

    private CacheFactory(){

    }

    /**
     * Constant names are matched case-sensitively against configured type strings, so renaming one
     * breaks any configuration that uses it.
     */
    public enum CacheType {
        mem, redis, jvm, wadeMem
    }

    /**
     * 功能说明:根据客户端名称，客户端类型创建缓存对象
     *
     * @param type       缓存默认，CacheType.mem,CacheType.redis,CacheType.jvm,CacheType.wadeMem四种
     * @param clientName 缓存客户端名称
     * @return ICache
     */
    public static ICache getCache(CacheType type, String clientName) throws Exception {
        return createCache(type, clientName);
    }

    /**
     * 根据缓存名称自动选择缓存类型
     *
     * @param cacheName 缓存名称
     * @return 按缓存配置中的类型创建的缓存对象，未配置时为redis
     * @throws Exception 缓存创建失败
     */
    public static ICache getCache(String cacheName) throws Exception {
        String cacheType = IpuCacheConfig.getCacheType(cacheName);

        cacheType = (cacheType == null) ? DEFAULT_CACHE_TYPE : cacheType;
        // A configured string that names no constant, for example "Redis", makes valueOf throw
        // IllegalArgumentException.
        return CacheFactory.getCache(CacheType.valueOf(cacheType), cacheName);
    }

    /**
     * 功能说明:根据名称,客户端类型创建缓存对象
     *
     * @param type       缓存默认，CacheType.mem,CacheType.redis,CacheType.jvm,CacheType.wadeMem四种
     * @param clientName 名称
     * @return ICache对象
     */
    private static ICache createCache(CacheType type, String clientName)
            throws Exception {

        switch (type) {
            case redis:
                // clientType defaults to Jedis and is compared ignoring case, so "jedis" gives
                // JedisCache while any other value, such as "cluster", gives JedisClusterCache.
                String jedisType = IpuCacheConfig.getCacheDefaultAttr(clientName, "clientType", "Jedis");
                if ("Jedis".equalsIgnoreCase(jedisType))
                    return new JedisCache(RedisCacheFactory.getJedis(clientName));
                return new JedisClusterCache(RedisCacheFactory.getJedisCluster(clientName));
            case wadeMem:
                return new WadeMemCache(MemCacheFactory.getCache(clientName));
            // mem and jvm land here, so callers must handle a null result.
            default:
                return null;
        }
    }

    public static boolean isIpuCache(String cacheName) throws Exception {
        Map<String, Object> cacheEntity = IpuCacheConfig.getCacheEntity(cacheName);
        // A null entity and an empty map both count as not configured.
        if (cacheEntity != null && !cacheEntity.isEmpty())
            return true;
        return false;
    }

    /**
     * 关闭资源，释放资源
     *
     * @throws Exception
     */
    public static void close(String cacheName, ICache cache) throws Exception {
        if (cache == null) {
            return;
        }

        // Only single-node wrappers are closed here; any other ICache passed in is left untouched.
        if (cache instanceof JedisCache) {
            ((JedisCache) cache).close();
        }
    }

    /**
     * 关闭所有cache资源池
     */
    public static void closeAll() {
        // close Redis pool
        RedisCacheFactory.closeAll();
    }
}
