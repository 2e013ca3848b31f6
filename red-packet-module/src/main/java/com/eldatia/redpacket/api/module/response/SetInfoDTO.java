/*
 * Input payload in which province code, province name and creator carry @NotEmpty, while
 * createTime and warehouseNum are optional. The constraints only take effect when a validator runs
 * on the object, for example through @Valid on a controller parameter.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.hibernate.validator.constraints.NotEmpty;

@Data
public class SetInfoDTO {

    @NotEmpty(message = "\u7701\u4ee3\u7801 \u5fc5\u4f20")
    @ApiModelProperty(value = "\u7701\u4ee3\u7801", required = true)
    private String provinceCode;

    @NotEmpty(message = "\u7701\u540d\u79f0 \u5fc5\u4f20")
    @ApiModelProperty(value = "\u7701\u540d\u79f0", required = true)
    private String provinceName;

    @NotEmpty(message = "\u6dfb\u52a0\u4eba\u5458 \u5fc5\u4f20")
    @ApiModelProperty(value = "\u6dfb\u52a0\u4eba\u5458", required = true)
    private String creator;

    @ApiModelProperty("\u521b\u5efa\u65f6\u95f4 2018/03/12 17:59:12")
    private String createTime;

    /**
     * As a primitive int, warehouseNum is 0 when the input leaves it out.
     */
    @ApiModelProperty("\u4ed3\u6570")
    private int warehouseNum;
}
