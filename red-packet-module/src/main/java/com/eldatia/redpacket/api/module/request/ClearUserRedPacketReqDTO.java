package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description 根据订单号清除用户红包 req
 */
@Data
public class ClearUserRedPacketReqDTO {

    @ApiModelProperty(value = "用户id", required = true)
    private String userId;

    /**
     * Without an order code every packet of the user is cleared.
     */
    @ApiModelProperty("大订单id")
    private Long orderCode;
}
