/*
 * Carries the inputs for issuing an immediate red packet: caller key, user, consumed and product
 * amounts, order code and shop ids. Lombok @Data generates getters, setters, equals and toString,
 * and chained accessors make each setter return this.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Description 即时红包 req
 */
@Data
@Accessors(chain = true)
public class SendImmediateRedPacketReqDTO {

    @ApiModelProperty("服务调用秘钥")
    private String key;

    @ApiModelProperty(value = "用户id", required = true)
    private String userId;

    @ApiModelProperty("用户消费金额")
    private BigDecimal userConsumeAmount;

    @ApiModelProperty("大订单id 用于验证订单支付状态")
    private Long orderCode;

    @ApiModelProperty("产品金额")
    private BigDecimal productAmount;

    @ApiModelProperty("购物的店铺id 多店铺时，为null")
    private String shopId;

    @ApiModelProperty("个人仓采产品金额")
    private BigDecimal warehouseProductAmount;

    /**
     * Defaults to false, so a request that never sets it reads false rather than null.
     */
    @ApiModelProperty("是否为ownerOrder")
    private Boolean ownerOrder = Boolean.FALSE;

    @ApiModelProperty("店铺id List")
    private List<String> shopIdList;
}
