/*
 * Maps the integer warehouse type codes 1 to 6 to named constants with Chinese display labels. get
 * performs the reverse lookup from code to constant.
 */
package com.eldatia.redpacket.api.module.enums;

import org.jetbrains.annotations.Nullable;

/** <b>description</b> : 仓库类型状态
 */
public enum WarehouseTypeEnum {
    /**
     * 省仓
     */
    PROVINCE_WAREHOUSE(1,"省仓"),
    /**
     * 直营仓库
     */
    DIRECT_SALES_WAREHOUSE(2,"直营仓库"),
    /**
     *合资仓库
     */
    JOINT_STOCK_WAREHOUSE(3,"合资仓库"),
    /**
     *分仓
     */
    SEPARATE_WAREHOUSE(4," 分仓"),
    /**
     *加盟综合仓
     */
    JOIN_WAREHOUSE(5,"加盟综合仓"),

    /**
     *代销分仓
     */
    AGENT_SUB_WAREHOUSE(6,"代销分仓");

    private Integer type;

    private String desc;

    WarehouseTypeEnum(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Linear scan over values() that returns null for an unknown code such as 7, so callers must
     * check the result. A null argument also yields null, because the stored Integer's equals
     * returns false.
     */
    @Nullable
    public static WarehouseTypeEnum get(Integer type) {
        for (WarehouseTypeEnum warehouseTypeEnum : WarehouseTypeEnum.values()) {
            if(warehouseTypeEnum.type.equals(type)){
                return  warehouseTypeEnum;
            }
        }
        return null;
    }

    public Integer getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
