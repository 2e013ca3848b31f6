/*
 * Checks the lucky wheel endpoints: qualification, the products and recent winners, refreshing
 * stale products, drawing a prize and dropping the chance. grantChance writes a chance to Redis
 * through RedisService and a paid order to mall_order. The endpoints then read both for that user.
 * The tests check the responses, the receive log, the new order and the cached info.
 */
package com.eldatia.redpacket.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.order.api.module.bo.request.SlyderAdventuresInfoBO;
import com.eldatia.order.api.module.bo.response.SlyderAdventuresProductBO;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The lucky wheel. A chance is the order service's to grant; here the tests grant
 * it where RedisService reads it.
 */
public class SlyderAdventuresTest extends AbstractApplicationTest {

    private static final String WHEEL = APIS + "/slyderAdventures";
    /**
     * The product id the response lists after the real products.
     */
    private static final String NONE_PRODUCT_ID = "00000000000000000000000000000000";

    @Test
    public void querySlyderAdventuresQualifyNeedsAPaidOrderAndAnOpenChance() {
        String userId = grantChance(3001L, new Date());

        // A cached chance plus the paid order 3001 qualifies, and the response carries that order
        // id.
        assertEquals(json("qualify", true, "orderId", "3001"), get(WHEEL + "/querySlyderAdventuresQualify", userId).getJSONObject("data"));
        // Marking the order unpaid ends qualification though the cached chance is unchanged; a
        // user with no chance does not qualify.
        jdbcTemplate.update("UPDATE mall_order SET pay_status = 0 WHERE order_code = 3001");
        assertFalse(get(WHEEL + "/querySlyderAdventuresQualify", userId).getJSONObject("data").getBooleanValue("qualify"));
        assertFalse(get(WHEEL + "/querySlyderAdventuresQualify", newUserId()).getJSONObject("data").getBooleanValue("qualify"));
    }

    @Test
    public void querySlyderAdventuresShowsTheProductsAndTheLatestWinners() {
        String userId = grantChance(3001L, new Date());
        // The winner logged at another storage is still listed, so the winners shown are not
        // limited to the user's storage.
        jdbcTemplate.update("INSERT INTO slyder_adventures_receive_log (record_id, luck_user_phone, product_name, storage_id) VALUES (1, '13812345678', '茶叶', 'OTHER')");

        JSONObject data = post(WHEEL + "/querySlyderAdventures", json(), userId).getJSONObject("data");

        assertEquals("微仓", data.getString("storageName"));
        // The response's productId carries the sku id; the cached products come in order, with
        // NONE_PRODUCT_ID appended.
        assertEquals(Lists.newArrayList("SKU-1", "SKU-2", NONE_PRODUCT_ID), productIds(data));
        // The phone keeps its first three and last four digits, and the description puts a prefix
        // before the product name.
        assertEquals(JSONArray.parse("[{\"luckPhone\":\"138****5678\",\"luckDesc\":\"获得茶叶\"}]"), data.getJSONArray("luckUserInfoList"));
        assertEquals("-1", post(WHEEL + "/querySlyderAdventures", json(), newUserId()).getString("result"));
    }

    @Test
    public void productsOlderThanHalfAnHourAreRefreshedFromTheOrderService() {
        // Last updated 31 minutes ago, past the half-hour limit, so the products are reloaded from
        // stub_storage_product for ST1.
        String userId = grantChance(3001L, new Date(System.currentTimeMillis() - 31 * 60 * 1000));
        jdbcTemplate.update("INSERT INTO stub_storage_product (storage_id, product_id, sku_id, product_name) VALUES ('ST1', 'P-9', 'SKU-9', '新品')");

        JSONObject data = post(WHEEL + "/querySlyderAdventures", json(), userId).getJSONObject("data");

        assertEquals(Lists.newArrayList("SKU-9", NONE_PRODUCT_ID), productIds(data));
        // The reloaded list is written back into the cached info.
        assertEquals("SKU-9", redisService.getSlyderAdventuresInfo(userId).getProductBOList().get(0).getSkuId());
    }

    @Test
    public void receiveSlyderAdventuresDrawsAUsableProductOnce() {
        String userId = grantChance(3001L, new Date());

        JSONObject won = post(WHEEL + "/receiveSlyderAdventures", json(), userId);

        // SKU-1 is the only usable product, so it must be the one drawn.
        assertEquals("SKU-1", won.getJSONObject("data").getString("productId"));
        Map<String, Object> log = jdbcTemplate.queryForMap("SELECT * FROM slyder_adventures_receive_log WHERE luck_user_id = ?", userId);
        // The log keeps the qualifying order 3001, and the new order it points to carries the
        // prize's sku.
        assertEquals(3001L, log.get("luck_order_id"));
        assertEquals("SKU-1", jdbcTemplate.queryForObject("SELECT sku_id FROM mall_order WHERE order_code = ?", String.class, log.get("new_order_id")));
        assertFalse(redisService.getSlyderAdventuresInfo(userId).isCanPlay());
        // A second draw, or a draw by a user with no chance, returns -2.
        assertEquals("-2", post(WHEEL + "/receiveSlyderAdventures", json(), userId).getString("result"));
        assertEquals("-2", post(WHEEL + "/receiveSlyderAdventures", json(), newUserId()).getString("result"));
    }

    @Test
    public void dropSlyderAdventuresQualifyRemovesTheChance() {
        String userId = grantChance(3001L, new Date());

        assertEquals("000", get(WHEEL + "/dropSlyderAdventuresQualify", userId).getString("result"));

        // The cached info is deleted, not just marked as unplayable.
        assertNull(redisService.getSlyderAdventuresInfo(userId));
    }

    /**
     * A chance at storage ST1 for a new user with the paid order orderCode; of its two products
     * only SKU-1 can be won.
     */
    private String grantChance(long orderCode, Date lastUpdateTime) {
        String userId = newUserId();
        // A paid order at storage ST1 is what the qualification check looks for.
        paidOrder(orderCode, userId, "ST1", null);
        SlyderAdventuresInfoBO info = new SlyderAdventuresInfoBO();
        info.setLuckUserId(userId);
        info.setLuckUserPhone("13900001111");
        info.setOrderId(String.valueOf(orderCode));
        info.setCanPlay(true);
        info.setStorageId("ST1");
        info.setStorageName("微仓");
        // End date two days ahead, written as a date without a time.
        info.setEndTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
        info.setLastUpdateTime(lastUpdateTime);
        info.setProductBOList(Lists.newArrayList(product("SKU-1", true), product("SKU-2", false)));
        redisService.saveSlyderAdventuresInfoToCache(userId, info);
        return userId;
    }

    /**
     * The product id here is P- plus the sku, unlike the productId of responses, which carries the
     * sku itself.
     */
    private static SlyderAdventuresProductBO product(String skuId, boolean canUse) {
        SlyderAdventuresProductBO product = new SlyderAdventuresProductBO();
        product.setSkuId(skuId);
        product.setProductId("P-" + skuId);
        product.setProductName("奖品" + skuId);
        product.setCanUse(canUse);
        return product;
    }

    private static java.util.List<String> productIds(JSONObject data) {
        return data.getJSONArray("productList").stream().map(item -> ((JSONObject) item).getString("productId")).collect(java.util.stream.Collectors.toList());
    }
}
