/*
 * Serves a user's red-packet queries and claims from a per-user Redis cache that lists the red
 * packets still waiting to be claimed. queryUserRedPacket reports that cache and, for query type
 * 2, first drops entries whose order is not paid. receiveRedPacket checks order payment, removes
 * the claimed type from the cache, may cut the amount when a pay account has claimed too often,
 * and then appends the packet to the user's received list. It then writes the claim to MongoDB and
 * MySQL and credits the user's account.
 */
package com.eldatia.redpacket.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoCollection;
import com.eldatia.cloud.common.exception.BusinessException;
import com.eldatia.cloud.common.logger.Logger;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.cloud.common.utils.common.UUIDUtil;
import com.eldatia.cloud.common.utils.time.TimeUtil;
import com.eldatia.cloud.mobile.account.api.model.bo.response.AccountChangeInfo;
import com.eldatia.cloud.mobile.account.api.model.enums.AccountMoneyEnum;
import com.eldatia.cloud.mobile.account.api.model.enums.CashLogNoTypeEnum;
import com.eldatia.redpacket.api.module.bo.UserRedPacketCacheBO;
import com.eldatia.redpacket.api.module.request.CreateAccumulateRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.UserQueryRedPacketReqDTO;
import com.eldatia.redpacket.api.module.request.UserReceiveRedPacketReqDTO;
import com.eldatia.redpacket.api.module.response.UserQueryRedPacketResDTO;
import com.eldatia.redpacket.api.module.response.UserReceiveRedPacketResDTO;
import com.eldatia.redpacket.dao.entity.MobileOrderRedPacketLog;
import com.eldatia.redpacket.dao.mapperExt.MobileRedPacketSetMapperExt;
import com.eldatia.redpacket.dao.service.AccountService;
import com.eldatia.redpacket.dao.service.MobileOrderInterfaceService;
import com.eldatia.redpacket.dao.service.ShopInformationDaoService;
import com.eldatia.redpacket.service.helper.RedPacketRandomHelper;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Service
public class ClientRedPacketService extends AbstractRedPacketService<UserReceiveRedPacketReqDTO> {

    /**
     * Milliseconds receiveRedPacket waits before its second and last payment-status check of a
     * non-accumulate packet.
     */
    private static final int CHECK_PAY_STATUS_SLEEP_MILL = 2500;

    /**
     * Shared reply with null data, used when no earlier claim of the requested type is found in
     * the received list.
     */
    private static JsonResult<UserReceiveRedPacketResDTO> FAIL_RESULT = new JsonResult<>("11", "红包已经被领取！", null);

    @Autowired
    private MobileOrderInterfaceService mobileOrderInterfaceService;

    @Autowired
    private AccountService accountService;

    private Logger log = Logger.getLogger(ClientRedPacketService.class, "RED_PACKET");
    
    @Autowired
    private ShopInformationDaoService shopInformationDaoService;
    
    @Autowired
    private MobileRedPacketSetMapperExt mobileRedPacketSetMapperExt;

    /**
     * Returns the unclaimed packet types with the total cost and next-level amount; with no cache,
     * it returns zero cost, an empty type set and the first threshold of the active accumulate
     * activity.
     */
    @NotNull
    public UserQueryRedPacketResDTO queryUserRedPacket(@NotNull String userId, UserQueryRedPacketReqDTO reqDTO) {
        UserRedPacketCacheBO userRedPacketCacheBO = redisService.getUserRedPacketCache(userId);

        if (userRedPacketCacheBO == null) {
            UserQueryRedPacketResDTO resDTO = new UserQueryRedPacketResDTO();

            // 有效累计红包活动
            CreateAccumulateRedPacketReqDTO redPacketInfo = getAccumulateRedPacketInfo();
            if (redPacketInfo != null) {
                // 下一档位的金额信息
                redPacketInfo.getRuleList().sort(Comparator.comparing(CreateAccumulateRedPacketReqDTO.Rule::getAccumulateConsumeAmount));
                // Sorting ascending puts the lowest accumulate threshold first, e.g. rules of 300
                // and 100 become 100, 300 and 100 is returned; the activity's rule list is sorted
                // in place and must hold at least one rule for get(0).
                resDTO.setNextLevelMoney(redPacketInfo.getRuleList().get(0).getAccumulateConsumeAmount());
            } else {
                // 默认一个大金额给前台
                resDTO.setNextLevelMoney(MAX_NEXT_LEVEL_CONSUME);
            }
            resDTO.setTotalCost(BigDecimal.ZERO);
            resDTO.setPacketType(Sets.newHashSet());

            log.debug("用户 {} 红包缓存不存在，初始化缓存信息", userId);

            return resDTO;
        }

        log.debug("用户{}红包缓存:{}", userId, JSON.toJSONString(userRedPacketCacheBO));

        // A null query type fails when it is unboxed for the switch.
        switch (reqDTO.getQueryType()) {
            case 1:
                log.debug("在支付界面查询用户{}红包缓存", userId);
                return conventUserQueryRedPacketResDTO(userRedPacketCacheBO);
            case 2:
                // 个人中心需要校验订单是否支付成功
                log.debug("在个人中心界面查询用户{}红包缓存", userId);
                // Query type 2 prunes the cache object before it is converted; types 1 and others
                // return every cached entry as it stands.
                return conventUserQueryRedPacketResDTO(checkUserRedPacket(userId, userRedPacketCacheBO));
            default:
                // 其他查询类型直接返回缓存
                return conventUserQueryRedPacketResDTO(userRedPacketCacheBO);
        }
    }

