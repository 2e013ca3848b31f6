/*
 * Count of packets left in a shop's pool, read from its queue size.
 */
package com.eldatia.redpacket.api.module.response.cloud;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class CloudRedPacketPoolNumResult implements Serializable {
    @ApiModelProperty("红包池剩余红包数量")
    private Long poolNum;
}
