/*
 * Feign client for the red-packet service's cloud-store red-packet endpoints. Every method POSTs a
 * JSON body, checked by @Valid, to a path built from SPRING_CONTEXT_PATH, INNER_API,
 * CloudRedPacket.DOCUMENT and one operation suffix. Each method gets back a JsonResult, which is
 * typed only where the service returns data. Create and single insert take the same parameter type
 * but go to different endpoints, so picking the method picks the server-side behaviour.
 */
package com.eldatia.redpacket.api.module.interfaces;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;
import com.eldatia.redpacket.api.module.costs.CloudRedPacket;
import com.eldatia.redpacket.api.module.costs.RedPacketServiceInterfaceConst;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketByCreateParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketModifyParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketShopInfoParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketStatisticParam;
import com.eldatia.redpacket.api.module.response.cloud.CloudRedPacketPoolNumResult;
import com.eldatia.redpacket.api.module.response.cloud.CloudRedPacketStatisticResult;

import java.util.List;

import javax.validation.Valid;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The target is resolved by service name rather than by a fixed URL, so this client and
 * RedPacketInnerInterface always reach the same service.
 */
@FeignClient(RedPacketServiceInterfaceConst.SPRING_APP_NAME)
public interface CloudRedPacketInterface {

    /**
     * 创建店铺的红包
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + CloudRedPacket.DOCUMENT + CloudRedPacket.CREATE_CLOUD_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult createRedPacketStore(@Valid@RequestBody CloudRedPacketByCreateParam param);



    /**
     * 获取一个新人红包
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + CloudRedPacket.DOCUMENT + CloudRedPacket.GET_ONE_CLOUD_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult<RedPacketCacheBO> getOneRedPacket(@Valid@RequestBody CloudRedPacketParam redPacketParam);

    /**
     * Takes the same CloudRedPacketByCreateParam as createRedPacketStore but posts to
     * /red-packet/inner/cloudRedPacket/insertOneCloudRedPacket. Its JsonResult carries no typed
     * payload.
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + CloudRedPacket.DOCUMENT + CloudRedPacket.INSET_ONE_CLOUD_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult insetOneCloudRedPacket(@Valid@RequestBody CloudRedPacketByCreateParam param);

    /**
     * Returns a list of CloudRedPacketStatisticResult rows inside a JsonResult, so one request can
     * yield several rows.
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + CloudRedPacket.DOCUMENT + CloudRedPacket.STATISTIC_CLOUD_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult<List<CloudRedPacketStatisticResult>> statisticCloudRedPacket(@Valid@RequestBody CloudRedPacketStatisticParam param);

    /**
     * Edit call whose JsonResult is untyped, so callers can inspect only the wrapper and not an
     * updated record.
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + CloudRedPacket.DOCUMENT + CloudRedPacket.MODIFY_CLOUD_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult modifyCloudRedPacket(@Valid @RequestBody CloudRedPacketModifyParam cloudRedPacketModifyParam);

    /**
     * Posts the shop parameter and gets the pool count back wrapped in a
     * CloudRedPacketPoolNumResult inside the JsonResult.
     */
    @RequestMapping(method = RequestMethod.POST,
            value = RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + RedPacketServiceInterfaceConst.INNER_API + CloudRedPacket.DOCUMENT + CloudRedPacket.POOL_NUM_CLOUD_RED_PACKET,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult<CloudRedPacketPoolNumResult> poolNumCloudRedPacket(@Valid @RequestBody CloudRedPacketShopInfoParam cloudRedPacketShopInfoParam);
}
