/*
 * Sets up and tears down the accumulated-spend red packet activity kept under the "AL" cache key.
 * createAccumulateRedPacket first wipes the caches left by an earlier activity and stores the new
 * activity info with an expiry at the activity end. It then generates random amounts in batches
 * for each rule through countRedPacket and saveRedPacketData, which write each batch to MongoDB
 * and then push it into Redis under a running index. stopActivity performs the same wipe, using
 * the rule list read back from the cache. Both wipes also reset each cached user's accumulated
 * progress to the lowest rule threshold.
 */
package com.eldatia.redpacket.service;

import com.google.common.collect.Lists;
import com.mongodb.client.MongoCollection;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.common.UUIDUtil;
import com.eldatia.cloud.common.utils.number.BigDecimalUtil;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO.Rule;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;
import com.eldatia.redpacket.service.helper.RedPacketRandomHelper;

import java.math.BigDecimal;
import java.util.Comparator;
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
 * 累计金额红包service
 **/
@Service
public class AccumulateRedPacketService extends AbstractRedPacketService {

    @Autowired
    private MongoDBClientHelper mongoDBClientHelper;
    private Logger log = Logger.getLogger(AccumulateRedPacketService.class, "RED_PACKET");

    /**
     * Does nothing when no activity info is cached, because the rule list needed to reset user
     * caches and per-rule indexes comes only from that cached info.
     */
    @Async
    public void stopActivity() {
        log.info("停止累计红包活动 清空缓存");
        CreateAccumulateRedPacketReqDTO activityInfo = redisService.getRedPacketActivityInfo("AL", CreateAccumulateRedPacketReqDTO.class);
        if (activityInfo == null) {
            return;
        }
        //清空活动信息缓存
        redisService.clearRedPacketActivityInfoCache("AL");

        //清空累计信息缓存
        redisService.clearRedPacketCache("AL");

        //清空用户累计红包缓存
        clearUserRedPacketCache(activityInfo.getRuleList());

        //清空索引
        activityInfo.getRuleList().forEach(rule -> redisService.clearIncrIndexCache("AL", rule.getAccumulateConsumeAmount(), rule.getAccumulateConsumeAmount()));
    }

    @Async
    public void createAccumulateRedPacket(@NotNull CreateAccumulateRedPacketReqDTO requestParam) {
        long startTime = System.currentTimeMillis();
        // Clears before saving, so packets and indexes of a previous activity do not mix with the
        // new ones; the thresholds in the new request decide which index keys are cleared.
        redisService.clearRedPacketActivityInfoCache("AL");
        redisService.clearRedPacketCache("AL");
        //清空用户累计红包缓存
        clearUserRedPacketCache(requestParam.getRuleList());

        requestParam.getRuleList().forEach(rule -> redisService.clearIncrIndexCache("AL", rule.getAccumulateConsumeAmount(), rule.getAccumulateConsumeAmount()));
        log.debug("清空累计红包缓存用时:{}", System.currentTimeMillis() - startTime);
        //缓存活动信息
        int expireSeconds = (int) ((TimeUtil.convertToDate(requestParam.getActivityEndTime()).getTime() - System.currentTimeMillis()) / 1000);
        log.info("本次活动结束时间:{} s", expireSeconds);
        redisService.saveRedPacketActivityInfo(expireSeconds, "AL", requestParam);

        //计算生成每组红包
        for (Rule rule : requestParam.getRuleList()) {
            countRedPacket(requestParam, rule, expireSeconds);
        }
    }


    /**
     * 计算红包
     *
     * @param rule
     * @param param
     * @param expireSeconds
     */
    @Async
    public void countRedPacket(CreateAccumulateRedPacketReqDTO param, Rule rule, int expireSeconds) {
        // Amounts become whole cents, and intValue drops any fraction below one cent, so 1.005
        // gives 100.
        Integer minValue = BigDecimalUtil.multiply(rule.getMinRedPacketAmount(), BigDecimal.valueOf(100)).intValue();
        Integer maxValue = BigDecimalUtil.multiply(rule.getMaxRedPacketAmount(), BigDecimal.valueOf(100)).intValue();
        Integer avg = BigDecimalUtil.multiply(rule.getAvgRedPacketAmount(), BigDecimal.valueOf(100)).intValue();
        Integer totalNum = rule.getRedPacketNum();
        // Batch size comes from RedPacketRandomHelper.slices; each full batch is flushed to
        // storage before more amounts are drawn, so at most one batch is held in the list.
        Integer slice = RedPacketRandomHelper.slices(totalNum);
        // Cache index of the next packet, starting at 1; saveRedPacketData returns it advanced by
        // the batch size, so indexes continue across batches.
        int incr = 1;
        List<Integer> randomList = Lists.newArrayListWithCapacity(slice);
        // Trace with totalNum 10 and slice 4: iterations 0 to 3 fill the list, iteration 4 flushes
        // indexes 1 to 4, iteration 8 flushes indexes 5 to 8, and the last two amounts wait for
        // the flush after the loop.
        for (int i = 0, useNum = 0; i < totalNum; i++) {
            if (randomList.size() == slice) {
                incr = saveRedPacketData(param, randomList, rule, expireSeconds, incr);
                //如果都已经生成完了，就跳出循环
                if (totalNum == useNum) {
                    break;
                }
                randomList.clear();
            }
            Integer redPacket = RedPacketRandomHelper.randomCreateRedPacket(minValue, maxValue, avg);
            randomList.add(redPacket);
            useNum++;

        }

        // Flushes the last batch, full or partial; the list is empty here only when totalNum is
        // zero or less.
        if (!randomList.isEmpty()) {
            saveRedPacketData(param, randomList, rule, expireSeconds, incr);
        }
    }

