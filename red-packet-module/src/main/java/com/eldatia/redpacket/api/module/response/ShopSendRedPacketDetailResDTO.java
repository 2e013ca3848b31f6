/*
 * Response for a shop's red-packet detail: the total for the current period, then a list of
 * periods, each with its name and its winners' phone, icon and amount. All three levels use Lombok
 * builders and chained setters, and their all-args constructors are package-private, so code
 * outside this package creates them through the builder.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@Data
@Accessors(chain = true)
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ShopSendRedPacketDetailResDTO {

    @ApiModelProperty("本期本仓红包总额")
    private String currentPeriodRedPacketAmount;
    @ApiModelProperty("详情信息")
    private List<PeridosInfo> periodsList;

    @Data
    @Accessors(chain = true)
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    public static class PeridosInfo {

        @ApiModelProperty(value = "期数名称")
        private String periodsName;
        private List<PeridosDetailInfo> peridosDetailInfoList;

        @Data
        @Accessors(chain = true)
        @Builder
        @AllArgsConstructor(access = AccessLevel.PACKAGE)
        public static class PeridosDetailInfo {

            @ApiModelProperty(value = "电话")
            private String userPhone;
            @ApiModelProperty(value = "图标")
            private String userIcon;

            /**
             * Kept as a String, like the period total at the top level, so callers get text rather
             * than a BigDecimal.
             */
            @ApiModelProperty(value = "中奖金额")
            private String userAmount;
        }
    }
}
