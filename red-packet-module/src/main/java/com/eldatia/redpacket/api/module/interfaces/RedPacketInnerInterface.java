/*
 * Second Feign client against the same red-packet service, covering immediate red packets,
 * accumulate red packets and general red-packet operations. Most paths are built from
 * SPRING_CONTEXT_PATH, INNER_API, a nested group's DOCUMENT and an operation suffix; addSet is the
 * exception and uses a literal path outside /inner. The two stop calls are GETs with no body or
 * parameters. Every other call is a POST that sends JSON. deductUserAccumulateConsume returns a
 * bare boolean instead of a JsonResult, so its callers get no message or payload, only success or
 * failure.
 */
package com.eldatia.redpacket.api.module.interfaces;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.redpacket.api.module.costs.RedPacketServiceInterfaceConst;
import com.eldatia.redpacket.api.module.request.ClearUserRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.CreateImmediateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.DeductUserAccumulateConsumeReqDTO;
import com.eldatia.redpacket.api.module.request.QueryALRedPacketCountReqDTO;
import com.eldatia.redpacket.api.module.request.QueryIMRedPacketCountReqDTO;
import com.eldatia.redpacket.api.module.request.QueryOrderBindRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.SendImmediateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.SendNewUserRedPacketReqDTO;
import com.eldatia.redpacket.api.module.response.AddSetListResDTO;
import com.eldatia.redpacket.api.module.response.QueryALRedPacketCountResDTO;
import com.eldatia.redpacket.api.module.response.QueryIMRedPacketCountResDTO;
import com.eldatia.redpacket.api.module.response.QueryOrderBindRedPacketResDTO;

import javax.validation.Valid;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 红包对外接口
 */
@FeignClient(RedPacketServiceInterfaceConst.SPRING_APP_NAME)
public interface RedPacketInnerInterface {

    // 停止累计和即时红包活动
    @RequestMapping(path = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.AccumulateRedPacket.DOCUMENT + RedPacketServiceInterfaceConst.AccumulateRedPacket.STOP_ACTIVITY, method = RequestMethod.GET)
    JsonResult stopALActivity();

    /**
     * Sends a GET to /red-packet/inner/immediateRedPacket/stop. stopALActivity above differs only
     * in using the AccumulateRedPacket group's DOCUMENT. Both suffixes are the same "/stop"
     * string, so the DOCUMENT segment alone decides which kind of activity is stopped, and
     * swapping the group constant would silently stop the wrong one.
     */
    @RequestMapping(path = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.ImmediateRedPacket.DOCUMENT + RedPacketServiceInterfaceConst.ImmediateRedPacket.STOP_ACTIVITY, method = RequestMethod.GET)
    JsonResult stopIMActivity();


    /**
     * 查询累计红包活动参与人数
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.AccumulateRedPacket.DOCUMENT + RedPacketServiceInterfaceConst.AccumulateRedPacket.QUERY_AL_RED_PACKET_COUNT,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult<QueryALRedPacketCountResDTO> queryALRedPacketCount(@Valid @RequestBody QueryALRedPacketCountReqDTO reqDTO);

    /**
     * 创建累计红包
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.AccumulateRedPacket.DOCUMENT + RedPacketServiceInterfaceConst.AccumulateRedPacket.CREATE_AL_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult accumulateRedPacket(@Valid @RequestBody CreateAccumulateRedPacketReqDTO reqDTO);

    /**
     * 创建即时红包
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.ImmediateRedPacket.DOCUMENT + RedPacketServiceInterfaceConst.ImmediateRedPacket.CREATE_IM_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult immediateRedPacket(@Valid @RequestBody CreateImmediateRedPacketReqDTO reqDTO);

    /**
     * 获取即时红包信息
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.ImmediateRedPacket.DOCUMENT + RedPacketServiceInterfaceConst.ImmediateRedPacket.QUERY_IM_RED_PACKET_COUNT,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult<QueryIMRedPacketCountResDTO> queryIMRedPacketCount(@Valid@RequestBody QueryIMRedPacketCountReqDTO reqDTO);

    /**
     * 发送新人红包
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.RedPacketInfo.DOCUMENT + RedPacketServiceInterfaceConst.RedPacketInfo.SEND_NEW_USER_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult sendNewUserRedPacketToUser(@Valid @RequestBody SendNewUserRedPacketReqDTO reqDTO);

    /**
     * 发送即时红包
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.RedPacketInfo.DOCUMENT + RedPacketServiceInterfaceConst.RedPacketInfo.SEND_IMMEDIATE_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult sendImmediateRedPacketToUser(@Valid @RequestBody SendImmediateRedPacketReqDTO reqDTO);

    /**
     * 查询订单绑定的累计红包或即时红包
     */
    @RequestMapping(method = RequestMethod.POST,
            path = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.RedPacketInfo.DOCUMENT + RedPacketServiceInterfaceConst.RedPacketInfo.QUERY_ORDER_BIND_RED_PACKET_INFO,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult<QueryOrderBindRedPacketResDTO> queryOrderBindRedPacket(@Valid @RequestBody QueryOrderBindRedPacketReqDTO reqDTO);

    /**
     * 扣减用户身上的累计金额
     */
    @RequestMapping(path = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.RedPacketInfo.DOCUMENT + RedPacketServiceInterfaceConst.RedPacketInfo.DEDUCT_USER_ACCUMULATE_CONSUME,
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    boolean deductUserAccumulateConsume(@Valid @RequestBody DeductUserAccumulateConsumeReqDTO reqDTO);

    /**
     * 根据订单号清除红包
     */
    @RequestMapping(path = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + RedPacketServiceInterfaceConst.RedPacketInfo.DOCUMENT + RedPacketServiceInterfaceConst.RedPacketInfo.CLEAR_USER_RED_PACKET_BY_ORDER_CODE,
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult clearUserRedPacketByOrderCode(ClearUserRedPacketReqDTO reqDTO);

    @RequestMapping(path = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + "/apis/v1/set/addSet",
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult addSet(@Valid @RequestBody AddSetListResDTO addSetListResDTO);
}
