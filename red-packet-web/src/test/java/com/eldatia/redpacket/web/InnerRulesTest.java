/*
 * Checks the red packet rules reached over HTTP and RedisService: immediate packets drawn from
 * per-rule pools kept in Redis and MongoDB, shop and owner rules that lower or withhold an amount,
 * activity start times, clearing a user's cached packets by order, and deducting accumulated
 * consumption. Each test builds its activity and users through AbstractApplicationTest helpers and
 * sends orders. It then reads back the Redis counters, the pool hash and the user's cache.
 */
package com.eldatia.redpacket.web;

import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bson.Document;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that sending, clearing and deducting red packets rest on.
 */
public class InnerRulesTest extends AbstractApplicationTest {

    /**
     * Amounts accepted wherever a rule is expected to give only a smallest packet; a set is used
     * because which of the three is drawn is not fixed.
     */
    private static final Set<BigDecimal> LOWEST_AMOUNTS = Sets.newHashSet(new BigDecimal("0.01"), new BigDecimal("0.02"), new BigDecimal("0.03"));

    @Test
    public void immediatePacketComesFromThePoolOfTheMatchingRule() {
        createImmediateActivity("IM-1", imRule(100, null, 5, 10, 8, 2), imRule(10, 100, 1, 5, 3, 2));
        String small = newUserId();
        String big = newUserId();
        String below = newUserId();

        sendImmediate(small, 10, 1);
        sendImmediate(big, 100, 2);
        sendImmediate(below, 9, 3);

        // Each rule's pool keeps its own counter; the order of 10 is expected to move the 10 to
        // 100 counter to 1.
        assertEquals("2", redisGet("RED_PACKET:INCR_IM_100_100"));
        assertEquals("1", redisGet("RED_PACKET:INCR_IM_10_100"));
        // The two amount checks split at 5: the order of 100 must get at least 5 and the order of
        // 10 less than 5, so each order drew from a different rule.
        assertTrue(cachedPacket(big, 0).getRedPacketAmount().compareTo(new BigDecimal("5")) >= 0);
        assertTrue(cachedPacket(small, 0).getRedPacketAmount().compareTo(new BigDecimal("5")) < 0);
        // The order of 9 is expected to get only a lowest amount rather than one from either pool.
        assertTrue(LOWEST_AMOUNTS.contains(cachedPacket(below, 0).getRedPacketAmount()));
    }

    @Test
    public void anImmediateAmountEndingInFourEndsInFive() {
        createImmediateActivity("IM-1", imRule(10, 100, "1.04", 2, "1.05", 1));
        String userId = newUserId();

        sendImmediate(userId, 50, 1);

        // Compared with equals, so the exact value 1.05 and its scale of two places are both
        // checked.
        assertEquals(new BigDecimal("1.05"), cachedPacket(userId, 0).getRedPacketAmount());
    }

    @Test
    public void immediateShopRulesLowerOrReplaceTheAmount() {
        createImmediateActivity("IM-1", imRule(10, 100, 3, 5, 4, 3));
        // One shop is put on the blacklist and another on the filter list in Redis before any
        // order is sent.
        redisService.saveBlacklistShopCache(Collections.singletonList("BLACK"));
        redisService.saveFilterShopCache(Collections.singletonList("FILTER"));
        String blacklisted = newUserId();
        String filtered = newUserId();
        String ownerOrder = newUserId();

        sendImmediate(blacklisted, 50, 1, "shopId", "BLACK");
        sendImmediate(filtered, 50, 2, "shopId", "FILTER", "productAmount", 600);
        sendImmediate(ownerOrder, 50, 3, "ownerOrder", true, "productAmount", 50);

        // The blacklisted shop and the owner's own order each drop to a lowest amount, while the
        // filtered shop with a product amount of 600 gets exactly 10 instead of a pool amount.
        assertTrue(LOWEST_AMOUNTS.contains(cachedPacket(blacklisted, 0).getRedPacketAmount()));
        assertEquals(new BigDecimal("10"), cachedPacket(filtered, 0).getRedPacketAmount());
        assertTrue(LOWEST_AMOUNTS.contains(cachedPacket(ownerOrder, 0).getRedPacketAmount()));
    }

