/*
 * Stand-in for the order service API (com.eldatia.order.api), written from its callers in this
 * project: only the members they call.
 */
package com.eldatia.order.api.module.interfaces;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.order.api.module.bo.request.SlyderAdventuresInfoBO;
import com.eldatia.order.api.module.bo.response.SlyderAdventuresProductBO;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(OrderInfoInterface.SERVICE_NAME)
public interface OrderInfoV2Interface {

    String CREATE_SLYDER_ADVENTURES_ORDER = "/order/inner/v2/orderInfo/createSlyderAdventuresOrder";
    String QUERY_STORAGE_NEW_PRODUCT = "/order/inner/v2/orderInfo/queryStorageNewProduct";

    /**
     * Creates the order of a lucky-wheel prize (the one product in the list) and answers its id.
     */
    @RequestMapping(method = RequestMethod.POST, value = CREATE_SLYDER_ADVENTURES_ORDER, consumes = MediaType.APPLICATION_JSON_VALUE)
    JsonResult<Long> createSlyderAdventuresOrder(@RequestBody SlyderAdventuresInfoBO param);

    /**
     * The products that a storage offers on the lucky wheel now.
     */
    @RequestMapping(method = RequestMethod.GET, value = QUERY_STORAGE_NEW_PRODUCT)
    JsonResult<List<SlyderAdventuresProductBO>> queryStorageNewProduct(@RequestParam("storageId") String storageId);
}