    /**
     * Builds the already-claimed reply; scanning from the end picks the most recently appended
     * claim of the same type, so a repeat click gets back that claim's amount and tip.
     */
    private JsonResult<UserReceiveRedPacketResDTO> getFailResult(List<UserRedPacketCacheBO.RedPacket> receiveList, Integer receivePacketType) {
        if (receiveList == null || receiveList.isEmpty()) {
            return FAIL_RESULT;
        }
        for (int i = receiveList.size() - 1; i >= 0; i--) {
            UserRedPacketCacheBO.RedPacket redPacket =  receiveList.get(i);
            if (Objects.equals(redPacket.getPacketType(), receivePacketType)) {
                UserReceiveRedPacketResDTO resDTO = new UserReceiveRedPacketResDTO();
                resDTO.setMoney(redPacket.getRedPacketAmount());
                resDTO.setTip(getRedPacketDesc(receivePacketType, resDTO.getMoney()));
                return new JsonResult<>("11", "红包已经被领取！", resDTO);
            }
        }
        return FAIL_RESULT;
    }

    /**
     * Claims one packet of the requested type for the user; every failure path returns a
     * JsonResult with code 11 or -1 instead of throwing.
     */
    @NotNull
    public JsonResult<UserReceiveRedPacketResDTO> receiveRedPacket(String userId, UserReceiveRedPacketReqDTO requestParam) {
        log.debug("用户:{}领取红包", userId);

        UserRedPacketCacheBO userRedPacketCacheBO = redisService.getUserRedPacketCache(userId);
        log.debug("用户:{}领取红包前的红包缓存:{}", userId, JSON.toJSONString(userRedPacketCacheBO));
        // The received list is read before any change, so getFailResult and the final append both
        // work from this snapshot.
        List<UserRedPacketCacheBO.RedPacket> receiveList = redisService.getUserRedPacketReceiveList(userId);
        if (userRedPacketCacheBO == null) {
            log.warn("用户{}试图领取红包，但红包缓存不存在", userId);
            return getFailResult(receiveList, requestParam.getPacketType());
        }

        // 获取当前领取的红包信息
        Optional<UserRedPacketCacheBO.RedPacket> optional = userRedPacketCacheBO.getUserRedPacketList()
                .stream()
                .filter(r -> Objects.equals(requestParam.getPacketType(), r.getPacketType()))
                .findFirst();

        if (!optional.isPresent()) {
            log.warn("用户{}试图领取红包，但红包缓存内已经不存在指定类型的红包!", userId);
            return getFailResult(receiveList, requestParam.getPacketType());
        }

        // Only the first cached packet whose type matches is claimed.
        UserRedPacketCacheBO.RedPacket redPacket = optional.get();

        // 累计不用check, 其他类型需要check订单支付状态
        if (!Objects.equals(ACCUMULATE_RED_PACKET_TYPE, requestParam.getPacketType())) {
            // Accumulate packets skip this check; any other type needs its order to report paid
            // within two checks spaced CHECK_PAY_STATUS_SLEEP_MILL apart.
            boolean paySuccess = mobileOrderInterfaceService.checkOrderPayStatus(redPacket.getOrderCode());

            // 多尝试一次
            if (!paySuccess) {
                // An exception from the sleep is ignored and the second check still runs.
                try {
                    Thread.sleep(CHECK_PAY_STATUS_SLEEP_MILL);
                } catch (Exception e) {
                    // ignore exception
                }
                paySuccess = mobileOrderInterfaceService.checkOrderPayStatus(redPacket.getOrderCode());
                if (!paySuccess) {
                    return new JsonResult<>("-1", "订单未支付，无红包资格");
                }
            }
        }


        try {
            long cleanCacheStartTime = System.currentTimeMillis();
            // Removing the type from the cache comes before any payout step, so a second
            // concurrent claim that fails here gets the already-claimed reply and no credit.
            handlerRedPacketCache(requestParam, userId);
            log.debug("用户:{}领取红包，清理缓存用时:{}", userId, (System.currentTimeMillis()-cleanCacheStartTime));
        } catch (BusinessException e) {
            e.printStackTrace();
            log.warn("用户" +userId + "红包领取失败",e);
            return getFailResult(receiveList, requestParam.getPacketType());
        }

        // 获取订单所在省和支付账号，并累加账号支付红包次数
        long checkPayAccountStartTime = System.currentTimeMillis();
        // The pay-account limit is applied only when the order has both a non-blank warehouse
        // province and a non-blank pay account.
        String warehouseProvince = shopInformationDaoService.queryOrderProvince(redPacket.getOrderCode());
        
        if(StringUtils.isNotBlank(warehouseProvince)){
            String payAccount = shopInformationDaoService.queryOrderPayAccount(redPacket.getOrderCode());
            if(StringUtils.isNotBlank(payAccount)){
                // 验证支付账号的订单是否超限
                Integer num = redisService.getPayAccountInfo(payAccount);
                // With a stored count of 3 and a configured maximum of 3, the amount is replaced
                // by a random minimum packet; a null count, for an account not yet seen, never
                // triggers the cut.
                if(num != null && num >= mobileRedPacketSetMapperExt.queryMaxBuyNum()){
                    redPacket.setRedPacketAmount(RedPacketRandomHelper.randomMinRedPacket());
                    log.debug("订单：{} 所在省:{} 超过限制次数 修改红包金额为:{} ", redPacket.getOrderCode(),warehouseProvince,redPacket.getRedPacketAmount());
                }
                // 将账号的支付次数修改入缓存
                int redPacketNum = num == null?  0 : num;
                // The count goes up on every claim that reaches here, cut or not: null is stored
                // as 1 and 3 as 4.
                redisService.updatePayAccountInfoToCache(payAccount, redPacketNum+1);
            }
        }
        

        log.debug("用户:{} 领取红包:{} 验证支付次数用时:{}",userId,redPacket.getOrderCode(),(System.currentTimeMillis()-checkPayAccountStartTime));

        // The amount may have been reduced above, and all later records and the account credit use
        // that reduced amount.
        UserReceiveRedPacketResDTO resDTO = getUserReceiveRedPacketResDTO(userId, receiveList, redPacket, requestParam.getPacketType(), userRedPacketCacheBO.getTotalCost());
        return new JsonResult<>(resDTO);
    }

