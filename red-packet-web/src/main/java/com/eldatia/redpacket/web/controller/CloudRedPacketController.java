/*
 * Serves the cloud shop packet pools. Each shop has a queue of packets held by
 * CloudRedPacketService, filled by create, modify or single insert and emptied one packet at a
 * time as users take them. Amount and count are checked before any list is built, and the list is
 * generated outside the lock, so the lock covers only the queue writes. Taking a packet credits
 * the user's account and writes a log row, and those rows feed the per-activity statistic.
 */
package com.eldatia.redpacket.web.controller;

import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.cloud.common.utils.number.BigDecimalUtil;
import com.eldatia.redpacket.api.module.bo.RedPacketCacheBO;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.interfaces.CloudRedPacketInterface;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketByCreateParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketModifyParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketShopInfoParam;
import com.eldatia.redpacket.api.module.request.cloud.CloudRedPacketStatisticParam;
import com.eldatia.redpacket.api.module.response.cloud.CloudRedPacketPoolNumResult;
import com.eldatia.redpacket.api.module.response.cloud.CloudRedPacketStatisticResult;
import com.eldatia.redpacket.dao.entity.MobileOrderRedPacketLog;
import com.eldatia.redpacket.dao.service.RedPacketService;
import com.eldatia.redpacket.service.AbstractRedPacketService;
import com.eldatia.redpacket.service.ClientRedPacketService;
import com.eldatia.redpacket.service.CloudRedPacketService;
import com.eldatia.redpacket.service.CloudShopBusinessService;
import com.eldatia.redpacket.service.helper.RedisLockHelper;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 云店红包接口: the routes of CloudRedPacketInterface. A shop's pool is created or replaced only
 * while its lock is held.
 */
@RestController
public class CloudRedPacketController implements CloudRedPacketInterface {

    @Autowired
    private CloudRedPacketService cloudRedPacketService;
    @Autowired
    private CloudShopBusinessService cloudShopBusinessService;
    @Autowired
    private ClientRedPacketService clientRedPacketService;
    @Autowired
    private RedPacketService redPacketService;
    @Autowired
    private RedisLockHelper redisLockHelper;

    /**
     * Builds all num packets first, then writes the queue under the shop's lock key. poolAnswer
     * turns a zero count, which the message reads as an existing pool, into -1.
     */
    @Override
    public JsonResult createRedPacketStore(@Valid @RequestBody CloudRedPacketByCreateParam param) {
        cloudShopBusinessService.verifyCreateParam(param.getMoney(), param.getNum());
        List<RedPacketCacheBO> redPacketList = createRedPacketList(param);
        Object poolNum = redisLockHelper.lock(cloudRedPacketService.genCloudRedPacketLockKey(param.getShopId()),
                () -> cloudRedPacketService.createQueue(redPacketList, param.getShopId()));
        return poolAnswer(poolNum, "该店铺红包池已存在");
    }

    @Override
    public JsonResult<RedPacketCacheBO> getOneRedPacket(@Valid @RequestBody CloudRedPacketParam redPacketParam) {
        // The pop takes no shop lock; null means the pool is empty, and then nothing is credited
        // or logged.
        RedPacketCacheBO redPacketCacheBO = cloudRedPacketService.popRedPacket(redPacketParam.getShopId());
        if (redPacketCacheBO == null) {
            return new JsonResult<>("-1", "红包已经领完");
        }
        // Copies the popped packet into a user packet of the cloud type, so the account update and
        // the log row carry its id, activity and amount.
        UserRedPacketCacheBO.RedPacket redPacket = new UserRedPacketCacheBO.RedPacket()
                .setPacketType(AbstractRedPacketService.CLOUD_RED_PACKET_TYPE)
                .setRedPacketId(redPacketCacheBO.getRedPacketId())
                .setActivityId(redPacketCacheBO.getActivityId())
                .setRedPacketAmount(redPacketCacheBO.getRedPacketAmount());
        // The account is updated first; the log row is then written with the open status.
        clientRedPacketService.updateUserAccount(redPacket, redPacketParam.getUserId());
        clientRedPacketService.addRedPacketRecordToDatabase(redPacket, redPacketParam.getUserId(), AbstractRedPacketService.OPEN_STATUS);
        return new JsonResult<>(redPacketCacheBO);
    }

