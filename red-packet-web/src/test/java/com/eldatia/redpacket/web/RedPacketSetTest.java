/*
 * Checks the shop red packet set API: adding shops, listing the set grouped by province, querying
 * a province's shops with the chosen ones marked, changing the purchase limit, and deleting by
 * province or by id. Each test starts from the data laid down in addShops. It checks both the API
 * responses and the mobile_red_packet_set table.
 */
package com.eldatia.redpacket.web;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The red packet set of shops.
 */
public class RedPacketSetTest extends AbstractApplicationTest {

    private static final String SET = APIS + "/set";

    /**
     * Five shops in three provinces, with SUB1 a sub-warehouse of P1; only S1, S2 and S3 enter the
     * set, with a purchase limit of 3.
     */
    @Before
    public void addShops() {
        shop("S1", null, 1, "广东省");
        shop("S2", null, 5, "广东省");
        shop("S3", null, 2, "浙江省");
        shop("P1", null, 1, "福建省");
        shop("SUB1", "P1", 6, "福建省");
        post(SET + "/addSet", json("payNum", 3, "creator", "admin", "shopIdList", Arrays.asList("S1", "S2", "S3")));
    }

    @Test
    public void getSetListGroupsTheShopsByProvince() {
        JSONObject data = get(SET + "/getSetList", null).getJSONObject("data");

        assertEquals(3, data.getIntValue("payNum"));
        JSONArray sets = data.getJSONArray("setList");
        // The province order in the response is not fixed, so the groups are sorted by province
        // code before checking.
        sets.sort((a, b) -> ((JSONObject) a).getString("provinceCode").compareTo(((JSONObject) b).getString("provinceCode")));
        // createTime is dropped since it changes per run; Zhejiang, 330000, has one shop, and the
        // Guangdong group after it has two.
        assertEquals(json("provinceCode", "330000", "provinceName", "浙江省", "creator", "admin", "warehouseNum", 1),
                without(sets.getJSONObject(0), "createTime"));
        assertEquals(2, sets.getJSONObject(1).getIntValue("warehouseNum"));
    }

    @Test
    public void queryShopListMarksTheChosenShopsOfAProvinceFirst() {
        shop("S4", null, 1, "广东省");

        JSONArray shops = post(SET + "/queryShopList", json("provinceCode", "440000")).getJSONArray("data");

        // S4, in Guangdong but not in the set, is listed with choose false after the chosen S1 and
        // S2.
        assertEquals(Arrays.asList("S1", "S2", "S4"), shopIds(shops));
        assertEquals(Arrays.asList(true, true, false), shops.stream().map(s -> ((JSONObject) s).getBoolean("choose")).collect(java.util.stream.Collectors.toList()));
        // S2 was given shop type 5, which is shown as this label.
        assertEquals("加盟综合仓", shops.getJSONObject(1).getString("shopType"));
        assertEquals(Collections.singletonList("S2"), shopIds(post(SET + "/queryShopList", json("provinceCode", "440000", "shopName", "S2")).getJSONArray("data")));
        // An unknown province code gives result -1.
        assertEquals("-1", post(SET + "/queryShopList", json("provinceCode", "999999")).getString("result"));
    }

    @Test
    public void updatePayNumChangesThePurchaseLimitOfEveryShop() {
        post(SET + "/updatePayNum", json("payNum", 7));
        // A pay number of 0 is expected to leave the earlier 7 in place, and every row must share
        // that one limit.
        post(SET + "/updatePayNum", json("payNum", 0));

        assertEquals(Collections.singletonList(7), jdbcTemplate.queryForList("SELECT DISTINCT max_buy_num FROM mobile_red_packet_set", Integer.class));
    }

    @Test
    public void delSetByProvinceCodeListDeletesTheProvincesShops() {
        // Deleting 440000 removes S1 and S2, leaving only S3.
        post(SET + "/delSetByProvinceCodeList", Collections.singletonList("440000"));

        assertEquals(Collections.singletonList("S3"), setShopIds());
    }

    @Test
    public void delSetByIdListDeletesThoseEntries() {
        String id = jdbcTemplate.queryForObject("SELECT id FROM mobile_red_packet_set WHERE shop_id = 'S1'", String.class);

        post(SET + "/delSetByIdList", Collections.singletonList(id));

        assertEquals(Arrays.asList("S2", "S3"), setShopIds());
    }

    @Test
    public void aSubWarehouseIsSetAsItsParent() {
        // Adding SUB1 stores its parent P1 instead, with P1's Fujian code 350000.
        post(SET + "/addSet", json("payNum", 0, "creator", "admin", "shopIdList", Collections.singletonList("SUB1")));

        assertEquals(Arrays.asList("P1", "S1", "S2", "S3"), setShopIds());
        assertEquals("350000", jdbcTemplate.queryForObject("SELECT province_code FROM mobile_red_packet_set WHERE shop_id = 'P1'", String.class));
    }

    @Test
    public void aShopOfAProvinceOutsideTheListIsRefused() {
        // S9's province name differs from those of the other shops, so it matches no listed
        // province.
        shop("S9", null, 1, "广东");

        // The whole request is refused: S1 is not added again, and the set still shows only two
        // provinces.
        assertEquals("-1", post(SET + "/addSet", json("payNum", 5, "creator", "admin", "shopIdList", Arrays.asList("S1", "S9"))).getString("result"));

        assertEquals(Arrays.asList("S1", "S2", "S3"), setShopIds());
        assertEquals(2, get(SET + "/getSetList", null).getJSONObject("data").getJSONArray("setList").size());
    }

    private List<String> setShopIds() {
        return jdbcTemplate.queryForList("SELECT shop_id FROM mobile_red_packet_set ORDER BY shop_id", String.class);
    }

    private static List<String> shopIds(JSONArray shops) {
        return shops.stream().map(s -> ((JSONObject) s).getString("shopId")).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Removes the key in place and returns the same object, so the caller's JSON is changed too.
     */
    private static JSONObject without(JSONObject json, String key) {
        json.remove(key);
        return json;
    }
}
