/*
 * One row per shop set as a packet warehouse, with its contact, address, province, a maximum buy
 * number, and who created it and when.
 */
package com.eldatia.redpacket.dao.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 红包综合仓设置 mobile_red_packet_set
 */
@Data
public class MobileRedPacketSet implements Serializable {
    private String id;
    private String shopId;
    private String shopName;
    private String shopType;
    private String shopPhone;
    private String shopAddress;
    private String provinceCode;
    private String provinceName;
    private Integer maxBuyNum;
    private String creator;
    private Date createDate;
}
