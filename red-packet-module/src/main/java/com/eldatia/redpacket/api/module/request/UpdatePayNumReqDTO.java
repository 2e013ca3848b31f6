/*
 * Request carrying a payment count.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class UpdatePayNumReqDTO {
    /**
     * Primitive int, so an omitted value becomes 0 rather than null.
     */
    @ApiModelProperty(value = "支付次数", required = true)
    private int payNum;
}