    @Test
    public void aWhitelistedShopOwnerGetsNoPacket() {
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 3));
        // Registers OWNER as a shop owner; the first immediate and new-user sends name no shop and
        // come before any order that names OWNER.
        jdbcTemplate.update("INSERT INTO mall_shop_owner VALUES ('OWNER', '店主')");
        String userId = newUserId();
        sendImmediate(userId, 50, 1);
        sendNewUser(userId, "NEW-1", 2, 1);

        sendImmediate(userId, 50, 2, "shopIdList", Arrays.asList("OTHER", "OWNER"));
        sendNewUser(userId, "NEW-2", 1, 2, "shopIdList", Collections.singletonList("OWNER"));

        // After the orders naming OWNER the user must hold no packet types at all, even though the
        // earlier sends came first, and the counter stays at 1, so the second immediate order took
        // no slot.
        assertTrue(cachedPacketTypes(userId).isEmpty());
        assertEquals("1", redisGet("RED_PACKET:INCR_IM_10_100"));
    }

    @Test
    public void noImmediatePacketBeforeTheActivityStarts() {
        createImmediateActivity("IM-1", daysFromNow(1), imRule(10, 100, 1, 5, 3, 1));
        String userId = newUserId();

        sendImmediate(userId, 50, 1);

        assertTrue(cachedPacketTypes(userId).isEmpty());
        // The pool is still saved with its one slot, though the user gets nothing while the
        // activity has not begun.
        assertEquals(1, hashFields("RED_PACKET:ORDER_RED_PACKET_IM").size());
    }

    @Test
    public void aTakenSlotOfThePoolIsSkipped() {
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 3));
        // Marks slot 1 as already taken; the draw must step the counter past it to 2 and leave
        // only slot 3 in the hash.
        redisService.delRedPacket("IM", new BigDecimal("10"), new BigDecimal("100"), 1);
        String userId = newUserId();

        sendImmediate(userId, 50, 1);

        assertEquals("2", redisGet("RED_PACKET:INCR_IM_10_100"));
        assertEquals(Collections.singleton("IM_10_100_3"), hashFields("RED_PACKET:ORDER_RED_PACKET_IM"));
    }

    @Test
    public void aLargePoolIsSavedInSlicesWithoutGaps() {
        createImmediateActivity("IM-1", imRule(10, 100, 1, 5, 3, 2500));

        // Every index from 1 to 2500 must be present, so no slot is lost or doubled however the
        // pool is written; MongoDB must hold one document per slot.
        Set<String> expected = IntStream.rangeClosed(1, 2500).mapToObj(i -> "IM_10_100_" + i).collect(Collectors.toSet());
        assertEquals(expected, hashFields("RED_PACKET:ORDER_RED_PACKET_IM"));
        assertEquals(2500, mongoDBClientHelper.getImmediateRedPacketCollection().count());
    }

    @Test
    public void clearingByOrderCodeKeepsOtherOrdersPacketsOfOtherTypes() {
        String userId = newUserId();
        // Three cached packets: type 0 for order 1, type 1 for order 2, and type 2 with no order
        // code.
        redisService.updateUserRedPacketCache(userId, new UserRedPacketCacheBO().setTotalCost(BigDecimal.ZERO)
                .setPacketTypeList(Sets.newHashSet(0, 1, 2)).setUserRedPacketList(Lists.newArrayList(
                        new UserRedPacketCacheBO.RedPacket().setPacketType(0).setOrderCode(1L),
                        new UserRedPacketCacheBO.RedPacket().setPacketType(1).setOrderCode(2L),
                        new UserRedPacketCacheBO.RedPacket().setPacketType(2))));

        post(INNER + "/redPacket/clearUserRedPacketByOrderCode", json("userId", userId, "orderCode", 1));
        // Clearing order 1 removes type 0 and also type 2, which has no order code, leaving only
        // type 1 in both the packet list and the packet type set.
        assertEquals(Collections.singleton(1), cachedPacketTypes(userId));
        assertEquals(Collections.singleton(1), redisService.getUserRedPacketCache(userId).getPacketTypeList());

        // Without an order code every remaining packet is cleared.
        post(INNER + "/redPacket/clearUserRedPacketByOrderCode", json("userId", userId));
        assertTrue(cachedPacketTypes(userId).isEmpty());
    }

    @Test
    public void deductingCountsAnOrderOnceAndOnlyForTheCurrentActivity() {
        createAccumulateActivity("AL-1", alRule(100, 1, 5, 3, 1), alRule(300, 5, 10, 8, 1));
        String userId = accumulateUser("350", "99999", "8001");
        mongoDBClientHelper.getAccumulateUserConsumeCollection().insertOne(new Document("userId", userId).append("orderId", "8002")
                .append("activityId", "AL-0").append("orderStatus", "2"));

        // Deducting 8001 twice must subtract 300 only once: 350, the figure passed to
        // accumulateUser, less 300 gives 50 in cache and database, and 50 below the 100 rule makes
        // 100 the next level.
        deduct(userId, 8001, 300);
        deduct(userId, 8001, 300);
        // Order 8002 belongs to activity AL-0, not the current AL-1, so it is not deducted and its
        // status must not become 200.
        deduct(userId, 8002, 10);

        UserRedPacketCacheBO cache = redisService.getUserRedPacketCache(userId);
        assertEquals(0, cache.getTotalCost().compareTo(new BigDecimal("50")));
        assertEquals(new BigDecimal("100"), cache.getNextLevelMoney());
        assertEquals(0, consumeInDatabase(userId).compareTo(new BigDecimal("50")));
        assertFalse(mongoDBClientHelper.getAccumulateUserConsumeCollection().find(new Document("orderId", "8002")).first().getString("orderStatus").equals("200"));
    }
}
