/*
 * Holds one red-packet record as a mutable bean: the activity's id, name and time window, a
 * receipt state, the packet amount, the consumption and amount bounds, and the receiving user and
 * time. Instances are filled through chained setters that each return the same object, and read
 * back through plain getters. The _id field is set at construction by UUIDUtil.generateUUID(), so
 * a new instance carries an id before any setter runs. equals, hashCode and toString all read the
 * same fourteen fields through the getters, so two objects that compare equal always produce the
 * same hash code.
 */
package com.eldatia.redpacket.api.module.bo;

import com.eldatia.cloud.common.utils.common.UUIDUtil;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * No constructor is declared, so only the implicit no-argument one exists; every field except _id
 * starts as null until its setter is called.
 */
public class ImmediateRedPacketMongoDBDocument {

    /**
     * The Swagger label marks this as the primary key. The initializer runs for every new
     * instance, and set_id can still overwrite the value afterwards, including with null.
     */
    @ApiModelProperty("主键")
    private String _id = UUIDUtil.generateUUID();

    @ApiModelProperty("红包活动id")
    private String activityId;

    @ApiModelProperty("红包红包名称")
    private String activityName;

    /**
     * Start and end times are kept as plain strings with no parsing or format check, so equals
     * compares them as text; the same instant written in two formats makes two documents unequal.
     */
    @ApiModelProperty("红包活动开始时间")
    private String activityStartTime;

    @ApiModelProperty("红包活动结束时间")
    private String activityEndTime;

    /**
     * The label names YES and NO, but the setter accepts any string, including null, and equals
     * compares it with exact, case-sensitive String.equals.
     */
    @ApiModelProperty("红包是否已经领取 YES NO")
    private String receiveState;

    /**
     * Amounts are BigDecimal and equals uses BigDecimal.equals, which also compares scale: a
     * redPacketAmount of 5.0 against 5.00 makes two otherwise identical documents unequal.
     */
    @ApiModelProperty("红包金额")
    private BigDecimal redPacketAmount;

    /**
     * Nothing in this class checks that the minimum is at most the maximum, or that
     * redPacketAmount lies between the min and max red-packet bounds; each bound is stored exactly
     * as it was set.
     */
    @ApiModelProperty("红包领取的最小消费金额")
    private BigDecimal minConsumeAmount;

    @ApiModelProperty("红包领取的最大消费金额")
    private BigDecimal maxConsumeAmount;

    @ApiModelProperty("红包最小金额")
    private BigDecimal minRedPacketAmount;

    @ApiModelProperty("红包最大金额")
    private BigDecimal maxRedPacketAmount;

    /**
     * Stored as given rather than derived from the minimum and maximum, so it can disagree with
     * them.
     */
    @ApiModelProperty("红包平均金额")
    private BigDecimal avgRedPacketAmount;

    /**
     * Both receiver fields stay null until set, and a null value still takes part in equals and
     * hashCode as a distinct case.
     */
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

    public BigDecimal getMinConsumeAmount() {
        return minConsumeAmount;
    }

