/*
 * Keeps red-packet state in sharded Redis in two ways. Most methods have trivial bodies and rely
 * on AutoLoadCache annotations: WRITE methods store their return value under the SpEL-built key
 * (in a hash field when hfield is set), READ_ONLY methods give the cached value or null on a miss,
 * and CacheDelete removes a key or field. The index counter, shop lists and lock methods talk to
 * Redis directly through a ShardedJedis borrowed from the pool and closed in finally. A read and
 * the write of one entry must build identical keys, so argument positions matter: save methods
 * that take expire first shift their #args indexes by one. tryLock and unlock work as a pair
 * around a four-second lock expiry.
 */
package com.eldatia.redpacket.dao.service;

import com.alibaba.fastjson.JSON;
import com.jarvis.cache.annotation.Cache;
import com.jarvis.cache.annotation.CacheDelete;
import com.jarvis.cache.annotation.CacheDeleteKey;
import com.jarvis.cache.lock.ShardedJedisLock;
import com.jarvis.cache.type.CacheOpType;
import com.eldatia.order.api.module.bo.request.SlyderAdventuresInfoBO;
import com.eldatia.redpacket.api.module.bo.OrderChangeMonitorBO;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;
import com.eldatia.redpacket.api.module.bo.RedPacketMonitorParam;
import com.eldatia.redpacket.api.module.bo.SpecialRedPacketParam;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;

import java.math.BigDecimal;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

@Component
public class RedisService {

    /**
     * 即时红包缓存key前缀
     */
    public static final String IMMEDIATE_CACHE_PREFIX = "IM";

    /**
     * 累积红包前缀
     */
    public static final String ACCUMULATE_CACHE_PREFIX = "AL";

    /**
     * Pool for the raw Jedis methods; each borrowed connection is closed through returnResource in
     * a finally block.
     */
    @Autowired
    private ShardedJedisPool shardedJedisPool;

    /**
     * 锁超时时间
     */
    private static final int LOCK_EXPIRE = 4;
    /**
     * The same four-second lock lifetime as LOCK_EXPIRE, in milliseconds; unlock compares elapsed
     * time against it, so the two must change together.
     */
    private static final int LOCK_EXPIRE_MILL = 4 * 1000;

    /**
     * Used only to release locks in unlock; tryLock acquires with a raw SET on a pooled connection
     * instead.
     */
    @Autowired
    private ShardedJedisLock shardedJedisLock;


    /**
     * 更新用户支付方式数量
     *
     * @param payAccount
     * @param num
     * @return
     */
    @Cache(expire = 0, key = "'RP_PAY_ACCOUNT'", hfield = "#args[0]", opType = CacheOpType.WRITE)
    public Integer updatePayAccountInfoToCache(String payAccount, Integer num) {
        // The returned num is what the WRITE annotation stores as field payAccount of the
        // RP_PAY_ACCOUNT hash; getPayAccountInfo reads that same field.
        return num;
    }

    /**
     * 获取用户支付方式数量
     *
     * @param payAccount
     * @return
     */
    @Cache(expire = 0, key = "'RP_PAY_ACCOUNT'", hfield = "#args[0]", opType = CacheOpType.READ_ONLY)
    public Integer getPayAccountInfo(final @NotNull String payAccount) {
        // The body's null is also what callers see when no count is stored for this pay account.
        return null;
    }

    /**
     * No hfield is given, so the whole RP_PAY_ACCOUNT key goes, dropping the counts of every pay
     * account at once.
     */
    @CacheDelete({
            @CacheDeleteKey(value = "'RP_PAY_ACCOUNT'")
    })
    public void delPayAccountInfo() {
    }

