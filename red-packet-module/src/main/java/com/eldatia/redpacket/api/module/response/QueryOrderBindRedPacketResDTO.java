/*
 * Response pairing a red packet id with its amount. Chained setters let callers fill both fields
 * in one expression.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.math.BigDecimal;

/**
 * @FileName: QueryOrderBindRedPacketResDTO.java
 */
@Data
@Accessors(chain = true)
@ToString
public class QueryOrderBindRedPacketResDTO {


	@ApiModelProperty("红包id")
	private String redPacketId;
	/**
	 * BigDecimal keeps the amount as an exact decimal rather than a binary floating-point value.
	 */
	@ApiModelProperty("红包金额")
	private BigDecimal redPacketAmount;

}
