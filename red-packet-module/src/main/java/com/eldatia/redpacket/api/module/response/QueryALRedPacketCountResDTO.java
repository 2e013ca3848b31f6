/*
 * Response body splitting counts into received and not-received lists, each entry pairing an
 * average consumption amount with a receiver count. Lombok gives getters, chained setters,
 * equals/hashCode and toString but no builder, so callers use new and chain setters.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.util.List;

@EqualsAndHashCode
@ToString
@Getter
@Setter
@Accessors(chain = true)
public class QueryALRedPacketCountResDTO {
    @ApiModelProperty(value = "已经领取")
    private List<RedPacketCount> receiveInfo;
    @ApiModelProperty(value = "未领取")
    private List<RedPacketCount> noReceiveInfo;

    @Getter
    @Setter
    @Accessors(chain = true)
    @ToString
    @EqualsAndHashCode
    public static class RedPacketCount {
        @ApiModelProperty(value = "消费平均金额")
        private BigDecimal consumeFare;
        /**
         * Primitive int, so an unset count reads as 0, never null.
         */
        @ApiModelProperty(value = "领取的人数")
        private int receiveNumber;
    }

}
