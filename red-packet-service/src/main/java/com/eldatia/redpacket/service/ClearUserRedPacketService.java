/*
 * Removes red packets from one user's cache on request. clearUserRedPacketByOrderCode hands the
 * request and user id to the inherited handlerRedPacketCache, and updateUserRedPacketCache is the
 * override that decides which cached entries are dropped.
 */
package com.eldatia.redpacket.service;

import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO.RedPacket;
import com.eldatia.redpacket.api.module.request.ClearUserRedPacketReqDTO;
import com.eldatia.redpacket.service.helper.MongoDBClientHelper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 清除用户红包缓存
 */
@Service
public class ClearUserRedPacketService extends AbstractRedPacketService<ClearUserRedPacketReqDTO> {
    @Autowired
    private MongoDBClientHelper mongoDBClientHelper;
    private Logger log = Logger.getLogger(ClearUserRedPacketService.class, "RED_PACKET");


    public JsonResult clearUserRedPacketByOrderCode(ClearUserRedPacketReqDTO reqDTO) {
        log.debug("根据用户和大订单id清理相应缓存:{}", reqDTO);
        handlerRedPacketCache(reqDTO, reqDTO.getUserId());
        return JsonResult.SUCESS;
    }


    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(ClearUserRedPacketReqDTO redPacketReqDTO, String userId, UserRedPacketCacheBO cacheBO) {
        // With an order code, each packet type linked to that order is removed, and so is the
        // accumulated type. Removal is by type, so entries of the same type from other orders go
        // too: entries (type 1, order A) and (type 2, order B) with order A leave only the type 2
        // entry. Without an order code, both lists are emptied.
        if (redPacketReqDTO.getOrderCode() != null) {
            List<Integer> packetTypeList = cacheBO.getUserRedPacketList().stream().filter((r) -> Objects.equals(redPacketReqDTO.getOrderCode(), r.getOrderCode())).map(RedPacket::getPacketType).collect(Collectors.toList());
            packetTypeList.add(ACCUMULATE_RED_PACKET_TYPE);
            for (Integer packetType : packetTypeList) {
                cacheBO.getPacketTypeList().removeIf(r -> Objects.equals(r, packetType));
                cacheBO.getUserRedPacketList().removeIf(r -> Objects.equals(r.getPacketType(), packetType));
            }
        }else {
            cacheBO.getPacketTypeList().clear();
            cacheBO.getUserRedPacketList().clear();
        }
        // Returns the same object it was given, changed in place.
        return cacheBO;
    }
}
