/*
 * Declares MyBatis operations on MobileUserInfo keyed by userId and ties them to an
 * annotation-driven cache: selectByPrimaryKey stores its result under a key built from the userId,
 * and every write method evicts that same key so the next read goes back to the database.
 */
package com.eldatia.redpacket.dao.mapper;

import com.jarvis.cache.annotation.Cache;
import com.jarvis.cache.annotation.CacheDelete;
import com.jarvis.cache.annotation.CacheDeleteKey;
import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MobileUserInfo;

public interface MobileUserInfoMapper extends BaseMapper {

    @CacheDelete(@CacheDeleteKey("'mobile_user_info_userId'+#args[0]"))
    int deleteByPrimaryKey(String userId);

    @CacheDelete(@CacheDeleteKey("'mobile_user_info_userId'+#args[0].userId"))
    int insert(MobileUserInfo record);

    @CacheDelete(@CacheDeleteKey("'mobile_user_info_userId'+#args[0].userId"))
    int insertSelective(MobileUserInfo record);

    /**
     * The key is the literal prefix joined to the userId, so userId u1 gives
     * mobile_user_info_userIdu1; entries expire after 360 seconds, with autoload enabled.
     */
    @Cache(expire = 360, autoload = true, key = "'mobile_user_info_userId'+#args[0]", requestTimeout = 600)
    MobileUserInfo selectByPrimaryKey(String userId);

    /**
     * The condition skips eviction when the record itself is null, because the key expression
     * reads userId from it.
     */
    @CacheDelete(@CacheDeleteKey(value = "'mobile_user_info_userId'+#args[0].userId", condition = "null != #args[0]"))
    int updateByPrimaryKeySelective(MobileUserInfo record);

    @CacheDelete(@CacheDeleteKey(value = "'mobile_user_info_userId'+#args[0].userId", condition = "null != #args[0]"))
    int updateByPrimaryKey(MobileUserInfo record);
}