    /**
     * 保存红包到指定key中
     *
     * @param expire
     * @param keyPrefix
     * @param minConsumeAmount
     * @param maxConsumeAmount
     * @param index
     * @param endTime          过期时间
     * @param redPacketId
     * @param activityId
     * @param redPacketAmount
     */
    @SuppressWarnings("unused")
    @Cache(expire = 0, key = "'ORDER_RED_PACKET_'+#args[1]",
            expireExpression = "#args[0]", hfield = "#args[1]+'_'+#args[2]+'_'+#args[3]+'_'+#args[4]",
            opType = CacheOpType.WRITE)
    public RedPacketCacheBO saveRedPacketToCache(final int expire,
                                                 final @NotNull String keyPrefix,
                                                 final @NotNull BigDecimal minConsumeAmount,
                                                 final @NotNull BigDecimal maxConsumeAmount,
                                                 final int index,
                                                 final @NotNull Long endTime,
                                                 final @NotNull String redPacketId,
                                                 final @NotNull String activityId,
                                                 final @NotNull BigDecimal redPacketAmount) {
        // The returned object is what gets cached: key ORDER_RED_PACKET_<keyPrefix>, field
        // keyPrefix_min_max_index, timeout from expire. For example, keyPrefix IM, min 10, max 50
        // and index 3 give field IM_10_50_3 in ORDER_RED_PACKET_IM. The amounts and index only
        // shape the field and are not stored in the object. Amounts become text, so 10 and 10.00
        // name different fields.
        return new RedPacketCacheBO()
                .setActivityId(activityId)
                .setEndTime(endTime)
                .setRedPacketAmount(redPacketAmount)
                .setRedPacketId(redPacketId);
    }


    /**
     * 获取缓存红包
     *
     * @param keyPrefix
     * @return
     */
    @SuppressWarnings("unused")
    @Cache(expire = 0, key = "'ORDER_RED_PACKET_'+#args[0]", hfield = "#args[0]+'_'+#args[1]+'_'+#args[2]+'_'+#args[3]", opType = CacheOpType.READ_ONLY)
    public RedPacketCacheBO getRedPacket(final @NotNull String keyPrefix,
                                         final @NotNull BigDecimal minConsumeAmount,
                                         final @NotNull BigDecimal maxConsumeAmount,
                                         final int index) {
        // The field expression matches saveRedPacketToCache with indexes shifted down by one,
        // because that method has expire as #args[0]. The two must change together to keep hitting
        // the same field.
        return null;
    }


    /**
     * 获取累积红包规则
     *
     * @return
     */
    @Cache(expire = 0, key = "'JOIN_REDPACKET_RULE'", opType = CacheOpType.READ_ONLY)
    public String getJoinRedpacketRule() {
        // No method in this class writes JOIN_REDPACKET_RULE; the cached string, or null on a
        // miss, is all this returns.
        return null;
    }


    /**
     * 删除缓存红包
     *
     * @param keyPrefix
     * @param minConsumeAmount
     * @param maxConsumeAmount
     * @param index
     */
    @CacheDelete(@CacheDeleteKey(value = "'ORDER_RED_PACKET_'+#args[0]", hfield = "#args[0]+'_'+#args[1]+'_'+#args[2]+'_'+#args[3]"))
    public void delRedPacket(final @NotNull String keyPrefix,
                             final @NotNull BigDecimal minConsumeAmount,
                             final @NotNull BigDecimal maxConsumeAmount,
                             final int index) {

    }


    /**
     * 清楚付款红包缓存
     *
     * @param keyPrefix 是否即时红包
     */
    @CacheDelete({
            // Without hfield the whole ORDER_RED_PACKET_<keyPrefix> hash is removed, clearing
            // every red packet cached for that prefix; delRedPacket removes a single field.
            @CacheDeleteKey(value = "'ORDER_RED_PACKET_'+#args[0]"),

    })
    public void clearRedPacketCache(final @NotNull String keyPrefix) {

    }

