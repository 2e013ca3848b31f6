/*
 * Describes one warehouse option for a shop, with Lombok @Data supplying getters, setters, equals,
 * hashCode and toString.
 */
package com.eldatia.redpacket.api.module.response;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 配置综合仓信息
 */
@Data
public class RedPacketWarehouseInfoDTO {

    @ApiModelProperty("\u8bb0\u5f55id(\u53ea\u6709\u5728isChoose\u4e3atrue\u624d\u6709\u503c)")
    private String id;

    @ApiModelProperty("\u5e97\u94faid")
    private String shopId;

    @ApiModelProperty("\u7efc\u5408\u4ed3\u6240\u5728\u7701")
    private String shopProvince;

    @ApiModelProperty("\u7efc\u5408\u4ed3\u540d\u79f0")
    private String shopName;

    @ApiModelProperty("\u7efc\u5408\u4ed3\u540d\u79f0")
    private String shopType;

    @ApiModelProperty("\u7efc\u5408\u4ed3\u53f7\u7801")
    private String shopPhone;

    @ApiModelProperty("\u7efc\u5408\u4ed3\u5730\u5740")
    private String shopAddress;

    /**
     * For a primitive boolean named isChoose, Lombok generates isChoose() and setChoose(...), so
     * getter-based serializers may expose the property as "choose".
     */
    @ApiModelProperty("\u662f\u5426\u88ab\u9009\u4e2d")
    private boolean isChoose;

    /**
     * hidden = true leaves sortValue out of the Swagger model docs; it is still an ordinary int
     * that defaults to 0.
     */
    @ApiModelProperty(value = "\u6392\u5e8f\u5b57\u6bb5",hidden = true)
    private int sortValue;
}
