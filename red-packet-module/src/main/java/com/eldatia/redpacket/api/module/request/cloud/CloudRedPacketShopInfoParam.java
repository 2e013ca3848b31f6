/*
 * Serializable request carrying a single shop id; Lombok @Data generates its accessors.
 */
package com.eldatia.redpacket.api.module.request.cloud;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class CloudRedPacketShopInfoParam implements Serializable {
    @ApiModelProperty("店铺id")
    private String shopId;
}
