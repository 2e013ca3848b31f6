/*
 * End-to-end checks of the inner red packet routes. They cover creating and stopping immediate and
 * accumulate activities and counting their packets. They also cover sending packets into a user's
 * cache, reading and deducting accumulated consumption, clearing packets by order, and storing
 * shop purchase limits. Each test reads Redis, Mongo and SQL directly after calling the route.
 */
package com.eldatia.redpacket.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.CreateImmediateRedPacketReqDTO;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.bson.Document;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The routes of RedPacketInnerInterface.
 */
public class InnerRedPacketTest extends AbstractApplicationTest {

    @Test
    public void createImmediateActivityStoresItsPacketsInRedisAndMongo() {
        // The open top band, whose max is null, uses its min twice in the pool keys. That gives 5
        // packets as IM_10_100_1 to 5 and 3 as IM_100_100_1 to 3, plus 8 unreceived documents in
        // Mongo.
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 5), imRule(100, null, 5, 10, 8, 3));

        assertEquals(Sets.newHashSet("IM_10_100_1", "IM_10_100_2", "IM_10_100_3", "IM_10_100_4", "IM_10_100_5",
                "IM_100_100_1", "IM_100_100_2", "IM_100_100_3"), hashFields("RED_PACKET:ORDER_RED_PACKET_IM"));
        assertEquals(8, mongoDBClientHelper.getImmediateRedPacketCollection().count(new Document("activityId", "IM-1").append("receiveState", "NO")));
        // The activity itself is cached in Redis under the IM prefix.
        assertEquals("IM-1", redisService.getRedPacketActivityInfo("IM", CreateImmediateRedPacketReqDTO.class).getActivityId());
    }

    @Test
    public void stopImmediateActivityClearsItsPacketsAndTheUsersImmediatePackets() {
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 5));
        String userId = newUserId();
        // The user now holds an immediate packet (type 0) and a new-user packet (type 1).
        sendImmediate(userId, 50, 1001);
        sendNewUser(userId, "NEW-1", 2, 1001);

        // stop is a GET with no body. The test waits for the pool index key to disappear, because
        // the clean-up may still be running when the route answers.
        assertEquals("000", get(INNER + "/immediateRedPacket/stop", null).getString("result"));

        await("the pool index cleared", () -> redisGet("RED_PACKET:INCR_IM_10_100") == null);
        assertNull(redisService.getRedPacketActivityInfo("IM", CreateImmediateRedPacketReqDTO.class));
        assertTrue(hashFields("RED_PACKET:ORDER_RED_PACKET_IM").isEmpty());
        // Only the new-user packet survives, both in the packet list and in the type set.
        assertEquals(Collections.singleton(1), cachedPacketTypes(userId));
        assertEquals(Collections.singleton(1), redisService.getUserRedPacketCache(userId).getPacketTypeList());
    }

    @Test
    public void countImmediatePacketsGroupsByAmountAndWindowsOnlyTheReceived() {
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 5), imRule(100, null, 5, 10, 8, 3));
        String receiveTime = TimeUtil.convertToStr(new Date());
        // Amounts are stored as strings in Mongo; this update marks one packet of the 1 to 5 band
        // received now.
        mongoDBClientHelper.getImmediateRedPacketCollection().updateOne(new Document("minRedPacketAmount", "1"),
                new Document("$set", new Document("receiveState", "YES").append("receiveTime", receiveTime)));

        JSONObject all = post(INNER + "/immediateRedPacket/queryIMRedPacketCount", json("activityId", "IM-1")).getJSONObject("data");
        // Unreceived packets group by amount band: 5 − 1 = 4 in 1-5 and 3 in 5-10. The received
        // one shows in 1-5.
        assertEquals(scopes("1-5", 4, "5-10", 3), all.getJSONArray("noReceiveInfo"));
        assertEquals(scopes("1-5", 1), all.getJSONArray("receiveInfo"));

        // A window from two days ago to yesterday excludes the packet received now, yet both
        // unreceived groups are still listed, so the window applies only to received packets.
        JSONObject yesterday = post(INNER + "/immediateRedPacket/queryIMRedPacketCount", json("activityId", "IM-1",
                "startTime", daysFromNow(-2), "endTime", daysFromNow(-1))).getJSONObject("data");
        assertTrue(yesterday.getJSONArray("receiveInfo").isEmpty());
        assertEquals(2, yesterday.getJSONArray("noReceiveInfo").size());
    }

    @Test
    public void createAccumulateActivityStoresItsPacketsPerThreshold() {
        // Rules may come in any order. Each threshold keys its packets as AL_t_t_n, giving 3 + 2 =
        // 5.
        createAccumulateActivity("AL-1", alRule(300, 5, 10, 8, 2), alRule(100, 1, 5, 3, 3));

        assertEquals(Sets.newHashSet("AL_100_100_1", "AL_100_100_2", "AL_100_100_3", "AL_300_300_1", "AL_300_300_2"),
                hashFields("RED_PACKET:ORDER_RED_PACKET_AL"));
        assertEquals(5, mongoDBClientHelper.getAccumulateRedPacketCollection().count(new Document("activityId", "AL-1")));
        assertEquals("AL-1", redisService.getRedPacketActivityInfo("AL", CreateAccumulateRedPacketReqDTO.class).getActivityId());
    }

    @Test
    public void stopAccumulateActivityResetsTheUsersAccumulatePackets() {
        createAccumulateActivity("AL-1", alRule(100, 1, 5, 3, 3), alRule(300, 5, 10, 8, 2));
        String userId = newUserId();
        redisService.updateUserRedPacketCache(userId, new UserRedPacketCacheBO().setTotalCost(new BigDecimal("150"))
                .setNextLevelMoney(new BigDecimal("300")).setPacketTypeList(Sets.newHashSet(2))
                .setUserRedPacketList(Lists.newArrayList(new UserRedPacketCacheBO.RedPacket().setPacketType(2).setRedPacketId("AL-RP"))));
        // Sets the pool index key so the await below has something to see removed.
        redisService.incrIndex("AL", new BigDecimal("100"), new BigDecimal("100"));

        assertEquals("000", get(INNER + "/accumulateRedPacket/stop", null).getString("result"));

        await("the pool index cleared", () -> redisGet("RED_PACKET:INCR_AL_100_100") == null);
        assertNull(redisService.getRedPacketActivityInfo("AL", CreateAccumulateRedPacketReqDTO.class));
        assertTrue(hashFields("RED_PACKET:ORDER_RED_PACKET_AL").isEmpty());
        UserRedPacketCacheBO cache = redisService.getUserRedPacketCache(userId);
        // Stopping empties the user's accumulate packets, zeroes the total and sets the next level
        // to 100.
        assertTrue(cache.getUserRedPacketList().isEmpty());
        assertEquals(0, cache.getTotalCost().signum());
        assertEquals(new BigDecimal("100"), cache.getNextLevelMoney());
    }

    @Test
    public void countAccumulatePacketsGroupsByThreshold() {
        createAccumulateActivity("AL-1", alRule(100, 1, 5, 3, 3), alRule(300, 5, 10, 8, 2));
        mongoDBClientHelper.getAccumulateRedPacketCollection().updateOne(new Document("accumulateConsumeAmount", "300"),
                new Document("$set", new Document("receiveState", "YES").append("receiveTime", TimeUtil.convertToStr(new Date()))));

        JSONObject data = post(INNER + "/accumulateRedPacket/queryALRedPacketCount", json("activityId", "AL-1")).getJSONObject("data");

        // The 300 threshold keeps 2 − 1 = 1 unreceived packet and shows the received one, while
        // 100 keeps all 3.
        assertEquals(JSONArray.parse("[{\"consumeFare\":100,\"receiveNumber\":3},{\"consumeFare\":300,\"receiveNumber\":1}]"), data.getJSONArray("noReceiveInfo"));
        assertEquals(JSONArray.parse("[{\"consumeFare\":300,\"receiveNumber\":1}]"), data.getJSONArray("receiveInfo"));
    }

    @Test
    public void sendNewUserRedPacketPutsItInTheUsersCache() {
        String userId = newUserId();

        // Sent as the string 2.50, the amount keeps scale 2, which BigDecimal's equals requires.
        sendNewUser(userId, "NEW-1", "2.50", 1001);

        UserRedPacketCacheBO.RedPacket packet = cachedPacket(userId, 1);
        assertEquals("NEW-1", packet.getRedPacketId());
        assertEquals(new BigDecimal("2.50"), packet.getRedPacketAmount());
        assertEquals(Long.valueOf(1001), packet.getOrderCode());
        // With no accumulate activity, the next level is 99999.
        assertEquals(new BigDecimal("99999"), redisService.getUserRedPacketCache(userId).getNextLevelMoney());
    }

    @Test
    public void sendImmediateRedPacketTakesThePoolsNextPacket() {
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 3));
        String userId = newUserId();

        // The pool of 3 hands out its first entry, leaving IM_10_100_2 and IM_10_100_3.
        sendImmediate(userId, 50, 1001);

        UserRedPacketCacheBO.RedPacket packet = cachedPacket(userId, 0);
        Document stored = mongoDBClientHelper.getImmediateRedPacketCollection().find(new Document("_id", packet.getRedPacketId())).first();
        assertEquals("IM-1", packet.getActivityId());
        assertEquals(Long.valueOf(1001), packet.getOrderCode());
        // The cached amount may differ from Mongo's stored string by at most 0.01.
        assertTrue(new BigDecimal(stored.getString("redPacketAmount")).subtract(packet.getRedPacketAmount()).abs().compareTo(new BigDecimal("0.01")) <= 0);
        assertEquals(Sets.newHashSet("IM_10_100_2", "IM_10_100_3"), hashFields("RED_PACKET:ORDER_RED_PACKET_IM"));
    }

    @Test
    public void queryOrderBindRedPacketAnswersThePacketOfTheOrdersConsumeRecord() {
        mongoDBClientHelper.getAccumulateUserConsumeCollection().insertOne(new Document("userId", "u1").append("orderId", "7001").append("redPacketId", "RP-1"));

        // orderId is posted as a number yet matches the string 7001 in Mongo. An order with no
        // record answers -1.
        assertEquals("RP-1", post(INNER + "/redPacket/queryOrderBindRedPacket", json("userId", "u1", "orderId", 7001))
                .getJSONObject("data").getString("redPacketId"));
        assertEquals("-1", post(INNER + "/redPacket/queryOrderBindRedPacket", json("userId", "u1", "orderId", 7002)).getString("result"));
    }

    @Test
    public void deductUserAccumulateConsumeLowersTheTotalOfACancelledOrder() {
        createAccumulateActivity("AL-1", alRule(100, 1, 5, 3, 1), alRule(300, 5, 10, 8, 1), alRule(500, 10, 20, 15, 1));
        // The user stands at 350 on thresholds 100, 300 and 500, so the next level is 500.
        String userId = accumulateUser("350", "500", "8001");

        // Deducting 100 for order 8001 gives 250. The next level falls back to 300, the lowest
        // threshold above 250, and the order's status becomes 200.
        assertEquals("true", deduct(userId, 8001, 100));

        UserRedPacketCacheBO cache = redisService.getUserRedPacketCache(userId);
        assertEquals(0, cache.getTotalCost().compareTo(new BigDecimal("250")));
        assertEquals(new BigDecimal("300"), cache.getNextLevelMoney());
        assertEquals("200", mongoDBClientHelper.getAccumulateUserConsumeCollection().find(new Document("orderId", "8001")).first().getString("orderStatus"));
        assertEquals(0, consumeInDatabase(userId).compareTo(new BigDecimal("250")));
    }

    @Test
    public void clearUserRedPacketByOrderCodeDropsThatOrdersPackets() {
        String userId = newUserId();
        sendNewUser(userId, "NEW-1", 2, 1001);

        // Removes the packets tied to order 1001 together with their type.
        post(INNER + "/redPacket/clearUserRedPacketByOrderCode", json("userId", userId, "orderCode", 1001));

        assertTrue(cachedPacketTypes(userId).isEmpty());
        assertTrue(redisService.getUserRedPacketCache(userId).getPacketTypeList().isEmpty());
    }

    @Test
    public void addSetStoresTheShopsWithTheirProvinceAndPurchaseLimit() {
        shop("S1", null, 1, "广东省");

        // payNum becomes max_buy_num. The province code, type and address come from the row
        // written by shop(), whose address parts join as 广东省市区路1号.
        assertEquals("000", post(APIS + "/set/addSet", json("payNum", 3, "creator", "admin", "shopIdList", Collections.singletonList("S1"))).getString("result"));

        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM mobile_red_packet_set WHERE shop_id = 'S1'");
        assertEquals("440000", row.get("province_code"));
        assertEquals("广东省", row.get("province_name"));
        assertEquals("省仓", row.get("shop_type"));
        assertEquals("广东省市区路1号", row.get("shop_address"));
        assertEquals(3, row.get("max_buy_num"));
        assertEquals("admin", row.get("creator"));
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() {
        // An empty activityId and a deduct request without orderId both get 400, and the refused
        // create stores no activity.
        assertEquals(HttpStatus.BAD_REQUEST, exchange(HttpMethod.POST, INNER + "/immediateRedPacket/create", json("activityId", "",
                "activityStartTime", daysFromNow(-1), "activityEndTime", daysFromNow(1), "ruleList", Collections.singletonList(imRule(10, 100, 1, 5, 3, 1))), null).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, exchange(HttpMethod.POST, INNER + "/redPacket/deductUserAccumulateConsume",
                json("userId", "u1", "deductAmount", 1), null).getStatusCode());
        assertNull(redisService.getRedPacketActivityInfo("IM", CreateImmediateRedPacketReqDTO.class));
    }

    /**
     * Builds the expected band list from alternating scope and count pairs, in the order the route
     * lists them.
     */
    private static JSONArray scopes(Object... scopeAndNum) {
        JSONArray scopes = new JSONArray();
        for (int i = 0; i < scopeAndNum.length; i += 2) {
            scopes.add(json("redPacketAmountScope", scopeAndNum[i], "redPacketNum", scopeAndNum[i + 1]));
        }
        return scopes;
    }
}
