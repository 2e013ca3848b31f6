/*
 * Manages which shops take part in a red-packet setting, stored as one MobileRedPacketSet row per
 * shop with its province, shop details and a maximum purchase count. addSet turns a list of shop
 * ids into rows, replacing agent sub-warehouses with their parent shop and overwriting any
 * existing rows for the same shops. getSetList summarises the rows per province, and queryShopList
 * lists a province's shops and flags those already set. The delete methods and updatePayNum adjust
 * the stored rows, and province codes and full names are matched through the list returned by
 * queryProvinceList.
 */
package com.eldatia.redpacket.service;

import com.google.common.collect.Lists;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.cloud.common.utils.common.UUIDUtil;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.redpacket.api.module.enums.WarehouseTypeEnum;
import com.eldatia.redpacket.api.module.request.QueryRedPacketShopInfoReqDTO;
import com.eldatia.redpacket.api.module.request.UpdatePayNumReqDTO;
import com.eldatia.redpacket.api.module.response.AddSetListResDTO;
import com.eldatia.redpacket.api.module.response.GetSetListResDTO;
import com.eldatia.redpacket.api.module.response.RedPacketWarehouseInfoDTO;
import com.eldatia.redpacket.api.module.response.SetInfoDTO;
import com.eldatia.redpacket.dao.entity.MallShopInformation;
import com.eldatia.redpacket.dao.entity.MobileRedPacketSet;
import com.eldatia.redpacket.dao.entityExt.ProvinceVO;
import com.eldatia.redpacket.dao.mapper.MobileRedPacketSetMapper;
import com.eldatia.redpacket.dao.mapperExt.MallShopInformationMapperExt;
import com.eldatia.redpacket.dao.mapperExt.MobileRedPacketSetMapperExt;
import com.eldatia.redpacket.dao.service.ShopInformationDaoService;

import io.swagger.annotations.ApiOperation;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Service
public class RedPacketSetService {

    @Autowired
    private MobileRedPacketSetMapper mobileRedPacketSetMapper;

    @Autowired
    private MobileRedPacketSetMapperExt mobileRedPacketSetMapperExt;

    /**
     * Used only in addSet, to load the parent shop of an agent sub-warehouse.
     */
    @Autowired
    private ShopInformationDaoService shopInformationDaoService;

    @Autowired
    private MallShopInformationMapperExt mallShopInformationMapperExt;

    /**
     * 查询已经设置的列表信息
     */
    public JsonResult<GetSetListResDTO> getSetList(){
        List<MobileRedPacketSet> sets = mobileRedPacketSetMapperExt.selectAll();
        // Rows are grouped by province code, and groupingBy throws a NullPointerException for a
        // row without one. No particular order is imposed on the provinces in the result.
        Map<String, List<MobileRedPacketSet>> provinceMap = sets.stream().collect(Collectors.groupingBy(MobileRedPacketSet::getProvinceCode));
        GetSetListResDTO resDTO = new GetSetListResDTO();
        resDTO.setSetList(Lists.newArrayList());
        provinceMap.forEach((provinceCode, info) -> {
            // The first row of each group supplies the creator, name and creation time for the
            // whole province. warehouseNum is the group's row count, so three shops set in one
            // province give 3.
            MobileRedPacketSet set = info.get(0);
            SetInfoDTO setInfoDTO = new SetInfoDTO();
            setInfoDTO.setCreator(set.getCreator());
            setInfoDTO.setProvinceCode(set.getProvinceCode());
            setInfoDTO.setProvinceName(set.getProvinceName());
            setInfoDTO.setCreateTime(TimeUtil.dateToStr(set.getCreateDate()));
            setInfoDTO.setWarehouseNum(info.size());
            resDTO.getSetList().add(setInfoDTO);
        });
        // The pay number is read from the first row only, and with no rows it is reported as 0.
        resDTO.setPayNum(sets.isEmpty()? 0 : sets.get(0).getMaxBuyNum().intValue());
        return new JsonResult<>(resDTO);
    }

