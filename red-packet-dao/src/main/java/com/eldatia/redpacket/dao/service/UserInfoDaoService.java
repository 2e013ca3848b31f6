/*
 * Thin pass-through over user mappers: one user by id through the generated mapper or by phone
 * through the extended one, a bulk delete of red-packet log records for a list of user ids, and a
 * batch of user ids sized by userNum. No method adds checks or caching; values and nulls come
 * straight from the mappers.
 */
package com.eldatia.redpacket.dao.service;

import com.eldatia.redpacket.dao.entity.MobileUserInfo;
import com.eldatia.redpacket.dao.mapper.MobileUserInfoMapper;
import com.eldatia.redpacket.dao.mapperExt.MobileOrderRedPacketLogMapperExt;
import com.eldatia.redpacket.dao.mapperExt.MobileUserInfoMapperExt;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class UserInfoDaoService {


    @Autowired
    private MobileUserInfoMapper userInfoMapper;

    @Autowired
    private MobileUserInfoMapperExt mobileUserInfoMapperExt;

    @Autowired
    private MobileOrderRedPacketLogMapperExt mobileOrderRedPacketLogMapperExt;

    public MobileUserInfo queryUserInfo(String userId) {
        return userInfoMapper.selectByPrimaryKey(userId);
    }

    public MobileUserInfo queryUserInfoByPhone(String phone) {
        return mobileUserInfoMapperExt.queryUserInfoByPhone(phone);
    }

    /**
     * All given user ids go to the mapper in one call, and its int result is returned unchanged.
     */
    public int delUserRedPacketRecord(List<String> userIdList) {
        return mobileOrderRedPacketLogMapperExt.delUserRedPacketRecord(userIdList);
    }


    /**
     * 获取一批用户信息
     *
     * @param userNum
     * @return
     */
    public List<String> getBatchUserIdList(int userNum) {
        return mobileUserInfoMapperExt.getBatchUserIdList(userNum);
    }
}
