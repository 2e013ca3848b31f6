/*
 * End-to-end checks of the client red packet routes. Each test seeds a user's packets through the
 * inner send routes or straight into the Redis cache. It then calls queryUserRedPacket or
 * receiveRedPacket with the userId header and checks the reply, the stubs account balance, and the
 * records left in Mongo and SQL. In these tests packet type 0 comes from sendImmediate, type 1
 * from sendNewUser, and type 2 is an accumulate packet.
 */
package com.eldatia.redpacket.web;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A user's red packets, seen and received, and the branches they rest on.
 */
public class ClientRedPacketTest extends AbstractApplicationTest {

    private static final String RED_PACKET = APIS + "/redPacket";

    @Test
    public void queryUserRedPacketShowsTheUsersPacketTypes() {
        String userId = newUserId();
        sendNewUser(userId, "NEW-1", 2, 1001);

        // A user with only a new-user packet and no accumulate activity reports a zero total and
        // 99999 as the next level.
        JSONObject data = post(RED_PACKET + "/queryUserRedPacket", json("queryType", 1), userId).getJSONObject("data");

        assertEquals(Sets.newHashSet(1), packetTypes(userId, 1));
        assertEquals(0, data.getBigDecimal("totalCost").signum());
        assertEquals(new BigDecimal("99999"), data.getBigDecimal("nextLevelMoney"));
    }

