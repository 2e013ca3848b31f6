/*
 * Declares MyBatis operations on MobileRedPacketSet records keyed by a String setId: select and
 * delete by key, and insert and update in full and selective forms, none cached.
 */
package com.eldatia.redpacket.dao.mapper;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MobileRedPacketSet;

public interface MobileRedPacketSetMapper extends BaseMapper{
    int deleteByPrimaryKey(String setId);

    int insert(MobileRedPacketSet record);

    int insertSelective(MobileRedPacketSet record);

    MobileRedPacketSet selectByPrimaryKey(String setId);

    int updateByPrimaryKeySelective(MobileRedPacketSet record);

    int updateByPrimaryKey(MobileRedPacketSet record);
}
