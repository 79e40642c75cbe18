package com.ai.ipu.cache.redis.listener;

import redis.clients.jedis.JedisPubSub;

/**
 * A subscriber for IRedisCache.subscribe: a caller subclasses it and overrides the callbacks it
 * needs, such as onMessage.
 */
public abstract class AbstractPubSubListener extends JedisPubSub {
}
