/*
 * Shop, activity, single-packet amount and count used to build or extend a shop's pool. Bean
 * validation checks only shopId, so activityId may be null.
 */
package com.eldatia.redpacket.api.module.request.cloud;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Amount and count are checked by CloudShopBusinessService.verifyCreateParam.
 */
@Data
public class CloudRedPacketByCreateParam implements Serializable {
    @NotEmpty
    @ApiModelProperty(value = "店铺id", required = true)
    private String shopId;
    @ApiModelProperty("活动id")
    private String activityId;
    @ApiModelProperty(value = "单个红包金额", required = true)
    private BigDecimal money;
    /**
     * Sets how many packets are generated, each of money; for example, money 2 and num 5 fill five
     * packets of 2.
     */
    @ApiModelProperty(value = "红包个数", required = true)
    private Integer num;
}
