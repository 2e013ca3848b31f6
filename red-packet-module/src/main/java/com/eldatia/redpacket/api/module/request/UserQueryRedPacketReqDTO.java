package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class UserQueryRedPacketReqDTO {
    /**
     * Being primitive, an omitted type reads as 0, which answers the cache as it is.
     */
    @ApiModelProperty("查询类型 1 支付界面 2 个人中心")
    private int queryType;
}
