/*
 * Response body splitting red packet counts into received and not-received lists, each entry
 * pairing an amount range with a packet count. Lombok supplies getters, chained setters,
 * equals/hashCode and toString.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

@ToString
@EqualsAndHashCode
@Getter
@Setter
@Accessors(chain = true)
public class QueryIMRedPacketCountResDTO {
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
        /**
         * The range is one text value such as "0.1-10", not two numbers, so readers must split it
         * themselves.
         */
        @ApiModelProperty(value = "红包金额区间 0.1-10 这样")
        private String redPacketAmountScope;
        /**
         * Primitive int, defaults to 0 when never set.
         */
        @ApiModelProperty(value = "红包数量")
        private int redPacketNum;
    }

}
