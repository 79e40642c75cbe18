import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.cache.redis.IRedisCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets caches through CacheFactory by the names in ipu-cache.properties and prints what they
 * return: a put/get, a counter and a map round trip on each Redis cache, a put/get on memcached.
 */
public class CacheExample {

    public static void main(String[] args) throws Exception {
        for (String name : new String[] {"single", "cluster"}) {
            // The cast holds only for names whose configured type gives a Redis cache; otherwise
            // it throws ClassCastException.
            IRedisCache redis = (IRedisCache) CacheFactory.getCache(name);
            redis.put("example:greeting", "hello from " + name);
            // Removing first makes the counter start from absent each run: incr gives 1, then
            // incrBy 41 below prints 42.
            redis.remove("example:counter");
            redis.incr("example:counter");
            Map<String, String> map = new HashMap<>();
            map.put("city", "Nanjing");
            map.put("zip", "210000");
            redis.putMap("example:map", map);
            System.out.println(name + " (" + redis.getClass().getSimpleName() + "): get="
                    + redis.get("example:greeting") + ", counter=" + redis.incrBy("example:counter", 41)
                    + ", map keys=" + redis.getMapKeys("example:map")
                    + ", city=" + redis.getElementValue("example:map", "city"));
            CacheFactory.close(name, redis);
        }

        ICache mem = CacheFactory.getCache("memcache");
        // The timeout is in seconds, so the greeting expires after a minute.
        mem.put("example:greeting", "hello from memcache", 60);
        System.out.println("memcache (" + mem.getClass().getSimpleName() + "): get="
                + mem.get("example:greeting") + ", keyExists=" + mem.keyExists("example:greeting"));
        CacheFactory.closeAll();
    }
}
