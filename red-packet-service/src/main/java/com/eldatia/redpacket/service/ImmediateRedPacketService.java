/*
 * Runs the lifecycle of an immediate red packet activity. Creating an activity wipes the earlier
 * Redis state and stores the new activity with an expiry at its end time; then, for each rule, it
 * draws random packet amounts, writes them to MongoDB in batches and caches each packet in Redis
 * under the rule's consumption range. Stopping clears the activity info, the packet cache, each
 * user's immediate entries and the per-rule index counters, and leaves the MongoDB records in
 * place. Redis work goes through the inherited redisService.
 */
package com.eldatia.redpacket.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.mongodb.client.MongoCollection;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.common.UUIDUtil;
import com.eldatia.cloud.common.utils.number.BigDecimalUtil;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateImmediateRedPacketReqDTO;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;
import com.eldatia.redpacket.service.helper.RedPacketRandomHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bson.Document;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 即时红包服务
 */
@Service
public class ImmediateRedPacketService extends AbstractRedPacketService {

    @Autowired
    private MongoDBClientHelper mongoDBClientHelper;

    private Logger log = Logger.getLogger(ImmediateRedPacketService.class, "RED_PACKET");

    /**
     * 停止即时红包活动
     */
    @Async
    public void stopActivity() {
        log.info("停止即时红包活动，清空缓存");
        // With no stored activity nothing is running, so stopping does nothing.
        CreateImmediateRedPacketReqDTO activityInfo = redisService.getRedPacketActivityInfo("IM", CreateImmediateRedPacketReqDTO.class);
        if (activityInfo == null) {
            return;
        }
        redisService.clearRedPacketActivityInfoCache("IM");
        redisService.clearRedPacketCache("IM");
        clearUserRedPacketCache();
        // Index counters are keyed by consumption range, so each range is rebuilt as it was at
        // creation, with a null maximum replaced by the minimum.
        activityInfo.getRuleList().forEach(rule -> redisService.clearIncrIndexCache("IM", rule.getMinConsumeAmount(), rule.getMaxConsumeAmount() == null ? rule.getMinConsumeAmount() : rule.getMaxConsumeAmount()));
    }

    /**
     * 创建即时红包
     */
    @Async
    public void createImmediateRedPacket(@NotNull CreateImmediateRedPacketReqDTO requestParam) {
        long startTime = System.currentTimeMillis();
        // Clearing uses the new request's rules, so counters are reset for the ranges about to be
        // filled.
        redisService.clearRedPacketActivityInfoCache("IM");
        redisService.clearRedPacketCache("IM");
        clearUserRedPacketCache();
        requestParam.getRuleList().forEach(rule -> {
            BigDecimal maxConsumeAmount = rule.getMaxConsumeAmount() == null ? rule.getMinConsumeAmount() : rule.getMaxConsumeAmount();
            redisService.clearIncrIndexCache("IM", rule.getMinConsumeAmount(), maxConsumeAmount);
        });
        log.debug("清空即时红包缓存用时:{}", System.currentTimeMillis() - startTime);
        // Whole seconds from now until the activity end, truncated; e.g. an end 90,500 ms away
        // gives 90, and an end already past gives a negative value.
        int expireSeconds = (int) ((TimeUtil.convertToDate(requestParam.getActivityEndTime()).getTime() - System.currentTimeMillis()) / 1000);
        log.info("本次活动结束时间:{}s", expireSeconds);
        redisService.saveRedPacketActivityInfo(expireSeconds, "IM", requestParam);
        for (CreateImmediateRedPacketReqDTO.Rule rule : requestParam.getRuleList()) {
            countRedPacket(requestParam, rule, expireSeconds);
            log.info("成功创建:{}", JSON.toJSONString(rule));
        }
    }

