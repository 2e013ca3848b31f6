/*
 * Asks which packets are bound to a user's order. Under @Valid an empty or null userId, or a null
 * orderId, is rejected before the service runs.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * @Description 查询订单绑定的红包 req
 */
@Data
public class QueryOrderBindRedPacketReqDTO {

    @NotEmpty
    @ApiModelProperty(value = "用户id", required = true)
    private String userId;

    @NotNull
    @ApiModelProperty(value = "订单id", required = true)
    private Long orderId;
}
