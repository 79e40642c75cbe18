/*
 * Adapts one Jedis connection to IRedisCache. Plain get and put encode String keys as UTF-8 bytes
 * and serialize values with a shared DefaultSerializable, while byte[] keys pass raw bytes
 * straight through. The hash, counter, expiry and pub/sub methods send Strings directly to Jedis.
 * Writes map the Redis "OK" reply to true, and count replies mean success only when they equal
 * exactly 1.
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

import redis.clients.jedis.Jedis;
import redis.clients.util.SafeEncoder;

public class JedisCache implements IRedisCache {
    private Jedis redisCache;
    /**
     * Static and shared by every instance; get must decode with the same serializer that put used
     * to encode.
     */
    private static final ISerializable SERIALIZER = new DefaultSerializable();

    public JedisCache(Jedis jedis) {
        this.redisCache = jedis;
    }

    @Override
    public boolean put(Object key, Object value) throws Exception {
        // Stays empty when the key type is rejected or a NullPointerException is caught, so those
        // paths return false.
        String result = "";
        try {
            if (key instanceof String) {
                // String keys are stored as their UTF-8 bytes, as Jedis's String commands send
                // them, and values go through SERIALIZER; get must read them back the same way.
                result = redisCache.set(SafeEncoder.encode(key.toString()), SERIALIZER.encode(value));
            } else if (key instanceof byte[]) {
                // A byte[] key needs a byte[] value; any other value type throws
                // ClassCastException, which is not caught here.
                result = redisCache.set((byte[]) key, (byte[]) value);
            } else {
                IpuUtility.error("key只支持String和byte[]，保存数据到缓存操作失败");
            }
        } catch (NullPointerException e) {
            // Reached for a null value; a null key lands in the final else branch, not here.
            if (key instanceof String && StringUtil.isEmpty((String) key)) {
                IpuUtility.error("由于key值为空，导致保存数据到缓存操作失败", e);
            }
            IpuUtility.error("由于value值为空，导致保存数据到缓存操作失败", e);
        }
        // Redis answers a successful SET with OK; any other reply, including the initial empty
        // string, gives false.
        if ("OK".equalsIgnoreCase(result)) {
            return true;
        }
        return false;
    }

    @Override
    public Object get(Object key) throws Exception {

        if (key instanceof String) {
            // An empty key returns null without a round trip to Redis.
            if (StringUtil.isEmpty((String) key)) {
                return null;
            }
            return SERIALIZER.decode(redisCache.get(SafeEncoder.encode(key.toString())));
        } else if (key instanceof byte[]) {
            // Returns the raw stored bytes, undecoded, which mirrors the byte[] put path.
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
            // Jedis encodes String keys as UTF-8, so this targets the same bytes that put wrote
            // for that key.
            result = redisCache.del((String) key);
        } else if (key instanceof byte[]) {
            result = redisCache.del((byte[]) key);
        }
        return result == 1;
    }

    @Override
    public void clear() throws Exception {
        // FLUSHDB empties the whole selected database, not only the keys written through this
        // wrapper.
        redisCache.flushDB();
    }

    @Override
    public boolean keyExists(String cacheKey) {
        return redisCache.exists(cacheKey.toString());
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
                // Same encoding as put, with SETEX applying the expiry in seconds; for example,
                // time 60 makes the key expire one minute after the write.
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
        if ("OK".equalsIgnoreCase(redisCache.hmset(key, map))) {
            return true;
        }
        return false;
    }

    @Override
    public long getMapLens(String key) {
        return redisCache.hlen(key);
    }

    @Override
    public Set<String> getMapKeys(String key) {
        // Keys are returned in descending string order because DescendingComparator reverses
        // natural ordering.
        Set<String> result = new TreeSet<>(new DescendingComparator());
        result.addAll(redisCache.hkeys(key));
        return result;
    }

    @Override
    public List<String> getMapVals(String key) {
        return redisCache.hvals(key);
    }

    @Override
    public List<String> takeMapVals(String key, String... fields) {
        // Checking existence first makes a missing hash return an empty list rather than one null
        // per field. It costs an extra round trip and is not atomic with the read.
        if (keyExists(key)) {
            return redisCache.hmget(key, fields);
        }
        return new ArrayList<>();
    }

    @Override
    public boolean delMapElement(String key, String... elements) {
        long result = redisCache.hdel(key, elements);
        // HDEL returns the number of fields removed, so deleting two existing fields returns 2 and
        // reports false; only exactly one removal gives true.
        return result == 1;
    }

    @Override
    public boolean putMapElement(String key, String element, String value) {
        long result = redisCache.hset(key, element, value);
        // HSET returns 1 only when it creates a new field, so overwriting an existing field
        // reports false even though the value changed.
        return result == 1;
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

    /**
     * 功能说明:关闭Jedis接口
     */
    @Override
    public void close() throws Exception {
        // Jedis.close returns a pooled connection to its pool or closes a standalone one; this
        // wrapper should not be used afterwards.
        redisCache.close();
    }

    @Override
    public Long publish(Object channel, Object message) throws Exception {
        // Return codes are -1 for an unsupported channel type, -2 for an empty channel and -3 for
        // an empty message; otherwise it returns the receiver count Redis reports. The message is
        // cast by the channel's type, so a String channel with a non-String message throws
        // ClassCastException.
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
        // Jedis SUBSCRIBE blocks the calling thread on this connection until the listener
        // unsubscribes.
        redisCache.subscribe(listener, channel);
    }

    @Override
    public String getElementValue(String key, String element) {
        // Takes two round trips, HEXISTS then HGET; a missing hash or field returns null.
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