    /**
     * 根据随机算法生成红包数据,并保存到redis与mongo中
     */
    @Async
    public void countRedPacket(CreateImmediateRedPacketReqDTO requestParam, CreateImmediateRedPacketReqDTO.Rule rule, int expireSeconds) {
        // Amounts become integer cents for the random draw; e.g. 1.505 becomes 150, because
        // intValue drops the fraction.
        Integer minValue = BigDecimalUtil.multiply(rule.getMinRedPacketAmount(), BigDecimal.valueOf(100)).intValue();
        Integer maxValue = BigDecimalUtil.multiply(rule.getMaxRedPacketAmount(), BigDecimal.valueOf(100)).intValue();
        Integer avg = BigDecimalUtil.multiply(rule.getAvgRedPacketAmount(), BigDecimal.valueOf(100)).intValue();
        Integer totalNum = rule.getRedPacketNum();
        // 几个红包为一组
        Integer slice = RedPacketRandomHelper.slices(totalNum);
        // index is the running Redis slot for this rule; it starts at 1 and saveRedPacketData
        // carries it across batches.
        int index = 1;
        int useNum = 0;
        List<Integer> randomList = Lists.newArrayListWithCapacity(slice);
        // Draws are collected into batches of slice size, and a full batch is saved before the
        // next draw is added. Example with 5 packets and a slice of 2: [a,b] goes to slots 1-2,
        // [c,d] to slots 3-4, and the leftover [e] to slot 5 after the loop.
        for (int i = 0; i < totalNum; i++) {
            if (randomList.size() == slice) {
                index = saveRedPacketData(requestParam, randomList, rule, expireSeconds, index);
                if (totalNum == useNum) {
                    break;
                }
                randomList.clear();
            }
            Integer randomValue = RedPacketRandomHelper.randomCreateRedPacket(minValue, maxValue, avg);
            randomList.add(randomValue);
            useNum++;
        }
        // Saves the final, possibly partial, batch; with zero packets nothing is saved.
        if (!randomList.isEmpty()) {
            saveRedPacketData(requestParam, randomList, rule, expireSeconds, index);
        }

    }

    /**
     * 保存到mongo,以及redis中
     */
    private int saveRedPacketData(CreateImmediateRedPacketReqDTO requestParam, List<Integer> randomList, CreateImmediateRedPacketReqDTO.Rule rule, int expireSeconds, int index) {
        // The batch is inserted into MongoDB first; then the same documents, linked by their UUID
        // _id, are cached in Redis one slot each.
        MongoCollection<Document> collection = mongoDBClientHelper.getImmediateRedPacketCollection();
        String startTime = requestParam.getActivityStartTime();
        String endTime = requestParam.getActivityEndTime();
        // Cents are converted back through a double and rounded half-up to two places, e.g. 150
        // becomes "1.50"; each record starts unclaimed, with empty receive fields.
        List<Document> dbObjectList = randomList.stream().map(redPacketAmount -> {
            Document obj = new Document();
            obj.append("activityId", requestParam.getActivityId())
                    .append("_id", UUIDUtil.generateUUID())
                    .append("activityName", requestParam.getActivityName())
                    .append("activityStartTime", startTime)
                    .append("activityEndTime", endTime)
                    .append("redPacketAmount", new BigDecimal(redPacketAmount * 0.01).setScale(2, RoundingMode.HALF_UP).toString())
                    .append("minConsumeAmount", rule.getMinConsumeAmount().toString())
                    .append("maxConsumeAmount", String.valueOf(rule.getMaxConsumeAmount()))
                    .append("minRedPacketAmount", rule.getMinRedPacketAmount().toString())
                    .append("maxRedPacketAmount", rule.getMaxRedPacketAmount().toString())
                    .append("avgRedPacketAmount", rule.getAvgRedPacketAmount().toString())
                    .append("receiveState", "NO")
                    .append("receiveTime", "")
                    .append("receiveUserId", "");
            return obj;
        }).collect(Collectors.toList());
        // 保存到mongo
        collection.insertMany(dbObjectList);
        Long endTimeMill = TimeUtil.convertToDate(requestParam.getActivityEndTime()).getTime();
        for (Document dbObject : dbObjectList) {
            // 保存到redis
            redisService.saveRedPacketToCache(
                    expireSeconds,
                    "IM",
                    rule.getMinConsumeAmount(),
                    rule.getMaxConsumeAmount() == null ? rule.getMinConsumeAmount() : rule.getMaxConsumeAmount(),
                    index++, endTimeMill, dbObject.getString("_id"), requestParam.getActivityId(), new BigDecimal(dbObject.getString("redPacketAmount"))
            );
        }
        // Returns the slot after the last one used, e.g. 3 after filling slots 1 and 2.
        return index;
    }

    /**
     * Walks the user ids from getAllRedPacketUserField, removes immediate-type entries from each
     * user's packet type list and packet list, and writes the entry back; users with no cache
     * entry are skipped.
     */
    private void clearUserRedPacketCache() {
        Set<String> userIdList = getAllRedPacketUserField();
        for (String userId : userIdList) {
            UserRedPacketCacheBO redPacketCacheBO = redisService.getUserRedPacketCache(userId);
            if (redPacketCacheBO != null) {
                redPacketCacheBO.getPacketTypeList().removeIf(r -> Objects.equals(IMMEDIATE_RED_PACKET_TYPE, r));
                redPacketCacheBO.getUserRedPacketList().removeIf(r -> Objects.equals(IMMEDIATE_RED_PACKET_TYPE, r.getPacketType()));
                redisService.updateUserRedPacketCache(userId, redPacketCacheBO);
            }
        }
    }

    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(Object o, String userId, UserRedPacketCacheBO cacheBO) {
        return null;
    }


}
