/*
 * Reads and reverses accumulated-consumption records kept in a MongoDB collection for red-packet
 * activities. queryOrderBindRedPacket finds the red packet that a user's order is bound to.
 * deductUserAccumulateConsume passes a cancellation to the inherited handlerRedPacketCache. The
 * updateUserRedPacketCache override marks the order's records cancelled, writes a negative
 * consumption amount and lowers the cached total. The status value "200" is both checked and
 * written, so an order already marked is not deducted again.
 */
package com.eldatia.redpacket.service;

import com.mongodb.BasicDBObject;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.cloud.common.utils.number.BigDecimalUtil;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.DeductUserAccumulateConsumeReqDTO;
import com.eldatia.redpacket.api.module.request.QueryOrderBindRedPacketReqDTO;
import com.eldatia.redpacket.api.module.response.QueryOrderBindRedPacketResDTO;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;

@Service
public class RedPacketInfoService extends AbstractRedPacketService<DeductUserAccumulateConsumeReqDTO> {

    /**
     * Order status written when an order's consumption is deducted. If a record already has it, a
     * repeated deduction for the same order returns the cache unchanged.
     */
    private static final String CANCEL_ORDER_STATUS = "200";

    private Logger log = Logger.getLogger(this.getClass(), "RED_PACKET");

    /**
     * 查询订单绑定的红包id
     * @param reqDTO 参数
     * @return 返回红包id
     */
    public JsonResult<QueryOrderBindRedPacketResDTO> queryOrderBindRedPacket(@NotNull QueryOrderBindRedPacketReqDTO reqDTO){
        MongoCollection<Document> mongoCollection = mongoDBClientHelper.getAccumulateUserConsumeCollection();
        // The order id is stored as a string, so it is converted before matching. Only the first
        // matching record is inspected, and a record without a non-blank redPacketId gives the
        // same "-1" result as no record.
        BasicDBObject query = new BasicDBObject().append("userId", reqDTO.getUserId()).append("orderId", reqDTO.getOrderId().toString());
        FindIterable<Document> iterable =  mongoCollection.find(query);
        MongoCursor<Document> cursor = iterable.iterator();
        if(cursor.hasNext()){
            Document document = cursor.next();
            if(StringUtils.isNotBlank(document.getString("redPacketId"))){
                QueryOrderBindRedPacketResDTO resDTO = new QueryOrderBindRedPacketResDTO();
                resDTO.setRedPacketId(document.getString("redPacketId"));
                return new JsonResult<>(resDTO);
            }
        }
        return new JsonResult<>("-1", "没找到对应的红包领取记录");
    }

    /**
     * 取消订单需要现发送一个减少累计消费的扣减信息，触发减少累计消费金额
     * @param reqDTO 参数
     */
    public void deductUserAccumulateConsume(@NotNull DeductUserAccumulateConsumeReqDTO reqDTO){
        handlerRedPacketCache(reqDTO, reqDTO.getUserId());
    }

    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(DeductUserAccumulateConsumeReqDTO deductUserAccumulateConsumeReqDTO, String userId, UserRedPacketCacheBO cacheBO) {
        log.debug("减少用户累计消费金额参数:{} 用户缓存:{}", deductUserAccumulateConsumeReqDTO, cacheBO);
        CreateAccumulateRedPacketReqDTO redPacketInfo = getAccumulateRedPacketInfo();
        if(redPacketInfo == null){
            return cacheBO;
        }
        MongoCollection<Document> mongoCollection = mongoDBClientHelper.getAccumulateUserConsumeCollection();
        // Records are matched by order id alone, and when several exist the loop keeps the
        // activity id and status of the last one read. With no record, activityId stays null, the
        // equals check below fails and the cache is returned untouched.
        FindIterable<Document> findIterable = mongoCollection.find(new Document().append("orderId", deductUserAccumulateConsumeReqDTO.getOrderId().toString()));
        String activityId = null, orderStatus = null;
        for (Document document : findIterable) {
            activityId = document.getString("activityId");
            orderStatus = document.getString("orderStatus");
        }
        if(!redPacketInfo.getActivityId().equals(activityId) || CANCEL_ORDER_STATUS.equals(orderStatus)){
            return cacheBO;
        }
        BasicDBObject query = new BasicDBObject().append("orderId", deductUserAccumulateConsumeReqDTO.getOrderId().toString());
        BasicDBObject update = new BasicDBObject().append("orderStatus", CANCEL_ORDER_STATUS);
        // Every record of the order is marked cancelled before the amount is reversed, so a second
        // call for the same order fails the status check above and does not deduct again.
        mongoCollection.updateMany(query, new Document("$set", update));
        updateUserConsumeDataToDatabase(userId, redPacketInfo.getActivityId(), deductUserAccumulateConsumeReqDTO.getDeductAmount().negate());
        cacheBO.setTotalCost(BigDecimalUtil.subtract(cacheBO.getTotalCost(), deductUserAccumulateConsumeReqDTO.getDeductAmount()));
        for (CreateAccumulateRedPacketReqDTO.Rule rule : redPacketInfo.getRuleList()) {
            // The first rule in list order whose threshold exceeds the reduced total becomes the
            // next level. For example, thresholds 100, 300 and 500 with a total of 350 reduced by
            // 100 give 250, so nextLevelMoney becomes 300. If the total still reaches every
            // threshold, nextLevelMoney is left as it was.
            if(cacheBO.getTotalCost().compareTo(rule.getAccumulateConsumeAmount()) < 0){
                cacheBO.setNextLevelMoney(rule.getAccumulateConsumeAmount());
                break;
            }
        }
        log.debug("修改后用户{} 红包缓存:{}", userId, cacheBO);
        return cacheBO;
    }
}
