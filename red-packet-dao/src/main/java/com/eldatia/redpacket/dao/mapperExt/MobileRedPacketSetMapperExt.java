package com.eldatia.redpacket.dao.mapperExt;

import com.jarvis.cache.annotation.Cache;
import com.eldatia.cloud.common.utils.plugins.mybatis.generation.BaseMapper;
import com.eldatia.redpacket.dao.entity.MobileRedPacketSet;
import com.eldatia.redpacket.dao.entityExt.ProvinceVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MobileRedPacketSetMapperExt extends BaseMapper {
    /**
     * 查询所有活动
     *
     * @return MobileRedPacketSet 参考页面活动类型数组
     */
    List<MobileRedPacketSet> selectAll();

    /**
     * 根据Id删除活动
     *
     * @param idList
     * @return
     */
    int delByIdList(@Param("idList") List<String> idList);

    /**
     * 批量插入
     *
     * @param list
     * @return
     */
    int insertBatch(@Param("record") List<MobileRedPacketSet> list);

    /**
     * 更新购买次数
     *
     * @param buyNum 购买次数
     * @return
     */
    int updateBuyNum(@Param("buyNum") int buyNum);

    /**
     * 查询最大购买次数
     *
     * @return
     */
    int queryMaxBuyNum();

    /**
     * 查询全国省份范围列表
     *
     * @return 参考数组ProvinceVO
     */
    @Cache(expire = 0, autoload = true, key = "'province_list'")
    List<ProvinceVO> queryProvinceList();

    /**
     * 根据省份编码列表删除省份相关活动
     *
     * @param provinceCodeList 省份编码列表
     * @return
     */
    int delByProvinceCodeList(@Param("provinceCodeList") List<String> provinceCodeList);

    /**
     * 根据门店ID列表删除门店活动
     *
     * @param shopIdList 门店ID列表
     * @return
     */
    int delByShopIdList(@Param("shopIdList") List<String> shopIdList);

    /**
     * 根据省份编码查询活动
     *
     * @param provinceCode
     * @return 参考上面活动列表的bean
     */
    List<MobileRedPacketSet> selectByProvinceCode(@Param("provinceCode") String provinceCode);

}
