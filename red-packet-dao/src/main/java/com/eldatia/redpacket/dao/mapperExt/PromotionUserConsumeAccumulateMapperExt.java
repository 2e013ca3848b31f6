/*
 * Extra queries on PromotionUserConsumeAccumulate: RedPacketService uses selectUserActivityRecord
 * to find one user's record for an activity by the userId and activityId pair, while
 * countUserActivityRecord takes no arguments and returns a list.
 */
package com.eldatia.redpacket.dao.mapperExt;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.PromotionUserConsumeAccumulate;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PromotionUserConsumeAccumulateMapperExt extends BaseMapper{
    /**
     * 获取用户活动报名信息
     * @param userId
     * @param activityId
     * @return
     */
    PromotionUserConsumeAccumulate selectUserActivityRecord(@Param("userId") String userId, @Param("activityId") String activityId);

    /**
     * 统计用户活动记录
     * @return
     */
    List<PromotionUserConsumeAccumulate> countUserActivityRecord();
}
