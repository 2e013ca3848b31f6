/*
 * Request to take deductAmount off a user's accumulated consumption for a cancelled order. Its
 * three constraints apply only where a route marks the body with @Valid, as
 * deductUserAccumulateConsume does.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * @Description 扣减用户累计消费金额 req
 */
@Data
public class DeductUserAccumulateConsumeReqDTO {

    @NotEmpty
    @ApiModelProperty(value = "用户id", required = true)
    private String userId;

    @NotNull
    @ApiModelProperty(value = "取消的订单id", required = true)
    private Long orderId;

    @NotNull
    @ApiModelProperty(value = "扣减金额", required = true)
    private BigDecimal deductAmount;
}
