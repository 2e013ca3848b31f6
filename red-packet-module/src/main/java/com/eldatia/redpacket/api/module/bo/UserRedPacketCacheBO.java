/*
 * Serializable cached view of one user's red packets: total spend, the spend still needed for the
 * next level, the set of held packet types, and nested entries each carrying id, activity, type,
 * amount and order code.
 */
package com.eldatia.redpacket.api.module.bo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

@Data
@Accessors(chain = true)
public class UserRedPacketCacheBO  implements Serializable {

    @ApiModelProperty("累计消费金额")
    private BigDecimal totalCost;

    @ApiModelProperty("满足下一阶段的消费金额")
    private BigDecimal nextLevelMoney;

    /**
     * Being a Set, each type is kept once even when several packets share it.
     */
    @ApiModelProperty("用户持有的红包的类型列表 0 即时红包 1新人红包 2累计红包")
    private Set<Integer> packetTypeList;

    @ApiModelProperty("用户红包详情信息列表与packetTypeList对应")
    private List<RedPacket> userRedPacketList;


    @Data
    @Accessors(chain = true)
    public static class RedPacket implements Serializable {
        @ApiModelProperty("红包id")
        private String redPacketId;

        @ApiModelProperty("活动id,新人红包没有活动id")
        private String activityId;

        @ApiModelProperty("红包类型   0 即时红包  1 新人红包  2 累计红包 3 云店红包")
        private Integer packetType;

        @ApiModelProperty("红包金额")
        private BigDecimal redPacketAmount;

        @ApiModelProperty("大订单id，用于即时红包和新人红包验证订单支付状态")
        private Long orderCode;

    }
}
