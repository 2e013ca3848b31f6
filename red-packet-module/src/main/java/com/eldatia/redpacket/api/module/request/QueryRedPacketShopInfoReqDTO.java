/*
 * Holds shop query filters: a required province code plus optional name and phone filters.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.validator.constraints.NotEmpty;

@Data
@ToString
@EqualsAndHashCode
public class QueryRedPacketShopInfoReqDTO {
    /**
     * Null or an empty string fails validation with the given message.
     */
    @NotEmpty(message = "省编码必传")
    @ApiModelProperty(required = true, value = "省编码")
    private String provinceCode;
    @ApiModelProperty(value = "综合仓名称")
    private String shopName;
    @ApiModelProperty(value = "综合仓号码")
    private String shopPhone;
}
