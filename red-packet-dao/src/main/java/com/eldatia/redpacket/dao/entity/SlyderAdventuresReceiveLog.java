/*
 * Record of one wheel prize: the lucky user and phone, the qualifying and new orders, storage,
 * product, sku, name, logo and a status.
 */
package com.eldatia.redpacket.dao.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 转盘中奖记录 slyder_adventures_receive_log
 */
@Data
public class SlyderAdventuresReceiveLog implements Serializable {
    private Long recordId;
    private String luckUserId;
    private String luckUserPhone;
    private Long luckOrderId;
    private Long newOrderId;
    private String storageId;
    private String storageName;
    private String productId;
    private String skuId;
    private String productName;
    private String productLogo;
    private String luckStatus;
}
