/*
 * Handles order payment events for the accumulated-consumption red packet activity.
 * updateUserAccumulateConsume ignores an event unless an accumulate activity is configured and
 * running, stores the order in a MongoDB collection, then goes through the base class's locked
 * per-user cache update. Under that lock updateUserRedPacketCache adds the order to the user's
 * running total and to the database record; when the total reaches the current target it draws one
 * packet from the Redis slots of the matched threshold, puts it in place of any earlier accumulate
 * packet in the user's list, and moves the target up to the next threshold.
 */
package com.eldatia.redpacket.service;

import com.mongodb.client.MongoCollection;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.number.BigDecimalUtil;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.cloud.mobile.account.api.model.bo.request.OrderStatusChangePublishBO;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.bson.Document;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * @Description: 处理累计消费的service
 */
@Service
public class AccumulateConsumeService extends AbstractRedPacketService<OrderStatusChangePublishBO> {

    /**
     * Hides the inherited field of the same name; methods of this class read this one.
     */
    @Autowired
    private MongoDBClientHelper mongoDBClientHelper;

    private Logger logger = Logger.getLogger(AccumulateConsumeService.class);

    public void updateUserAccumulateConsume(@NotNull OrderStatusChangePublishBO bo) {

        CreateAccumulateRedPacketReqDTO redPacketInfo = getAccumulateRedPacketInfo();

        Date nowTime = new Date();

        // An event is handled only when now lies between the activity start and end times; a start
        // time equal to now is still accepted.
        if (redPacketInfo == null
                || TimeUtil.convertToDate(redPacketInfo.getActivityStartTime()).after(nowTime)
                || TimeUtil.convertToDate(redPacketInfo.getActivityEndTime()).before(nowTime)) {
            return;
        }
        // 消费记录写入mongodb
        addConsumeRecordToMongoDB(bo);

        // 处理缓存
        this.handlerRedPacketCache(bo, bo.getOrderInfo().getBuyerId());
    }

    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(OrderStatusChangePublishBO bo, String userId, UserRedPacketCacheBO cacheBO) {

        // The cached total grows by the order's original amount, while the database record below
        // grows by getAmount.
        cacheBO.setTotalCost(BigDecimalUtil.add(cacheBO.getTotalCost(), bo.getOrderInfo().getOrginalAmount()));

        CreateAccumulateRedPacketReqDTO redPacketInfo = getAccumulateRedPacketInfo();
        if (redPacketInfo == null) {
            return cacheBO;
        }
        // 更新消费累计值到数据库
        this.updateUserConsumeDataToDatabase(userId, redPacketInfo.getActivityId(), bo.getOrderInfo().getAmount());

        if (cacheBO.getTotalCost().compareTo(cacheBO.getNextLevelMoney()) >= 0) {
            redPacketInfo.getRuleList().sort(Comparator.comparing(CreateAccumulateRedPacketReqDTO.Rule::getAccumulateConsumeAmount));
            // Matching uses the whole total, not the old target, so one large order that passes
            // several thresholds is matched against the band the total lands in.
            CreateAccumulateRedPacketReqDTO.Rule rule = this.matchRuleByConsumeAmount(cacheBO.getTotalCost(), redPacketInfo.getRuleList());
            if (rule == null) {
                this.sendErrorEMail("累计红包", "找不到" + cacheBO.getNextLevelMoney() + "级别的红包规则");
                return cacheBO;
            }
            // This value is the input getNextRuleIndex uses to find the following threshold; if no
            // packet can be drawn, it stays as the target, so the next order for this user tries
            // this threshold again.
            cacheBO.setNextLevelMoney(rule.getAccumulateConsumeAmount());
            BigDecimal accumulateConsumeAmount = rule.getAccumulateConsumeAmount();

            Long index;
            RedPacketCacheBO redPacketCacheBO;
            int addRetryNum = 0;
            int maxRetry = 100;
            // Unlike positionIndex, the counter is not reset first; up to 100 slots are tried,
            // each by advancing the counter and reading the slot it points to.
            do {
                index = this.redisService.incrIndex(ACCUMULATE_CACHE_PREFIX, accumulateConsumeAmount, accumulateConsumeAmount);
                redPacketCacheBO = this.redisService.getRedPacket(ACCUMULATE_CACHE_PREFIX, accumulateConsumeAmount, accumulateConsumeAmount, Math.toIntExact(index));
                addRetryNum++;
            } while (redPacketCacheBO == null && addRetryNum < maxRetry);

            if (redPacketCacheBO == null) {
                this.sendErrorEMail("累计红包", "尝试领取红包次数达到:" + maxRetry + "<br/>用户id:" + userId );
                return cacheBO;
            }

            // 删除缓存
            this.redisService.delRedPacket(ACCUMULATE_CACHE_PREFIX, accumulateConsumeAmount, accumulateConsumeAmount, Math.toIntExact(index));

            cacheBO.getPacketTypeList().add(ACCUMULATE_RED_PACKET_TYPE);

            // A user holds at most one accumulate packet in the list, so the earlier one is
            // removed before the new one is added.
            cacheBO.getUserRedPacketList().removeIf(r -> Objects.equals(ACCUMULATE_RED_PACKET_TYPE, r.getPacketType()));

            UserRedPacketCacheBO.RedPacket redPacket = new UserRedPacketCacheBO.RedPacket();
            redPacket.setPacketType(ACCUMULATE_RED_PACKET_TYPE)
                    .setRedPacketId(redPacketCacheBO.getRedPacketId())
                    .setRedPacketAmount(redPacketCacheBO.getRedPacketAmount())
                    .setActivityId(redPacketCacheBO.getActivityId());
            cacheBO.getUserRedPacketList().add(redPacket);

            // 设置下一级金额的目标值
            int ruleIndex = this.getNextRuleIndex(cacheBO.getNextLevelMoney(), redPacketInfo.getRuleList());
            if (redPacketInfo.getRuleList().size() > ruleIndex) {
                cacheBO.setNextLevelMoney(redPacketInfo.getRuleList().get(ruleIndex).getAccumulateConsumeAmount());
            } else {
                cacheBO.setNextLevelMoney(MAX_NEXT_LEVEL_CONSUME);
            }
        }

        return cacheBO;
    }

