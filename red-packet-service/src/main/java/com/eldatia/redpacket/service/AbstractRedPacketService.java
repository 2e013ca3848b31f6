/*
 * Shared base for services that grant red packets: it reads the current immediate and accumulate
 * activity settings from Redis, draws prebuilt packets from numbered Redis slots by advancing a
 * counter, and keeps each user's packet cache in Redis. handlerRedPacketCache is the path a
 * subclass uses: it takes a per-user Redis lock, loads or creates that user's cache, passes it to
 * the subclass's updateUserRedPacketCache, and writes the result back before releasing the lock.
 * Alongside this it adds consumption amounts to a per-user, per-activity database record and mails
 * configured recipients when a step fails.
 */
package com.eldatia.redpacket.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.jarvis.cache.lock.ShardedJedisLock;
import com.eldatia.cloud.common.core.service.EmailService;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.model.bo.MailBodyVo;
import com.eldatia.cloud.common.utils.aop.AbstractAspectj;
import com.eldatia.cloud.common.utils.common.UUIDUtil;
import com.eldatia.cloud.common.utils.number.BigDecimalUtil;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.CreateImmediateRedPacketReqDTO;
import com.eldatia.redpacket.dao.entity.PromotionUserConsumeAccumulate;
import com.eldatia.redpacket.dao.service.RedPacketService;
import com.eldatia.redpacket.dao.service.RedisService;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;
import com.eldatia.redpacket.service.helper.RuleMatchHelper;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * <p>
 * @Description: 抽象类
 */
public abstract class AbstractRedPacketService<T> {

    /**
     * Prefixes passed to redisService to pick which activity's settings and packet slots are read:
     * immediate or accumulate.
     */
    static final String IMMEDIATE_CACHE_PREFIX = "IM";
    static final String ACCUMULATE_CACHE_PREFIX = "AL";
    /**
     * Packet type codes; they match the cases of queryRedPacketDesc and getRedPacketDesc.
     */
    static final Integer NEW_USER_RED_PACKET_TYPE = 1;
    static final Integer IMMEDIATE_RED_PACKET_TYPE = 0;
    static final Integer ACCUMULATE_RED_PACKET_TYPE = 2;
    public static final Integer CLOUD_RED_PACKET_TYPE = 3;
    public static final String OPEN_STATUS = "1";
    /**
     * Next-level target used when there is no accumulate activity or no higher rule left, so the
     * total is compared against a value it is not expected to reach.
     */
    static final BigDecimal MAX_NEXT_LEVEL_CONSUME = new BigDecimal("99999");
    private static final String NEW_CACHE_PREFIX = "NEW";
    /**
     * Suffixed with the user id, so each user has their own lock and different users do not wait
     * on each other.
     */
    private static final String LOCK_KEY_PREFIX = "RED_PACKET_USER_LOCK_";

    @Autowired
    RedisService redisService;
    @Autowired
    MongoDBClientHelper mongoDBClientHelper;
    @Autowired
    RedPacketService redPacketService;

    private Logger log = Logger.getLogger(AbstractRedPacketService.class);

    @Autowired
    private ShardedJedisLock shardedJedisLock;
    @Autowired
    private EmailService emailService;
    @Value("${failure_process_email_address}")
    private String[] receiveAddressList;
    @Value("${defined.projectDesc}")
    private String mailTitle;
    @Value("${appEnv}")
    private int appEnv;

    /**
     * Seconds left until midnight in the system default zone, assuming a 86400-second day;
     * milliseconds are dropped by the integer division. At 18:00:00 the elapsed time is 64800 s,
     * giving 21600.
     */
    public static int getToDayLastSeconds() {
        LocalDate localDate = LocalDate.now();
        Instant instant = localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant();
        Date toDayStartTime = Date.from(instant);
        Date nowTime = new Date();
        return (int) (86400 - (nowTime.getTime() - toDayStartTime.getTime()) / 1000);
    }

    @Autowired
    private ShardedJedisPool shardedJedisPool;

    /**
     * Returns the field names of the hash RED_PACKET:USER_RED_PACKET; the connection goes back to
     * the pool in the finally block even if hkeys throws.
     */
    Set<String> getAllRedPacketUserField() {
        ShardedJedis shardedJedis = null;
        try {
            shardedJedis = shardedJedisPool.getResource();
            return shardedJedis.hkeys("RED_PACKET:USER_RED_PACKET");
        } finally {
            redisService.returnResource(shardedJedis);
        }
    }

