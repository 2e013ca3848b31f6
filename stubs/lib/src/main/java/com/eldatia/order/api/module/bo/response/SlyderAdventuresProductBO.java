/*
 * Stand-in for the order service API (com.eldatia.order.api), written from its callers in this
 * project: only the members they call.
 */
package com.eldatia.order.api.module.bo.response;

import java.io.Serializable;

import lombok.Data;

/**
 * A product on a storage's lucky wheel; canUse tells whether it can still be won.
 */
@Data
public class SlyderAdventuresProductBO implements Serializable {
    private String productId;
    private String skuId;
    private String productName;
    private String productLogo;
    private boolean canUse;
}
