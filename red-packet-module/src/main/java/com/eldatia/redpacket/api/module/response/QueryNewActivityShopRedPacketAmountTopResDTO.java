/*
 * Response pairing a list of notices with a list of warehouse entries. Lombok generates accessors,
 * chained setters that return the object, and a builder for both this class and the nested one.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * @FileName: QueryNewActivityShopRedPacketAmountTopResDTO.java
 */
@Data
@ToString
@Builder
@Accessors(chain = true)
public class QueryNewActivityShopRedPacketAmountTopResDTO {
	@ApiModelProperty("公告列表")
	private List<NoticeResDTO> notice;
	@ApiModelProperty("综合仓信息")
	private List<WareHouseInfo> wareList;


	@Data
	@ToString
	@Builder
	@Accessors(chain = true)
	public static class WareHouseInfo {
		@ApiModelProperty("图标")
		private String icon;
		@ApiModelProperty("仓库名称")
		private String wareHouseName;
		/**
		 * The money is kept as text rather than a numeric type, so it is stored and returned
		 * exactly as it was set.
		 */
		@ApiModelProperty("仓库金额???")
		private String wareHouseMoney;
	}
}
