/*
 * Request carrying the red-packet type for a user's received packets.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class UserReceiveRedPacketReqDTO {
    /**
     * Nullable and unvalidated, so values outside 0 to 2 are not rejected here.
     */
    @ApiModelProperty("红包类型   0 即时红包  1 新人红包  2 累计红包")
    private Integer packetType;
}