    @ApiOperation(value = "添加省份设置")
    @PostMapping(value = {"/addSet"})
    public JsonResult addSet(@RequestBody AddSetListResDTO info) {
        List<ProvinceVO> provinceList = mobileRedPacketSetMapperExt.queryProvinceList();
        // toMap throws an IllegalStateException if two provinces share a full name, and likewise
        // if the shop lookup below returns the same shop id twice.
        Map<String, String> provinceMap = provinceList.stream().collect(Collectors.toMap(ProvinceVO::getProvinceFullName, ProvinceVO::getProvinceCode));
        List<MallShopInformation> shopInfoList = mallShopInformationMapperExt.queryShopInfoByIdList(info.getShopIdList());
        Map<String, MallShopInformation> shopMap =shopInfoList.stream().collect(Collectors.toMap(MallShopInformation::getShopId, shop -> shop));
        List<String> waitRemoveShopId = Lists.newArrayList();
        List<String> waitAddShopId = Lists.newArrayList();
        List<MallShopInformation> waitAddShopInfo = Lists.newArrayList();
        // 代理子仓不单独设置，替换为其上级仓库
        shopMap.forEach((shopId, shopInfo) -> {
           // Shops without a parent are kept as given.
           if(StringUtils.isBlank(shopInfo.getParentId())){
               return;
           }
           if(WarehouseTypeEnum.AGENT_SUB_WAREHOUSE.getType().equals(shopInfo.getWarehouseType())){
               waitRemoveShopId.add(shopId);
               // The parent is loaded at most once: not when it was requested directly, and not
               // when an earlier sub-warehouse already added it. If the parent cannot be found,
               // the sub-warehouse is still dropped, so that shop gets no row at all.
               if(!shopMap.containsKey(shopInfo.getParentId()) && !waitAddShopId.contains(shopInfo.getParentId())){
                   MallShopInformation parentShop = shopInformationDaoService.queryShop(shopInfo.getParentId());
                   if(parentShop != null){
                       waitAddShopInfo.add(parentShop);
                       waitAddShopId.add(parentShop.getShopId());
                   }
               }
           }
        });
        // Removal waits until iteration ends, because removing entries from the HashMap inside its
        // own forEach would throw a ConcurrentModificationException. For example, shops A (an
        // agent sub-warehouse of P) and B give rows for P and B.
        waitRemoveShopId.forEach(shopMap::remove);
        waitAddShopInfo.addAll(shopMap.values());
        // A shop whose province full name is not in the province list would be stored without a
        // province code, which getSetList cannot group, so the whole request is refused.
        if(waitAddShopInfo.stream().anyMatch(shop -> !provinceMap.containsKey(shop.getProvince()))){
            return new JsonResult<>("-1","门店省份不存在");
        }
        List<MobileRedPacketSet> sets = waitAddShopInfo.stream().map(shop -> {
            MobileRedPacketSet set = new MobileRedPacketSet();
            set.setId(UUIDUtil.generateUUID());
            set.setCreateDate(new Date());
            set.setMaxBuyNum(info.getPayNum());
            set.setCreator(info.getCreator());
            // The code is looked up by the shop's province full name, which is in the province list.
            set.setProvinceCode(provinceMap.get(shop.getProvince()));
            set.setProvinceName(shop.getProvince());
            set.setShopId(shop.getShopId());
            set.setShopName(shop.getShopName());
            WarehouseTypeEnum shopType = WarehouseTypeEnum.get(shop.getWarehouseType());
            set.setShopType(shopType != null ? shopType.getDesc() : "");
            set.setShopPhone(shop.getPhone());
            set.setShopAddress(shop.getProvince()+shop.getCity()+shop.getArea()+shop.getDetailAddress());
            return set;
        }).collect(Collectors.toList());
        List<String> shopIdList = waitAddShopInfo.stream().map(MallShopInformation::getShopId).collect(Collectors.toList());
        // Existing rows for the same shops are deleted before the new ones are inserted, so adding
        // a shop again replaces its row instead of duplicating it. Both calls are skipped when
        // there is nothing to write.
        if(!shopIdList.isEmpty()){
            mobileRedPacketSetMapperExt.delByShopIdList(shopIdList);
        }
        if(!sets.isEmpty()){
            mobileRedPacketSetMapperExt.insertBatch(sets);
        }
        // A pay number of 0 leaves the stored maximum purchase count unchanged, except on the rows
        // just inserted, which carry the 0.
        if(info.getPayNum() != 0){
            mobileRedPacketSetMapperExt.updateBuyNum(info.getPayNum());
        }

        return JsonResult.SUCESS;
    }

