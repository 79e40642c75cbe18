/*
 * Adapts a JedisCluster client to IRedisCache, using the same key encoding, value serialization
 * and result rules as JedisCache. String keys of plain get and put become UTF-8 bytes with
 * serialized values, while byte[] keys carry raw bytes. It differs in three ways: clear always
 * throws, close does nothing, and hash count replies are boxed Longs that are checked for null
 * before being compared with 1.
 */
package com.ai.ipu.cache.redis.impl;

import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.basic.util.serial.DefaultSerializable;
import com.ai.ipu.basic.util.serial.ISerializable;
import com.ai.ipu.cache.redis.IRedisCache;
import com.ai.ipu.cache.redis.listener.AbstractPubSubListener;
import com.ailk.org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import redis.clients.jedis.JedisCluster;
import redis.clients.util.SafeEncoder;

public class JedisClusterCache implements IRedisCache {
    private JedisCluster redisCache;
    /**
     * Static and shared by every instance; get must decode with the same serializer that put used
     * to encode.
     */
    private static final ISerializable SERIALIZER = new DefaultSerializable();

    public JedisClusterCache(JedisCluster jedisCluster) {
        this.redisCache = jedisCluster;
    }

    @Override
    public boolean put(Object key, Object value) throws Exception {
        // Stays empty on a rejected key type or a caught NullPointerException, so those paths
        // return false.
        String result = "";
        try {
            if (key instanceof String) {
                // Same encoding rule as JedisCache: String keys are stored as UTF-8 bytes with
                // serialized values; byte[] keys need byte[] values.
                result = redisCache.set(SafeEncoder.encode(key.toString()), SERIALIZER.encode(value));
            } else if (key instanceof byte[]) {
                // A byte[] key needs a byte[] value; any other value type throws
                // ClassCastException, which is not caught.
                result = redisCache.set((byte[]) key, (byte[]) value);
            } else {
                IpuUtility.error("key只支持String和byte[]，保存数据到缓存操作失败");
            }
        } catch (NullPointerException e) {
            // Reached when a null value causes a NullPointerException; a null key lands in the
            // final else branch, not here.
            if (key instanceof String && StringUtil.isEmpty((String) key)) {
                IpuUtility.error("由于key值为空，导致保存数据到缓存操作失败", e);
            }
            IpuUtility.error("由于value值为空，导致保存数据到缓存操作失败", e);
        }
        // Only an OK reply from SET gives true; the initial empty string gives false.
        return "OK".equalsIgnoreCase(result);
    }

    @Override
    public Object get(Object key) throws Exception {
        if (key instanceof String) {
            // An empty key returns null without contacting the cluster.
            if (StringUtil.isEmpty((String) key)) {
                return null;
            }
            return SERIALIZER.decode(redisCache.get(SafeEncoder.encode(key.toString())));
        } else if (key instanceof byte[]) {
            // Returns the raw stored bytes, undecoded, which matches the byte[] put path.
            return redisCache.get((byte[]) key);
        }

        // Any other key type, null included, yields null.
        return null;
    }

    @Override
    public boolean remove(Object key) throws Exception {
        // Starts at -1 so an unsupported key type reports false; a deleted key gives 1 and a
        // missing key gives 0.
        long result = -1;
        if (key instanceof String) {
            result = redisCache.del((String) key);
        } else if (key instanceof byte[]) {
            result = redisCache.del((byte[]) key);
        }
        return result == 1;
    }

    @Override
    public void clear() throws Exception {
        // Always throws, so any caller that relies on clear must handle this exception for cluster
        // caches.
        throw new Exception("集群不支持clear");
    }

    @Override
    public boolean keyExists(String cacheKey) {
        return redisCache.exists(cacheKey);
    }

    @Override
    public Long incr(String key) {
        return redisCache.incr(key);
    }

    @Override
    public Long incrBy(String key, long step) {
        return redisCache.incrBy(key, step);
    }

    @Override
    public Long expire(String key, int timeoutSeconds) {
        return redisCache.expire(key, timeoutSeconds);
    }

    @Override
    public Long expireAt(String key, long unixTimeSeconds) {
        return redisCache.expireAt(key, unixTimeSeconds);
    }

