/*
 * Plain data row for one shop: its id, parent id, name, warehouse type, phone, and an address
 * split into province, city, area and detail.
 */
package com.eldatia.redpacket.dao.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 门店信息 mall_shop_information
 */
@Data
public class MallShopInformation implements Serializable {
    private String shopId;
    private String parentId;
    private String shopName;
    private Integer warehouseType;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String detailAddress;
}
