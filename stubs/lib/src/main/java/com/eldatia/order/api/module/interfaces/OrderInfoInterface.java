/*
 * Stand-in for the order service API (com.eldatia.order.api), written from its callers in this
 * project: only the members they call.
 */
package com.eldatia.order.api.module.interfaces;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Routes of the order service; its servers are found through the ribbon setting
 * order.ribbon.listOfServers.
 */
@FeignClient(OrderInfoInterface.SERVICE_NAME)
public interface OrderInfoInterface {

    String SERVICE_NAME = "order";
    String CHECK_ORDER_PAY_STATUS = "/order/inner/orderInfo/checkOrderPayStatus";

    /**
     * True when the order with this order code is paid.
     */
    @RequestMapping(method = RequestMethod.GET, value = CHECK_ORDER_PAY_STATUS)
    boolean checkOrderPayStatus(@RequestParam("orderCode") Long orderCode);
}