    /**
     * Records the claim everywhere in a fixed order: the Redis received list first, then the
     * MongoDB packet record, the MySQL log, the account credit and, for accumulate packets, the
     * consume log.
     */
    @NotNull
    private UserReceiveRedPacketResDTO getUserReceiveRedPacketResDTO(String userId, List<UserRedPacketCacheBO.RedPacket> receiveList, UserRedPacketCacheBO.RedPacket redPacket, Integer packetType, BigDecimal totalCost) {
        if (receiveList == null) {
            receiveList = Lists.newArrayList();
        }
        // A null list from Redis is replaced by a new one, so the first claim creates the received
        // list.
        receiveList.add(redPacket);

        // 更新红包领取缓存
        redisService.updateUserRedPacketReceiveList(userId, receiveList);

        // 构造返回前台的对象
        UserReceiveRedPacketResDTO resDTO = new UserReceiveRedPacketResDTO();
        resDTO.setMoney(redPacket.getRedPacketAmount());
        resDTO.setTip(getRedPacketDesc(packetType, totalCost));

        // 更新mongodb红包领取记录
        updateMongoDBRedPacketRecord(redPacket, userId);

        // 更新MySQL领取记录
        addRedPacketRecordToDatabase(redPacket, userId, OPEN_STATUS);

        // 更新用户账户金额
        updateUserAccount(redPacket, userId);

        // 更新累计红包消费记录
        updateMongoDBAccumulateConsumeLog(redPacket, userId);
        return resDTO;
    }