    @Test
    public void receiveRedPacketPaysAnImmediatePacketOnce() {
        // The rule holds one packet in the 10 to 100 band, so the order of 50 sent below draws it.
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 1));
        String userId = newUserId();
        // The order must exist as paid, because receiving refuses a packet whose order is unpaid,
        // as aPacketOfAnUnpaidOrderIsNotPaid shows.
        paidOrder(1001, userId, null, null);
        sendImmediate(userId, 50, 1001);
        UserRedPacketCacheBO.RedPacket packet = cachedPacket(userId, 0);

        JSONObject received = post(RED_PACKET + "/receiveRedPacket", json("packetType", 0), userId);

        assertEquals(json("money", packet.getRedPacketAmount(), "tip", "获得一个消费鼓励红包"), received.getJSONObject("data"));
        assertEquals(0, packet.getRedPacketAmount().compareTo(balance(userId)));
        Document stored = mongoDBClientHelper.getImmediateRedPacketCollection().find(new Document("_id", packet.getRedPacketId())).first();
        assertEquals("YES", stored.getString("receiveState"));
        assertEquals(userId, stored.getString("receiveUserId"));
        Map<String, Object> log = jdbcTemplate.queryForMap("SELECT * FROM mobile_order_red_packet_log WHERE rec_id = ?", packet.getRedPacketId());
        assertEquals(1001L, log.get("order_code"));
        assertEquals(0, log.get("type"));
        assertTrue(cachedPacketTypes(userId).isEmpty());

        // A second receive answers result 11 with the same money, and the balance stays at one
        // packet, so the payment is not repeated.
        JSONObject again = post(RED_PACKET + "/receiveRedPacket", json("packetType", 0), userId);
        assertEquals("11", again.getString("result"));
        assertEquals(0, packet.getRedPacketAmount().compareTo(again.getJSONObject("data").getBigDecimal("money")));
        assertEquals(0, packet.getRedPacketAmount().compareTo(balance(userId)));
    }

    @Test
    public void thePersonalCentreHidesPacketsOfUnpaidOrders() {
        createAccumulateActivity("AL-1", alRule(300, 5, 10, 8, 1), alRule(100, 1, 5, 3, 1));
        String userId = newUserId();
        // The type 0 packet points at order 1001, which has no mall_order row, so it counts as
        // unpaid; the type 2 packet has no order at all.
        redisService.updateUserRedPacketCache(userId, new UserRedPacketCacheBO().setTotalCost(new BigDecimal("120"))
                .setNextLevelMoney(new BigDecimal("300")).setPacketTypeList(Sets.newHashSet(0, 2))
                .setUserRedPacketList(Lists.newArrayList(new UserRedPacketCacheBO.RedPacket().setPacketType(0).setOrderCode(1001L),
                        new UserRedPacketCacheBO.RedPacket().setPacketType(2))));

        assertEquals(Sets.newHashSet(0, 2), packetTypes(userId, 1));
        // queryType 2 hides the packet of the unpaid order, while queryTypes 1 and 0 list both.
        assertEquals(Sets.newHashSet(2), packetTypes(userId, 2));
        assertEquals(Sets.newHashSet(0, 2), packetTypes(userId, 0));
        // A fresh user's next level is the lowest threshold, 100, even though the 300 rule is
        // listed first.
        assertEquals(new BigDecimal("100"), post(RED_PACKET + "/queryUserRedPacket", json("queryType", 1), newUserId())
                .getJSONObject("data").getBigDecimal("nextLevelMoney"));
    }

    @Test
    public void aPacketOfAnUnpaidOrderIsNotPaid() {
        String userId = newUserId();
        jdbcTemplate.update("INSERT INTO mall_order (order_code, buyer_id, pay_status) VALUES (1001, ?, 0)", userId);
        sendNewUser(userId, "NEW-1", 2, 1001);

        JSONObject refused = post(RED_PACKET + "/receiveRedPacket", json("packetType", 1), userId);

        // The receive is refused with -1, nothing is paid, and the packet stays in the cache.
        assertEquals("-1", refused.getString("result"));
        assertEquals(0, balance(userId).signum());
        assertNotNull(cachedPacket(userId, 1));
    }

    @Test
    public void aPayAccountPastThePurchaseLimitGetsTheLowestAmount() {
        String userId = newUserId();
        shop("S1", null, 1, "广东省");
        paidOrder(1001, userId, "S1", "ACCOUNT-1");
        jdbcTemplate.update("INSERT INTO mobile_red_packet_set (id, shop_id, province_code, max_buy_num) VALUES ('SET-1', 'S1', '440000', 1)");
        jdbcTemplate.update("INSERT INTO mobile_new_user_consume_activity (user_id) VALUES (?)", userId);
        redisService.updatePayAccountInfoToCache("ACCOUNT-1", 1);
        sendNewUser(userId, "NEW-1", 20, 1001);

        BigDecimal money = post(RED_PACKET + "/receiveRedPacket", json("packetType", 1), userId).getJSONObject("data").getBigDecimal("money");

        // Past the limit, the amount is capped at 0.03 instead of the 20 sent. The exact value is
        // the service's choice, so only the bound is asserted.
        assertTrue(money.compareTo(new BigDecimal("0.03")) <= 0);
        assertEquals(0, money.compareTo(balance(userId)));
        // The receive still counts against the pay account, raising it from 1 to 2, and marks the
        // new-user activity finished.
        assertEquals(Integer.valueOf(2), redisService.getPayAccountInfo("ACCOUNT-1"));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT finished FROM mobile_new_user_consume_activity WHERE user_id = ?", Integer.class, userId).intValue());
    }

    @Test
    public void anAccumulatePacketNeedsNoOrderAndMarksTheConsumeRecords() {
        String userId = newUserId();
        // The consume record has no redPacketId yet; receiving the accumulate packet writes AL-RP
        // into it.
        mongoDBClientHelper.getAccumulateUserConsumeCollection().insertOne(new Document("userId", userId).append("activityId", "AL-1").append("orderId", "9001"));
        redisService.updateUserRedPacketCache(userId, new UserRedPacketCacheBO().setTotalCost(new BigDecimal("100"))
                .setNextLevelMoney(new BigDecimal("99999")).setPacketTypeList(Sets.newHashSet(2)).setUserRedPacketList(Lists.newArrayList(
                        new UserRedPacketCacheBO.RedPacket().setPacketType(2).setActivityId("AL-1").setRedPacketId("AL-RP").setRedPacketAmount(new BigDecimal("3")))));

        assertEquals("000", post(RED_PACKET + "/receiveRedPacket", json("packetType", 2), userId).getString("result"));

        assertEquals("AL-RP", mongoDBClientHelper.getAccumulateUserConsumeCollection().find(new Document("orderId", "9001")).first().getString("redPacketId"));
        Map<String, Object> log = jdbcTemplate.queryForMap("SELECT * FROM mobile_order_red_packet_log WHERE rec_id = 'AL-RP'");
        // Accumulate packets need no order, so their log row has a null order_code and type 2.
        assertNull(log.get("order_code"));
        assertEquals(2, log.get("type"));
        assertEquals(0, new BigDecimal("3").compareTo(balance(userId)));
    }

    /**
     * Compares as a set, so the order of the route's packetType array does not matter.
     */
    private Set<Integer> packetTypes(String userId, int queryType) {
        return Sets.newHashSet(post(RED_PACKET + "/queryUserRedPacket", json("queryType", queryType), userId)
                .getJSONObject("data").getJSONArray("packetType").toJavaList(Integer.class));
    }
}
