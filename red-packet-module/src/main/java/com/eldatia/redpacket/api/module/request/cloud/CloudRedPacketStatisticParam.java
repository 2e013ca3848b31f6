/*
 * Activity ids for the cloud statistic, which answers one result per id in list order. A null or
 * empty list is rejected.
 */
package com.eldatia.redpacket.api.module.request.cloud;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

@Data
public class CloudRedPacketStatisticParam implements Serializable {
    @NotEmpty
    @ApiModelProperty(value = "活动id列表", required = true)
    private List<String> activityIdList;
}
