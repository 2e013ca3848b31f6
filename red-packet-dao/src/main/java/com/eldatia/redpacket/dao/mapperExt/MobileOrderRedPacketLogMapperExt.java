/*
 * Extra queries for red-packet logs and related data: RedPacketService compares verifyOrderNum
 * with verifyOwnerOrderNum to classify an order, treats any non-null isOwnerWhileUser result as an
 * owner, and lists logs per activity through selectCloudRedPacketLogByActiveId.
 */
package com.eldatia.redpacket.dao.mapperExt;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MobileOrderRedPacketLog;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MobileOrderRedPacketLogMapperExt extends BaseMapper {
    /**
     * 新人送红包完成送完，更新User新用户消费活动表
     *
     * @param userId 新人
     */
    int updateUserNewUserRedPacketToFinish(@Param("userId") String userId);

    /**
     * 根据用户id列表删除红包记录
     *
     * @param userIdList
     * @return
     */
    int delUserRedPacketRecord(@Param("userIdList") List<String> userIdList);

    /**
     * 获取门店职务，同时判断门店是否为店主
     *
     * @param shopId
     * @return
     */
    String isOwnerWhileUser(@Param("shopId") String shopId);

    /**
     * 返回该订单的周边好货商品数量
     *
     * @param orderCode
     * @return
     */
    Integer verifyOwnerOrderNum(@Param("orderCode") Long orderCode);

    /**
     * 返回该订单的订单数量
     *
     * @param orderCode
     * @return
     */
    Integer verifyOrderNum(@Param("orderCode") Long orderCode);

    /**
     * Backs RedPacketService.getCloudRedPacketLogList, which passes the activity id straight
     * through.
     */
    List<MobileOrderRedPacketLog> selectCloudRedPacketLogByActiveId(@Param("activeId") String activeId);
}
