/*
 * Declares MyBatis operations on MobileOrderRedPacketLog records keyed by a String recId;
 * RedPacketService calls its select, selective insert and selective update, and none of the
 * methods is cached.
 */
package com.eldatia.redpacket.dao.mapper;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MobileOrderRedPacketLog;

public interface MobileOrderRedPacketLogMapper extends BaseMapper{
    int deleteByPrimaryKey(String recId);

    int insert(MobileOrderRedPacketLog record);

    int insertSelective(MobileOrderRedPacketLog record);

    MobileOrderRedPacketLog selectByPrimaryKey(String recId);

    int updateByPrimaryKeySelective(MobileOrderRedPacketLog record);

    int updateByPrimaryKey(MobileOrderRedPacketLog record);
}
