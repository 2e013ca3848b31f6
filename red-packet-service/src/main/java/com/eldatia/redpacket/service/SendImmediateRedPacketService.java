/*
 * Chooses an immediate red packet for a user's order and writes it into the user's
 * UserRedPacketCacheBO. sendImmediateRedPacket passes the request to the inherited
 * handlerRedPacketCache, and this class's override of updateUserRedPacketCache does the work on
 * the cache object and returns it. That method first checks that the activity is configured and
 * has started, and skips whitelisted shop owners. It then matches a rule by consumption amount and
 * claims one packet from a Redis pool keyed by the rule's amount range. Finally it applies amount
 * overrides in a fixed order, where later steps win, and rewrites a trailing 4 to 5.
 */
package com.eldatia.redpacket.service;

import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateImmediateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.SendImmediateRedPacketReqDTO;
import com.eldatia.redpacket.dao.service.RedPacketService;
import com.eldatia.redpacket.dao.service.ShopInformationDaoService;
import com.eldatia.redpacket.service.helper.RedPacketRandomHelper;
import com.eldatia.redpacket.service.helper.RuleMatchHelper;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SendImmediateRedPacketService extends AbstractRedPacketService<SendImmediateRedPacketReqDTO> {
    private Logger log = Logger.getLogger(SendImmediateRedPacketService.class, "RED_PACKET");

    @Autowired
    private ShopInformationDaoService shopInformationDaoService;

    @Autowired
    private RedPacketService redPacketService;

    /**
     * 处理及发送即时红包
     *
     * @param sendRedPacketReqDTO
     */
    public void sendImmediateRedPacket(@NotNull SendImmediateRedPacketReqDTO sendRedPacketReqDTO) {
        log.debug("收到请求发送即时红包信息:{}", sendRedPacketReqDTO);
        handlerRedPacketCache(sendRedPacketReqDTO, sendRedPacketReqDTO.getUserId());
    }

    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(SendImmediateRedPacketReqDTO sendImmediateRedPacketReqDTO, String userId, UserRedPacketCacheBO cacheBO) {
        // A null config means no immediate activity is set, so the cache goes back untouched.
        CreateImmediateRedPacketReqDTO redPacketReqInfo = getImmediateRedPacketInfo();
        if (redPacketReqInfo == null) {
            return cacheBO;
        }
        //活动尚未开始则不发红包
        if (TimeUtil.convertToDate(redPacketReqInfo.getActivityStartTime()).after(new Date())) {
            return cacheBO;
        }
        // This removal comes after the start-time check, so before the activity starts an existing
        // immediate packet survives. Every later return path runs after it, so a whitelist hit or
        // an exhausted pool leaves the user with no immediate packet.
        cacheBO.getUserRedPacketList().removeIf(r -> Objects.equals(r.getPacketType(), IMMEDIATE_RED_PACKET_TYPE));
        //判断商城主是否白名单
        if (sendImmediateRedPacketReqDTO.getShopIdList() != null) {
            for (String id : sendImmediateRedPacketReqDTO.getShopIdList()) {
                // One whitelisted id anywhere in the list is enough to stop the send.
                if (redPacketService.isOwnerWhileUser(id)) {
                    log.debug("白名单商城主不发红包:{}", sendImmediateRedPacketReqDTO.getOrderCode());
                    return cacheBO;
                }
            }
        }
        boolean special = false;
        //1、根据用户订单表的数额匹配当前的规则
        CreateImmediateRedPacketReqDTO.Rule rule = matchScope(redPacketReqInfo.getRuleList(), sendImmediateRedPacketReqDTO.getUserConsumeAmount());
        // With no match, the first rule in the config's own order is used, not the lowest-min
        // rule, because matchScope sorted only a copy. special then forces a random minimum amount
        // further down.
        if (rule == null) {
            rule = redPacketReqInfo.getRuleList().get(0);
            special = true;
        }
        int addRetryNum = 0;
        //最大重试次数
        int maxRetry = 100;
        //根据规则获取消费金额区间
        BigDecimal minConsumeAmount = rule.getMinConsumeAmount();
        // An open-ended rule uses its min for both key bounds, e.g. min 3000 with max null reads
        // the pool keyed 3000 and 3000.
        BigDecimal maxConsumeAmount = rule.getMaxConsumeAmount() == null ? rule.getMinConsumeAmount() : rule.getMaxConsumeAmount();
        RedPacketCacheBO redPacketCacheBO;
        Long index;
        // Each pass advances the shared "IM" index for this range and reads that slot, so
        // concurrent users get different slots. Empty slots are skipped, for at most 100 tries.
        // toIntExact throws ArithmeticException once the index passes int range.
        do {
            //2、根据规则获取对应的红包ID
            index = redisService.incrIndex("IM", minConsumeAmount, maxConsumeAmount);
            redPacketCacheBO = redisService.getRedPacket("IM", minConsumeAmount, maxConsumeAmount, Math.toIntExact(index));
            addRetryNum++;
        } while (redPacketCacheBO == null && addRetryNum < maxRetry);

        // The pool was not found within 100 tries. The current index is logged, an error mail is
        // sent, and the user is left without an immediate packet.
        if (redPacketCacheBO == null) {
            log.warn("用户{}尝试领取即时红包红包次数达到:{} 目前{}_{}索引为:{}", userId, addRetryNum, minConsumeAmount, maxConsumeAmount, redisService.getIncrIndex("IM", minConsumeAmount, maxConsumeAmount));
            sendErrorEMail("即时红包", "尝试领取红包次数达到:" + maxRetry + "<br/>用户id:" + userId);
            return cacheBO;
        }
        //3、删除对应的红包ID
        log.debug("移除即时红包:{}_{} 索引为:{}", minConsumeAmount, maxConsumeAmount, index);
        // Deleting the claimed slot keeps it from being read again if the index is reset.
        redisService.delRedPacket("IM", minConsumeAmount, maxConsumeAmount, Math.toIntExact(index));
        log.info("用户{}获得红包:{}", userId, redPacketCacheBO);
        //4、获取用户限制转换的红包列表
        List<BigDecimal> redPacketAssignationList = redisService.getUserAssignationRedPacketList(userId);
        // This consumes the head of the user's assigned-amount list and writes the shorter list
        // back, e.g. [8, 3] gives amount 8 and stores [3].
        if (redPacketAssignationList != null && !redPacketAssignationList.isEmpty()) {
            redPacketCacheBO.setRedPacketAmount(redPacketAssignationList.get(0));
            //5、删除限制的红包列表
            redPacketAssignationList.remove(0);
            redisService.updateUserAssignationRedPacketList(userId, redPacketAssignationList);
            log.info("用户{}触发防刷规则，红包金额修改为:{}", userId, redPacketCacheBO.getRedPacketAmount());
        }
        UserRedPacketCacheBO.RedPacket redPacket = new UserRedPacketCacheBO.RedPacket();
        redPacket.setPacketType(IMMEDIATE_RED_PACKET_TYPE).
                setRedPacketId(redPacketCacheBO.getRedPacketId()).
                setActivityId(redPacketCacheBO.getActivityId()).
                setRedPacketAmount(redPacketCacheBO.getRedPacketAmount()).
                setOrderCode(sendImmediateRedPacketReqDTO.getOrderCode());
        //判断如果触发了特别的规则 则红包金额修改为最低金额红包 或者商城位于黑名单中
        if (special || assertShopIsBlacklist(sendImmediateRedPacketReqDTO.getShopId())) {
            BigDecimal specialRedPacket = RedPacketRandomHelper.randomMinRedPacket();
            log.info("用户{}获得特别的低额红包，红包金额修改为:{}", userId, specialRedPacket);
            redPacket.setRedPacketAmount(specialRedPacket);
        }

        //判断如果当前商城是否为特别的不发现金红包的商城 然后匹配对应的金额减少成本
        if (assertShopIsNotRedPacket(sendImmediateRedPacketReqDTO.getShopId())) {
            // A null result, when consumption is below every tier, keeps whatever amount was
            // already set.
            BigDecimal newRedPacketAmount = matchRedPacketAmount(sendImmediateRedPacketReqDTO);
            log.debug("特别店铺红包匹配金额:{}", newRedPacketAmount);
            if (newRedPacketAmount != null) {
                redPacket.setRedPacketAmount(newRedPacketAmount);
            }
        }
        // The explicit null check avoids an unboxing NullPointerException. productAmount must also
        // be present for the owner override to apply.
        if (sendImmediateRedPacketReqDTO.getOwnerOrder() != null && sendImmediateRedPacketReqDTO.getOwnerOrder() && sendImmediateRedPacketReqDTO.getProductAmount() != null) {
            BigDecimal specialRedPacket = RedPacketRandomHelper.randomMinRedPacket();
            redPacket.setRedPacketAmount(specialRedPacket);
        }
        redPacket.setRedPacketAmount(conventAmount(redPacket.getRedPacketAmount()));
        cacheBO.getPacketTypeList().add(IMMEDIATE_RED_PACKET_TYPE);
        cacheBO.getUserRedPacketList().add(redPacket);
        return cacheBO;
    }

    /**
     * 金额末位为4时改为5
     */
    private BigDecimal conventAmount(BigDecimal redPacketAmount) {
        // This works on the decimal text, so scale matters: 0.34 becomes 0.35 and 14 becomes 15,
        // but 1.40 ends in 0 and is left as is.
        String amountStr = redPacketAmount.toString();
        if (amountStr.endsWith("4")) {
            try {
                return new BigDecimal(amountStr.substring(0, amountStr.length() - 1) + "5");
            } catch (Exception ignore) {
                // If the rebuilt text does not parse, the original amount is returned.
                return redPacketAmount;
            }
        }
        return redPacketAmount;
    }

    /**
     * 根据用户的消费金额匹配对应的规则
     *
     * @param ruleList
     * @param userConsumeAmount
     * @return 匹配到的规则，未匹配返回null
     */
    @Nullable
    private CreateImmediateRedPacketReqDTO.Rule matchScope(@NotNull List<CreateImmediateRedPacketReqDTO.Rule> ruleList, @NotNull BigDecimal userConsumeAmount) {
        // Sorting ascending by min means the lowest-min matching rule wins when ranges overlap.
        // Only a local copy is reordered, not the caller's list.
        ruleList = ruleList.stream().sorted(Comparator.comparing(CreateImmediateRedPacketReqDTO.Rule::getMinConsumeAmount)).collect(Collectors.toList());
        for (CreateImmediateRedPacketReqDTO.Rule rule : ruleList) {
            if (RuleMatchHelper.ruleMatch(rule.getMinConsumeAmount(), rule.getMaxConsumeAmount(), userConsumeAmount)) {
                return rule;
            }
        }
        return null;
    }


    /**
     * 根据规则将商城消费金额转换为恒定的红包金额
     *
     * @param sendImmediateRedPacketReqDTO
     * @return 匹配到的红包金额，未匹配返回null
     */
    @Nullable
    private BigDecimal matchRedPacketAmount(@NotNull SendImmediateRedPacketReqDTO sendImmediateRedPacketReqDTO) {
        BigDecimal consume;
        // Product amount takes priority and the user's consumption is only the fallback.
        if (sendImmediateRedPacketReqDTO.getProductAmount() != null) {
            consume = sendImmediateRedPacketReqDTO.getProductAmount();
        } else {
            consume = sendImmediateRedPacketReqDTO.getUserConsumeAmount();
        }
        // Tiers are tried from highest down and the first match returns. At a shared edge such as
        // 3000, the result depends on which tier RuleMatchHelper accepts first in this order.
        // Example: 1200 misses the tiers above and matches 1000 to 1500, giving 40.
        if (RuleMatchHelper.ruleMatch(new BigDecimal("3000"), null, consume)) {
            return new BigDecimal("120");
        }
        if (RuleMatchHelper.ruleMatch(new BigDecimal("2000"), new BigDecimal("3000"), consume)) {
            return new BigDecimal("80");
        }
        if (RuleMatchHelper.ruleMatch(new BigDecimal("1500"), new BigDecimal(2000), consume)) {
            return new BigDecimal("60");
        }
        if (RuleMatchHelper.ruleMatch(new BigDecimal("1000"), new BigDecimal(1500), consume)) {
            return new BigDecimal("40");
        }
        if (RuleMatchHelper.ruleMatch(new BigDecimal("800"), new BigDecimal(1000), consume)) {
            return new BigDecimal("20");
        }
        if (RuleMatchHelper.ruleMatch(new BigDecimal("500"), new BigDecimal(800), consume)) {
            return new BigDecimal("10");
        }
        if (RuleMatchHelper.ruleMatch(new BigDecimal("300"), new BigDecimal(500), consume)) {
            return new BigDecimal("5");
        }
        return null;
    }

    /**
     * 判断商城是否特别的不发红包的商城
     *
     * @param shopId
     * @return 如果为特别的商城则返回true 否则返回false
     */
    private boolean assertShopIsNotRedPacket(String shopId) {
        // A null shop id counts as not filtered and skips the Redis lookup.
        if (shopId == null) {
            return false;
        }
        List<String> shopIdList = redisService.getFilterShopCache();
        return shopIdList != null && !shopIdList.isEmpty() && shopIdList.contains(shopId);
    }


    /**
     * 判断商城是否位于黑名单中
     *
     * @param shopId
     * @return 如果为黑名单商城则返回true 否则返回false
     */
    private boolean assertShopIsBlacklist(String shopId) {
        // A null shop id counts as not blacklisted, and an absent or empty Redis list also gives
        // false.
        if (shopId == null) {
            return false;
        }
        List<String> shopIdList = redisService.getBlacklistShop();
        return shopIdList != null && !shopIdList.isEmpty() && shopIdList.contains(shopId);
    }

}