    public JsonResult delSetByProvinceCodeList(List<String> provinceCodeList) {
        // An empty list skips the mapper call and still reports success.
        if(!provinceCodeList.isEmpty()){
            mobileRedPacketSetMapperExt.delByProvinceCodeList(provinceCodeList);
        }
        return JsonResult.SUCESS;
    }

    public JsonResult delSetByIdList(List<String> idList) {
        // The same empty-list rule as delSetByProvinceCodeList applies, but rows are chosen by
        // their own id.
        if(!idList.isEmpty()){
            mobileRedPacketSetMapperExt.delByIdList(idList);
        }
        return JsonResult.SUCESS;
    }

    public JsonResult<List<RedPacketWarehouseInfoDTO>> queryShopList(QueryRedPacketShopInfoReqDTO reqDTO) {
        List<ProvinceVO> provinceList = mobileRedPacketSetMapperExt.queryProvinceList();
        // The code is resolved to the province full name because shops are searched by full name.
        // An unknown code returns "-1" without querying shops.
        ProvinceVO provinceVO = provinceList.stream().filter(province -> province.getProvinceCode().equals(reqDTO.getProvinceCode())).findFirst().orElse(null);
        if(provinceVO == null){
            return new JsonResult<>("-1","省编码不存在");
        }
        List<MallShopInformation> shopInfoList = mallShopInformationMapperExt.queryShopInfoByProvince(provinceVO.getProvinceFullName(),reqDTO.getShopName(),reqDTO.getShopPhone());
        List<MobileRedPacketSet> sets = mobileRedPacketSetMapperExt.selectByProvinceCode(reqDTO.getProvinceCode());
        // Rows of the province are keyed by shop id, and a shop set twice would make toMap throw
        // an IllegalStateException.
        Map<String, MobileRedPacketSet> chooseList = sets.stream().collect(Collectors.toMap(MobileRedPacketSet::getShopId, set -> set));
        List<RedPacketWarehouseInfoDTO> infoDTOS = shopInfoList.stream().map(shop -> {
            RedPacketWarehouseInfoDTO infoDTO = new RedPacketWarehouseInfoDTO();
            infoDTO.setShopProvince(shop.getProvince());
            infoDTO.setShopName(shop.getShopName());
            WarehouseTypeEnum shopType = WarehouseTypeEnum.get(shop.getWarehouseType());
            infoDTO.setShopType(shopType != null ? shopType.getDesc() : "");
            infoDTO.setShopPhone(shop.getPhone());
            infoDTO.setShopAddress(shop.getProvince()+shop.getCity()+shop.getArea()+shop.getDetailAddress());
            infoDTO.setShopId(shop.getShopId());
            if(chooseList.containsKey(shop.getShopId())){
                MobileRedPacketSet set = chooseList.get(shop.getShopId());
                infoDTO.setId(set.getId());
                // The row id is filled only for chosen shops; other shops leave it unset.
                infoDTO.setChoose(true);
                infoDTO.setSortValue(1);
            }else {
                infoDTO.setChoose(false);
                infoDTO.setSortValue(0);
            }
            return infoDTO;
        }).collect(Collectors.toList());
        // Sorting by sortValue in descending order puts chosen shops first. List.sort is stable,
        // so each group keeps the order the shop query returned: unset X, chosen Y, unset Z
        // becomes Y, X, Z.
        infoDTOS.sort(Comparator.comparing(RedPacketWarehouseInfoDTO::getSortValue, Comparator.reverseOrder()));
        return new JsonResult<>(infoDTOS);
    }

    public JsonResult updatePayNum(UpdatePayNumReqDTO reqDTO) {
        // A pay number of 0 is treated as no change and returns success without an update.
        if(reqDTO.getPayNum() != 0){
            mobileRedPacketSetMapperExt.updateBuyNum(reqDTO.getPayNum());
        }
        return JsonResult.SUCESS;
    }

}