    @Override
    public JsonResult insetOneCloudRedPacket(@Valid @RequestBody CloudRedPacketByCreateParam param) {
        // Only one packet is pushed, yet the num field must still pass the same check.
        cloudShopBusinessService.verifyCreateParam(param.getMoney(), param.getNum());
        // Pushes without the shop lock; a returned size such as 4 after the push counts as success
        // in poolAnswer.
        Long poolNum = cloudRedPacketService.pushRedPacket(
                cloudShopBusinessService.getRedPacketCacheBO(param.getActivityId(), param.getMoney()), param.getShopId());
        return poolAnswer(poolNum, "添加红包失败");
    }

    @Override
    public JsonResult<List<CloudRedPacketStatisticResult>> statisticCloudRedPacket(@Valid @RequestBody CloudRedPacketStatisticParam param) {
        // For each activity, receiveNum is the number of log rows and receiveAmount their sum
        // starting from zero. For example, rows of 1.50 and 2.00 give 2 and 3.50, and an empty
        // list gives 0 and 0.
        return new JsonResult<>(param.getActivityIdList().stream().map(activityId -> {
            List<MobileOrderRedPacketLog> logList = redPacketService.getCloudRedPacketLogList(activityId);
            CloudRedPacketStatisticResult result = new CloudRedPacketStatisticResult();
            result.setActivityId(activityId);
            result.setReceiveNum(logList.size());
            result.setReceiveAmount(logList.stream().map(MobileOrderRedPacketLog::getAmount).reduce(BigDecimal.ZERO, BigDecimalUtil::add));
            return result;
        }).collect(Collectors.toList()));
    }

    @Override
    public JsonResult modifyCloudRedPacket(@Valid @RequestBody CloudRedPacketModifyParam cloudRedPacketModifyParam) {
        cloudShopBusinessService.verifyCreateParam(cloudRedPacketModifyParam.getMoney(), cloudRedPacketModifyParam.getNum());
        String shopId = cloudRedPacketModifyParam.getShopId();
        List<RedPacketCacheBO> redPacketList = createRedPacketList(cloudRedPacketModifyParam);
        // Delete and create run under one lock, so another create or modify on the same shop
        // cannot run between them; getOneRedPacket does not take this lock.
        Object poolNum = redisLockHelper.lock(cloudRedPacketService.genCloudRedPacketLockKey(shopId), () -> {
            cloudRedPacketService.deleteQueue(shopId);
            return cloudRedPacketService.createQueue(redPacketList, shopId);
        });
        return poolAnswer(poolNum, "修改红包池失败");
    }

    @Override
    public JsonResult<CloudRedPacketPoolNumResult> poolNumCloudRedPacket(@Valid @RequestBody CloudRedPacketShopInfoParam cloudRedPacketShopInfoParam) {
        CloudRedPacketPoolNumResult result = new CloudRedPacketPoolNumResult();
        // Reads the queue size directly, without the lock.
        result.setPoolNum(cloudRedPacketService.getRedPacketQueueSize(cloudRedPacketShopInfoParam.getShopId()));
        return new JsonResult<>(result);
    }

    /**
     * num packets of money each, for the shop's pool.
     */
    private List<RedPacketCacheBO> createRedPacketList(CloudRedPacketByCreateParam param) {
        // Calls getRedPacketCacheBO once per packet, so each element is a separate object; for
        // example, num 3 and money 5 give three packets of 5.
        return Stream.generate(() -> cloudShopBusinessService.getRedPacketCacheBO(param.getActivityId(), param.getMoney()))
                .limit(param.getNum())
                .collect(Collectors.toList());
    }

    /**
     * Success when the pool holds packets after the change; no lock (null) or no change (0) fails.
     */
    private JsonResult poolAnswer(Object poolNum, String failMsg) {
        // The cast expects the Long returned by the lock callback; for example, 3 answers success,
        // while 0 or a negative answers failMsg.
        if (poolNum == null || (Long) poolNum <= 0) {
            return new JsonResult("-1", failMsg);
        }
        return JsonResult.SUCESS;
    }
}