    /**
     * @param expire           过期时间
     * @param keyPrefix        是否是即时红包
     * @param activityInfo     当前活动信息
     * @param <T>
     * @return
     */
    @Cache(expire = 0, key = "'ORDER_RED_PACKET_ACTIVITY_INFO_'+#args[1]", expireExpression = "#args[0]",
            opType = CacheOpType.WRITE)
    public <T> T saveRedPacketActivityInfo(final int expire,
                                           final @NotNull String keyPrefix,
                                           final @NotNull T activityInfo) {
        // The activity object is stored under the plain key
        // ORDER_RED_PACKET_ACTIVITY_INFO_<keyPrefix>, not a hash field, with its timeout taken
        // from expire.
        return activityInfo;
    }


    /**
     * tClass is not part of the key; only keyPrefix selects the entry, so the caller must ask for
     * the type that was saved.
     */
    @Cache(expire = 0, key = "'ORDER_RED_PACKET_ACTIVITY_INFO_'+#args[0]", opType = CacheOpType.READ_ONLY)
    public <T> T getRedPacketActivityInfo(final @NotNull String keyPrefix,
                                          final Class<T> tClass) {
        return null;
    }

    /**
     * 清楚缓存活动信息（多个地方需要缓存，所以分开）
     *
     * @param keyPrefix 是否即时红包
     */
    @CacheDelete({
            // This is kept apart from clearRedPacketCache so the activity info key and the red
            // packet hash can be cleared independently.
            @CacheDeleteKey(value = "'ORDER_RED_PACKET_ACTIVITY_INFO_'+#args[0]"),
    })
    public void clearRedPacketActivityInfoCache(final @NotNull String keyPrefix) {

    }


    /**
     * 刷新即时红包缓存
     *
     * @param keyPrefix    是否即时缓存
     * @param activityInfo 活动信息
     * @param <T>
     * @return
     */
    @Cache(expire = 0, key = "'ORDER_RED_PACKET_ACTIVITY_INFO_'+#args[0]", lockExpire = 3, opType = CacheOpType.WRITE)
    public <T> T flushRedPacketActivityInfoCache(final @NotNull String keyPrefix,
                                                 final @NotNull T activityInfo) {
        // This writes the same key as saveRedPacketActivityInfo but has no expireExpression, so it
        // takes no caller-supplied timeout. lockExpire = 3 is set only on this annotation in the
        // class.
        return activityInfo;
    }

