/*
 * Carries the context of one order status change: the status before and after, the cause, a
 * creation timestamp, and a snapshot of the order's ids, status, buyer, amounts, payment method
 * and shop. It is a mutable bean filled through chained setters that return the same instance and
 * read through plain getters. It implements Serializable, and every field type it holds (Integer,
 * Long, String, BigDecimal) is itself serializable. equals, hashCode and toString all read the
 * same fourteen fields, the timestamp included.
 */
package com.eldatia.redpacket.api.module.bo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @desc 订单状态变动的上下文信息
 */
public class OrderChangeMonitorBO implements Serializable {

    /**
     * The before and after statuses are Integer codes that nothing here maps or validates; null is
     * accepted for either.
     */
    @ApiModelProperty("订单状态变动之前的状态")
    private Integer preOrderStatus;

    @ApiModelProperty("订单状态变动后的状态")
    private Integer postOrderStatus;

    /**
     * The cause is free text with no fixed set of values.
     */
    @ApiModelProperty("订单状态变动的原因")
    private String orderStatusChangeCause;

    /**
     * Defaults to System.currentTimeMillis() at construction, in milliseconds since the epoch.
     * Because equals compares this field, two objects with identical order data built a
     * millisecond apart are unequal unless setTimestamp aligns them.
     */
    @ApiModelProperty("时间戳")
    private Long timestamp = System.currentTimeMillis();

    //-------------------------------------------订单相关信息

    private Long orderId;

    /**
     * orderCode is kept separately from orderId, and no rule here relates the two values.
     */
    private Long orderCode;

    /**
     * orderStatus is a separate field from preOrderStatus and postOrderStatus, and nothing here
     * keeps it in step with postOrderStatus.
     */
    private Integer orderStatus;

    private String distributorId;

    private String buyerId;

    /**
     * orginalAmount and amount are independent, with no check that one is at most the other. Since
     * equals uses BigDecimal.equals, 10.0 and 10.00 count as different amounts.
     */
    private BigDecimal orginalAmount;

    private BigDecimal amount;

    /**
     * The payment method is stored as free text with no fixed set of values.
     */
    private String payMethod;

    private String shopId;

    private String shopName;

    public Integer getPreOrderStatus() {
        return preOrderStatus;
    }

    public Integer getPostOrderStatus() {
        return postOrderStatus;
    }

