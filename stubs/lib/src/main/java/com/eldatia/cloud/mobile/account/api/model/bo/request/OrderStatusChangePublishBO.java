/*
 * Stand-in for the account service API (com.eldatia.cloud.mobile.account.api), written from its
 * callers in this project: only the members they call.
 */
package com.eldatia.cloud.mobile.account.api.model.bo.request;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * Event published when an order changes status.
 */
@Data
public class OrderStatusChangePublishBO implements Serializable {

    private Long timestamp;

    private OrderInfo orderInfo;

    @Data
    public static class OrderInfo implements Serializable {
        private Long orderId;
        private Long orderCode;
        private String buyerId;
        private BigDecimal orginalAmount;
        private BigDecimal amount;
        private Date payDate;
        private Integer orderStatus;
    }
}
