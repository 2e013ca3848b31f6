/*
 * Response for a user's red packet history: a period name, the total received as a string, and a
 * list of nested RedPacketInfo rows. @Builder builds it in one expression, and chained @Accessors
 * make each setter return the object, so later edits can be chained too.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * @description: 我的红包明细
 **/
@Data
@Accessors(chain = true)
@Builder
public class GetUserPackRecordResDTO {
    /**
     * 期数
     */
    @ApiModelProperty("期数")
    private String periodsName;

    /**
     * 共收到金额数
     */
    @ApiModelProperty("共收到金额数")
    private String balance;

    /**
     * 红包明细 分页
     */
    @ApiModelProperty(value = "共收到金额数 分页")
    private List<RedPacketInfo> packetList;

    /**
     * One received packet per row: warehouse name, amount and receipt time, all held as strings
     * and built the same way as the outer class.
     */
    @Data
    @Builder
    @Accessors(chain = true)
    public static class RedPacketInfo {
        /**
         * 仓库名称
         */
        @ApiModelProperty("仓库名字")
        private String warehouseName;

        /**
         * 红包金额
         */
        @ApiModelProperty("红包金额")
        private String packetMoney;

        /**
         * 收到红包时间
         */
        @ApiModelProperty("收到红包时间")
        private String createDate;
    }

}
