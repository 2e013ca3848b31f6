/*
 * Service name and URL path segments that the Feign clients in this module join into request
 * paths. Each nested interface pairs one controller's DOCUMENT prefix with its operation suffixes.
 * Because of that, ImmediateRedPacket and AccumulateRedPacket can both use "/create" and "/stop"
 * without their full paths colliding.
 */
package com.eldatia.redpacket.api.module.costs;

public interface RedPacketServiceInterfaceConst {

    String SPRING_APP_NAME = "red-packet";
    /**
     * First segment of every client path; the accumulate stop call, for example, resolves to
     * /red-packet/inner/accumulateRedPacket/stop.
     */
    String SPRING_CONTEXT_PATH = "/red-packet";
    /**
     * 中台调用属性团队接口
     */
    String INNER_API = "/inner";

    /**
     * 即时红包接口
     */
    interface ImmediateRedPacket {

        String DOCUMENT = "/immediateRedPacket";
        /**
         * 创建即时红包
         */
        String CREATE_IM_RED_PACKET = "/create";

        /**
         * 最新即时红包活动数量
         */
        String QUERY_IM_RED_PACKET_COUNT = "/queryIMRedPacketCount";

        /**
         * 停止即时红包活动
         */
        String STOP_ACTIVITY = "/stop";
    }


    /**
     * 累计红包接口
     */
    interface AccumulateRedPacket {

        String DOCUMENT = "/accumulateRedPacket";
        /**
         * 创建累计红包
         */
        String CREATE_AL_RED_PACKET = "/create";

        /**
         * 最新累计红包活动参与人数
         */
        String QUERY_AL_RED_PACKET_COUNT = "/queryALRedPacketCount";

        /**
         * 停止累计红包活动
         */
        String STOP_ACTIVITY = "/stop";
    }



    /**
     * 红包功能接口
     */
    interface RedPacketInfo {

        String DOCUMENT = "/redPacket";
        /**
         * 新人红包定时任务
         */
        String SEND_NEW_USER_RED_PACKET = "/sendNewUserRedPacket";

        /**
         * 即时红包定时任务
         */
        String SEND_IMMEDIATE_RED_PACKET = "/sendImmediateRedPacket";

        /**
         * 根据订单号清除红包
         */
        String CLEAR_USER_RED_PACKET_BY_ORDER_CODE = "/clearUserRedPacketByOrderCode";

        /**
         * 查询订单绑定的累计或即时红包信息
         */
        String QUERY_ORDER_BIND_RED_PACKET_INFO = "/queryOrderBindRedPacket";

        /**
         * 扣减用户身上累计红包累计金额
         */
        String DEDUCT_USER_ACCUMULATE_CONSUME = "/deductUserAccumulateConsume";
    }
}
