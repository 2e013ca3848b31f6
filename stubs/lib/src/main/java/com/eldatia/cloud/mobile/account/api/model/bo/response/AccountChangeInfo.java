/*
 * Stand-in for the account service API (com.eldatia.cloud.mobile.account.api), written from its
 * callers in this project: only the members they call.
 */
package com.eldatia.cloud.mobile.account.api.model.bo.response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A change of one user's account: takenAmount is what the change adds, each detail one booking.
 * Read back from the account service, takenAmount is the user's balance.
 */
@Data
@Accessors(chain = true)
public class AccountChangeInfo implements Serializable {

    /**
     * Flow type of money going into the account.
     */
    public static final Integer IN = 1;

    private String userId;

    private BigDecimal takenAmount;

    private List<ChangeDetail> changeDetailList;

    @Data
    @Accessors(chain = true)
    public static class ChangeDetail implements Serializable {
        private String recordId;
        private BigDecimal changeAmount;
        private BigDecimal accountAmount;
        private Integer flowType;
        private Integer moneyType;
        private String remarks;
        private String userId;
        private Integer changeCause;
        private String orderId;
    }
}
