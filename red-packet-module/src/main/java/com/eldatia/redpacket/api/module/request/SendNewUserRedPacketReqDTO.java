/*
 * Carries the inputs for issuing a new-user red packet, with Lombok-generated chainable setters;
 * only redPacketId and redPacketAmount have validation constraints.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * @Description 新用户红包 req
 */
@Data
@Accessors(chain = true)
public class SendNewUserRedPacketReqDTO {

    @ApiModelProperty("服务调用秘钥")
    private String key;

    @ApiModelProperty(value = "用户id", required = true)
    private String userId;

    /**
     * NotEmpty fails on null or a zero-length string, but only when a validator is run on this
     * object.
     */
    @NotEmpty
    @ApiModelProperty(value = "红包id mobile_order_red_packet_log 主键", required = true)
    private String redPacketId;

    /**
     * NotNull rejects only a missing amount; zero or negative values still pass.
     */
    @NotNull
    @ApiModelProperty(value = "红包金额", required = true)
    private BigDecimal redPacketAmount;

    @ApiModelProperty("大订单id 用于验证订单支付状态")
    private Long orderCode;

    @ApiModelProperty("店铺id List")
    private List<String> shopIdList;
}
