/*
 * Calls the remote order services through Hystrix commands, each with a fallback that turns a
 * failure into a plain answer: not paid for the payment check, a JsonResult with code -1 for order
 * creation, and null for the product query. queryStorageNewProduct also flattens its response, so
 * callers get either a non-empty list or null.
 */
package com.eldatia.redpacket.dao.service;

import com.netflix.hystrix.contrib.javanica.annotation.HystrixCommand;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.order.api.module.bo.request.SlyderAdventuresInfoBO;
import com.eldatia.order.api.module.bo.response.SlyderAdventuresProductBO;
import com.eldatia.order.api.module.interfaces.OrderInfoInterface;
import com.eldatia.order.api.module.interfaces.OrderInfoV2Interface;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 远程请求服务
 */
@Service
public class MobileOrderInterfaceService {

    @Autowired
    private OrderInfoInterface orderInfoInterface;

    @Autowired
    private OrderInfoV2Interface orderInfoV2Interface;

    private static Logger log = Logger.getLogger(MobileOrderInterfaceService.class, "RED_PACKET");

    @HystrixCommand(fallbackMethod = "checkOrderPayStatusFallback")
    public boolean checkOrderPayStatus(@NotNull Long orderCode){
        return orderInfoInterface.checkOrderPayStatus(orderCode);
    }

    @HystrixCommand(fallbackMethod = "createSlyderAdventuresOrderFallback")
    public JsonResult<Long> createSlyderAdventuresOrder(SlyderAdventuresInfoBO param){
        return orderInfoV2Interface.createSlyderAdventuresOrder(param);
    }


    @HystrixCommand(fallbackMethod = "queryStorageNewProductFallback")
    @Nullable
    public List<SlyderAdventuresProductBO> queryStorageNewProduct(@NotNull String storageId){
        // Data comes back only when the code is "000" and the list is non-empty; a null response,
        // another code, null data or an empty list all end in null, e.g. code "000" with an empty
        // list gives null.
        JsonResult<List<SlyderAdventuresProductBO>> result = orderInfoV2Interface.queryStorageNewProduct(storageId);
        if(result != null && "000".equals(result.getResult())){
            if(result.getData() != null && !result.getData().isEmpty()){
                return result.getData();
            }
        }
        return null;
    }

    /**
     * A failed or timed-out check reads as not paid.
     */
    public boolean checkOrderPayStatusFallback(Long orderCode){
        return false;
    }
    /**
     * Logs the request and answers with code -1, so callers can tell a remote failure from a
     * created order by the result code.
     */
    public JsonResult<Long> createSlyderAdventuresOrderFallback(SlyderAdventuresInfoBO param){
        log.warn("远程服务调用失败:{}", param);
        return new JsonResult("-1","远程服务调用失败");
    }
    private List<SlyderAdventuresProductBO> queryStorageNewProductFallback(@NotNull String storageId){
        return null;
    }
}
