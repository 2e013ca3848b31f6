/*
 * Response pairing a pay count with a list of SetInfoDTO entries.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.Valid;

/**
 * @description: 返回查询省份信息
 */
@Data
public class GetSetListResDTO {

    @ApiModelProperty(value = "支付次数", required = true)
    private int payNum;

    @Valid
    @ApiModelProperty(value = "省份信息")
    private List<SetInfoDTO> setList;
}