    public BigDecimal getMaxConsumeAmount() {
        return maxConsumeAmount;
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
     * Returns this so calls can chain. Replacing the generated id changes both equals and hashCode
     * for this instance.
     */
    public ImmediateRedPacketMongoDBDocument set_id(String _id) {
        this._id = _id;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setActivityId(String activityId) {
        this.activityId = activityId;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setReceiveState(String receiveState) {
        this.receiveState = receiveState;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setRedPacketAmount(BigDecimal redPacketAmount) {
        this.redPacketAmount = redPacketAmount;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setMinConsumeAmount(BigDecimal minConsumeAmount) {
        this.minConsumeAmount = minConsumeAmount;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setMaxConsumeAmount(BigDecimal maxConsumeAmount) {
        this.maxConsumeAmount = maxConsumeAmount;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setMinRedPacketAmount(BigDecimal minRedPacketAmount) {
        this.minRedPacketAmount = minRedPacketAmount;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setMaxRedPacketAmount(BigDecimal maxRedPacketAmount) {
        this.maxRedPacketAmount = maxRedPacketAmount;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setAvgRedPacketAmount(BigDecimal avgRedPacketAmount) {
        this.avgRedPacketAmount = avgRedPacketAmount;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ImmediateRedPacketMongoDBDocument setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
        return this;
    }

    /**
     * Two objects are equal only when the other is of a compatible type and all fourteen fields
     * match pairwise, checked in declaration order. The method returns false at the first
     * difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ImmediateRedPacketMongoDBDocument)) return false;
        final ImmediateRedPacketMongoDBDocument other = (ImmediateRedPacketMongoDBDocument) o;
        // Asking the other object's canEqual keeps the comparison symmetric if a subclass
        // overrides canEqual to reject plain instances of this class.
        if (!other.canEqual(this)) return false;
        final Object this$_id = this.get_id();
        final Object other$_id = other.get_id();
        // Each field uses the same null-safe test: two nulls count as equal, one null against a
        // value does not, and otherwise the field's own equals decides.
        if (this$_id == null ? other$_id != null : !this$_id.equals(other$_id)) return false;
        final Object this$activityId = this.getActivityId();
        final Object other$activityId = other.getActivityId();
        if (this$activityId == null ? other$activityId != null : !this$activityId.equals(other$activityId)) return false;
        final Object this$activityName = this.getActivityName();
        final Object other$activityName = other.getActivityName();
        if (this$activityName == null ? other$activityName != null : !this$activityName.equals(other$activityName)) return false;
        final Object this$activityStartTime = this.getActivityStartTime();
        final Object other$activityStartTime = other.getActivityStartTime();
        if (this$activityStartTime == null ? other$activityStartTime != null : !this$activityStartTime.equals(other$activityStartTime))
            return false;
        final Object this$activityEndTime = this.getActivityEndTime();
        final Object other$activityEndTime = other.getActivityEndTime();
        if (this$activityEndTime == null ? other$activityEndTime != null : !this$activityEndTime.equals(other$activityEndTime))
            return false;
        final Object this$receiveState = this.getReceiveState();
        final Object other$receiveState = other.getReceiveState();
        if (this$receiveState == null ? other$receiveState != null : !this$receiveState.equals(other$receiveState)) return false;
        final Object this$redPacketAmount = this.getRedPacketAmount();
        final Object other$redPacketAmount = other.getRedPacketAmount();
        if (this$redPacketAmount == null ? other$redPacketAmount != null : !this$redPacketAmount.equals(other$redPacketAmount))
            return false;
        final Object this$minConsumeAmount = this.getMinConsumeAmount();
        final Object other$minConsumeAmount = other.getMinConsumeAmount();
        if (this$minConsumeAmount == null ? other$minConsumeAmount != null : !this$minConsumeAmount.equals(other$minConsumeAmount))
            return false;
        final Object this$maxConsumeAmount = this.getMaxConsumeAmount();
        final Object other$maxConsumeAmount = other.getMaxConsumeAmount();
        if (this$maxConsumeAmount == null ? other$maxConsumeAmount != null : !this$maxConsumeAmount.equals(other$maxConsumeAmount))
            return false;
        final Object this$minRedPacketAmount = this.getMinRedPacketAmount();
        final Object other$minRedPacketAmount = other.getMinRedPacketAmount();
        if (this$minRedPacketAmount == null ? other$minRedPacketAmount != null : !this$minRedPacketAmount.equals(other$minRedPacketAmount))
            return false;
        final Object this$maxRedPacketAmount = this.getMaxRedPacketAmount();
        final Object other$maxRedPacketAmount = other.getMaxRedPacketAmount();
        if (this$maxRedPacketAmount == null ? other$maxRedPacketAmount != null : !this$maxRedPacketAmount.equals(other$maxRedPacketAmount))
            return false;
        final Object this$avgRedPacketAmount = this.getAvgRedPacketAmount();
        final Object other$avgRedPacketAmount = other.getAvgRedPacketAmount();
        if (this$avgRedPacketAmount == null ? other$avgRedPacketAmount != null : !this$avgRedPacketAmount.equals(other$avgRedPacketAmount))
            return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$receiveTime = this.getReceiveTime();
        final Object other$receiveTime = other.getReceiveTime();
        if (this$receiveTime == null ? other$receiveTime != null : !this$receiveTime.equals(other$receiveTime))
            return false;
        // Reached only when every field has matched.
        return true;
    }

    /**
     * Subclasses that add fields can override this so that a base instance never equals a subclass
     * instance.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ImmediateRedPacketMongoDBDocument;
    }

    /**
     * Folds each field into the result as result * 59 + fieldHash, starting from 1, with 43
     * standing in for a null field. Because the fields are mutable, an instance's hash changes
     * once it is modified, so it must not change while it serves as a key in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $_id = this.get_id();
        // With a null _id the first step gives 1 * 59 + 43 = 102, and each later field multiplies
        // the running total by 59 again. Int overflow simply wraps around, which is acceptable for
        // a hash value.
        result = result * PRIME + ($_id == null ? 43 : $_id.hashCode());
        final Object $activityId = this.getActivityId();
        result = result * PRIME + ($activityId == null ? 43 : $activityId.hashCode());
        final Object $activityName = this.getActivityName();
        result = result * PRIME + ($activityName == null ? 43 : $activityName.hashCode());
        final Object $activityStartTime = this.getActivityStartTime();
        result = result * PRIME + ($activityStartTime == null ? 43 : $activityStartTime.hashCode());
        final Object $activityEndTime = this.getActivityEndTime();
        result = result * PRIME + ($activityEndTime == null ? 43 : $activityEndTime.hashCode());
        final Object $receiveState = this.getReceiveState();
        result = result * PRIME + ($receiveState == null ? 43 : $receiveState.hashCode());
        final Object $redPacketAmount = this.getRedPacketAmount();
        result = result * PRIME + ($redPacketAmount == null ? 43 : $redPacketAmount.hashCode());
        final Object $minConsumeAmount = this.getMinConsumeAmount();
        result = result * PRIME + ($minConsumeAmount == null ? 43 : $minConsumeAmount.hashCode());
        final Object $maxConsumeAmount = this.getMaxConsumeAmount();
        result = result * PRIME + ($maxConsumeAmount == null ? 43 : $maxConsumeAmount.hashCode());
        final Object $minRedPacketAmount = this.getMinRedPacketAmount();
        result = result * PRIME + ($minRedPacketAmount == null ? 43 : $minRedPacketAmount.hashCode());
        final Object $maxRedPacketAmount = this.getMaxRedPacketAmount();
        result = result * PRIME + ($maxRedPacketAmount == null ? 43 : $maxRedPacketAmount.hashCode());
        final Object $avgRedPacketAmount = this.getAvgRedPacketAmount();
        result = result * PRIME + ($avgRedPacketAmount == null ? 43 : $avgRedPacketAmount.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $receiveTime = this.getReceiveTime();
        result = result * PRIME + ($receiveTime == null ? 43 : $receiveTime.hashCode());
        return result;
    }

    /**
     * Lists all fields in declaration order. Null fields print as "null", and amounts print
     * through BigDecimal.toString.
     */
    @Override
    public String toString() {
        return "ImmediateRedPacketMongoDBDocument(_id=" + this.get_id() + ", activityId=" + this.getActivityId() + ", activityName=" + this.getActivityName() + ", activityStartTime=" + this.getActivityStartTime() + ", activityEndTime=" + this.getActivityEndTime() + ", receiveState=" + this.getReceiveState() + ", redPacketAmount=" + this.getRedPacketAmount() + ", minConsumeAmount=" + this.getMinConsumeAmount() + ", maxConsumeAmount=" + this.getMaxConsumeAmount() + ", minRedPacketAmount=" + this.getMinRedPacketAmount() + ", maxRedPacketAmount=" + this.getMaxRedPacketAmount() + ", avgRedPacketAmount=" + this.getAvgRedPacketAmount() + ", userId=" + this.getUserId() + ", receiveTime=" + this.getReceiveTime() + ")";
    }
}
