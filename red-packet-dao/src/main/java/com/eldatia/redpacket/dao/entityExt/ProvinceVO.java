/*
 * Serializable value holder pairing a province code with the province's full name;
 * MobileRedPacketSetMapperExt.queryProvinceList returns lists of it and caches them under one
 * fixed key.
 */
package com.eldatia.redpacket.dao.entityExt;

import java.io.Serializable;

public class ProvinceVO implements Serializable{
    /*省份编码*/
    private String provinceCode;
    /*省份全名*/
    private String provinceFullName;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceFullName() {
        return provinceFullName;
    }

    public void setProvinceFullName(String provinceFullName) {
        this.provinceFullName = provinceFullName;
    }
}
