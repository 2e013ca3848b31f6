/*
 * Thin HTTP layer for the slyder adventures feature. Each of the four routes takes the caller's id
 * from the userId header and, for the two POST routes, the JSON body, then passes them unchanged
 * to SlyderAdventuresService and returns whatever JsonResult the service builds. The controller
 * keeps no state and does no checking of its own, so every rule about qualifying and receiving
 * lives in the service.
 */
package com.eldatia.redpacket.web.controller;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.redpacket.api.module.costs.RedPacketServiceInterfaceConst;
import com.eldatia.redpacket.api.module.request.QuerySlyderAdventuresReqDTO;
import com.eldatia.redpacket.api.module.response.QuerySlyderAdventuresQualifyResDTO;
import com.eldatia.redpacket.api.module.response.QuerySlyderAdventuresResDTO;
import com.eldatia.redpacket.api.module.response.ReceiveSlyderAdventuresResDTO;
import com.eldatia.redpacket.service.SlyderAdventuresService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 转盘接口; the user's id comes in the request header userId. The order service grants a chance
 * by writing it where RedisService.getSlyderAdventuresInfo reads it.
 */
@RestController
@RequestMapping(RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + "/apis/v1/slyderAdventures")
public class SlyderAdventuresController {

    /**
     * Spring injects this field, and every route delegates to this one service bean.
     */
    @Autowired
    private SlyderAdventuresService slyderAdventuresService;

    /**
     * userId is a required header, so Spring answers a request without it with a client error
     * before this method runs.
     */
    @GetMapping("/querySlyderAdventuresQualify")
    public JsonResult<QuerySlyderAdventuresQualifyResDTO> querySlyderAdventuresQualify(@RequestHeader("userId") String userId) {
        return slyderAdventuresService.querySlyderAdventuresQualify(userId);
    }

    @PostMapping("/querySlyderAdventures")
    public JsonResult<QuerySlyderAdventuresResDTO> querySlyderAdventures(@RequestHeader("userId") String userId,
                                                                         @RequestBody QuerySlyderAdventuresReqDTO reqDTO) {
        return slyderAdventuresService.querySlyderAdventures(userId, reqDTO);
    }

    /**
     * This route takes the same request DTO type as querySlyderAdventures, so both routes accept
     * one body shape.
     */
    @PostMapping("/receiveSlyderAdventures")
    public JsonResult<ReceiveSlyderAdventuresResDTO> receiveSlyderAdventures(@RequestHeader("userId") String userId,
                                                                             @RequestBody QuerySlyderAdventuresReqDTO reqDTO) {
        return slyderAdventuresService.receiveSlyderAdventures(userId, reqDTO);
    }

    @GetMapping("/dropSlyderAdventuresQualify")
    public JsonResult dropSlyderAdventuresQualify(@RequestHeader("userId") String userId) {
        slyderAdventuresService.dropSlyderAdventuresQualify(userId);
        // The route answers the shared success constant whatever the service did. An exception
        // thrown by dropSlyderAdventuresQualify propagates instead of producing this reply.
        return JsonResult.SUCESS;
    }
}
