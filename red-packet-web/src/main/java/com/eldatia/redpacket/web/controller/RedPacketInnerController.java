/*
 * Maps the RedPacketInnerInterface routes onto services. Its routes create and stop the activities
 * of the accumulate and immediate services, and count their packets through the MongoDB count
 * services. They also send new-user and immediate packets, report or deduct order-bound data,
 * clear a user's packets and add set rows. Most routes answer a fixed SUCESS once the service call
 * returns. Others pass the service's own JsonResult back.
 */
package com.eldatia.redpacket.web.controller;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.redpacket.api.module.interfaces.RedPacketInnerInterface;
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
import com.eldatia.redpacket.service.AccumulateRedPacketService;
import com.eldatia.redpacket.service.ClearUserRedPacketService;
import com.eldatia.redpacket.service.CountALRedPacketByMongoDBService;
import com.eldatia.redpacket.service.CountIMRedPacketByMongoDBService;
import com.eldatia.redpacket.service.ImmediateRedPacketService;
import com.eldatia.redpacket.service.RedPacketInfoService;
import com.eldatia.redpacket.service.RedPacketSetService;
import com.eldatia.redpacket.service.SendImmediateRedPacketService;
import com.eldatia.redpacket.service.SendNewUserRedPacketService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 红包对外接口: the routes of RedPacketInnerInterface. Creating and stopping an activity run in the
 * background, so they answer at once.
 */
@RestController
public class RedPacketInnerController implements RedPacketInnerInterface {

    @Autowired
    private ImmediateRedPacketService immediateRedPacketService;
    @Autowired
    private AccumulateRedPacketService accumulateRedPacketService;
    @Autowired
    private CountIMRedPacketByMongoDBService countIMRedPacketByMongoDBService;
    @Autowired
    private CountALRedPacketByMongoDBService countALRedPacketByMongoDBService;
    @Autowired
    private SendNewUserRedPacketService sendNewUserRedPacketService;
    @Autowired
    private SendImmediateRedPacketService sendImmediateRedPacketService;
    @Autowired
    private RedPacketInfoService redPacketInfoService;
    @Autowired
    private ClearUserRedPacketService clearUserRedPacketService;
    @Autowired
    private RedPacketSetService redPacketSetService;

    /**
     * Answers SUCESS as soon as stopActivity returns; no outcome of the stop is reported.
     */
    @Override
    public JsonResult stopALActivity() {
        accumulateRedPacketService.stopActivity();
        return JsonResult.SUCESS;
    }

    @Override
    public JsonResult stopIMActivity() {
        immediateRedPacketService.stopActivity();
        return JsonResult.SUCESS;
    }

    /**
     * The count service gets the whole request, including the optional time bounds.
     */
    @Override
    public JsonResult<QueryALRedPacketCountResDTO> queryALRedPacketCount(@Valid @RequestBody QueryALRedPacketCountReqDTO reqDTO) {
        return new JsonResult<>(countALRedPacketByMongoDBService.count(reqDTO));
    }

    /**
     * Success only means the call returned; a failure can show only as a thrown exception.
     */
    @Override
    public JsonResult accumulateRedPacket(@Valid @RequestBody CreateAccumulateRedPacketReqDTO reqDTO) {
        accumulateRedPacketService.createAccumulateRedPacket(reqDTO);
        return JsonResult.SUCESS;
    }

    @Override
    public JsonResult immediateRedPacket(@Valid @RequestBody CreateImmediateRedPacketReqDTO reqDTO) {
        immediateRedPacketService.createImmediateRedPacket(reqDTO);
        return JsonResult.SUCESS;
    }

    /**
     * Same shape as the other count route, but it goes to the MongoDB count service for immediate
     * activities.
     */
    @Override
    public JsonResult<QueryIMRedPacketCountResDTO> queryIMRedPacketCount(@Valid @RequestBody QueryIMRedPacketCountReqDTO reqDTO) {
        return new JsonResult<>(countIMRedPacketByMongoDBService.count(reqDTO));
    }

    @Override
    public JsonResult sendNewUserRedPacketToUser(@Valid @RequestBody SendNewUserRedPacketReqDTO reqDTO) {
        // Answers SUCESS with no data once the send returns.
        sendNewUserRedPacketService.sendNewUserRedPacket(reqDTO);
        return JsonResult.SUCESS;
    }

    @Override
    public JsonResult sendImmediateRedPacketToUser(@Valid @RequestBody SendImmediateRedPacketReqDTO reqDTO) {
        sendImmediateRedPacketService.sendImmediateRedPacket(reqDTO);
        return JsonResult.SUCESS;
    }

    @Override
    public JsonResult<QueryOrderBindRedPacketResDTO> queryOrderBindRedPacket(@Valid @RequestBody QueryOrderBindRedPacketReqDTO reqDTO) {
        // The service's JsonResult is returned as is, so the service sets the code and message.
        return redPacketInfoService.queryOrderBindRedPacket(reqDTO);
    }

    /**
     * Answers a bare boolean, not a JsonResult: true whenever the deduction returns. A thrown
     * BusinessException is answered by BusinessExceptionHandler instead.
     */
    @Override
    public boolean deductUserAccumulateConsume(@Valid @RequestBody DeductUserAccumulateConsumeReqDTO reqDTO) {
        redPacketInfoService.deductUserAccumulateConsume(reqDTO);
        return true;
    }

    @Override
    public JsonResult clearUserRedPacketByOrderCode(@RequestBody ClearUserRedPacketReqDTO reqDTO) {
        return clearUserRedPacketService.clearUserRedPacketByOrderCode(reqDTO);
    }

    /**
     * The request body is typed as a response DTO. It is validated, and the service's own
     * JsonResult is returned.
     */
    @Override
    public JsonResult addSet(@Valid @RequestBody AddSetListResDTO addSetListResDTO) {
        return redPacketSetService.addSet(addSetListResDTO);
    }
}
