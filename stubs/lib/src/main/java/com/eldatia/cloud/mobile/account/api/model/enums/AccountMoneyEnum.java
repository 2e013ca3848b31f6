/*
 * Stand-in for the account service API (com.eldatia.cloud.mobile.account.api), written from its
 * callers in this project: only the members they call.
 */
package com.eldatia.cloud.mobile.account.api.model.enums;

/**
 * Kinds of money in an account.
 */
public enum AccountMoneyEnum {
    /**
     * Money the user can take out.
     */
    CAN_TAKE_MONEY(1);

    private final Integer type;

    AccountMoneyEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
