/*
 * End-to-end checks of the cloud red packet routes, which keep a pool of packets per shop in
 * Redis. create fills an empty pool, insertOne appends a single packet, and modify replaces the
 * pool. getOne takes the oldest packet and pays it to the user, while poolNum and statistic report
 * counts. The last two tests check that routes return borrowed Redis connections and that the lock
 * helper leaves a key alone once another holder owns it.
 */
package com.eldatia.redpacket.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.redpacket.service.CloudRedPacketService;
import com.eldatia.redpacket.service.helper.RedisLockHelper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;

/**
 * The routes of CloudRedPacketInterface.
 */
public class CloudRedPacketTest extends AbstractApplicationTest {

    private static final String CLOUD = INNER + "/cloudRedPacket";

    @Autowired
    private CloudRedPacketService cloudRedPacketService;
    @Autowired
    private RedisLockHelper redisLockHelper;

    @Test
    public void createCloudRedPacketFillsTheShopsPoolOnce() {
        assertEquals("000", create("createCloudRedPacket", "S1", "C1", 1.5, 3).getString("result"));

        assertEquals(3L, poolNum("S1"));
        // Creating again for a shop that already has a pool is refused with -1 and leaves its 3
        // packets as they were.
        assertEquals("-1", create("createCloudRedPacket", "S1", "C1", 1.5, 3).getString("result"));
        assertEquals(3L, poolNum("S1"));
    }

    @Test
    public void getOneCloudRedPacketPaysThePacketToTheUser() {
        create("createCloudRedPacket", "S1", "C1", "1.50", 1);
        String userId = newUserId();

        JSONObject packet = post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", userId)).getJSONObject("data");

        assertEquals("C1", packet.getString("activityId"));
        // Uses compareTo, not equals, because the posted 1.50 and the expected 1.5 differ in
        // scale.
        assertEquals(0, new BigDecimal("1.5").compareTo(balance(userId)));
        Map<String, Object> log = jdbcTemplate.queryForMap("SELECT * FROM mobile_order_red_packet_log WHERE rec_id = ?", packet.getString("redPacketId"));
        assertEquals(userId, log.get("user_id"));
        assertEquals(3, log.get("type"));
        assertEquals("1", log.get("status"));
        assertEquals(0L, poolNum("S1"));
        // Once the shop's only packet is taken, the next request gets -1.
        assertEquals("-1", post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", userId)).getString("result"));
    }

    @Test
    public void insertOneCloudRedPacketAddsOnePacketBehindTheOthers() {
        create("createCloudRedPacket", "S1", "C1", 1, 1);

        // insertOne adds exactly one packet whatever num says. The pool goes from 1 to 2, and C1's
        // older packet comes out first.
        assertEquals("000", create("insertOneCloudRedPacket", "S1", "C2", 2, 5).getString("result"));

        assertEquals(2L, poolNum("S1"));
        assertEquals("C1", post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", "u1")).getJSONObject("data").getString("activityId"));
        assertEquals("C2", post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", "u1")).getJSONObject("data").getString("activityId"));
    }

    @Test
    public void statisticCloudRedPacketCountsTheReceivedPacketsPerActivity() {
        create("createCloudRedPacket", "S1", "C1", "1.25", 3);
        post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", "u1"));
        post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", "u2"));

        JSONArray statistics = post(CLOUD + "/statisticCloudRedPacket", json("activityIdList", Arrays.asList("C1", "C2"))).getJSONArray("data");

        // Two packets of 1.25 taken give 2.50. C2 has no packets but still gets a zero entry, in
        // request order.
        assertEquals(json("activityId", "C1", "receiveNum", 2, "receiveAmount", new BigDecimal("2.50")), statistics.getJSONObject(0));
        assertEquals(json("activityId", "C2", "receiveNum", 0, "receiveAmount", 0), statistics.getJSONObject(1));
    }

    @Test
    public void modifyCloudRedPacketReplacesTheShopsPool() {
        create("createCloudRedPacket", "S1", "C1", 1, 3);

        // modify drops C1's three packets and leaves C2's two, so the first packet taken belongs
        // to C2.
        assertEquals("000", create("modifyCloudRedPacket", "S1", "C2", 2, 2).getString("result"));

        assertEquals(2L, poolNum("S1"));
        assertEquals("C2", post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", "u1")).getJSONObject("data").getString("activityId"));
    }

    @Test
    public void poolNumCloudRedPacketCountsTheShopsPool() {
        create("createCloudRedPacket", "S1", "C1", 1, 4);

        assertEquals(4L, poolNum("S1"));
        // A shop with no pool reports 0 rather than an error.
        assertEquals(0L, poolNum("S2"));
    }

    @Test
    public void aPoolNeedsAPositiveAmountAndCount() {
        assertEquals(refusal("金额不能小于或等于0"), create("createCloudRedPacket", "S1", "C1", 0, 3));
        assertEquals(refusal("金额不能小于或等于0"), create("modifyCloudRedPacket", "S1", "C1", -1, 3));
        assertEquals(refusal("数量不能为0"), create("insertOneCloudRedPacket", "S1", "C1", 1, 0));
        // A null num, which fastjson leaves out of the body, is refused like 0, and no refused
        // call creates any packet.
        assertEquals(refusal("数量不能为0"), create("createCloudRedPacket", "S1", "C1", 1, null));
        assertEquals(0L, poolNum("S1"));
    }

    @Test
    public void everyRouteGivesItsRedisConnectionBack() {
        // Counts connections in use before the calls. Creating 2, inserting 1, replacing with 2
        // and taking 1 leaves 1 packet, and the active count must end where it began.
        int active = shardedJedisPool.getNumActive();

        create("createCloudRedPacket", "S1", "C1", 1, 2);
        create("insertOneCloudRedPacket", "S1", "C1", 1, 1);
        create("modifyCloudRedPacket", "S1", "C2", 2, 2);
        post(CLOUD + "/getOneCloudRedPacket", json("shopId", "S1", "userId", "u1"));

        assertEquals(1L, poolNum("S1"));
        assertEquals(active, shardedJedisPool.getNumActive());
    }

    @Test
    public void aLockTakenOverAfterItExpiredIsLeftToItsNewHolder() {
        String key = cloudRedPacketService.genCloudRedPacketLockKey("S1");

        // The work outlasts the lock's 100 lease and then writes the key, as another instance
        // would after taking the lock over. lock must still return the work's result and must not
        // delete the newer value.
        Object result = redisLockHelper.lock(key, 100, () -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            redisSet(key, "another instance");
            return "done";
        });

        assertEquals("done", result);
        assertEquals("another instance", redisGet(key));
    }

    /**
     * money is an Object so tests can send ints, doubles or strings; num is an Integer so null can
     * be sent.
     */
    private JSONObject create(String route, String shopId, String activityId, Object money, Integer num) {
        return post(CLOUD + "/" + route, json("shopId", shopId, "activityId", activityId, "money", money, "num", num));
    }

    private static JSONObject refusal(String msg) {
        return json("result", "-1", "msg", msg, "data", null);
    }

    private long poolNum(String shopId) {
        return post(CLOUD + "/poolNumCloudRedPacket", json("shopId", shopId)).getJSONObject("data").getLongValue("poolNum");
    }
}
