/*
 * User-facing routes for querying one's packets and receiving a packet. Spring rejects a request
 * without the userId header before the service runs. Otherwise the header value and the JSON body
 * are both passed to ClientRedPacketService.
 */
package com.eldatia.redpacket.web.controller;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.redpacket.api.module.costs.RedPacketServiceInterfaceConst;
import com.eldatia.redpacket.api.module.request.UserQueryRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.UserReceiveRedPacketReqDTO;
import com.eldatia.redpacket.api.module.response.UserQueryRedPacketResDTO;
import com.eldatia.redpacket.api.module.response.UserReceiveRedPacketResDTO;
import com.eldatia.redpacket.service.ClientRedPacketService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户红包接口; the user's id comes in the request header userId.
 */
@RestController
@RequestMapping(RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + "/apis/v1/redPacket")
public class ClientRedPacketController {

    @Autowired
    private ClientRedPacketService clientRedPacketService;

    @PostMapping("/queryUserRedPacket")
    public JsonResult<UserQueryRedPacketResDTO> queryUserRedPacket(@RequestHeader("userId") String userId,
                                                                   @RequestBody UserQueryRedPacketReqDTO reqDTO) {
        // The service returns a bare result, which is wrapped here in a new JsonResult.
        return new JsonResult<>(clientRedPacketService.queryUserRedPacket(userId, reqDTO));
    }

    @PostMapping("/receiveRedPacket")
    public JsonResult<UserReceiveRedPacketResDTO> receiveRedPacket(@RequestHeader("userId") String userId,
                                                                   @RequestBody UserReceiveRedPacketReqDTO reqDTO) {
        // The service builds the JsonResult itself, so a failed receive can carry its own code and
        // message.
        return clientRedPacketService.receiveRedPacket(userId, reqDTO);
    }
}
