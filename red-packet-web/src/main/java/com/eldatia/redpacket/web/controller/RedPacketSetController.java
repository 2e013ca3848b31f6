/*
 * Serves the warehouse set rows: list them, query shops, update a pay number, and delete by
 * province codes or by ids. Each route passes the service's JsonResult straight back.
 */
package com.eldatia.redpacket.web.controller;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.redpacket.api.module.costs.RedPacketServiceInterfaceConst;
import com.eldatia.redpacket.api.module.request.QueryRedPacketShopInfoReqDTO;
import com.eldatia.redpacket.api.module.request.UpdatePayNumReqDTO;
import com.eldatia.redpacket.api.module.response.GetSetListResDTO;
import com.eldatia.redpacket.api.module.response.RedPacketWarehouseInfoDTO;
import com.eldatia.redpacket.service.RedPacketSetService;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 红包综合仓设置接口. Adding shops (addSet) is a route of RedPacketInnerInterface.
 */
@RestController
@RequestMapping(RedPacketServiceInterfaceConst.SPRING_CONTEXT_PATH + "/apis/v1/set")
public class RedPacketSetController {

    @Autowired
    private RedPacketSetService redPacketSetService;

    @GetMapping("/getSetList")
    public JsonResult<GetSetListResDTO> getSetList() {
        return redPacketSetService.getSetList();
    }

    /**
     * This is the only route here that validates its body.
     */
    @PostMapping("/queryShopList")
    public JsonResult<List<RedPacketWarehouseInfoDTO>> queryShopList(@Valid @RequestBody QueryRedPacketShopInfoReqDTO reqDTO) {
        return redPacketSetService.queryShopList(reqDTO);
    }

    /**
     * The body is not validated here, so any checks fall to the service.
     */
    @PostMapping("/updatePayNum")
    public JsonResult updatePayNum(@RequestBody UpdatePayNumReqDTO reqDTO) {
        return redPacketSetService.updatePayNum(reqDTO);
    }

    /**
     * The body is a bare JSON array of strings; for example, ["a","b"] arrives as a two-element
     * list of province codes.
     */
    @PostMapping("/delSetByProvinceCodeList")
    public JsonResult delSetByProvinceCodeList(@RequestBody List<String> provinceCodeList) {
        return redPacketSetService.delSetByProvinceCodeList(provinceCodeList);
    }

    /**
     * Same body shape as the province route, but the strings are set row ids.
     */
    @PostMapping("/delSetByIdList")
    public JsonResult delSetByIdList(@RequestBody List<String> idList) {
        return redPacketSetService.delSetByIdList(idList);
    }
}
