/*
 * Path segments for the red-packet service's cloud-store endpoints. DOCUMENT is the controller
 * prefix and each other constant is an operation suffix appended after it.
 */
package com.eldatia.redpacket.api.module.costs;

public interface CloudRedPacket {
    /**
     * Joined after the service context path and INNER_API, so for example the create call resolves
     * to /red-packet/inner/cloudRedPacket/createCloudRedPacket.
     */
    String DOCUMENT = "/cloudRedPacket";
    /**
     * 创建云店的红包
     */
    String CREATE_CLOUD_RED_PACKET = "/createCloudRedPacket";

    /**
     * 获取一个红包，目前是获取新人红包
     * **/
    String GET_ONE_CLOUD_RED_PACKET = "/getOneCloudRedPacket";

    /**
     * 单条插入红包
     * **/
    String INSET_ONE_CLOUD_RED_PACKET = "/insertOneCloudRedPacket";

    /**
     * 统计该云店下的红包情况
     * ***/
    String STATISTIC_CLOUD_RED_PACKET = "/statisticCloudRedPacket";

    /**
    * 编辑红包
    * **/
    String MODIFY_CLOUD_RED_PACKET = "/modifyCloudRedPacket";

    /**
     *获取红包池的数量
     */
    String POOL_NUM_CLOUD_RED_PACKET = "/poolNumCloudRedPacket";
}
