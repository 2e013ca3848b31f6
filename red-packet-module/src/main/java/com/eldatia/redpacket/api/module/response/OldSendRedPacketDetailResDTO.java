/*
 * Response body pairing one period name with a list of per-user entries, each holding phone, icon,
 * winning amount and warehouse name. Lombok generates a builder, getters, chained setters that
 * return the object, equals/hashCode and toString for both the outer and nested class, so
 * instances are usually built with builder() rather than new.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

@Builder
@ToString
@EqualsAndHashCode
@Getter
@Setter
@Accessors(chain = true)
public class OldSendRedPacketDetailResDTO {
    @ApiModelProperty(value = "期数名称")
    private String periodsName;
    @ApiModelProperty(value = "详情信息")
    private List<PeridosDetailInfo> periodsList;

    @Builder
    @ToString
    @EqualsAndHashCode
    @Getter
    @Setter
    @Accessors(chain = true)
    public static class PeridosDetailInfo {
        @ApiModelProperty(value = "电话")
        private String userPhone;
        @ApiModelProperty(value = "图标")
        private String userIcon;
        /**
         * Kept as a String, so any arithmetic or formatting on the amount falls to the caller.
         */
        @ApiModelProperty(value = "中奖金额")
        private String userAmount;
        @ApiModelProperty(value = "综合仓名称")
        private String warehouseName;
    }
}