    /**
     * Removes the claimed type from both the type list and the packet list of the cache object; if
     * either removal finds nothing, the packet counts as already claimed and a BusinessException
     * is thrown.
     */
    @Override
    UserRedPacketCacheBO updateUserRedPacketCache(UserReceiveRedPacketReqDTO userReceiveRedPacketReqDTO, String userId, UserRedPacketCacheBO cacheBO) {
        boolean removeTypeSet = cacheBO.getPacketTypeList().removeIf(integer -> Objects.equals(integer, userReceiveRedPacketReqDTO.getPacketType()));
        boolean removeRedPacketCache = cacheBO.getUserRedPacketList().removeIf(r -> Objects.equals(userReceiveRedPacketReqDTO.getPacketType(), r.getPacketType()));
        if (!removeTypeSet || !removeRedPacketCache) {
            throw new BusinessException("11", "红包已经被领取！");
        }
        return cacheBO;
    }

    /**
     * For accumulate packets only, stamps the red packet id on every consume-log document of this
     * user and activity, linking those consumptions to the claimed packet.
     */
    private void updateMongoDBAccumulateConsumeLog(UserRedPacketCacheBO.RedPacket redPacket, String userId) {
        if (Objects.equals(redPacket.getPacketType(), ACCUMULATE_RED_PACKET_TYPE)) {
            MongoCollection<Document> mongoCollection = mongoDBClientHelper.getAccumulateUserConsumeCollection();

            BasicDBObject query = new BasicDBObject()
                    .append("userId", userId)
                    .append("activityId", redPacket.getActivityId());
            BasicDBObject update = new BasicDBObject()
                    .append("redPacketId", redPacket.getRedPacketId());
            mongoCollection.updateMany(query, new Document("$set", update));
        }
    }

    /**
     * 更新用户的账户金额
     */
    public void updateUserAccount(UserRedPacketCacheBO.RedPacket redPacket, String userId) {
        // The account's current taken amount is recorded as the balance before the change, and the
        // packet amount is added as an incoming, withdrawable sum.
        AccountChangeInfo userAccountInfo = accountService.queryUserAccountInfo(userId);
        AccountChangeInfo.ChangeDetail changeDetail = new AccountChangeInfo.ChangeDetail()
                .setRecordId(UUIDUtil.generateUUID())
                .setChangeAmount(redPacket.getRedPacketAmount())
                .setAccountAmount(userAccountInfo.getTakenAmount())
                .setFlowType(AccountChangeInfo.IN)
                .setMoneyType(AccountMoneyEnum.CAN_TAKE_MONEY.getType())
                .setRemarks(queryRedPacketDesc(redPacket.getPacketType()))
                .setUserId(userId)
                .setChangeCause(CashLogNoTypeEnum.RED_PACKET.getId())
                .setRecordId(redPacket.getRedPacketId())
                .setOrderId(String.valueOf(redPacket.getOrderCode()));

        AccountChangeInfo changeInfo = new AccountChangeInfo();
        changeInfo.setUserId(userId)
                .setTakenAmount(redPacket.getRedPacketAmount())
                .setChangeDetailList(Lists.newArrayList(changeDetail));

        // A single call carries both the taken-amount increase and its one change detail.
        accountService.updateAccountV2(changeInfo);
    }

    /**
     * 记录红包领取到数据库
     */
    public void addRedPacketRecordToDatabase(UserRedPacketCacheBO.RedPacket redPacket, String userId, String status) {
        // Immediate, accumulate and cloud packets get a log row; a new-user packet instead marks
        // the user's new-user packet finished; any other type writes nothing to MySQL.
        if (Objects.equals(redPacket.getPacketType(), IMMEDIATE_RED_PACKET_TYPE) ||
                Objects.equals(redPacket.getPacketType(), ACCUMULATE_RED_PACKET_TYPE) ||
                Objects.equals(redPacket.getPacketType(), CLOUD_RED_PACKET_TYPE)) {
            try {
                redPacketService.insertSelective(createLog(redPacket, userId, status));
            } catch (DuplicateKeyException e) {
                // A duplicate key is reported by e-mail and not rethrown, so the caller goes on to
                // credit the account.
                sendErrorEMail("红包领取","userId:"+userId+"红包参数:"+ JSON.toJSONString(redPacket)+"类似重复领取!");
            }
        } else if (Objects.equals(redPacket.getPacketType(), NEW_USER_RED_PACKET_TYPE)) {
            redPacketService.updateUserNewUserRedPacketToFinish(userId);
        }


    }

