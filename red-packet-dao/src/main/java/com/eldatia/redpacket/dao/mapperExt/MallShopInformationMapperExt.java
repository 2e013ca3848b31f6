package com.eldatia.redpacket.dao.mapperExt;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MallShopInformation;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * orderCode is a Long here, while shop rows are keyed by a String shopId. None of these queries
 * carries a cache annotation, so results are not held between calls.
 */
public interface MallShopInformationMapperExt extends BaseMapper {
    /**
     * 根据订单号获取该订单的省份
     * @param orderCode
     * @return
     */
    String queryOrderProvince(@Param("orderCode")Long orderCode);

    /**
     * 根据订单号查询该订单支付账号
     * @param orderCode
     * @return
     */
    String queryOrderPayAccount(@Param("orderCode")Long orderCode);

    /**
     * 根据省份查询该省份下的门店信息
     * @param provinceName
     * @param shopName
     * @param shopPhone
     * @return
     */
    List<MallShopInformation> queryShopInfoByProvince(@Param("provinceName") String provinceName, @Param("shopName") String shopName, @Param("shopPhone") String shopPhone);

    /**
     * 根据门店id列表查询门店记录
     * @param shopIdList
     * @return
     */
    List<MallShopInformation> queryShopInfoByIdList(@Param("shopIdList") List<String> shopIdList);
}
