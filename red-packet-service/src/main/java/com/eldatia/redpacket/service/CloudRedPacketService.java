/*
 * Manages each shop's red packet queue in Redis through a sharded Jedis pool, holding packets as
 * JSON strings in one list per shop id. createQueue fills an empty list in one push, pushRedPacket
 * appends at the tail and popRedPacket takes from the head, so packets leave in the order they
 * went in. Every call borrows a connection in try-with-resources and turns any exception into a
 * log line plus 0 or null, so callers cannot tell a failure from an empty queue.
 */
package com.eldatia.redpacket.service;

import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.json.JsonUtil;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * 云红包缓存管理
 */
@Service
public class CloudRedPacketService {
    /**
     * 云红包key
     */
    private static final String KEY = "CLOUD_RED_PACKET";
    /**
     * 拼接符
     */
    private static final String SEPARATOR = ":";
    /**
     * 锁
     */
    private static final String LOCK = "LOCK";

    private Logger log = Logger.getLogger(getClass(), "RED_PACKET");

    @Autowired
    private ShardedJedisPool shardedJedisPool;

    /**
     * Returns the list length after RPUSH, or 0 when the input is rejected, the key already holds
     * something, or Redis fails.
     */
    public Long createQueue(List<RedPacketCacheBO> redPacketCacheBOList, String shopId) {
        log.info("creating cloud-red-packet shopId:{},param,{}",
                shopId, redPacketCacheBOList);
        // verifyCreateRedPacket returns true for a blank shop id or a null or empty list, and true
        // means reject.
        if (verifyCreateRedPacket(redPacketCacheBOList, shopId)) {
            log.error("creating cloud-red-packet fail");
            return NumberUtils.LONG_ZERO;
        }
        String key = genCloudRedPacketKey(shopId);

        try (ShardedJedis resource = shardedJedisPool.getResource()) {
            String s = resource.get(key);
            log.info("in Queue {}", s);
            // A queue is only built once per key; any existing value under the key leaves it
            // untouched and yields 0.
            if (s != null) {
                return NumberUtils.LONG_ZERO;
            }
            // Null entries are dropped and the rest are pushed as JSON, in list order, with a
            // single RPUSH.
            String[] boCollection = redPacketCacheBOList.stream().filter(Objects::nonNull).map(JsonUtil::toJson).toArray(String[]::new);
            return resource.rpush(key, boCollection);
        }catch (Exception e){
            log.error("插入错误 shopId{}, error{}", shopId, e.getMessage());
        }
        return NumberUtils.LONG_ZERO;
    }

    /**
     * LLEN gives 0 for a missing key, and errors also give 0.
     */
    public Long getRedPacketQueueSize(String shopId){
        String key = genCloudRedPacketKey(shopId);
        try (ShardedJedis resource = shardedJedisPool.getResource()) {
            return resource.llen(key);
        }catch (Exception e){
            log.error("获取队列长度 key : {}", key);
            log.error(e.getMessage());
        }
        return NumberUtils.LONG_ZERO;
    }

    /**
     * DEL returns 1 when the queue existed, and 0 when it did not or on error.
     */
    public Long deleteQueue(String shopId){
        String key = genCloudRedPacketKey(shopId);
        try (ShardedJedis resource = shardedJedisPool.getResource()) {
            return resource.del(key);
        }catch (Exception e){
            log.error("删除失败 shopId{}, error{}", shopId, e.getMessage());
        }
        return NumberUtils.LONG_ZERO;
    }

    public RedPacketCacheBO popRedPacket(String shopId){
        String key = genCloudRedPacketKey(shopId);
        try (ShardedJedis resource = shardedJedisPool.getResource()) {
            String redPacket = resource.lpop(key);
            // LPOP yields null once the list is empty, so an exhausted queue returns null rather
            // than a packet.
            if (StringUtils.isBlank(redPacket)) {
                return null;
            }

            return JsonUtil.toBean(redPacket, RedPacketCacheBO.class);
        }catch (Exception e){
            log.error("获取红包失败 shopId{}, error{}", shopId, e.getMessage());
            return null;
        }
    }

    /**
     * Appends one packet at the tail and returns the new length, or 0 on error.
     */
    public Long pushRedPacket(RedPacketCacheBO redPacketCacheBO, String shopId){
        String key = genCloudRedPacketKey(shopId);
        try (ShardedJedis resource = shardedJedisPool.getResource()) {
            String bo = JsonUtil.toJson(redPacketCacheBO);
            log.info("添加单个红包 shopId:{}, redisKey:{}, bo:{}", shopId, key, bo);
            return resource.rpush(key, bo);
        }catch (Exception e){
            log.error("添加单个红包失败 shopId:{}, redisKey:{}, error:{}", shopId, key, e.getMessage());
            return NumberUtils.LONG_ZERO;
        }
    }

    /**
     * Example: shop id 42 gives CLOUD_RED_PACKET:42.
     */
    private String genCloudRedPacketKey(String shopId){
        return KEY + SEPARATOR + shopId;
    }

    private boolean verifyCreateRedPacket(List<RedPacketCacheBO> redPacketCacheBOList, String shopId) {
        return StringUtils.isBlank(shopId) || CollectionUtils.isEmpty(redPacketCacheBOList);

    }

    /**
     * Uses the same prefix as the queue key, e.g. CLOUD_RED_PACKET:42:LOCK, so each shop has one
     * lock key beside its queue.
     */
    public String genCloudRedPacketLockKey(String shopId) {
        return genCloudRedPacketKey(shopId) + SEPARATOR + LOCK;
    }


}
