/*
 * Wires method caching on Redis. One ShardedJedisPool feeds both the lock and the cache manager.
 * The CacheHandler combines the manager, a SpEL key parser, the namespace config, the lock and the
 * serializer. CacheAspect then routes intercepted dao calls into it. Spring builds the beans in
 * parameter order: pool, lock, handler, aspect.
 */
package com.eldatia.redpacket.web.config;

import com.jarvis.cache.CacheHandler;
import com.jarvis.cache.annotation.Cache;
import com.jarvis.cache.annotation.CacheDelete;
import com.jarvis.cache.aop.aspectj.AspectjAopInterceptor;
import com.jarvis.cache.lock.ShardedJedisLock;
import com.jarvis.cache.redis.ShardedJedisCacheManager;
import com.jarvis.cache.script.SpringELParser;
import com.jarvis.cache.serializer.JdkSerializer;
import com.jarvis.cache.to.AutoLoadConfig;

import java.util.Collections;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedisPool;

/**
 * Redis: the sharded pool, its lock, and AutoLoadCache, whose @Cache and @CacheDelete annotations
 * read, write and delete Redis under the namespace RED_PACKET. Values are stored by Java
 * serialization, which keeps their runtime type.
 */
@Configuration
public class RedisCacheConfig {

    /**
     * Changing this makes entries already cached under the old namespace unreachable.
     */
    public static final String CACHE_NAMESPACE = "RED_PACKET";

    @Bean(destroyMethod = "destroy")
    public ShardedJedisPool shardedJedisPool(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
        // Uses a single shard from redis.host and redis.port with default pool settings; destroy
        // closes the pool on shutdown.
        return new ShardedJedisPool(new JedisPoolConfig(), Collections.singletonList(new JedisShardInfo(host, port)));
    }

    @Bean
    public ShardedJedisLock shardedJedisLock(ShardedJedisPool shardedJedisPool) {
        return new ShardedJedisLock(shardedJedisPool);
    }

    @Bean(destroyMethod = "destroy")
    public CacheHandler cacheHandler(ShardedJedisPool shardedJedisPool, ShardedJedisLock shardedJedisLock) {
        // The manager and the handler share one serializer instance, so values are written and
        // read the same way.
        JdkSerializer serializer = new JdkSerializer();
        ShardedJedisCacheManager cacheManager = new ShardedJedisCacheManager(serializer);
        cacheManager.setShardedJedisPool(shardedJedisPool);
        AutoLoadConfig config = new AutoLoadConfig();
        config.setNamespace(CACHE_NAMESPACE);
        CacheHandler cacheHandler = new CacheHandler(cacheManager, new SpringELParser(), config, serializer);
        // The handler gets its lock from the same pool that stores the cache.
        cacheHandler.setLock(shardedJedisLock);
        return cacheHandler;
    }

    @Bean
    public CacheAspect cacheAspect(CacheHandler cacheHandler) {
        return new CacheAspect(new AspectjAopInterceptor(cacheHandler));
    }

    /**
     * Hands the annotated methods of the dao layer to AutoLoadCache.
     */
    @Aspect
    public static class CacheAspect {

        private final AspectjAopInterceptor interceptor;

        /**
         * Package-private: only the cacheAspect bean method builds it.
         */
        CacheAspect(AspectjAopInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        /**
         * Only public methods under the dao package tree that return a value are cached; a void
         * method has nothing to store.
         */
        @Around(value = "execution(public !void com.eldatia.redpacket.dao..*.*(..)) && @annotation(cache)", argNames = "joinPoint,cache")
        public Object proceed(ProceedingJoinPoint joinPoint, Cache cache) throws Throwable {
            return interceptor.proceed(joinPoint, cache);
        }

        /**
         * Runs only after a normal return, so a thrown exception leaves the cache as it was.
         * retVal is passed on so delete key expressions can use it.
         */
        @AfterReturning(value = "execution(* com.eldatia.redpacket.dao..*.*(..)) && @annotation(cacheDelete)",
                argNames = "joinPoint,cacheDelete,retVal", returning = "retVal")
        public void deleteCache(JoinPoint joinPoint, CacheDelete cacheDelete, Object retVal) throws Throwable {
            interceptor.deleteCache(joinPoint, cacheDelete, retVal);
        }
    }
}
