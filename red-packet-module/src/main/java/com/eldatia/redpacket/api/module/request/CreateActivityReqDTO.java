/*
 * Carries the request to create an activity: a start time string, a non-empty list of per-shop
 * entries that are each validated, and a display multiplier; chained setters return the object.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.Valid;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

@Data
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
public class CreateActivityReqDTO {
    @NotBlank
    @ApiModelProperty(notes = "2017-03-12 20:00:00", required = true, value = "开红包时间")
    private String activityStartTime;
    @Valid
    @NotEmpty
    @ApiModelProperty(required = true, value = "综合仓信息")
    private List<ShopInfo> shopInfoList;
    /**
     * A primitive int, so an omitted value arrives as 0 rather than null.
     */
    @ApiModelProperty(value = "展示金额放大倍数")
    private int multiple;


    @Data
    @ToString
    @EqualsAndHashCode
    @Accessors(chain = true)
    public static class ShopInfo {
        @NotBlank
        @ApiModelProperty(required = true, value = "综合仓id")
        private String shopId;
        @ApiModelProperty(required = true, value = "综合仓红包额度")
        private BigDecimal shopRedPacketAmount;
        @ApiModelProperty(required = true, value = "平台提供额度")
        private BigDecimal platformAmount;
        @NotEmpty
        @ApiModelProperty(required = true, value = "中奖电话号码")
        private List<String> phoneList;
    }
}
