/*
 * Stand-in for the order service API (com.eldatia.order.api), written from its callers in this
 * project: only the members they call.
 */
package com.eldatia.order.api.module.bo.request;

import com.eldatia.order.api.module.bo.response.SlyderAdventuresProductBO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * A user's lucky-wheel chance, granted by the order service for a paid order of a storage.
 */
@Data
public class SlyderAdventuresInfoBO implements Serializable {
    private String luckUserId;
    private String luckUserPhone;
    private String orderId;
    private boolean canPlay;
    private String storageId;
    private String storageName;
    private String startTime;
    private String endTime;
    private String minConsumeAmount;
    private Date lastUpdateTime;
    private List<SlyderAdventuresProductBO> productBOList;
}
