/*
 * Response body holding a pay count, the creator and a list of shop ids, with Lombok generating
 * accessors.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * @description: 返回提交省份信息
 */
@Data
public class AddSetListResDTO {

    /**
     * A primitive int, so an unset count reads as 0 rather than null.
     */
    @ApiModelProperty(value = "支付次数", required = true)
    private int payNum;

    @NotEmpty
    @ApiModelProperty(value = "创建者", required = true)
    private String creator;

    @NotEmpty
    @ApiModelProperty(value = "店铺id列表", required = true)
    private List<String> shopIdList;
}
