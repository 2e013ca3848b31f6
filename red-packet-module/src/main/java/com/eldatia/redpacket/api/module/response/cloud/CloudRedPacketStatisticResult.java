/*
 * Per activity: how many cloud packets were received and their summed amount, both taken from the
 * packet log rows.
 */
package com.eldatia.redpacket.api.module.response.cloud;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class CloudRedPacketStatisticResult implements Serializable {
    @ApiModelProperty("活动id")
    private String activityId;
    @ApiModelProperty("已领取红包个数")
    private Integer receiveNum;
    @ApiModelProperty("已领取红包总金额")
    private BigDecimal receiveAmount;
}
