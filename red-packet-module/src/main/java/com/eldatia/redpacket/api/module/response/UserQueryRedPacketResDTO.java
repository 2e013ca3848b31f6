/*
 * Result of a user's red-packet query: the packet types that apply, the total spent so far, and
 * the spend needed to reach the next level.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.util.Set;

@Accessors(chain = true)
@Data
public class UserQueryRedPacketResDTO {

    /**
     * A Set, so each type code appears at most once.
     */
    @ApiModelProperty("红包类型 0 即时红包 1新人红包 2累计红包")
    private Set<Integer> packetType;
    @ApiModelProperty("累计消费金额")
    private BigDecimal totalCost;
    @ApiModelProperty("满足下一阶段的消费金额")
    private BigDecimal nextLevelMoney;
}
