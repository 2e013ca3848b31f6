/*
 * Validates the amount and count for creating red packets, and builds single cached packet
 * objects.
 */
package com.eldatia.redpacket.service;

import com.eldatia.cloud.common.exception.BusinessException;
import com.eldatia.cloud.common.utils.common.UUIDUtil;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;

import java.math.BigDecimal;
import java.util.Objects;

import org.apache.commons.lang3.math.NumberUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;

@Service
public class CloudShopBusinessService {

    /**
     * Rejects an amount of zero or less, and a null or non-positive count, with a
     * BusinessException; money must not be null, because compareTo is called on it directly.
     */
    public void verifyCreateParam(BigDecimal money, Integer num) {
        if (money.compareTo(new BigDecimal(0)) <= 0) {
            throw new BusinessException("金额不能小于或等于0");
        }

        if (Objects.isNull(num) ||  num <= 0) {
            throw new BusinessException("数量不能为0");
        }

    }

    @NotNull
    public RedPacketCacheBO getRedPacketCacheBO(String activityId, BigDecimal money) {
        // Each packet gets a fresh UUID as its id and an end time of 0.
        RedPacketCacheBO cacheBO = new RedPacketCacheBO();
        cacheBO.setActivityId(activityId);
        cacheBO.setRedPacketAmount(money);
        cacheBO.setRedPacketId(UUIDUtil.generateUUID());
        cacheBO.setEndTime(NumberUtils.LONG_ZERO);
        return cacheBO;
    }
}
