package com.ai.ipu.cache.redis;

import com.ai.ipu.cache.ICache;
import com.ai.ipu.cache.redis.listener.AbstractPubSubListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Redis-specific operations on top of ICache. Map operations work on a hash stored under one cache
 * key, with String fields and values.
 */
public interface IRedisCache extends ICache {

    Long incr(String key);

    Long incrBy(String key, long step);

    Long expire(String key, int timeoutSeconds);

    /**
     * The time is passed straight to the Redis expireAt call, which takes an absolute Unix time in
     * seconds.
     */
    Long expireAt(String key, long unixTimeSeconds);

    /**
     * 向缓存存储对象, 带有效期
     *
     * @param key
     * @param value
     * @param time  有效期，单位s
     * @return       返回值
     * @throws Exception 抛错
     */
    boolean put(Object key, Object value, int time) throws Exception;

    /**
     * 往map中添加元素
     *
     * @param key 存放到cache中的key
     * @param map 存放cache中的字段集合
     * @return    返回值
     */
    boolean putMap(String key, Map<String,String> map);

    /**
     * 往map中添加元素
     *
     * @param key       存放到cache中的key
     * @param element   map中存放的字段名
     * @param value     map中存放的字段的值
     * @return          返回值
     */
    boolean putMapElement(String key, String element, String value);

    /**
     * 获取map中字段的个数
     *
     * @param key 存放到cache中的key
     * @return    返回值
     */
    long getMapLens(String key);

    /**
     * 获取map中所有字段名
     *
     * @param key    存放到cache中的key
     * @return       返回值
     */
    Set<String> getMapKeys(String key);

    /**
     * 获取map中全部字段的值
     *
     * @param key 存放到cache中的key
     * @return    返回值
     */
    List<String> getMapVals(String key);

    /**
     * 获取map中部分字段的值
     *
     * @param key    存放到cache中的key
     * @param fields map中字段名
     * @return       返回值
     */
    List<String> takeMapVals(String key, String... fields);

    /**
     * 删除map中的元素
     *
     * @param key 存放到cache中的key
     * @return    返回值
     */
    boolean delMapElement(String key, String... elements);

    /**
     * 判断是否存在于map中的元素
     *
     * @param key 存放到cache中的key
     * @return    返回值
     */
    boolean mapElementExist(String key, String element);

    /**
     * 关闭接口
     */
    void close() throws Exception;

    /**
     * 功能说明:消息发布
     * ＠param　key
     * ＠param　value
     *
     * @return Long
     */
    Long publish(Object key, Object value) throws Exception;

    /**
     * 功能说明:消息订阅
     * ＠param　channel
     * ＠param　listener
     */
    void subscribe(AbstractPubSubListener listener, String... channel) throws Exception;

    /**
     * 获取Cache的Map中的value
     *
     * @param key     存放到cache中的key
     * @param element cache中map的key
     * @return map中的值
     */
    String getElementValue(String key, String element);

    /**
     * 获取Cache的Map中的Map
     *
     * @param key 存放到cache中的key
     * @return map
     */
    Map getMapValue(String key);
    
}
