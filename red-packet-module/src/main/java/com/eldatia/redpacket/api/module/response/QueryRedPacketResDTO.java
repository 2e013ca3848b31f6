/*
 * Summary response of a time, a red packet count, a total money value and a tip. All four are
 * Strings, so any number formatting is left to the code that fills them.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * @FileName: QueryRedPacketResDTO.java
 */

@Data
@ToString
@Builder
@Accessors(chain = true)
public class QueryRedPacketResDTO {

	@ApiModelProperty("红包时间?")
	private String time;
	@ApiModelProperty("红包总数")
	private String redPacketCount;
	@ApiModelProperty("红包总金额")
	private String money;
	@ApiModelProperty("提示信息?")
	private String tip;

}
