/*
 * Request body for creating an accumulate red-packet activity, sent by
 * RedPacketInnerInterface.accumulateRedPacket, where @Valid enforces the NotEmpty and NotNull
 * fields. Each Rule ties a cumulative spend amount to a red-packet amount range.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * @description: 创建累计红包
 **/
@Data
public class CreateAccumulateRedPacketReqDTO implements Serializable {
    @ApiModelProperty("服务调用秘钥")
    private String key;
    @NotEmpty
    @ApiModelProperty("活动Id")
    private String activityId;
    @ApiModelProperty("活动名称")
    private String activityName;
    /**
     * Start and end times are plain strings that are checked only for presence; no format or
     * ordering is validated here.
     */
    @NotNull
    @ApiModelProperty(value = "活动开始时间", required = true)
    private String activityStartTime;
    @NotNull
    @ApiModelProperty(value = "活动结束时间", required = true)
    private String activityEndTime;
    @NotEmpty
    @ApiModelProperty(value = "规则列表", required = true)
    private List<Rule> ruleList;

    @Data
    public static class Rule implements Serializable {

        @ApiModelProperty(value = "累计消费金额", required = true)
        private BigDecimal accumulateConsumeAmount;
        /**
         * Inclusive lower bound; with min 1 and max 5, an amount of 1 qualifies.
         */
        @ApiModelProperty(value = "最小红包金额", required = true, notes = "符号是大于等于")
        private BigDecimal minRedPacketAmount;
        /**
         * Exclusive upper bound; with max 5, an amount of exactly 5 does not qualify.
         */
        @ApiModelProperty(value = "最大红包金额", required = true, notes = "符号是小于")
        private BigDecimal maxRedPacketAmount;
        @ApiModelProperty(value = "平均红包金额", required = true, notes = "参考值")
        private BigDecimal avgRedPacketAmount;
        @ApiModelProperty(value = "红包个数，参与概率分布统计")
        private Integer redPacketNum;
    }
}
