package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class ReceiveSlyderAdventuresResDTO {
    /**
     * All zeros when no product could be won.
     */
    @ApiModelProperty("中奖商品id")
    private String productId;
}
