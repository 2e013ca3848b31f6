package com.eldatia.redpacket.service.helper;

import com.eldatia.cloud.common.logger.Logger;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

@Service
public class RedisLockHelper {
    private static DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss:SSSS");
    /**
     * Deletes the key only while it still holds the given value, in one step on the server.
     */
    private static final String UNLOCK_SCRIPT = "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";
    @Autowired
    private ShardedJedisPool shardedJedisPool;

    protected  Logger logger= Logger.getLogger(this.getClass(),"RED_PACKET");

    public Object lock(String key, RedisTask redisTask) {
        // Default lock lifetime is 5 seconds.
        return lock(key, 5*1000, redisTask);
    }

    public Object lock(String key, int cacheMilliseconds, RedisTask redisTask) {
        String localTimeStr = df.format(LocalDateTime.now());
        // The connection goes back to the pool on every path, also when a Redis call throws.
        try (ShardedJedis resource = shardedJedisPool.getResource()) {
            //使用setnx加锁并且设置过期时间锁过期时间，防止死锁,
            if ("OK".equals(resource.set(key, localTimeStr, "NX", "PX", cacheMilliseconds))) {
                try {
                    return redisTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    // The key is deleted only while it still holds this call's value, so a lock
                    // that expired and was taken by another instance stays.
                    resource.getShard(key).eval(UNLOCK_SCRIPT, 1, key, localTimeStr);
                }
            } else {
                logger.info("时间在时间区间内, 获取锁失败，由其他实例执行任务! {}", key);
            }
        }
        // Null means the lock was not taken; a task returning null looks the same. A task's
        // exception reaches the caller once the lock is released.
        return null;
    }


    /**
     * 运行任务接口
     */
    public interface RedisTask {
        Object execute();
    }
}
