/*
 * Counts the immediate-type red packets of one activity in MongoDB, split into unclaimed and
 * claimed, and grouped by each rule's minimum packet amount. As with the accumulate count, two
 * pipelines share a group and sort stage but use different match stages. Each resulting group
 * becomes a text range running from the minimum to the maximum amount, together with its packet
 * count.
 */
package com.eldatia.redpacket.service;

import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.redpacket.api.module.request.QueryIMRedPacketCountReqDTO;
import com.eldatia.redpacket.api.module.response.QueryIMRedPacketCountResDTO;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 查询即时红包统计
 */
@Service
public class CountIMRedPacketByMongoDBService {
    @Autowired
    private MongoDBClientHelper mongoDBClientHelper;
    private Logger log = Logger.getLogger(this.getClass(), "RED_PACKET");

    /**
     * 统计即时红包领取与未领取数量,按最小红包金额分组
     */
    public QueryIMRedPacketCountResDTO count(QueryIMRedPacketCountReqDTO reqDTO) {
        log.debug("查询即时红包统计信息:{}", reqDTO);
        MongoCollection<Document> collection = mongoDBClientHelper.getImmediateRedPacketCollection();
        // Matching for unclaimed packets ignores the time window.
        BasicDBObject notReceiveMatch = new BasicDBObject().append("$match", new BasicDBObject().append("activityId", reqDTO.getActivityId()).append("receiveState", "NO"));
        BasicDBObject receiveMatchQuery = new BasicDBObject().append("activityId", reqDTO.getActivityId()).append("receiveState", "YES");
        // Applies the receive time range only when both ends are given; the bounds are compared as
        // strings against receiveTime.
        if (StringUtils.isNotBlank(reqDTO.getStartTime()) && StringUtils.isNotBlank(reqDTO.getEndTime())) {
            receiveMatchQuery.append("receiveTime", new BasicDBObject().append("$gte", reqDTO.getStartTime())
                    .append("$lte", reqDTO.getEndTime()));
        }
        BasicDBObject receiveMatch = new BasicDBObject().append("$match", receiveMatchQuery);
        // Groups by minRedPacketAmount and takes maxRedPacketAmount from the first document in
        // each group, so each row carries exactly one maximum.
        BasicDBObject group = new BasicDBObject().append("$group", new BasicDBObject()
                .append("_id", "$minRedPacketAmount")
                .append("count", new BasicDBObject().append("$sum", 1))
                .append("maxRedPacketAmount", new BasicDBObject().append("$first", "$maxRedPacketAmount")));
        // Sorts ascending by the minimum, compared as text.
        BasicDBObject sort = new BasicDBObject().append("$sort", new BasicDBObject().append("_id", 1));
        // Both pipelines read the same immediate collection that ImmediateRedPacketService inserts
        // packets into.
        AggregateIterable<Document> notReceiveIterable = collection.aggregate(Lists.newArrayList(notReceiveMatch, group, sort));
        AggregateIterable<Document> receiveIterable = collection.aggregate(Lists.newArrayList(receiveMatch, group, sort));
        QueryIMRedPacketCountResDTO result = new QueryIMRedPacketCountResDTO();
        result.setNoReceiveInfo(createCountList(notReceiveIterable)).setReceiveInfo(createCountList(receiveIterable));
        log.debug("查询即时红包统计信息结果:{}", result);
        return result;
    }

    /**
     * Builds one entry per group in cursor order; with no groups the list is empty.
     */
    private List<QueryIMRedPacketCountResDTO.RedPacketCount> createCountList(AggregateIterable<Document> iterable) {
        List<QueryIMRedPacketCountResDTO.RedPacketCount> redPacketCountList = Lists.newArrayList();
        MongoCursor<Document> cursor = iterable.iterator();
        for (Document d; cursor.hasNext(); ) {
            d = cursor.next();
            String minRedPacketAmount = d.getString("_id");
            Integer count = d.getInteger("count");
            String maxRedPacketAmount = d.getString("maxRedPacketAmount");
            // Example: a minimum of "1.00" and a maximum of "5.00" give the scope "1.00-5.00".
            String scope = minRedPacketAmount + "-" + maxRedPacketAmount;
            QueryIMRedPacketCountResDTO.RedPacketCount redPacketCount = new QueryIMRedPacketCountResDTO.RedPacketCount();
            redPacketCount.setRedPacketAmountScope(scope).setRedPacketNum(count);
            redPacketCountList.add(redPacketCount);
        }
        return redPacketCountList;
    }


}
