package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * The time window applies to received packets only, and only when both bounds are given.
 */
@Data
public class QueryALRedPacketCountReqDTO {

    @NotEmpty
    @ApiModelProperty(value = "活动Id", required = true)
    private String activityId;

    @ApiModelProperty(value = "领取开始时间", notes = "2017-03-12 20:00:00")
    private String startTime;

    @ApiModelProperty(value = "领取结束时间", notes = "2017-03-12 20:00:00")
    private String endTime;
}
