/*
 * Optional order id string for the wheel queries.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class QuerySlyderAdventuresReqDTO {

    @ApiModelProperty("订单id，兼容以订单id缓存的老转盘数据")
    private String orderId;
}
