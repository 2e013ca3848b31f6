/*
 * Request naming the warehouse whose shop red-packet detail is wanted, with chainable Lombok
 * accessors.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.NotEmpty;

@Data
@Accessors(chain = true)
public class ShopSendRedPacketDetailReqDTO{
    /**
     * Null or empty input fails with this message; whitespace-only text passes.
     */
    @NotEmpty(message = "综合仓id不能为空")
    @ApiModelProperty(value = "综合仓id 就是shopId", required = true)
    private String warehouseId;
}
