/*
 * Reads shop and order details through two mappers: the generated mapper fetches a shop row by
 * primary key, and the extended mapper looks up an order's province and pay account by order code.
 * Both order lookups return null for a null order code without running a query.
 */
package com.eldatia.redpacket.dao.service;

import com.eldatia.redpacket.dao.entity.MallShopInformation;
import com.eldatia.redpacket.dao.mapper.MallShopInformationMapper;
import com.eldatia.redpacket.dao.mapperExt.MallShopInformationMapperExt;

import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ShopInformationDaoService {


    @Autowired
    private MallShopInformationMapper shopInformationMapper;

    @Autowired
    private MallShopInformationMapperExt mallShopInformationMapperExt;

    /**
     * The shopId is passed to the mapper as given, with no null check, and the mapper's result is
     * returned unchanged.
     */
    public MallShopInformation queryShop(String shopId) {
        return shopInformationMapper.selectByPrimaryKey(shopId);
    }

    /**
     * 查询订单省份
     *
     * @param orderCode
     * @return
     */
    @Nullable
    public String queryOrderProvince(Long orderCode) {
        if (orderCode == null) {
            return null;
        }
        return mallShopInformationMapperExt.queryOrderProvince(orderCode);
    }

    /**
     * 查询订单支付方式
     * @param orderCode
     * @return
     */
    @Nullable
    public String queryOrderPayAccount(Long orderCode) {
        if (orderCode == null) {
            return null;
        }
        return mallShopInformationMapperExt.queryOrderPayAccount(orderCode);
    }
}
