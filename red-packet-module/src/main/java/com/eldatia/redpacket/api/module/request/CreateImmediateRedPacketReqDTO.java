/*
 * Carries an immediate red-packet request: activity id, name, start and end time strings, and a
 * non-empty list of rules that each pair a consume-amount range with a red-packet amount range;
 * the class and its Rule are Serializable.
 */
package com.eldatia.redpacket.api.module.request;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.hibernate.validator.constraints.NotEmpty;

@Data
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class CreateImmediateRedPacketReqDTO implements Serializable {
    @ApiModelProperty("服务调用秘钥")
    private String key;
    @NotEmpty
    @ApiModelProperty("活动Id")
    private String activityId;
    @ApiModelProperty("活动名称")
    private String activityName;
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
    @NoArgsConstructor
    @ToString
    @EqualsAndHashCode
    public static class Rule implements Serializable {
        @ApiModelProperty(notes = "符号是大于等于", required = true, value = "最小消费金额")
        private BigDecimal minConsumeAmount;
        /**
         * Left null on the last rule, whose range has only a lower bound; minimums are inclusive
         * and maximums exclusive.
         */
        @ApiModelProperty(notes = "符号是小于 不是必须是因为最后一条只有最小消费金额", value = "最大消费金额")
        private BigDecimal maxConsumeAmount;
        @ApiModelProperty(notes = "符号是大于等于", required = true, value = "最小红包金额")
        private BigDecimal minRedPacketAmount;
        @ApiModelProperty(notes = "符号是小于", required = true, value = "最大红包金额")
        private BigDecimal maxRedPacketAmount;
        @ApiModelProperty(notes = "参考值", required = true, value = "平均红包金额")
        private BigDecimal avgRedPacketAmount;
        @ApiModelProperty(value = "红包个数，参与概率分布统计")
        private Integer redPacketNum;
    }
}
