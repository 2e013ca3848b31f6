/*
 * Writes a new-user red packet into the user's cache object through the inherited
 * handlerRedPacketCache and this class's override of updateUserRedPacketCache. Any earlier
 * new-user packet is dropped first. If any shop in the request belongs to a whitelisted owner,
 * nothing is added. Otherwise the packet id, amount and order code are copied straight from the
 * request.
 */
package com.eldatia.redpacket.service;

import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.SendNewUserRedPacketReqDTO;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;

/**
 * @description 新手红包领取
 */
@Service
public class SendNewUserRedPacketService extends AbstractRedPacketService<SendNewUserRedPacketReqDTO> {
    private Logger log = Logger.getLogger(SendNewUserRedPacketService.class);


    /**
     * 给用户发送新人红包
     *
     * @param sendRedPacketReqDTO
     */
    public void sendNewUserRedPacket(@NotNull SendNewUserRedPacketReqDTO sendRedPacketReqDTO) {
        log.debug("给用户发送新人红包:{}", sendRedPacketReqDTO);
        handlerRedPacketCache(sendRedPacketReqDTO, sendRedPacketReqDTO.getUserId());
    }

    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(SendNewUserRedPacketReqDTO reqDTO, String userId, UserRedPacketCacheBO cacheBO) {
        // Because removal precedes the whitelist check, a whitelisted request also clears a
        // previous new-user packet.
        cacheBO.getUserRedPacketList().removeIf(r -> Objects.equals(NEW_USER_RED_PACKET_TYPE, r.getPacketType()));
        if (reqDTO.getShopIdList() != null) {
            for (String id : reqDTO.getShopIdList()) {
                if (redPacketService.isOwnerWhileUser(id)) {
                    log.debug("白名单商城主不发红包:{}", reqDTO.getOrderCode());
                    return cacheBO;
                }
            }
        }
        UserRedPacketCacheBO.RedPacket redPacket = new UserRedPacketCacheBO.RedPacket();
        // The amount is taken from the request as given, with no matching, pool claim or digit
        // rewrite.
        redPacket.setPacketType(NEW_USER_RED_PACKET_TYPE).setRedPacketId(reqDTO.getRedPacketId())
         .setRedPacketAmount(reqDTO.getRedPacketAmount()).setOrderCode(reqDTO.getOrderCode());
        cacheBO.getPacketTypeList().add(NEW_USER_RED_PACKET_TYPE);
        cacheBO.getUserRedPacketList().add(redPacket);
        return cacheBO;
    }
}
