/*
 * Declares MyBatis operations on PromotionUserConsumeAccumulate records keyed by a String recId;
 * RedPacketService uses only its selective insert and selective update, and no method carries
 * cache annotations.
 */
package com.eldatia.redpacket.dao.mapper;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.PromotionUserConsumeAccumulate;

public interface PromotionUserConsumeAccumulateMapper extends BaseMapper{
    int deleteByPrimaryKey(String recId);

    int insert(PromotionUserConsumeAccumulate record);

    int insertSelective(PromotionUserConsumeAccumulate record);

    PromotionUserConsumeAccumulate selectByPrimaryKey(String recId);

    int updateByPrimaryKeySelective(PromotionUserConsumeAccumulate record);

    int updateByPrimaryKey(PromotionUserConsumeAccumulate record);
}
