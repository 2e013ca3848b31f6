/*
 * Ranking response holding notices plus this period's total red packet amount and the number of
 * participating warehouses. Both figures are Strings rather than numbers, and instances come from
 * the Lombok builder.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * @FileName: QueryRedPacketRankingResDTO.java
 */
@Data
@ToString
@Builder
@Accessors(chain = true)
public class QueryRedPacketRankingResDTO {
	@ApiModelProperty("公告列表")
	private List<NoticeResDTO> notice;
	@ApiModelProperty("本期总红包金额")
	private String totalRedPacketAmount;
	@ApiModelProperty("参与本期综合仓数")
	private String warehouseNum;
}
