/*
 * Checks how an order status change event adds the buyer's paid amount to consumption for the
 * running accumulate activity, both through the RabbitMQ queue and by calling
 * AccumulateConsumeService directly. The tests read the Redis user cache (total, next level,
 * awarded packet types), the MongoDB consume records and database total, and the AL pool hash. One
 * test checks that the user's Redis lock is gone after a failure. event builds the one kind of
 * message every test sends.
 */
package com.eldatia.redpacket.web;

import com.alibaba.fastjson.JSON;
import com.eldatia.cloud.mobile.account.api.model.bo.request.OrderStatusChangePublishBO;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.costs.RedPacketMqQueue;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.service.AccumulateConsumeService;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.bson.Document;
import org.junit.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * Order status change events feed the user's accumulated consumption.
 */
public class OrderStatusChangeTest extends AbstractApplicationTest {

    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private AccumulateConsumeService accumulateConsumeService;

    @Test
    public void anEventOnTheQueueAddsToTheBuyersConsumption() {
        createAccumulateActivity("AL-1", alRule(100, 1, 5, 3, 2));
        String userId = newUserId();

        // Sends to the real queue so the listener path runs, not only the service method.
        rabbitTemplate.convertAndSend(RedPacketMqQueue.ORDER_STATUS_CHANGE_QUEUE, JSON.toJSONString(event(userId, 6001, "60")));

        // The listener runs asynchronously, so the test waits for the user's cache to appear
        // before reading it.
        await("the buyer's cached total", () -> redisService.getUserRedPacketCache(userId) != null);
        assertEquals(0, redisService.getUserRedPacketCache(userId).getTotalCost().compareTo(new BigDecimal("60")));
        // The consume record keeps the order id, buyer, current activity and amount, all as
        // strings.
        Document consume = mongoDBClientHelper.getAccumulateUserConsumeCollection().find(new Document("orderId", "6001")).first();
        assertEquals(userId, consume.getString("userId"));
        assertEquals("AL-1", consume.getString("activityId"));
        assertEquals("60", consume.getString("orderAmount"));
    }

    @Test
    public void anOrderOutsideTheActivityTimeIsIgnored() {
        // The activity starts tomorrow, so an order paid now falls outside it; no cache and no
        // consume record may appear.
        createAccumulateActivity("AL-1", daysFromNow(1), alRule(100, 1, 5, 3, 2));
        String userId = newUserId();

        accumulateConsumeService.updateUserAccumulateConsume(event(userId, 6001, "60"));

        assertNull(redisService.getUserRedPacketCache(userId));
        assertEquals(0, mongoDBClientHelper.getAccumulateUserConsumeCollection().count());
    }

    @Test
    public void belowTheThresholdTheDatabaseTotalGrows() {
        // Rules are listed with 300 first; with 80 consumed the next level must still be 100, so
        // levels follow the amounts, not list position.
        createAccumulateActivity("AL-1", alRule(300, 5, 10, 8, 1), alRule(100, 1, 5, 3, 1));
        String userId = newUserId();

        accumulateConsumeService.updateUserAccumulateConsume(event(userId, 6001, "60"));
        accumulateConsumeService.updateUserAccumulateConsume(event(userId, 6002, "20"));

        // 60 and 20 sum to 80 in the database, still short of 100, so no type 2 packet is cached.
        assertEquals(0, consumeInDatabase(userId).compareTo(new BigDecimal("80")));
        UserRedPacketCacheBO cache = redisService.getUserRedPacketCache(userId);
        assertEquals(new BigDecimal("100"), cache.getNextLevelMoney());
        assertFalse(cachedPacketTypes(userId).contains(2));
    }

    @Test
    public void reachingTheThresholdAwardsAPacketAndMovesTheNextLevel() {
        createAccumulateActivity("AL-1", alRule(300, 5, 10, 8, 1), alRule(100, 1, 5, 3, 2));
        String userId = newUserId();

        // 120 passes the 100 threshold but not 300: a type 2 packet for AL-1 is cached and the
        // next level moves to 300.
        accumulateConsumeService.updateUserAccumulateConsume(event(userId, 6001, "120"));

        UserRedPacketCacheBO.RedPacket packet = cachedPacket(userId, 2);
        assertEquals("AL-1", packet.getActivityId());
        assertEquals(new BigDecimal("300"), redisService.getUserRedPacketCache(userId).getNextLevelMoney());
        assertEquals(0, consumeInDatabase(userId).compareTo(new BigDecimal("120")));
        // Of the 100 pool's two slots only AL_100_100_2 remains, so slot 1 was given out; the 300
        // pool keeps its one slot.
        assertEquals(Sets.newHashSet("AL_100_100_2", "AL_300_300_1"), hashFields("RED_PACKET:ORDER_RED_PACKET_AL"));
        // Receiving the type 2 packet through the public API returns 000 and credits exactly its
        // amount to the balance.
        assertEquals("000", post(APIS + "/redPacket/receiveRedPacket", json("packetType", 2), userId).getString("result"));
        assertEquals(0, packet.getRedPacketAmount().compareTo(balance(userId)));
    }

    @Test
    public void aFailureWhileSettingUpTheCacheReleasesTheUsersLock() {
        // An activity with an empty rule list, running from yesterday to tomorrow, is saved
        // directly in Redis for one day.
        CreateAccumulateRedPacketReqDTO activity = new CreateAccumulateRedPacketReqDTO();
        activity.setActivityId("AL-1");
        activity.setActivityStartTime(daysFromNow(-1));
        activity.setActivityEndTime(daysFromNow(1));
        activity.setRuleList(new ArrayList<>());
        redisService.saveRedPacketActivityInfo(86400, "AL", activity);
        String userId = newUserId();

        try {
            accumulateConsumeService.updateUserAccumulateConsume(event(userId, 6001, "60"));
            fail("an activity without rules sets up no cache");
        } catch (IndexOutOfBoundsException expected) {
            // The call must throw IndexOutOfBoundsException, and by then the user's lock key must
            // already be removed.
            assertNull(redisGet("RED_PACKET_USER_LOCK_" + userId));
        }
    }

    /**
     * Builds a paid order event (status 2, paid now) whose order id and order code are both
     * orderId, and whose original and paid amounts are equal; paying now puts it inside any
     * activity running now.
     */
    private static OrderStatusChangePublishBO event(String buyerId, long orderId, String amount) {
        OrderStatusChangePublishBO.OrderInfo orderInfo = new OrderStatusChangePublishBO.OrderInfo();
        orderInfo.setOrderId(orderId);
        orderInfo.setOrderCode(orderId);
        orderInfo.setBuyerId(buyerId);
        orderInfo.setOrginalAmount(new BigDecimal(amount));
        orderInfo.setAmount(new BigDecimal(amount));
        orderInfo.setPayDate(new Date());
        orderInfo.setOrderStatus(2);
        OrderStatusChangePublishBO event = new OrderStatusChangePublishBO();
        event.setTimestamp(System.currentTimeMillis());
        event.setOrderInfo(orderInfo);
        return event;
    }
}
