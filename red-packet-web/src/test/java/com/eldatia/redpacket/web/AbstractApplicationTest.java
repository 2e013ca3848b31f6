/*
 * Base class for end-to-end tests. It boots the whole application on a random port, makes sure the
 * stubs server answers before the class runs, and wipes Redis, the Mongo database and the listed
 * SQL tables before each test. Subclasses seed state through the helpers here, using SQL rows,
 * Redis caches, Mongo documents or activity creation over the inner routes. They then drive the
 * application through exchange, post and get. Activity creation runs in the background, so
 * createActivity blocks in await until Redis holds the expected pool.
 */
package com.eldatia.redpacket.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.dao.service.RedisService;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;
import com.eldatia.stubs.StubsServer;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

import static org.junit.Assert.fail;

/**
 * Runs the whole application against the real hosts (MariaDB, Redis, RabbitMQ) and the stubs
 * server, which is started in this process when it is not running yet. Every test starts from
 * empty hosts.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AbstractApplicationTest {

    protected static final String INNER = "/red-packet/inner";
    protected static final String APIS = "/red-packet/apis/v1";
    protected static final String STUBS = "http://127.0.0.1:18081";

    /**
     * Every table a test writes must be listed here, because emptyHosts deletes only these; an
     * unlisted table leaks rows from one test into the next.
     */
    private static final String[] TABLES = {"mall_shop_information", "mall_shop_owner", "mall_order",
            "mobile_new_user_consume_activity", "mobile_order_red_packet_log", "mobile_red_packet_set",
            "promotion_user_consume_accumulate", "slyder_adventures_receive_log", "stub_storage_product"};

    @Autowired
    protected TestRestTemplate restTemplate;
    @Autowired
    protected RedisService redisService;
    @Autowired
    protected MongoDBClientHelper mongoDBClientHelper;
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Autowired
    protected ShardedJedisPool shardedJedisPool;

    @BeforeClass
    public static void startStubsServer() throws Exception {
        Properties settings = StubsServer.settings();
        // Opening a socket to the configured port is the liveness probe. If it connects, a stubs
        // server is already listening, and the socket is closed on return.
        try (Socket ignored = new Socket("127.0.0.1", Integer.parseInt(settings.getProperty("stubs.http.port")))) {
            return;
        } catch (Exception notRunning) {
            // A refused connection lands here and starts the stubs server inside this JVM. Nothing
            // in this class stops it, so later test classes find it through the probe above.
            new StubsServer(settings).start();
        }
    }

    @Before
    public void emptyHosts() {
        // flushDB runs on every shard because sharded keys are spread over several Redis
        // instances; flushing only one would leave keys on the others.
        try (ShardedJedis jedis = shardedJedisPool.getResource()) {
            jedis.getAllShards().forEach(Jedis::flushDB);
        }
        mongoDBClientHelper.getDb().drop();
        for (String table : TABLES) {
            jdbcTemplate.update("DELETE FROM " + table);
        }
    }

    /**
     * Returns the whole ResponseEntity so callers can check status codes. TestRestTemplate reports
     * 4xx and 5xx answers as responses instead of throwing.
     */
    protected ResponseEntity<String> exchange(HttpMethod method, String url, Object body, String userId) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        // Inner routes are called with a null userId, which leaves the header out entirely.
        if (userId != null) {
            headers.set("userId", userId);
        }
        // A String body is sent as is, anything else is serialized with fastjson, and null sends
        // no body, as the get helper does.
        String json = body == null ? null : body instanceof String ? (String) body : JSON.toJSONString(body);
        return restTemplate.exchange(url, method, new HttpEntity<>(json, headers), String.class);
    }

    protected JSONObject post(String url, Object body) {
        return post(url, body, null);
    }

    protected JSONObject post(String url, Object body, String userId) {
        return JSON.parseObject(exchange(HttpMethod.POST, url, body, userId).getBody());
    }

    protected JSONObject get(String url, String userId) {
        return JSON.parseObject(exchange(HttpMethod.GET, url, null, userId).getBody());
    }

    /**
     * Arguments alternate key and value, and the true flag keeps insertion order, so json("a", 1,
     * "b", 2) serializes as {"a":1,"b":2}. An odd argument count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    protected static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    protected static String newUserId() {
        // Eight characters of a random UUID give each test its own user, so cached state keyed by
        // user never collides between tests.
        return "user-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * A time the given number of days from now, as the activities write it.
     */
    protected static String daysFromNow(int days) {
        // The long literal makes the product long, so it cannot overflow int. For example,
        // daysFromNow(-1) is exactly 86,400,000 ms before now.
        return TimeUtil.convertToStr(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /**
     * Polls the condition every 50 ms for up to 20 seconds. fail throws AssertionError, which ends
     * the loop, and an interrupted sleep is rethrown unchecked.
     */
    protected static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected Set<String> hashFields(String key) {
        try (ShardedJedis jedis = shardedJedisPool.getResource()) {
            // A missing key yields an empty set, which the stop tests use to see that a pool hash
            // was removed.
            return jedis.hkeys(key);
        }
    }

    protected String redisGet(String key) {
        try (ShardedJedis jedis = shardedJedisPool.getResource()) {
            return jedis.get(key);
        }
    }

    protected void redisSet(String key, String value) {
        try (ShardedJedis jedis = shardedJedisPool.getResource()) {
            jedis.set(key, value);
        }
    }

    protected Set<Integer> cachedPacketTypes(String userId) {
        // The user must already have a cache, because the returned object is used directly.
        // Duplicate packet types collapse into one entry in the set.
        UserRedPacketCacheBO cache = redisService.getUserRedPacketCache(userId);
        return cache.getUserRedPacketList().stream().map(UserRedPacketCacheBO.RedPacket::getPacketType).collect(Collectors.toSet());
    }

    protected UserRedPacketCacheBO.RedPacket cachedPacket(String userId, int packetType) {
        return redisService.getUserRedPacketCache(userId).getUserRedPacketList().stream()
                .filter(r -> r.getPacketType() == packetType).findFirst().orElse(null);
    }

    protected BigDecimal balance(String userId) {
        // Reads the balance from the stubs server's account route, not through the application, so
        // it shows what the application credited to the user.
        return JSON.parseObject(restTemplate.getForObject(STUBS + "/mobile-account/inner/account/queryUserAccountInfo?userId=" + userId, String.class))
                .getBigDecimal("takenAmount");
    }

    protected void paidOrder(long orderCode, String buyerId, String shopId, String payAccount) {
        // pay_status 1 marks the order paid. Shop and pay account may be null for tests that do
        // not need them.
        jdbcTemplate.update("INSERT INTO mall_order (order_code, buyer_id, shop_id, pay_account, pay_status) VALUES (?, ?, ?, ?, 1)",
                orderCode, buyerId, shopId, payAccount);
    }

    protected void shop(String shopId, String parentId, int warehouseType, String province) {
        // The insert is positional, so it depends on the column order of mall_shop_information:
        // id, parent, name, warehouse type, phone and province, then a fixed city, district and
        // street. With province 广东省, the set route stores the address 广东省市区路1号.
        jdbcTemplate.update("INSERT INTO mall_shop_information VALUES (?, ?, ?, ?, ?, ?, '市', '区', '路1号')",
                shopId, parentId, "仓" + shopId, warehouseType, "1380000" + shopId, province);
    }

    // ---- activities, created through the inner routes; creation runs in the background

    protected static JSONObject imRule(Object minConsume, Object maxConsume, Object minAmount, Object maxAmount, Object avgAmount, int num) {
        // maxConsume may be passed as null, and fastjson then leaves that key out of the posted
        // body.
        return json("minConsumeAmount", minConsume, "maxConsumeAmount", maxConsume, "minRedPacketAmount", minAmount,
                "maxRedPacketAmount", maxAmount, "avgRedPacketAmount", avgAmount, "redPacketNum", num);
    }

    protected static JSONObject alRule(Object accumulateConsume, Object minAmount, Object maxAmount, Object avgAmount, int num) {
        return json("accumulateConsumeAmount", accumulateConsume, "minRedPacketAmount", minAmount,
                "maxRedPacketAmount", maxAmount, "avgRedPacketAmount", avgAmount, "redPacketNum", num);
    }

    protected void createImmediateActivity(String activityId, String startTime, JSONObject... rules) {
        createActivity("/immediateRedPacket/create", "IM", activityId, startTime, rules);
    }

    protected void createImmediateActivity(String activityId, JSONObject... rules) {
        createImmediateActivity(activityId, daysFromNow(-1), rules);
    }

    protected void createAccumulateActivity(String activityId, String startTime, JSONObject... rules) {
        createActivity("/accumulateRedPacket/create", "AL", activityId, startTime, rules);
    }

    protected void createAccumulateActivity(String activityId, JSONObject... rules) {
        createAccumulateActivity(activityId, daysFromNow(-1), rules);
    }

    /**
     * Posts the activity, ending tomorrow, and waits until all its packets are in the pool.
     */
    private void createActivity(String route, String poolPrefix, String activityId, String startTime, JSONObject... rules) {
        // total is the number of packets all rules create together; for example, rules of 5 and 3
        // packets give 8.
        int total = Arrays.stream(rules).mapToInt(rule -> rule.getIntValue("redPacketNum")).sum();
        post(INNER + route, json("activityId", activityId, "activityName", activityId, "activityStartTime", startTime,
                "activityEndTime", daysFromNow(1), "ruleList", rules));
        // The test waits until the IM or AL pool hash has exactly total fields. Redis is flushed
        // only per test, so a second activity with the same prefix in one test would have to be
        // counted in.
        await(activityId + "'s packets in Redis", () -> hashFields("RED_PACKET:ORDER_RED_PACKET_" + poolPrefix).size() == total);
    }

    protected void sendImmediate(String userId, Object consume, long orderCode, Object... more) {
        JSONObject request = json("userId", userId, "userConsumeAmount", consume, "orderCode", orderCode);
        // Extra key/value pairs are merged over the base request, so a clashing key replaces
        // userId, the amount or the order code.
        request.putAll(json(more));
        post(INNER + "/redPacket/sendImmediateRedPacket", request);
    }

    protected void sendNewUser(String userId, String redPacketId, Object amount, long orderCode, Object... more) {
        JSONObject request = json("userId", userId, "redPacketId", redPacketId, "redPacketAmount", amount, "orderCode", orderCode);
        request.putAll(json(more));
        post(INNER + "/redPacket/sendNewUserRedPacket", request);
    }

    /**
     * A user of accumulate activity AL-1 with the given total, whose consumption counted order orderId.
     */
    protected String accumulateUser(String totalCost, String nextLevel, String orderId) {
        // Seeds three stores consistently so that deductions can find the user. Redis gets a cache
        // with the total, the next level and no packets. Mongo gets a consume record for orderId
        // with orderStatus 2. SQL gets a row whose rec_id is the user id.
        String userId = newUserId();
        redisService.updateUserRedPacketCache(userId, new UserRedPacketCacheBO().setTotalCost(new BigDecimal(totalCost))
                .setNextLevelMoney(new BigDecimal(nextLevel)).setPacketTypeList(Sets.newHashSet()).setUserRedPacketList(Lists.newArrayList()));
        // orderId is stored as a string, while deduct passes the same order as a long, as in
        // deduct(userId, 8001, 100) against "8001".
        mongoDBClientHelper.getAccumulateUserConsumeCollection().insertOne(new Document("userId", userId).append("orderId", orderId)
                .append("activityId", "AL-1").append("orderStatus", "2"));
        jdbcTemplate.update("INSERT INTO promotion_user_consume_accumulate (rec_id, user_id, activity_id, consume_amount) VALUES (?, ?, 'AL-1', ?)",
                userId, userId, totalCost);
        return userId;
    }

    protected String deduct(String userId, long orderId, Object deductAmount) {
        // The raw body is returned because this route answers a bare value such as true, not a
        // JSON object.
        return exchange(HttpMethod.POST, INNER + "/redPacket/deductUserAccumulateConsume",
                json("userId", userId, "orderId", orderId, "deductAmount", deductAmount), null).getBody();
    }

    protected BigDecimal consumeInDatabase(String userId) {
        // queryForObject throws when the user has no row or more than one, so call it only after
        // accumulateUser.
        return jdbcTemplate.queryForObject("SELECT consume_amount FROM promotion_user_consume_accumulate WHERE user_id = ?", BigDecimal.class, userId);
    }
}
