/*
 * Names of the two message queues for new-user red packets and order status changes.
 */
package com.eldatia.redpacket.api.module.costs;

public interface RedPacketMqQueue {

    /**
     * 新人红包的队列
     */
    String RED_PACKET_HANDLE_QUEUE = "APP_MOBILE_RED_PACKET_SEND";

    /**
     * 订单状态变化的队列
     */
    String ORDER_STATUS_CHANGE_QUEUE = "APP_MOBILE_RED_PACKET_ORDER_CHANGE";

}