    /**
     * Returns the position after the rule whose threshold equals nowRuleAmount by compareTo, so
     * 200 and 200.00 match; with no equal threshold it returns the last position.
     */
    private int getNextRuleIndex(BigDecimal nowRuleAmount, List<CreateAccumulateRedPacketReqDTO.Rule> ruleList) {
        for (int len = ruleList.size(), index = 0; index < len; index++) {
            if (nowRuleAmount.compareTo(ruleList.get(index).getAccumulateConsumeAmount()) == 0) {
                return index + 1;
            }
        }
        return ruleList.size() - 1;
    }

    private void addConsumeRecordToMongoDB(OrderStatusChangePublishBO bo) {
        MongoCollection<Document> mongoCollection = this.mongoDBClientHelper.getAccumulateUserConsumeCollection();
        mongoCollection.insertOne(this.conventDocument(bo));
    }

    /**
     * Returns null when no accumulate activity is configured; otherwise amounts, ids and status
     * are stored as strings, tagged with the current activity id.
     */
    private Document conventDocument(OrderStatusChangePublishBO bo) {
        CreateAccumulateRedPacketReqDTO activityInfo = getAccumulateRedPacketInfo();
        if (activityInfo == null) {
            return null;
        }
        Document document = new Document();
        document.append("orderAmount", bo.getOrderInfo().getOrginalAmount().toString())
                .append("orderId", bo.getOrderInfo().getOrderId().toString())
                .append("orderCode", bo.getOrderInfo().getOrderCode().toString())
                .append("payTime", TimeUtil.convertToStr(bo.getOrderInfo().getPayDate()))
                .append("timestamp", bo.getTimestamp())
                .append("userId", bo.getOrderInfo().getBuyerId())
                .append("orderStatus", bo.getOrderInfo().getOrderStatus().toString())
                .append("activityId", activityInfo.getActivityId());
        return document;
    }
}
