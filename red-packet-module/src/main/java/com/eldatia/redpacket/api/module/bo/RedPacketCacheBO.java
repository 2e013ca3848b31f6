/*
 * Serializable cache entry for one red packet, holding its id, activity id, expiry time and
 * amount; Lombok generates the accessors, and chained setters return the same object.
 */
package com.eldatia.redpacket.api.module.bo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 红包缓存模型
 */
@Data
@Accessors(chain = true)
public class RedPacketCacheBO implements Serializable {
    @ApiModelProperty("红包id")
    private String redPacketId;

    @ApiModelProperty("活动id")
    private String activityId;

    @ApiModelProperty("到期时间")
    private Long endTime;

    @ApiModelProperty("红包金额")
    private BigDecimal redPacketAmount;
}
