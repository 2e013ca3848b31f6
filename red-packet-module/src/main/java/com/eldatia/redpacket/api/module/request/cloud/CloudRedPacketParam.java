package com.eldatia.redpacket.api.module.request.cloud;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * The shop whose pool hands out a packet, and the user who gets it.
 */
@Data
public class CloudRedPacketParam implements Serializable {
    @NotEmpty
    @ApiModelProperty(value = "店铺id", required = true)
    private String shopId;
    @NotEmpty
    @ApiModelProperty(value = "用户id", required = true)
    private String userId;
}
