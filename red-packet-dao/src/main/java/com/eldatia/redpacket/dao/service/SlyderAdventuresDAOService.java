/*
 * Stores and lists prize-win records. queryLuckRecord counts rows for a storage id and, when there
 * are fewer than 15 or the count is null, passes null instead of the id to queryNewRecord. The
 * rows are then mapped to display entries with a masked phone and a 获得<product> description.
 * insertSelective hands a log row straight to the generated mapper.
 */
package com.eldatia.redpacket.dao.service;

import com.eldatia.redpacket.api.module.response.QuerySlyderAdventuresResDTO;
import com.eldatia.redpacket.dao.entity.SlyderAdventuresReceiveLog;
import com.eldatia.redpacket.dao.mapper.SlyderAdventuresReceiveLogMapper;
import com.eldatia.redpacket.dao.mapperExt.SlyderAdventuresReceiveLogMapperExt;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SlyderAdventuresDAOService {

    @Autowired
    private SlyderAdventuresReceiveLogMapperExt slyderAdventuresReceiveLogMapperExt;

    @Autowired
    private SlyderAdventuresReceiveLogMapper slyderAdventuresReceiveLogMapper;


    /**
     * 获取记录
     *
     * @param storageId
     * @return
     */
    @NotNull
    public List<QuerySlyderAdventuresResDTO.LuckUserInfo> queryLuckRecord(@NotNull String storageId) {
        Integer countNum = slyderAdventuresReceiveLogMapperExt.countStorageRecord(storageId);
        // For example, 14 rows keep null and 15 or more keep the storage id.
        storageId = countNum == null || countNum < 15 ? null : storageId;
        return conventLuckInfo(slyderAdventuresReceiveLogMapperExt.queryNewRecord(storageId));
    }


    /**
     * 保存用户中奖日志
     *
     * @param log
     * @return
     */
    public Integer insertSelective(SlyderAdventuresReceiveLog log) {
        return slyderAdventuresReceiveLogMapper.insertSelective(log);
    }


    private List<QuerySlyderAdventuresResDTO.LuckUserInfo> conventLuckInfo(List<SlyderAdventuresReceiveLog> logs) {
        // The mapper result is streamed directly, so it must not be null; an empty list gives an
        // empty result.
        return logs.stream().map(log -> {
            QuerySlyderAdventuresResDTO.LuckUserInfo luckUserInfo = new QuerySlyderAdventuresResDTO.LuckUserInfo();
            luckUserInfo.setLuckPhone(phoneProcess(log.getLuckUserPhone()));
            luckUserInfo.setLuckDesc("获得" + log.getProductName());
            return luckUserInfo;
        }).collect(Collectors.toList());
    }


    private String phoneProcess(String phone) {
        // Keeps the first three characters and everything from index 7 on, masking four: an
        // 11-digit number keeps digits 1–3 and 8–11. The phone needs at least 7 characters, or
        // substring throws.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }


}