    public String getOrderStatusChangeCause() {
        return orderStatusChangeCause;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Long getOrderCode() {
        return orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public BigDecimal getOrginalAmount() {
        return orginalAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Every setter returns this, so a single expression can fill the whole context, for example
     * new OrderChangeMonitorBO().setPreOrderStatus(a).setPostOrderStatus(b).
     */
    public OrderChangeMonitorBO setPreOrderStatus(Integer preOrderStatus) {
        this.preOrderStatus = preOrderStatus;
        return this;
    }

    public OrderChangeMonitorBO setPostOrderStatus(Integer postOrderStatus) {
        this.postOrderStatus = postOrderStatus;
        return this;
    }

    public OrderChangeMonitorBO setOrderStatusChangeCause(String orderStatusChangeCause) {
        this.orderStatusChangeCause = orderStatusChangeCause;
        return this;
    }

    /**
     * Overwrites the construction time; passing null is allowed and then takes part in equals and
     * hashCode as its own case.
     */
    public OrderChangeMonitorBO setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public OrderChangeMonitorBO setOrderId(Long orderId) {
        this.orderId = orderId;
        return this;
    }

    public OrderChangeMonitorBO setOrderCode(Long orderCode) {
        this.orderCode = orderCode;
        return this;
    }

    public OrderChangeMonitorBO setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public OrderChangeMonitorBO setDistributorId(String distributorId) {
        this.distributorId = distributorId;
        return this;
    }

    public OrderChangeMonitorBO setBuyerId(String buyerId) {
        this.buyerId = buyerId;
        return this;
    }

    public OrderChangeMonitorBO setOrginalAmount(BigDecimal orginalAmount) {
        this.orginalAmount = orginalAmount;
        return this;
    }

    public OrderChangeMonitorBO setAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public OrderChangeMonitorBO setPayMethod(String payMethod) {
        this.payMethod = payMethod;
        return this;
    }

    public OrderChangeMonitorBO setShopId(String shopId) {
        this.shopId = shopId;
        return this;
    }

    public OrderChangeMonitorBO setShopName(String shopName) {
        this.shopName = shopName;
        return this;
    }

    /**
     * Two objects are equal only when the other is a compatible type and all fourteen fields match
     * pairwise, tested in declaration order. The method returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OrderChangeMonitorBO)) return false;
        final OrderChangeMonitorBO other = (OrderChangeMonitorBO) o;
        // Calling canEqual on the other object keeps equality symmetric when a subclass narrows
        // what it will accept as equal.
        if (!other.canEqual(this)) return false;
        final Object this$preOrderStatus = this.getPreOrderStatus();
        final Object other$preOrderStatus = other.getPreOrderStatus();
        // Null-safe test used for every field: two nulls match, a single null does not, and
        // otherwise the field's own equals decides.
        if (this$preOrderStatus == null ? other$preOrderStatus != null : !this$preOrderStatus.equals(other$preOrderStatus))
            return false;
        final Object this$postOrderStatus = this.getPostOrderStatus();
        final Object other$postOrderStatus = other.getPostOrderStatus();
        if (this$postOrderStatus == null ? other$postOrderStatus != null : !this$postOrderStatus.equals(other$postOrderStatus))
            return false;
        final Object this$orderStatusChangeCause = this.getOrderStatusChangeCause();
        final Object other$orderStatusChangeCause = other.getOrderStatusChangeCause();
        if (this$orderStatusChangeCause == null ? other$orderStatusChangeCause != null : !this$orderStatusChangeCause.equals(other$orderStatusChangeCause))
            return false;
        final Object this$timestamp = this.getTimestamp();
        final Object other$timestamp = other.getTimestamp();
        if (this$timestamp == null ? other$timestamp != null : !this$timestamp.equals(other$timestamp)) return false;
        final Object this$orderId = this.getOrderId();
        final Object other$orderId = other.getOrderId();
        if (this$orderId == null ? other$orderId != null : !this$orderId.equals(other$orderId)) return false;
        final Object this$orderCode = this.getOrderCode();
        final Object other$orderCode = other.getOrderCode();
        if (this$orderCode == null ? other$orderCode != null : !this$orderCode.equals(other$orderCode)) return false;
        final Object this$orderStatus = this.getOrderStatus();
        final Object other$orderStatus = other.getOrderStatus();
        if (this$orderStatus == null ? other$orderStatus != null : !this$orderStatus.equals(other$orderStatus))
            return false;
        final Object this$distributorId = this.getDistributorId();
        final Object other$distributorId = other.getDistributorId();
        if (this$distributorId == null ? other$distributorId != null : !this$distributorId.equals(other$distributorId))
            return false;
        final Object this$buyerId = this.getBuyerId();
        final Object other$buyerId = other.getBuyerId();
        if (this$buyerId == null ? other$buyerId != null : !this$buyerId.equals(other$buyerId)) return false;
        final Object this$orginalAmount = this.getOrginalAmount();
        final Object other$orginalAmount = other.getOrginalAmount();
        if (this$orginalAmount == null ? other$orginalAmount != null : !this$orginalAmount.equals(other$orginalAmount))
            return false;
        final Object this$amount = this.getAmount();
        final Object other$amount = other.getAmount();
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount)) return false;
        final Object this$payMethod = this.getPayMethod();
        final Object other$payMethod = other.getPayMethod();
        if (this$payMethod == null ? other$payMethod != null : !this$payMethod.equals(other$payMethod)) return false;
        final Object this$shopId = this.getShopId();
        final Object other$shopId = other.getShopId();
        if (this$shopId == null ? other$shopId != null : !this$shopId.equals(other$shopId)) return false;
        final Object this$shopName = this.getShopName();
        final Object other$shopName = other.getShopName();
        if (this$shopName == null ? other$shopName != null : !this$shopName.equals(other$shopName)) return false;
        // Reached only after every field, the timestamp included, has matched.
        return true;
    }

    /**
     * Subclasses that add fields can override this so that they never compare equal to a plain
     * instance of this class.
     */
    protected boolean canEqual(Object other) {
        return other instanceof OrderChangeMonitorBO;
    }

    /**
     * Starts at 1 and, for each field in turn, multiplies by 59 and adds the field's hash, or 43
     * when the field is null. Mutating any field afterwards changes the result, so an instance
     * must not be modified while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $preOrderStatus = this.getPreOrderStatus();
        result = result * PRIME + ($preOrderStatus == null ? 43 : $preOrderStatus.hashCode());
        final Object $postOrderStatus = this.getPostOrderStatus();
        result = result * PRIME + ($postOrderStatus == null ? 43 : $postOrderStatus.hashCode());
        final Object $orderStatusChangeCause = this.getOrderStatusChangeCause();
        result = result * PRIME + ($orderStatusChangeCause == null ? 43 : $orderStatusChangeCause.hashCode());
        final Object $timestamp = this.getTimestamp();
        // Long.hashCode mixes the high and low 32 bits of the timestamp, so two otherwise
        // identical objects created at different milliseconds almost always hash differently as
        // well.
        result = result * PRIME + ($timestamp == null ? 43 : $timestamp.hashCode());
        final Object $orderId = this.getOrderId();
        result = result * PRIME + ($orderId == null ? 43 : $orderId.hashCode());
        final Object $orderCode = this.getOrderCode();
        result = result * PRIME + ($orderCode == null ? 43 : $orderCode.hashCode());
        final Object $orderStatus = this.getOrderStatus();
        result = result * PRIME + ($orderStatus == null ? 43 : $orderStatus.hashCode());
        final Object $distributorId = this.getDistributorId();
        result = result * PRIME + ($distributorId == null ? 43 : $distributorId.hashCode());
        final Object $buyerId = this.getBuyerId();
        result = result * PRIME + ($buyerId == null ? 43 : $buyerId.hashCode());
        final Object $orginalAmount = this.getOrginalAmount();
        result = result * PRIME + ($orginalAmount == null ? 43 : $orginalAmount.hashCode());
        final Object $amount = this.getAmount();
        result = result * PRIME + ($amount == null ? 43 : $amount.hashCode());
        final Object $payMethod = this.getPayMethod();
        result = result * PRIME + ($payMethod == null ? 43 : $payMethod.hashCode());
        final Object $shopId = this.getShopId();
        result = result * PRIME + ($shopId == null ? 43 : $shopId.hashCode());
        final Object $shopName = this.getShopName();
        result = result * PRIME + ($shopName == null ? 43 : $shopName.hashCode());
        // Int overflow during the folding simply wraps around, which is harmless for a hash value.
        return result;
    }

    /**
     * Prints every field in declaration order, with null fields shown as "null".
     */
    @Override
    public String toString() {
        return "OrderChangeMonitorBO(preOrderStatus=" + this.getPreOrderStatus() + ", postOrderStatus=" + this.getPostOrderStatus() + ", orderStatusChangeCause=" + this.getOrderStatusChangeCause() + ", timestamp=" + this.getTimestamp() + ", orderId=" + this.getOrderId() + ", orderCode=" + this.getOrderCode() + ", orderStatus=" + this.getOrderStatus() + ", distributorId=" + this.getDistributorId() + ", buyerId=" + this.getBuyerId() + ", orginalAmount=" + this.getOrginalAmount() + ", amount=" + this.getAmount() + ", payMethod=" + this.getPayMethod() + ", shopId=" + this.getShopId() + ", shopName=" + this.getShopName() + ")";
    }
}
