/*
 * Answer to receiving a packet: its amount and a text describing it.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class UserReceiveRedPacketResDTO {
    @ApiModelProperty("红包金额")
    private BigDecimal money;
    @ApiModelProperty("红包描述信息")
    private String tip;
}
