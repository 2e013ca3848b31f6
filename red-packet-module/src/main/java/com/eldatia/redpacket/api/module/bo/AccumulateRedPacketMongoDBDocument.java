/*
 * A mutable data holder for one accumulate red-packet record: the activity it belongs to, its time
 * window, the amount and amount bounds, the consumption total tied to receiving it, and who
 * received it and when. Every setter returns the same instance, so a record can be filled in one
 * chained expression, and Lombok derives equality and the string form from all fields.
 */
package com.eldatia.redpacket.api.module.bo;

import com.eldatia.cloud.common.utils.common.UUIDUtil;

import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * The generated equals and hashCode include _id, so two records with identical data but different
 * ids are unequal.
 */
@EqualsAndHashCode
@ToString
public class AccumulateRedPacketMongoDBDocument {
    /**
     * Each new instance gets a fresh UUID at construction; set_id overwrites it.
     */
    @ApiModelProperty("主键")
    private String _id = UUIDUtil.generateUUID();

    @ApiModelProperty("红包活动id")
    private String activityId;
    @ApiModelProperty("红包红包名称")
    private String activityName;
    /**
     * Start and end times are plain strings with no parsing or format check here, so comparing
     * them as strings only orders them correctly if every value uses one fixed-width format.
     */
    @ApiModelProperty("红包活动开始时间")
    private String activityStartTime;
    @ApiModelProperty("红包活动结束时间")
    private String activityEndTime;
    /**
     * Any string is accepted; nothing here restricts the value to the YES and NO named in the
     * annotation.
     */
    @ApiModelProperty("红包是否已经领取 YES NO")
    private String receiveState;
    /**
     * BigDecimal keeps amounts exact, but its equals also compares scale, so 1.0 and 1.00 make two
     * otherwise identical records unequal.
     */
    @ApiModelProperty("红包金额")
    private BigDecimal redPacketAmount;
    @ApiModelProperty("红包领取的累计消费金额")
    private BigDecimal accumulateConsumeAmount;
    /**
     * No check ties min, avg and max together, so min <= avg <= max holds only if callers set them
     * that way.
     */
    @ApiModelProperty("红包最小金额")
    private BigDecimal minRedPacketAmount;
    @ApiModelProperty("红包最大金额")
    private BigDecimal maxRedPacketAmount;
    @ApiModelProperty("红包平均金额")
    private BigDecimal avgRedPacketAmount;
    @ApiModelProperty("领取的用户id")
    private String userId;
    @ApiModelProperty("红包领取时间")
    private String receiveTime;

    public String get_id() {
        return _id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public String getReceiveState() {
        return receiveState;
    }

    public BigDecimal getRedPacketAmount() {
        return redPacketAmount;
    }

    public BigDecimal getAccumulateConsumeAmount() {
        return accumulateConsumeAmount;
    }

    public BigDecimal getMinRedPacketAmount() {
        return minRedPacketAmount;
    }

    public BigDecimal getMaxRedPacketAmount() {
        return maxRedPacketAmount;
    }

    public BigDecimal getAvgRedPacketAmount() {
        return avgRedPacketAmount;
    }

    public String getUserId() {
        return userId;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    /**
     * Like every setter below, this returns this rather than void, so calls chain, e.g. new
     * AccumulateRedPacketMongoDBDocument().setActivityId(a).setUserId(u).
     */
    public AccumulateRedPacketMongoDBDocument set_id(String _id) {
        this._id = _id;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setActivityId(String activityId) {
        this.activityId = activityId;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setReceiveState(String receiveState) {
        this.receiveState = receiveState;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setRedPacketAmount(BigDecimal redPacketAmount) {
        this.redPacketAmount = redPacketAmount;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setAccumulateConsumeAmount(BigDecimal accumulateConsumeAmount) {
        this.accumulateConsumeAmount = accumulateConsumeAmount;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setMinRedPacketAmount(BigDecimal minRedPacketAmount) {
        this.minRedPacketAmount = minRedPacketAmount;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setMaxRedPacketAmount(BigDecimal maxRedPacketAmount) {
        this.maxRedPacketAmount = maxRedPacketAmount;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setAvgRedPacketAmount(BigDecimal avgRedPacketAmount) {
        this.avgRedPacketAmount = avgRedPacketAmount;
        return this;
    }

    public AccumulateRedPacketMongoDBDocument setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * The last setter in the chain; since it returns the instance, a fully built record can be
     * passed on directly.
     */
    public AccumulateRedPacketMongoDBDocument setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
        return this;
    }
}