    @Override
    public boolean put(Object key, Object value, int time) throws Exception {
        String result = "";
        try {
            if (key instanceof String) {
                // SETEX writes the value and its expiry in seconds in one command; for example,
                // time 60 expires the key one minute later.
                result = redisCache.setex(SafeEncoder.encode(key.toString()), time, SERIALIZER.encode(value));
            } else if (key instanceof byte[]) {
                result = redisCache.setex((byte[]) key, time, (byte[]) value);
            } else {
                IpuUtility.error("key只支持String和byte[]，保存数据到缓存操作失败");
            }
        } catch (NullPointerException e) {
            if (key instanceof String && StringUtil.isEmpty((String) key)) {
                IpuUtility.error("由于key值为空，导致保存数据到缓存操作失败", e);
            }
            IpuUtility.error("由于value值为空，导致保存数据到缓存操作失败", e);
        }
        if ("OK".equalsIgnoreCase(result)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean putMap(String key, Map<String,String> map) {
        // HMSET replies OK on success; any other reply gives false.
        return "OK".equalsIgnoreCase(redisCache.hmset(key, map));
    }

    @Override
    public long getMapLens(String key) {
        return redisCache.hlen(key);
    }

    @Override
    public Set<String> getMapKeys(String key) {
        // Keys come back in descending order through DescendingComparator.
        Set<String> result = new TreeSet<String>(new DescendingComparator());
        // A missing hash contributes no keys, so the result is an empty sorted set.
        result.addAll(redisCache.hkeys(key));
        return result;
    }

    @Override
    public List<String> getMapVals(String key) {
        return redisCache.hvals(key);
    }

    @Override
    public List<String> takeMapVals(String key, String... fields) {
        // The existence check turns a missing hash into an empty list instead of one null per
        // field, at the cost of a second, non-atomic call.
        if (keyExists(key)) {
            return redisCache.hmget(key, fields);
        }
        return new ArrayList<>();
    }

    @Override
    public boolean delMapElement(String key, String... elements) {
        Long result = redisCache.hdel(key, elements);
        // A null reply counts as failure; otherwise only exactly one removed field is true, so
        // deleting two existing fields reports false.
        return result != null && result == 1;
    }

    @Override
    public boolean putMapElement(String key, String element, String value) {
        Long result = redisCache.hset(key, element, value);
        // HSET returns 1 only for a newly created field, so updating an existing field reports
        // false.
        return result != null && result  == 1;
    }

    @Override
    public boolean mapElementExist(String key, String element) {
        return redisCache.hexists(key, element);
    }

    class DescendingComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            // Reverses natural String order, so "b" sorts before "a".
            return o2.compareTo(o1);
        }
    }

    @Override
    public void close() throws Exception {
        //不允许关闭Jedisclient
    }

    /**
     * Leaves the JedisCluster client open, so this wrapper stays usable after close is called.
     */
    @Override
    public Long publish(Object channel, Object message) throws Exception {
        // Return codes are -1 for an unsupported channel type, -2 for an empty channel and -3 for
        // an empty message, else the receiver count from Redis. The message is cast to the
        // channel's type, so mixed types throw ClassCastException.
        if (channel instanceof String) {
            if (StringUtil.isEmpty((String) channel)) {
                return -2L;
            }
            if (StringUtil.isEmpty((String) message)) {
                return -3L;
            }
            return redisCache.publish((String) channel, (String) message);
        } else if (channel instanceof byte[]) {
            if (ArrayUtils.isEmpty((byte[]) channel)) {
                return -2L;
            }
            if (ArrayUtils.isEmpty((byte[]) message)) {
                return -3L;
            }
            return redisCache.publish((byte[]) channel, (byte[]) message);
        } else {
            return -1L;
        }
    }

    @Override
    public void subscribe(AbstractPubSubListener listener, String... channel) throws Exception {
        // Subscribing blocks the calling thread until the listener unsubscribes.
        redisCache.subscribe(listener, channel);
    }

    @Override
    public String getElementValue(String key, String element) {
        // Takes two calls, HEXISTS then HGET; a missing hash or field returns null.
        if (mapElementExist(key, element)) {
            return redisCache.hget(key,element);
        }
        return null;
    }

    @Override
    public Map getMapValue(String key) {
        // HGETALL on a missing key gives an empty map rather than null.
        return redisCache.hgetAll(key);
    }
    
}