    /**
     * 增加红包下标
     *
     * @param keyPrefix
     * @param minConsumeAmount
     * @param maxConsumeAmount
     * @return
     */
    public Long incrIndex(final @NotNull String keyPrefix,
                          final @NotNull BigDecimal minConsumeAmount,
                          final @NotNull BigDecimal maxConsumeAmount) {
        // The key uses toString of each amount, so IM, 10 and 50 give RED_PACKET:INCR_IM_10_50.
        // All four index methods build it the same way and must stay in step.
        String key = "RED_PACKET:INCR_" + keyPrefix + "_" + minConsumeAmount + "_" + maxConsumeAmount;

        // Declared outside try so finally can close it; it stays null if getResource throws, and
        // returnResource allows for that.
        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            // Redis INCR is atomic, so concurrent callers get distinct values; a missing key
            // counts from 0, so the first call returns 1.
            return shardedJedis.incr(key);
        } finally {
            this.returnResource(shardedJedis);
        }

    }

    /**
     * 获取红包下表
     *
     * @param keyPrefix
     * @param minConsumeAmount
     * @param maxConsumeAmount
     * @return
     */
    public Long getIncrIndex(final @NotNull String keyPrefix,
                             final @NotNull BigDecimal minConsumeAmount,
                             final @NotNull BigDecimal maxConsumeAmount) {
        String key = "RED_PACKET:INCR_" + keyPrefix + "_" + minConsumeAmount + "_" + maxConsumeAmount;

        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            String result = shardedJedis.get(key);
            // A missing key gives null rather than 0; otherwise the stored text is parsed as a
            // Long.
            return result == null ? null : Long.valueOf(result);
        } finally {
            this.returnResource(shardedJedis);
        }
    }


    /**
     * 清楚红包下标
     *
     * @param keyPrefix
     * @param minConsumeAmount
     * @param maxConsumeAmount
     */
    public void clearIncrIndexCache(final @NotNull String keyPrefix,
                                    final @NotNull BigDecimal minConsumeAmount,
                                    final @NotNull BigDecimal maxConsumeAmount) {
        String key = "RED_PACKET:INCR_" + keyPrefix + "_" + minConsumeAmount + "_"
                + maxConsumeAmount;
        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            // Once the key is deleted, the next incrIndex for the same prefix and amounts returns
            // 1 again.
            shardedJedis.del(key);
        } finally {
            this.returnResource(shardedJedis);
        }
    }

    /**
     * 重置红包下表
     *
     * @param keyPrefix
     * @param minConsumeAmount
     * @param maxConsumeAmount
     * @param index
     */
    public void setIncrIndexCache(final @NotNull String keyPrefix,
                                  final @NotNull BigDecimal minConsumeAmount,
                                  final @NotNull BigDecimal maxConsumeAmount, Long index) {
        String key = "RED_PACKET:INCR_" + keyPrefix + "_" + minConsumeAmount + "_"
                + maxConsumeAmount;
        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            // This overwrites the counter, so the next incrIndex returns index + 1. Pass a
            // non-null index: String.valueOf would store the text null, which Long.valueOf in
            // getIncrIndex cannot parse.
            shardedJedis.set(key, String.valueOf(index));
        } finally {
            this.returnResource(shardedJedis);
        }
    }


    /**
     * 获取用户红包缓存信息
     *
     * @param userId
     * @return
     */
    @Cache(expire = 0, key = "'USER_RED_PACKET'", hfield = "#args[0]", opType = CacheOpType.READ_ONLY)
    @Nullable
    public UserRedPacketCacheBO getUserRedPacketCache(final @NotNull String userId) {
        // Each user is a field of the single USER_RED_PACKET hash; null means nothing is cached
        // for that user.
        return null;
    }


    /**
     * 更新用户红包缓存信息
     *
     * @param userId
     * @return
     */
    @Cache(expire = 0, key = "'USER_RED_PACKET'", hfield = "#args[0]", opType = CacheOpType.WRITE)
    public UserRedPacketCacheBO updateUserRedPacketCache(final @NotNull String userId,
                                                         final @NotNull UserRedPacketCacheBO userRedPacketCacheBO) {
        // The returned object replaces the user's whole cached entry; nothing is merged with the
        // old value here.
        return userRedPacketCacheBO;

    }


    /**
     * 清空用户红包缓存信息
     *
     * @param userId
     */
    @CacheDelete(@CacheDeleteKey(value = "'USER_RED_PACKET'", hfield = "#args[0]"))
    public void clearUserRedPacketCache(final @NotNull String userId) {
    }

    /**
     * 获取用户分配红包列表缓存信息
     *
     * @param userId
     * @return
     */
    @Cache(expire = 0, key = "'USER_ASSIGNATION_LIST'", hfield = "#args[0]", opType = CacheOpType.READ_ONLY)
    @Nullable
    public List<BigDecimal> getUserAssignationRedPacketList(final @NotNull String userId) {
        // One field per userId in the USER_ASSIGNATION_LIST hash; null means no list is stored for
        // that user.
        return null;

    }

    /**
     * 更新用户分配红包列表缓存信息
     *
     * @param userId
     * @param redPacketList
     * @return
     */
    @Cache(expire = 0, key = "'USER_ASSIGNATION_LIST'", hfield = "#args[0]", opType = CacheOpType.WRITE)
    public List<BigDecimal> updateUserAssignationRedPacketList(final @NotNull String userId,
                                                               final @NotNull List<BigDecimal> redPacketList) {

        // The list is stored as a whole, replacing any earlier list for the user.
        return redPacketList;
    }

    /**
     * 获取指定用户的消费状态变化缓存信息
     *
     * @param userId       用户id
     * @return
     */
    @Cache(expire = 0, key = "'USER_ORDER_CHANGE_LIST'", hfield = "#args[0]", opType = CacheOpType.READ_ONLY)
    @Nullable
    public List<OrderChangeMonitorBO> getUserOrderChangeInfoList(final @NotNull String userId) {
        // The list is read from the user's field in the USER_ORDER_CHANGE_LIST hash; null on a
        // miss.
        return null;
    }

    /**
     * 更新指定用户的消费状态变化缓存信息
     *
     * @param userId
     * @param consumeStatusList
     * @return
     */
    @Cache(expire = 0, key = "'USER_ORDER_CHANGE_LIST'", hfield = "#args[0]", opType = CacheOpType.WRITE)
    public List<OrderChangeMonitorBO> updateUserOrderChangeInfoList(final @NotNull String userId,
                                                                    final @NotNull List<OrderChangeMonitorBO> consumeStatusList) {
        // An update replaces the user's entire list, so callers must pass the full list, not only
        // new items.
        return consumeStatusList;
    }

    /**
     * 清除防刷有关缓存
     */
    @CacheDelete({@CacheDeleteKey(value = "'USER_ORDER_CHANGE_LIST'"),
            @CacheDeleteKey(value = "'USER_ASSIGNATION_LIST'")
    })
    public void clearPreventCache() {

    }

    /**
     * 获取用户代领红包列表
     *
     * @param userId
     * @return
     */
    @Cache(expire = 0, key = "'USER_RECEIVE_LIST'", hfield = "#args[0]", opType = CacheOpType.READ_ONLY)
    @Nullable
    public List<UserRedPacketCacheBO.RedPacket> getUserRedPacketReceiveList(final @NotNull String userId) {
        // Per-user field of the USER_RECEIVE_LIST hash; null when the user has no entry.
        return null;
    }


    /**
     * 更新用户代领红包
     *
     * @param userId
     * @param redPacketList
     * @return
     */
    @Cache(expire = 0, key = "'USER_RECEIVE_LIST'", hfield = "#args[0]", opType = CacheOpType.WRITE)
    public List<UserRedPacketCacheBO.RedPacket> updateUserRedPacketReceiveList(final @NotNull String userId,
                                                                               final @NotNull List<UserRedPacketCacheBO.RedPacket> redPacketList) {
        // The returned list replaces the user's stored list wholesale.
        return redPacketList;
    }

    /**
     * 获取红包监控参数
     *
     * @return
     */
    @Cache(expire = 0, key = "'MONITOR_PARAM'", opType = CacheOpType.READ_ONLY)
    @Nullable
    public RedPacketMonitorParam getRedPacketMonitorParam() {
        // MONITOR_PARAM is a single global key with no hash field, shared by all callers.
        return null;
    }


    /**
     * 更新红包监控参数
     *
     * @param monitorParam
     * @return
     */
    @Cache(expire = 0, key = "'MONITOR_PARAM'", opType = CacheOpType.WRITE)
    public RedPacketMonitorParam updateRedPacketMonitorParam(final @NotNull RedPacketMonitorParam monitorParam) {
        // The stored parameters are replaced in full by the returned object.
        return monitorParam;
    }


    /**
     * 获取特权轮次
     *
     * @return
     */
    @Cache(expire = 0, key = "'SPECIAL_RT'", opType = CacheOpType.READ_ONLY)
    @Nullable
    public SpecialRedPacketParam getSpecialRedPacketParam() {
        // SPECIAL_RT is one global key; null when it has never been written.
        return null;
    }


    /**
     * 更新特权轮次
     *
     * @param param
     * @return
     */
    @Cache(expire = 0, key = "'SPECIAL_RT'", opType = CacheOpType.WRITE)
    public SpecialRedPacketParam updateSpecialRedPacketParam(final @NotNull SpecialRedPacketParam param) {
        // The whole parameter object is overwritten each time.
        return param;
    }


    /**
     * The list is stored as a JSON array under NOT_RED_PACKET_SHOP with a plain SET, replacing any
     * earlier list with no expiry. The argument is returned unchanged.
     */
    public List<String> saveFilterShopCache(final @NotNull List<String> shopIdList) {

        String key = "NOT_RED_PACKET_SHOP";

        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            shardedJedis.set(key, JSON.toJSONString(shopIdList));
        } finally {
            this.returnResource(shardedJedis);
        }
        return shopIdList;
    }

    /**
     * 获取过滤店铺信息
     *
     * @return
     */
    @Nullable
    @Deprecated
    public List<String> getFilterShopCache() {

        String key = "NOT_RED_PACKET_SHOP";

        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            String data = shardedJedis.get(key);
            // The JSON array written by saveFilterShopCache is parsed back into strings.
            return JSON.parseArray(data, String.class);
        } finally {
            this.returnResource(shardedJedis);
        }
    }


    @Nullable
    public List<String> getBlacklistShop() {

        // This key is written by saveBlacklistShopCache in the same JSON array format.
        String key = "BLACKLIST_SHOP";

        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            String data = shardedJedis.get(key);
            return JSON.parseArray(data, String.class);
        } finally {
            this.returnResource(shardedJedis);
        }
    }


    public List<String> saveBlacklistShopCache(final @NotNull List<String> shopIdList) {
        String key = "BLACKLIST_SHOP";
        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            // One SET replaces the entire blacklist.
            shardedJedis.set(key, JSON.toJSONString(shopIdList));
        } finally {
            this.returnResource(shardedJedis);
        }
        return shopIdList;
    }

    /**
     * The key is SLYDER_ADVENTURES followed directly by userId, with no separator, giving one
     * plain key per user rather than a hash field.
     */
    @Cache(expire = 0, key = "'SLYDER_ADVENTURES'+#args[0]", opType = CacheOpType.WRITE)
    public SlyderAdventuresInfoBO saveSlyderAdventuresInfoToCache(final @NotNull String userId, final @NotNull SlyderAdventuresInfoBO infoBO) {
        return infoBO;
    }

    @Cache(expire = 0, key = "'SLYDER_ADVENTURES'+#args[0]", opType = CacheOpType.READ_ONLY)
    @Nullable
    public SlyderAdventuresInfoBO getSlyderAdventuresInfo(final @NotNull String userId) {
        // This reads the entry saveSlyderAdventuresInfoToCache wrote for the same userId, or null.
        return null;
    }

    /**
     * Only this user's key is removed.
     */
    @CacheDelete(@CacheDeleteKey(value = "'SLYDER_ADVENTURES'+#args[0]"))
    public void delSlyderAdventuresInfo(final @NotNull String userId) {
        return;
    }

    public boolean tryLock(String key) {
        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            // NX stores the key only when it is absent, and EX makes it expire after LOCK_EXPIRE
            // seconds, so a lock that is never released frees itself. Redis answers OK on success
            // and null when the key is already held.
            String rs = shardedJedis.set(key, "lock", "NX", "EX", LOCK_EXPIRE);
            return "OK".equals(rs);
        } catch (Exception e) {
            // Any Redis error reads as not acquired, so callers cannot tell failure from
            // contention.
            return false;
        } finally {
            this.returnResource(shardedJedis);
        }
    }

    public void unlock(String key, long cacheStartTime) {
        // After 4000 ms the lock key has expired and may belong to another caller, so releasing it
        // then could drop their lock. For example, 3500 ms elapsed releases and 4500 ms skips.
        // cacheStartTime must be the millisecond clock reading taken when the lock was acquired.
        if ((System.currentTimeMillis() - cacheStartTime) < (LOCK_EXPIRE_MILL)) {
            shardedJedisLock.unlock(key);
        }
    }

    /**
     * Null-safe because getResource may have thrown before the variable was assigned.
     */
    public void returnResource(ShardedJedis shardedJedis) {
        if (shardedJedis != null) {
            // close on a pooled ShardedJedis hands the connection back to its pool.
            shardedJedis.close();
        }
    }
}