    /**
     * Builds the MySQL log row keyed by the red packet id, with the same timestamp for creation
     * and revision.
     */
    private MobileOrderRedPacketLog createLog(UserRedPacketCacheBO.RedPacket redPacket, String userId, String status) {
        Date nowTime = new Date();
        MobileOrderRedPacketLog log = new MobileOrderRedPacketLog();
        log.setRecId(redPacket.getRedPacketId());
        log.setActivityId(redPacket.getActivityId());
        log.setAmount(redPacket.getRedPacketAmount());
        log.setCreateDate(nowTime);
        // Accumulate packet rows are stored without an order code.
        if (!Objects.equals(redPacket.getPacketType(), ACCUMULATE_RED_PACKET_TYPE)) {
            log.setOrderCode(redPacket.getOrderCode());
        }
        log.setRemarks(queryRedPacketDesc(redPacket.getPacketType()));
        log.setStatus(status);
        log.setType(redPacket.getPacketType());
        log.setUserId(userId);
        log.setReviseDate(nowTime);
        return log;
    }

    /**
     * 更新红包领取数据
     * @param redPacket 领取的红包信息
     * @param userId 用户id
     */
    private void updateMongoDBRedPacketRecord(UserRedPacketCacheBO.RedPacket redPacket, String userId) {
        // The document is matched by _id, which is the red packet id; the receive time and the
        // amount are stored as strings.
        Integer packetType = redPacket.getPacketType();

        BasicDBObject query = new BasicDBObject()
                .append("_id", redPacket.getRedPacketId());

        BasicDBObject update = new BasicDBObject()
                .append("receiveState", "YES")
                .append("receiveUserId", userId)
                .append("receiveTime", TimeUtil.convertToStr(new Date()))
                .append("redPacketAmount", redPacket.getRedPacketAmount().toString());

        // Only immediate and accumulate packets have a MongoDB record to update; other types are
        // left untouched.
        if (Objects.equals(packetType, IMMEDIATE_RED_PACKET_TYPE)) {
            MongoCollection<Document> mongoCollection = mongoDBClientHelper.getImmediateRedPacketCollection();
            mongoCollection.updateOne(query, new Document("$set", update));
        } else if (Objects.equals(packetType, ACCUMULATE_RED_PACKET_TYPE)) {
            MongoCollection<Document> mongoCollection = mongoDBClientHelper.getAccumulateRedPacketCollection();
            mongoCollection.updateOne(query, new Document("$set", update));
        }
    }


    /**
     * Copies the cached totals and collects the unclaimed packet types into a set, so two packets
     * of one type show as one type.
     */
    private UserQueryRedPacketResDTO conventUserQueryRedPacketResDTO(UserRedPacketCacheBO userRedPacketCacheBO) {
        UserQueryRedPacketResDTO resDTO = new UserQueryRedPacketResDTO();
        resDTO.setNextLevelMoney(userRedPacketCacheBO.getNextLevelMoney());
        resDTO.setTotalCost(userRedPacketCacheBO.getTotalCost());
        resDTO.setPacketType(userRedPacketCacheBO.getUserRedPacketList()
                .stream()
                .map(UserRedPacketCacheBO.RedPacket::getPacketType)
                .collect(Collectors.toSet()));
        return resDTO;
    }

    /**
     * 校验红包缓存的可用性
     */
    private UserRedPacketCacheBO checkUserRedPacket(String userId, UserRedPacketCacheBO userRedPacketCacheBO) {
        // Prunes the cache object in place and does not write it back to Redis here; accumulate
        // packets are always kept.
        userRedPacketCacheBO.getUserRedPacketList().removeIf(r -> {
            if (Objects.equals(r.getPacketType(), ACCUMULATE_RED_PACKET_TYPE)) {
                // 累计类型不需要校验付款
                return false;
            }

            // A new-user or immediate packet with no order code is invalid whatever the payment
            // check returns.
            boolean statusFail = (Objects.equals(r.getPacketType(), NEW_USER_RED_PACKET_TYPE) || Objects.equals(r.getPacketType(), IMMEDIATE_RED_PACKET_TYPE)) && r.getOrderCode() == null;
            log.debug("用户:{} 大订单id:{} 缓存合法性判断:{}", userId, r.getOrderCode(), statusFail);

            long startTime = System.currentTimeMillis();
            boolean paySuccess = mobileOrderInterfaceService.checkOrderPayStatus(r.getOrderCode());
            log.debug("用户:{} 大订单id:{} 是否完全支付成功:{} 查询用时:{}", userId, r.getOrderCode(), paySuccess, System.currentTimeMillis() - startTime);
            // A packet is removed if it is invalid or its order is not reported paid, e.g. an
            // immediate packet with an order code whose order is unpaid is removed.
            return statusFail || !paySuccess;
        });

        return userRedPacketCacheBO;
    }
}
