/*
 * Extra MobileUserInfo queries: one looks a user up by phone number, the other fetches a batch of
 * user ids whose size is set by userNum. Neither goes through MobileUserInfoMapper's cache.
 */
package com.eldatia.redpacket.dao.mapperExt;

import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MobileUserInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MobileUserInfoMapperExt extends BaseMapper {
    /**
     *  根据手机号码获取用户信息
     * @param phone
     * @return
     */
    MobileUserInfo queryUserInfoByPhone(@Param(value="phone")String phone);

    /**
     * 批量获取用户id
     *
     * @param userNum 用户id数量
     * @return
     */
    List<String> getBatchUserIdList(@Param("userNum") int userNum);
}
