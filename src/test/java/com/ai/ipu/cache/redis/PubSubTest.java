/*
 * Checks publish/subscribe and argument checks on the single-node and cluster caches. In the
 * delivery test a thread blocks in subscribe while the main thread waits for the subscription,
 * publishes one message and reads it from the listener's queue.
 */
package com.ai.ipu.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.redis.listener.AbstractPubSubListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PubSubTest {

    static class Listener extends AbstractPubSubListener {
        /**
         * Counted down in onSubscribe so the publisher waits until the channel is registered;
         * Redis keeps no messages, so one published earlier would be lost.
         */
        final CountDownLatch subscribed = new CountDownLatch(1);
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        @Override
        public void onSubscribe(String channel, int subscribedChannels) {
            subscribed.countDown();
        }

        @Override
        public void onMessage(String channel, String message) {
            messages.add(channel + "=" + message);
            // Unsubscribing after the first message makes subscribe return in the subscriber
            // thread, so the join below can finish.
            unsubscribe();
        }
    }

    @Test(timeout = 20000)
    public void deliversOnSingleNodeAndCluster() throws Exception {
        for (String name : new String[] {"single", "cluster"}) {
            IRedisCache subscriber = (IRedisCache) CacheFactory.getCache(name);
            // Subscriber and publisher are separate caches because a Redis connection in subscribe
            // mode takes only subscription commands.
            IRedisCache publisher = (IRedisCache) CacheFactory.getCache(name);
            Listener listener = new Listener();
            Thread thread = new Thread(() -> {
                try {
                    subscriber.subscribe(listener, "ps:" + name);
                } catch (Exception e) {
                    // An exception from subscribe goes on the queue as text, so the assertion
                    // below shows the error instead of a null from a timed-out poll.
                    listener.messages.add(e.toString());
                }
            });
            thread.start();
            assertTrue(listener.subscribed.await(5, TimeUnit.SECONDS));
            publisher.publish("ps:" + name, "hello");
            assertEquals("ps:" + name + "=hello", listener.messages.poll(5, TimeUnit.SECONDS));
            thread.join();
            CacheFactory.close(name, subscriber);
            CacheFactory.close(name, publisher);
        }
    }

    @Test
    public void reportsBadPublishesAndKeys() throws Exception {
        for (String name : new String[] {"single", "cluster"}) {
            IRedisCache cache = (IRedisCache) CacheFactory.getCache(name);
            // publish is expected to give negative codes instead of throwing: -1 for a channel
            // neither String nor byte[], -2 for an empty channel, -3 for an empty message, in
            // String and byte[] forms alike.
            assertEquals(Long.valueOf(-1), cache.publish(42, "m"));
            assertEquals(Long.valueOf(-2), cache.publish("", "m"));
            assertEquals(Long.valueOf(-3), cache.publish("ps:bad", ""));
            assertEquals(Long.valueOf(-2), cache.publish(new byte[0], "m".getBytes()));
            assertEquals(Long.valueOf(-3), cache.publish("ps:bad".getBytes(), new byte[0]));
            // A get with an empty key is expected to give null, while a put with an Integer key
            // must throw with a message starting with the text checked below.
            assertEquals(null, cache.get(""));
            try {
                cache.put(42, "v");
                fail(name + " took a key that is neither String nor byte[]");
            } catch (Exception expected) {
                assertTrue(expected.getMessage().startsWith("key只支持String和byte[]"));
            }
            CacheFactory.close(name, cache);
        }
    }
}
