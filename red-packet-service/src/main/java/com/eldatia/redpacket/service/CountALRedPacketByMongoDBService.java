/*
 * Counts the accumulate-type red packets of one activity in MongoDB, split into unclaimed and
 * claimed, and grouped by accumulated consumption amount. count builds two aggregation pipelines
 * that share the same group and sort stages but differ in their match stage. It runs both on the
 * accumulate collection and maps each result into a list of amount and count pairs.
 */
package com.eldatia.redpacket.service;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.redpacket.api.module.request.QueryALRedPacketCountReqDTO;
import com.eldatia.redpacket.api.module.response.QueryALRedPacketCountResDTO;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 查询累计红包统计
 */
@Service
public class CountALRedPacketByMongoDBService {
    @Autowired
    private MongoDBClientHelper mongoDBClientHelper;
    private Logger log = Logger.getLogger(this.getClass(), "RED_PACKET");

    /**
     * 统计累计红包领取与未领取数量,按累计消费金额分组
     */
    public QueryALRedPacketCountResDTO count(QueryALRedPacketCountReqDTO reqDTO) {
        log.debug("查询累计红包统计请求参数:{}", reqDTO);
        MongoCollection<Document> collection = mongoDBClientHelper.getAccumulateRedPacketCollection();
        // Unclaimed packets are matched by activity only, so the time window never applies to
        // them.
        BasicDBObject notReceiveMatch = new BasicDBObject().append("$match", new BasicDBObject().append("activityId", reqDTO.getActivityId()).append("receiveState", "NO"));
        BasicDBObject receiveMatchQuery = new BasicDBObject().append("activityId", reqDTO.getActivityId()).append("receiveState", "YES");
        // The receive time filter is added only when both bounds are non-blank. The bounds are
        // compared as strings, so they must use the same format as the stored receiveTime.
        if (StringUtils.isNotBlank(reqDTO.getStartTime()) && StringUtils.isNotBlank(reqDTO.getEndTime())) {
            receiveMatchQuery.append("receiveTime", new BasicDBObject().append("$gte", reqDTO.getStartTime())
                    .append("$lte", reqDTO.getEndTime()));
        }
        BasicDBObject receiveMatch = new BasicDBObject().append("$match", receiveMatchQuery);
        // Produces one output row per distinct accumulateConsumeAmount, adding 1 to count for each
        // document.
        BasicDBObject group = new BasicDBObject().append("$group", new BasicDBObject()
                .append("_id", "$accumulateConsumeAmount")
                .append("count", new BasicDBObject().append("$sum", 1)));
        // Sorts ascending by the group key; because that key is read back as a string, the order
        // is textual, e.g. "100" sorts before "20".
        BasicDBObject sort = new BasicDBObject().append("$sort", new BasicDBObject().append("_id", 1));
        AggregateIterable<Document> notReceiveIterable = collection.aggregate(Lists.newArrayList(notReceiveMatch, group, sort));
        AggregateIterable<Document> receiveIterable = collection.aggregate(Lists.newArrayList(receiveMatch, group, sort));
        QueryALRedPacketCountResDTO result = new QueryALRedPacketCountResDTO();
        result.setNoReceiveInfo(createCountList(notReceiveIterable)).setReceiveInfo(createCountList(receiveIterable));
        log.debug("查询累计红包统计请求响应:{}", result);
        return result;

    }

    /**
     * Drains the cursor into a list in pipeline order; an empty result gives an empty list.
     */
    private List<QueryALRedPacketCountResDTO.RedPacketCount> createCountList(AggregateIterable<Document> iterable) {
        List<QueryALRedPacketCountResDTO.RedPacketCount> redPacketCountList = Lists.newArrayList();
        MongoCursor<Document> cursor = iterable.iterator();
        for (Document d; cursor.hasNext(); ) {
            d = cursor.next();
            // The group key must be a numeric string, since getString and new BigDecimal fail on
            // anything else.
            String accumulateConsumeAmount = d.getString("_id");
            Integer count = d.getInteger("count");
            QueryALRedPacketCountResDTO.RedPacketCount redPacketCount = new QueryALRedPacketCountResDTO.RedPacketCount();
            redPacketCount.setConsumeFare(new BigDecimal(accumulateConsumeAmount)).setReceiveNumber(count);
            redPacketCountList.add(redPacketCount);
        }
        return redPacketCountList;
    }


}
