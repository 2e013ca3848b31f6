/*
 * Tells whether a user may spin the wheel and which order gave the right.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class QuerySlyderAdventuresQualifyResDTO {
    @ApiModelProperty("是否有转盘资格")
    private boolean qualify;
    @ApiModelProperty("获得转盘资格的订单id")
    private String orderId;
}