    /**
     * 保存红包数据到mongo和缓存中
     *
     * @param param
     * @param redPacketAmountList
     * @param rule
     * @param expireSeconds       过期时间
     * @param incr
     * @return
     */
    private int saveRedPacketData(CreateAccumulateRedPacketReqDTO param, List<Integer> redPacketAmountList, Rule rule, int expireSeconds, int incr) {
        MongoCollection<Document> collection = mongoDBClientHelper.getAccumulateRedPacketCollection();
        String startTime = param.getActivityStartTime();
        String endTime = param.getActivityEndTime();

        // Each packet gets a fresh UUID as _id and starts unclaimed with empty receive fields. Its
        // amount goes from cents back to two decimals, rounded half up, so 1234 is stored as
        // "12.34".
        List<Document> dbObjectList = redPacketAmountList.stream().map((redPacketAmount) -> {
            Document obj = new Document();
            obj.append("activityId", param.getActivityId())
                    .append("_id", UUIDUtil.generateUUID())
                    .append("activityName", param.getActivityName())
                    .append("activityStartTime", startTime)
                    .append("activityEndTime", endTime)
                    .append("redPacketAmount", String.valueOf(new BigDecimal(redPacketAmount * 0.01).setScale(2, BigDecimal.ROUND_HALF_UP)))
                    .append("accumulateConsumeAmount", String.valueOf(rule.getAccumulateConsumeAmount()))
                    .append("minRedPacketAmount", String.valueOf(rule.getMinRedPacketAmount()))
                    .append("maxRedPacketAmount", String.valueOf(rule.getMaxRedPacketAmount()))
                    .append("avgRedPacketAmount", String.valueOf(rule.getAvgRedPacketAmount()))
                    .append("receiveState", "NO")
                    .append("receiveTime", "")
                    .append("receiveUserId", "");
            return obj;
        }).collect(Collectors.toList());

        // Inserts into MongoDB before caching, so each cached packet id refers to a stored
        // document.
        collection.insertMany(dbObjectList);

        Long endTimeMill = TimeUtil.convertToDate(param.getActivityEndTime()).getTime();
        //缓存红包信息
        for (Document dbObject : dbObjectList) {
            // The amount is re-read from the stored string, so the cache and the database hold the
            // same rounded value; incr++ gives each packet the next index.
            redisService.saveRedPacketToCache(expireSeconds, "AL", rule.getAccumulateConsumeAmount(), rule.getAccumulateConsumeAmount(), incr++, endTimeMill,
                    String.valueOf(dbObject.get("_id")), param.getActivityId(), new BigDecimal(dbObject.getString("redPacketAmount")));
        }
        // The index the next batch should start from.
        return incr;
    }

    /**
     * 清空所有用户累计红包缓存 通过参数修正回刷的缓存
     */
    private void clearUserRedPacketCache(List<Rule> ruleList) {
        // Walks every user id returned by the base class and skips users with no cached object.
        Set<String> userIdList = getAllRedPacketUserField();
        for (String userId : userIdList) {
            UserRedPacketCacheBO redPacketCacheBO = redisService.getUserRedPacketCache(userId);
            if (redPacketCacheBO != null) {
                //去除累计红包
                redPacketCacheBO.getPacketTypeList().removeIf(r -> Objects.equals(ACCUMULATE_RED_PACKET_TYPE, r));
                redPacketCacheBO.getUserRedPacketList().removeIf(r -> Objects.equals(ACCUMULATE_RED_PACKET_TYPE, r.getPacketType()));
                // Sorts the caller's list in place by ascending threshold, so later loops over the
                // same list, as in createAccumulateRedPacket, see that order. get(0) is then the
                // lowest threshold, which becomes the user's next target after total spend is
                // reset to zero. An empty rule list throws here once any user cache exists.
                ruleList.sort(Comparator.comparing(Rule::getAccumulateConsumeAmount));
                redPacketCacheBO.setTotalCost(BigDecimal.ZERO);
                redPacketCacheBO.setNextLevelMoney(ruleList.get(0).getAccumulateConsumeAmount());
                redisService.updateUserRedPacketCache(userId,redPacketCacheBO);
            }
        }
    }

    /**
     * Base-class hook that is not used for this activity; it makes no change and returns null.
     */
    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(Object param, String userId, UserRedPacketCacheBO cacheBO) {
        return null;
    }
}
