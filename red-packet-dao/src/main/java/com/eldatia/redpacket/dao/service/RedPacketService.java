/*
 * Gathers red-packet log and promotion-accumulation data access behind one Spring bean: most
 * methods pass straight through to the generated or extension mappers, while isOwnerOrder and
 * isOwnerWhileUser turn raw query results into yes/no answers.
 */
package com.eldatia.redpacket.dao.service;

import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.redpacket.dao.entity.MobileOrderRedPacketLog;
import com.eldatia.redpacket.dao.entity.PromotionUserConsumeAccumulate;
import com.eldatia.redpacket.dao.mapper.MobileOrderRedPacketLogMapper;
import com.eldatia.redpacket.dao.mapper.PromotionUserConsumeAccumulateMapper;
import com.eldatia.redpacket.dao.mapperExt.MobileOrderRedPacketLogMapperExt;
import com.eldatia.redpacket.dao.mapperExt.PromotionUserConsumeAccumulateMapperExt;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class RedPacketService {

    @Autowired
    private MobileOrderRedPacketLogMapper mobileOrderRedPacketLogMapper;
    @Autowired
    private MobileOrderRedPacketLogMapperExt mobileOrderRedPacketLogMapperExt;
    @Autowired
    private PromotionUserConsumeAccumulateMapper promotionUserConsumeAccumulateMapper;
    @Autowired
    private PromotionUserConsumeAccumulateMapperExt promotionUserConsumeAccumulateMapperExt;

    private Logger logger = Logger.getLogger(RedPacketService.class);
    /**
     * 判断是否是周边好货订单
     * @param orderCode
     * @return
     */
    public boolean isOwnerOrder(Long orderCode){
        // Classifies the order by comparing two counts for the same order code: the order count
        // from verifyOrderNum and the owner-goods count from verifyOwnerOrderNum.
        Integer orderNum = mobileOrderRedPacketLogMapperExt.verifyOrderNum(orderCode);
        Integer ownerOrderNum = mobileOrderRedPacketLogMapperExt.verifyOwnerOrderNum(orderCode);
        logger.info("订单:{} 订单数量:{} 周边好货数量:{}",orderCode,orderNum,ownerOrderNum);
        logger.info("订单:{} 订单数量是否等于周边好货数量:{}",orderCode, Objects.equals(orderNum,ownerOrderNum));
        // Objects.equals compares the Integer values rather than references, so counts beyond the
        // boxed-Integer cache still match. Example: 3 and 3 gives true, 3 and 2 gives false, and 0
        // and 0 gives false because the order count must be above zero.
        if(orderNum > 0 && Objects.equals(orderNum,ownerOrderNum)){
            return true;
        }
        return false;
    }

    /**
     * 判断门店是否为店主
     * @param shopId
     * @return
     */
    public boolean isOwnerWhileUser(String shopId){
        // A blank id (null, empty or whitespace only) returns false without running the query.
        if(StringUtils.isBlank(shopId)){
            return false;
        }
       // Any non-null role string counts as owner; the string's content is not checked.
       return mobileOrderRedPacketLogMapperExt.isOwnerWhileUser(shopId) != null;
    }

    @Nullable
    public MobileOrderRedPacketLog selectByPrimaryKey(@NotNull String recId){
        return mobileOrderRedPacketLogMapper.selectByPrimaryKey(recId);
    }

    @Nullable
    public PromotionUserConsumeAccumulate selectUserActivityRecord(@NotNull String userId, @NotNull String activityId){
        return promotionUserConsumeAccumulateMapperExt.selectUserActivityRecord(userId,activityId);
    }

    public int updateByPrimaryKeySelective(@NotNull PromotionUserConsumeAccumulate record){
        return promotionUserConsumeAccumulateMapper.updateByPrimaryKeySelective(record);
    }

    /**
     * Overloaded with the MobileOrderRedPacketLog variant below; Java picks the mapper by the
     * static type of the argument.
     */
    public int insertSelective(@NotNull PromotionUserConsumeAccumulate record){
        return promotionUserConsumeAccumulateMapper.insertSelective(record);
    }

    public int insertSelective(@NotNull MobileOrderRedPacketLog record){
        return mobileOrderRedPacketLogMapper.insertSelective(record);
    }

    public int updateByPrimaryKeySelective(MobileOrderRedPacketLog record){
        return mobileOrderRedPacketLogMapper.updateByPrimaryKeySelective(record);
    }

    /**
     * 新人送红包完成送完，更新User新用户消费活动表
     * @param userId 新人
     */
    public int updateUserNewUserRedPacketToFinish(String userId){
       return mobileOrderRedPacketLogMapperExt.updateUserNewUserRedPacketToFinish(userId);
    }
    /**
     * 根据活动id查询云红包日志列表
     * @param activeId 活动id
     */
    public List<MobileOrderRedPacketLog> getCloudRedPacketLogList(String activeId){
        // Passes the activity id unchanged; unlike isOwnerWhileUser, a null or blank id reaches
        // the query as is.
        return mobileOrderRedPacketLogMapperExt.selectCloudRedPacketLogByActiveId(activeId);
    }
}
