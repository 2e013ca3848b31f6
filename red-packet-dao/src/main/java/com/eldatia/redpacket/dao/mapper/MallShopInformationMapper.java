/*
 * Declares MyBatis operations on MallShopInformation records keyed by a String shopId: select and
 * delete by key, and insert and update in full and selective forms, with no cache annotations.
 */
package com.eldatia.redpacket.dao.mapper;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MallShopInformation;

public interface MallShopInformationMapper extends BaseMapper{
    int deleteByPrimaryKey(String shopId);

    int insert(MallShopInformation record);

    int insertSelective(MallShopInformation record);

    MallShopInformation selectByPrimaryKey(String shopId);

    int updateByPrimaryKeySelective(MallShopInformation record);

    int updateByPrimaryKey(MallShopInformation record);
}
