/*
 * Queries receive logs by storage id: countStorageRecord returns one Integer, which its own
 * comment calls the amount already received, and queryNewRecord returns a list of the latest
 * records for that storage.
 */
package com.eldatia.redpacket.dao.mapperExt;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.SlyderAdventuresReceiveLog;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SlyderAdventuresReceiveLogMapperExt extends BaseMapper{
    /**
     * 查询领取点已经领取金额记录根据正在使用的微仓id
     * @param storageId
     * @return 已领取金额
     */
    Integer countStorageRecord(@Param("storageId")String storageId);

    /**
     * 查询最新领取点记录
     * @param storageId
     * @return 最新领取点记录
     */
    List<SlyderAdventuresReceiveLog> queryNewRecord(@Param("storageId")String storageId);
}
