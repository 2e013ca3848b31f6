/*
 * Stand-in for the account service API (com.eldatia.cloud.mobile.account.api), written from its
 * callers in this project: only the members they call.
 */
package com.eldatia.cloud.mobile.account.api.model.enums;

/**
 * Causes of an account change.
 */
public enum CashLogNoTypeEnum {
    /**
     * A red packet paid to the user.
     */
    RED_PACKET(1);

    private final Integer id;

    CashLogNoTypeEnum(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