    void sendErrorEMail(String title, String data) {
        MailBodyVo body = new MailBodyVo();
        body.addAllTo(Arrays.asList(receiveAddressList));
        // The subject is the environment description, then the configured project description,
        // then the caller's title.
        body.setTitle(AbstractAspectj.convertEnvDesc(appEnv) + mailTitle + title);
        body.setContent(data);
        this.emailService.sendTextMail(body);
    }

    @Nullable
    CreateAccumulateRedPacketReqDTO getAccumulateRedPacketInfo() {
        return redisService.getRedPacketActivityInfo(ACCUMULATE_CACHE_PREFIX, CreateAccumulateRedPacketReqDTO.class);
    }

    @Nullable
    CreateImmediateRedPacketReqDTO getImmediateRedPacketInfo() {
        return redisService.getRedPacketActivityInfo(IMMEDIATE_CACHE_PREFIX, CreateImmediateRedPacketReqDTO.class);
    }

    /**
     * Maps type codes 0 to 3 to display names and any other code to null; a null packetType throws
     * when the switch unboxes it.
     */
    @Nullable
    String queryRedPacketDesc(Integer packetType) {
        switch (packetType) {
            case 0:
                return "即时红包";
            case 1:
                return "新人红包";
            case 2:
                return "累计红包";
            case 3:
                return "云店红包";
            default:
                return null;
        }
    }

    /**
     * consumeMoney only matters for type 2, where the text names the threshold of the rule the
     * amount falls in; null comes back when there is no accumulate activity or no rule matches.
     */
    @Nullable
    String getRedPacketDesc(@NotNull Integer packetType, @NotNull BigDecimal consumeMoney) {
        switch (packetType) {
            case 0:
                return "获得一个消费鼓励红包";
            case 1:
                return "成功领取示例商城新人首次消费红包";
            case 2:
                CreateAccumulateRedPacketReqDTO activityInfo = getAccumulateRedPacketInfo();
                if (activityInfo == null) {
                    return null;
                }
                // The rule list is used in the order stored in the activity settings, and
                // matchRuleByConsumeAmount pairs each rule with the one after it in that order.
                CreateAccumulateRedPacketReqDTO.Rule rule = matchRuleByConsumeAmount(consumeMoney, activityInfo.getRuleList());
                if (rule == null) {
                    return null;
                }
                // Rounded half up, so a threshold of 199.50 is shown as 200.
                return "您的消费累计金额已达到" + rule.getAccumulateConsumeAmount().setScale(0, BigDecimal.ROUND_HALF_UP) + "元\n获得鼓励红包一个";
            case 3:
                return "获得一个云店红包";
            default:
                return null;
        }
    }

    /**
     * 通过累计金额规则匹配出来规则
     *
     * @param consumeAmount 消费金额
     * @return 规则
     */
    CreateAccumulateRedPacketReqDTO.Rule matchRuleByConsumeAmount(BigDecimal consumeAmount, List<CreateAccumulateRedPacketReqDTO.Rule> ruleList) {
        // Each rule is tested with its own threshold and the next rule's threshold (null for the
        // last rule), and the first pair RuleMatchHelper.ruleMatch accepts wins; with thresholds
        // sorted ascending each pair is one band between neighbours. An empty list returns null.
        for (int len = ruleList.size(), index = 0; index < len; index++) {
            BigDecimal accumulateConsumeAmount = ruleList.get(index).getAccumulateConsumeAmount();
            BigDecimal nextLevelAccumulateConsumeAmount = null;
            if ((index + 1) < len) {
                nextLevelAccumulateConsumeAmount = ruleList.get(index + 1).getAccumulateConsumeAmount();
            }
            if (RuleMatchHelper.ruleMatch(accumulateConsumeAmount, nextLevelAccumulateConsumeAmount, consumeAmount)) {
                return ruleList.get(index);
            }
        }
        return null;
    }

    /**
     * 排位
     */
    RedPacketCacheBO positionIndex(String redPacketPrefix, BigDecimal minScope, BigDecimal maxScope, int redPacketNum) {

        // Resets the slot counter for this prefix and range before drawing, then tries at most
        // redPacketNum slots. If slots 1 and 2 are empty and slot 3 holds a packet, three
        // increments reach slot 3 and that packet is returned.
        this.redisService.clearIncrIndexCache(redPacketPrefix, minScope, maxScope);

        for (int i = 0; i < redPacketNum; i++) {
            Long index = this.redisService.incrIndex(redPacketPrefix, minScope, maxScope);
            RedPacketCacheBO redPacketCacheBO = this.redisService.getRedPacket(redPacketPrefix, minScope, maxScope, Math.toIntExact(index));
            if (redPacketCacheBO != null) {
                // 删除缓存
                this.redisService.delRedPacket(redPacketPrefix, minScope, maxScope, Math.toIntExact(index));
                return redPacketCacheBO;
            }
        }
        return null;
    }

