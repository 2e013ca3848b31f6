/*
 * One row per packet a user received: user, activity, the order code it is bound to, type, amount
 * and status, with creation and revision times.
 */
package com.eldatia.redpacket.dao.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 红包领取记录 mobile_order_red_packet_log
 */
@Data
public class MobileOrderRedPacketLog implements Serializable {
    private String recId;
    private String userId;
    private String activityId;
    private Long orderCode;
    private Integer type;
    private BigDecimal amount;
    private String status;
    private String remarks;
    private Date createDate;
    private Date reviseDate;
}
