/*
 * Declares MyBatis operations on SlyderAdventuresReceiveLog keyed by a Long recordId, caching
 * selectByPrimaryKey for 360 seconds under the slyder_adventures_receive_log_recordId prefix plus
 * the id, and evicting that key on delete and on update of a non-null record.
 */
package com.eldatia.redpacket.dao.mapper;

import com.jarvis.cache.annotation.Cache;
import com.jarvis.cache.annotation.CacheDelete;
import com.jarvis.cache.annotation.CacheDeleteKey;
import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.SlyderAdventuresReceiveLog;

public interface SlyderAdventuresReceiveLogMapper extends BaseMapper {

    @CacheDelete(@CacheDeleteKey("'slyder_adventures_receive_log_recordId'+#args[0]"))
    int deleteByPrimaryKey(Long recordId);

    /**
     * Unlike delete and update, the two insert methods evict no cache key.
     */
    int insert(SlyderAdventuresReceiveLog record);

    int insertSelective(SlyderAdventuresReceiveLog record);

    @Cache(expire = 360, autoload = true, key = "'slyder_adventures_receive_log_recordId'+#args[0]", requestTimeout = 600)
    SlyderAdventuresReceiveLog selectByPrimaryKey(Long recordId);

    @CacheDelete(@CacheDeleteKey(value = "'slyder_adventures_receive_log_recordId'+#args[0].recordId", condition = "null != #args[0]"))
    int updateByPrimaryKeySelective(SlyderAdventuresReceiveLog record);

    @CacheDelete(@CacheDeleteKey(value = "'slyder_adventures_receive_log_recordId'+#args[0].recordId", condition = "null != #args[0]"))
    int updateByPrimaryKey(SlyderAdventuresReceiveLog record);
}