    /**
     * 处理缓存
     */
    void handlerRedPacketCache(T t, String userId) {
        String key = LOCK_KEY_PREFIX + userId;
        boolean success;
        // tryLock is retried with no pause until it succeeds, so the calling thread stays here
        // while another holds this user's lock.
        do {
            success = this.redisService.tryLock(key);
            if (success) {
                // This time, taken just after the lock is acquired, is what unlock receives.
                long cacheStartTime = System.currentTimeMillis() - 1;
                // unlock is in a finally block, so a failure in reading or setting up the cache,
                // or in the subclass, still releases the lock. In that case the cache is not
                // written back.
                try {
                    UserRedPacketCacheBO cache = this.redisService.getUserRedPacketCache(userId);
                    // First event for this user: the total starts at zero and the target is the
                    // lowest accumulate threshold, or MAX_NEXT_LEVEL_CONSUME when no activity is
                    // configured.
                    if (cache == null) {
                        // 初始化
                        cache = new UserRedPacketCacheBO();
                        cache.setTotalCost(BigDecimal.ZERO);
                        CreateAccumulateRedPacketReqDTO redPacketInfo = getAccumulateRedPacketInfo();
                        if (redPacketInfo != null) {
                            // Sorting ascending makes get(0) the smallest threshold.
                            redPacketInfo.getRuleList().sort(Comparator.comparing(CreateAccumulateRedPacketReqDTO.Rule::getAccumulateConsumeAmount));
                            cache.setNextLevelMoney(redPacketInfo.getRuleList().get(0).getAccumulateConsumeAmount());
                        } else {
                            cache.setNextLevelMoney(MAX_NEXT_LEVEL_CONSUME);
                        }
                        cache.setPacketTypeList(Sets.newHashSet());
                        cache.setUserRedPacketList(Lists.newArrayList());
                    }
                    // The read, the subclass change and the write all happen under the same user
                    // lock, so two events for one user cannot overwrite each other's update.
                    cache = this.updateUserRedPacketCache(t, userId, cache);
                    this.redisService.updateUserRedPacketCache(userId, cache);
                } finally {
                    redisService.unlock(key, cacheStartTime);
                }
            }
        } while (!success);
    }

    /**
     * Does nothing for a blank activity id. Otherwise inserts a record holding this amount, or
     * adds the amount to the stored one, e.g. 120 already stored plus 30 gives 150. Database
     * errors are logged and not rethrown, so the caller continues.
     */
    public void updateUserConsumeDataToDatabase(
            String userId, String activityId, BigDecimal consumeAmount) {
        if (StringUtils.isBlank(activityId)) {
            return;
        }
        PromotionUserConsumeAccumulate userConsume = this.redPacketService.selectUserActivityRecord(userId, activityId);
        Date nowTime = new Date();
        if (userConsume == null) {
            userConsume = new PromotionUserConsumeAccumulate();
            userConsume.setActivityId(activityId);
            userConsume.setConsumeAmount(consumeAmount);
            userConsume.setCreateDate(nowTime);
            userConsume.setRecId(UUIDUtil.generateUUID());
            userConsume.setUserId(userId);
            try {
                this.redPacketService.insertSelective(userConsume);
            } catch (Exception e) {
                this.log.warn("修改用户的消费累计数据到数据库", e);
            }
        } else {
            userConsume.setConsumeAmount(BigDecimalUtil.add(userConsume.getConsumeAmount(), consumeAmount));
            userConsume.setReviseDate(nowTime);
            try {
                this.redPacketService.updateByPrimaryKeySelective(userConsume);
            } catch (Exception e) {
                this.log.warn("修改用户的消费累计数据到数据库", e);
            }
        }
    }

    /**
     * 更新用户红包缓存，子类实现具体逻辑
     *
     * @param t      t
     * @param userId 用户ID
     * @param cacheBO 用户红包相关缓存业务对象
     * @return 用户红包缓存业务对象
     */
    abstract UserRedPacketCacheBO updateUserRedPacketCache(T t, String userId, UserRedPacketCacheBO cacheBO);

}
