/*
 * Runs a lucky-wheel draw whose per-user state (an info object with products, order id, end time
 * and a can-play flag) lives in Redis through RedisService. querySlyderAdventuresQualify and
 * querySlyderAdventures only read that state, though the latter rewrites the product list when it
 * is older than thirty minutes. receiveSlyderAdventures performs the spin under a per-user Redis
 * lock: it rechecks payment, picks a usable product at random, creates an order and a receive log
 * for a win, then stores the state back with can-play set to false. Older entries are keyed by
 * order id instead of user id, and the spin writes back under whichever key it read.
 */
package com.eldatia.redpacket.service;

import com.google.common.collect.Lists;
import com.eldatia.cloud.common.exception.BusinessException;
import com.eldatia.cloud.common.utils.common.Assert;
import com.eldatia.cloud.common.utils.common.IDLongKey;
import com.eldatia.cloud.common.utils.common.JsonResult;
import com.eldatia.order.api.module.bo.request.SlyderAdventuresInfoBO;
import com.eldatia.order.api.module.bo.response.SlyderAdventuresProductBO;
import com.eldatia.redpacket.api.module.request.QuerySlyderAdventuresReqDTO;
import com.eldatia.redpacket.api.module.response.QuerySlyderAdventuresQualifyResDTO;
import com.eldatia.redpacket.api.module.response.QuerySlyderAdventuresResDTO;
import com.eldatia.redpacket.api.module.response.ReceiveSlyderAdventuresResDTO;
import com.eldatia.redpacket.dao.entity.SlyderAdventuresReceiveLog;
import com.eldatia.redpacket.dao.service.MobileOrderInterfaceService;
import com.eldatia.redpacket.dao.service.RedisService;
import com.eldatia.redpacket.dao.service.SlyderAdventuresDAOService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SlyderAdventuresService {

	/**
	 * Sentinel id returned by a spin that wins nothing, and also used as the id of the empty slot
	 * appended to every query result.
	 */
	private static final String  NONE_PRODUCT_ID = "00000000000000000000000000000000";
	/**
	 * Image shown for the appended empty slot.
	 */
	private static final String NONE_PRODUCT_LOGO = "https://img2.shop.example/2017/09/05/58ae63ba-d511-46f7-9370-43c8e87e7055.png";
	private static final String CANT_PLA_HINT = "您没有转盘次数啦！请到示例商城下单后再来玩吧！";
	private static final String CAN_NOT_PLAY_CODE = "-2";
	/**
	 * Subtracted from the lock start time handed to unlock in receiveSlyderAdventures.
	 */
	private static final int  CACHE_DELAY_MILL = 1;
	private static final String ERR_MSG = "抽奖失败,请稍候再试";
	/**
	 * Thirty minutes in milliseconds, 1,800,000; product lists older than this are reloaded by
	 * querySlyderAdventures.
	 */
	private static final long PRODUCT_EXPIRE_MILL = 1000 * 60 * 30;

	@Autowired
	public SlyderAdventuresService(RedisService redisService, SlyderAdventuresDAOService slyderAdventuresDAOService, MobileOrderInterfaceService mobileOrderInterfaceService, IDLongKey idLongKey) {
		this.redisService = redisService;
		this.slyderAdventuresDAOService = slyderAdventuresDAOService;
		this.mobileOrderInterfaceService = mobileOrderInterfaceService;
		this.idLongKey = idLongKey;
	}

	private final RedisService redisService;
	private final SlyderAdventuresDAOService slyderAdventuresDAOService;
	private final MobileOrderInterfaceService mobileOrderInterfaceService;
	private final IDLongKey idLongKey;

	/**
	 * Deleting the cached entry removes the user's chance, so later queries and spins find no info
	 * and are refused.
	 */
	public void dropSlyderAdventuresQualify(@NotNull String userId){
		redisService.delSlyderAdventuresInfo(userId);
	}

	/**
	 * 抽奖资格查询
	 *
	 * @param userId 用户id
	 */
	@NotNull
	public JsonResult<QuerySlyderAdventuresQualifyResDTO> querySlyderAdventuresQualify(@NotNull String userId){
		QuerySlyderAdventuresQualifyResDTO result = new QuerySlyderAdventuresQualifyResDTO(false, "");
		SlyderAdventuresInfoBO infoBO = redisService.getSlyderAdventuresInfo(userId);
		// The end time is parsed to midnight of its day, so on the end day itself the date check
		// already fails; a parse failure returns the current time and also fails. Conditions
		// short-circuit, so the remote payment check runs only for a playable, unexpired entry,
		// and a non-numeric order id throws NumberFormatException.
		if (infoBO != null && infoBO.isCanPlay()
				&& dateToShortDate(infoBO.getEndTime()).after(new Date())
				&& mobileOrderInterfaceService.checkOrderPayStatus(Long.valueOf(infoBO.getOrderId()))) {
			result = new QuerySlyderAdventuresQualifyResDTO(true, infoBO.getOrderId());
		}
		return new JsonResult<>(result);
	}

	/**
	 * 查询用户的转盘信息
	 * @param userId						用户id
	 * @param requestParam					请求参数
	 */
	@NotNull
	public JsonResult<QuerySlyderAdventuresResDTO> querySlyderAdventures(@NotNull String userId, @NotNull QuerySlyderAdventuresReqDTO requestParam){
		SlyderAdventuresInfoBO infoBO = redisService.getSlyderAdventuresInfo(userId);
		// Only an entry stored under this user id whose winner is the same user may be shown.
		if(infoBO == null
				|| !userId.equals(infoBO.getLuckUserId())) {
			return new JsonResult<>("-1", CANT_PLA_HINT);
		}
		//说明用户有转盘机会
		if (infoBO.isCanPlay()) {
			// A missing timestamp becomes now, so the age is about zero and no refresh happens;
			// this value is saved only if the refresh branch below runs.
			if (infoBO.getLastUpdateTime() == null) {
				infoBO.setLastUpdateTime(new Date());
			}
			//如果时间超过最大时长则刷新商品
			if (System.currentTimeMillis() - infoBO.getLastUpdateTime().getTime() > PRODUCT_EXPIRE_MILL) {
				List<SlyderAdventuresProductBO> newProduct = mobileOrderInterfaceService.queryStorageNewProduct(infoBO.getStorageId());
				if (newProduct == null){
					return new JsonResult<>("-1", CANT_PLA_HINT);
				}
				infoBO.setProductBOList(newProduct);
				redisService.saveSlyderAdventuresInfoToCache(userId, infoBO);
			}
		}
		QuerySlyderAdventuresResDTO result = getQuerySlyderAdventuresResDTO(infoBO);
		return new JsonResult<>(result);
	}

	/**
	 * 用户点击领取接口
	 * @param userId							用户id
	 * @param requestParam						请求参数
	 */
	public JsonResult<ReceiveSlyderAdventuresResDTO> receiveSlyderAdventures(@NotNull String userId, @NotNull QuerySlyderAdventuresReqDTO requestParam) {
		// Lock key per user, so concurrent spins by the same user run one at a time.
		String cacheKey = "SA" + userId;
		ReceiveSlyderAdventuresResDTO resDTO = null;
		boolean success;
		// Retries until tryLock succeeds, with no pause between attempts; the early returns inside
		// the try still release the lock through finally.
		do {
			success = redisService.tryLock(cacheKey);
			if(success) {
				// Taken just before the work and passed to unlock, one millisecond early.
				long cacheStartTime = System.currentTimeMillis() - CACHE_DELAY_MILL;
				try {
					boolean isOld = false;
					SlyderAdventuresInfoBO infoBO = redisService.getSlyderAdventuresInfo(userId);
					// Older entries are stored under the order id; isOld remembers this so the
					// spent state is written back under the same key.
					if (infoBO == null) {
						//兼容老数据
						infoBO = redisService.getSlyderAdventuresInfo(requestParam.getOrderId());
						isOld = true;
					}
					if(infoBO == null
							|| !userId.equals(infoBO.getLuckUserId())
							|| !infoBO.isCanPlay()){
						return new JsonResult<>(CAN_NOT_PLAY_CODE, CANT_PLA_HINT);
					}
					//再次确认订单支付状态
					boolean paySuccess = mobileOrderInterfaceService.checkOrderPayStatus(Long.valueOf(infoBO.getOrderId()));
					if (!paySuccess) {
						return new JsonResult<>(CAN_NOT_PLAY_CODE, CANT_PLA_HINT);
					}
					SlyderAdventuresProductBO productBO = chooseSlyderAdventuresProduct(infoBO.getProductBOList());
					resDTO = new ReceiveSlyderAdventuresResDTO();
					// With no usable product the spin yields the sentinel and creates no order,
					// yet still uses up the chance below.
					if(productBO == null){
						resDTO.setProductId(NONE_PRODUCT_ID);
					} else {
						resDTO.setProductId(productBO.getSkuId());
						//生成中奖记录并创建转盘订单
						saveLuckInfoAndCreateLuckOrder(infoBO, productBO);
					}
					clearSlyderAdventures(infoBO, isOld);
				} finally {
					redisService.unlock(cacheKey, cacheStartTime);
				}
			}
		} while(!success);
		return new JsonResult<>(resDTO);
	}

	/**
	 * Parses a yyyy-MM-dd string to midnight of that day; on a parse error it prints the trace and
	 * returns the current time.
	 */
	private Date dateToShortDate(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	@NotNull
	private QuerySlyderAdventuresResDTO getQuerySlyderAdventuresResDTO(SlyderAdventuresInfoBO infoBO) {
		QuerySlyderAdventuresResDTO result = new QuerySlyderAdventuresResDTO();
		result.setStorageName(infoBO.getStorageName());
		result.setEndTime(infoBO.getEndTime());
		result.setStartTime(infoBO.getStartTime());
		result.setMinConsumeAmount(infoBO.getMinConsumeAmount());
		// Each product becomes an item of sku id and logo; the product list must be non-null or
		// this throws.
		result.setProductList(infoBO.getProductBOList().stream().map(product -> {
			QuerySlyderAdventuresResDTO.SlyderAdventuresResItem item = new QuerySlyderAdventuresResDTO.SlyderAdventuresResItem();
			item.setProductId(product.getSkuId());
			item.setProductIdLogo(product.getProductLogo());
			return item;
		}).collect(Collectors.toList()));
		result.setLuckUserInfoList(slyderAdventuresDAOService.queryLuckRecord(infoBO.getStorageId()));
		//追加一个空商品图片
		result.getProductList().add(getNoneProduct());
		return result;
	}

	/**
	 * 清除转盘信息
	 * @param infoBO					转盘信息
	 * @param isOld						是否是老数据
	 */
	private void clearSlyderAdventures(SlyderAdventuresInfoBO infoBO, boolean isOld) {
		// Marks the chance as spent and saves under the key it was read from, the order id for
		// older entries and the winner's user id otherwise.
		infoBO.setCanPlay(false);
		redisService.saveSlyderAdventuresInfoToCache(isOld ? infoBO.getOrderId() : infoBO.getLuckUserId(), infoBO);
	}

	/**
	 * 生成中奖记录并且创建商品转盘订单
	 * @param infoBO					原始信息
	 * @param productBO					中奖商品信息
	 */
	private void saveLuckInfoAndCreateLuckOrder(SlyderAdventuresInfoBO infoBO, SlyderAdventuresProductBO productBO) {
		// The copy's list is narrowed to the won product, so the order request carries only that
		// product while infoBO keeps its full list.
		SlyderAdventuresInfoBO newInfoBO = new SlyderAdventuresInfoBO();
		BeanUtils.copyProperties(infoBO, newInfoBO);
		newInfoBO.setProductBOList(Lists.newArrayList(productBO));
		JsonResult<Long> createOrderResult = mobileOrderInterfaceService.createSlyderAdventuresOrder(newInfoBO);
		// The order counts as created only with result code "000" and a non-null new order id;
		// otherwise the spin fails with ERR_MSG.
		if (!"000".equals(createOrderResult.getResult()) || createOrderResult.getData() == null) {
			throw new BusinessException(ERR_MSG);
		}
		// If the log insert fails after the order exists, Assert throws with the same message.
		Assert.resultCheck(slyderAdventuresDAOService.insertSelective(createLog(newInfoBO, productBO, createOrderResult.getData())), ERR_MSG);
	}

	/**
	 * 生成记录
	 * @param infoBO				转盘基本信息
	 * @param productBO				中奖商品信息
	 * @param newOrderId			新生成订单的id
	 */
	private SlyderAdventuresReceiveLog createLog(SlyderAdventuresInfoBO infoBO, SlyderAdventuresProductBO productBO, Long newOrderId) {
		SlyderAdventuresReceiveLog log = new SlyderAdventuresReceiveLog();
		log.setRecordId(idLongKey.nextId());
		log.setLuckUserId(infoBO.getLuckUserId());
		log.setLuckUserPhone(infoBO.getLuckUserPhone());
		log.setProductName(productBO.getProductName());
		log.setProductLogo(productBO.getProductLogo());
		log.setProductId(productBO.getProductId());
		log.setSkuId(productBO.getSkuId());
		log.setNewOrderId(newOrderId);
		// The paying order's id is stored as a Long and links the log to the order that earned the
		// chance.
		log.setLuckOrderId(Long.valueOf(infoBO.getOrderId()));
		log.setStorageId(infoBO.getStorageId());
		log.setStorageName(infoBO.getStorageName());
		String LOG_NORMAL_STATUS = "0";
		log.setLuckStatus(LOG_NORMAL_STATUS);
		return log;
	}

	/**
	 * 选择转盘的商品
	 * @param productBOList					商户可抽奖的商品列表
	 */
	@Nullable
	private SlyderAdventuresProductBO chooseSlyderAdventuresProduct(List<SlyderAdventuresProductBO> productBOList) {
		// Only products flagged canUse take part; their original positions are kept so the pick
		// maps back into productBOList.
		List<Integer> canPlayProductIndexList = getCanChooseProductIndexMap(productBOList);
		if (canPlayProductIndexList.isEmpty()) {
			return null;
		}
		if (canPlayProductIndexList.size() == 1) {
			return productBOList.get(canPlayProductIndexList.get(0));
		}
		// Uniform pick among usable products when there are two or more.
		Integer randomIndex = randomIndex(canPlayProductIndexList.size());
		return productBOList.get(canPlayProductIndexList.get(randomIndex));
	}

	/**
	 * 生成随机下标
	 * @param canPlayProductNum				可以选择的商品数量
	 */
	private Integer randomIndex(Integer canPlayProductNum) {
		int radix = 100;
		int max = radix * canPlayProductNum;
		// Example with 3 products: max is 300, nextInt gives 0 to 299, and dividing by 100 gives
		// 0, 1 or 2, each with 100 of the 300 values; for instance 257 maps to 2. For positive
		// counts the guard below finds the index already in range.
		int index = new Random().nextInt(max) / radix;
		if (index < 0 || index >= canPlayProductNum) {
			index = 0;
		}
		return index;
	}

	/**
	 * 获得可选择商品下标
	 * @param productBOList					转盘商品列表
	 */
	private List<Integer> getCanChooseProductIndexMap(List<SlyderAdventuresProductBO> productBOList) {
		List<Integer> indexList = Lists.newArrayList();
		// Collects positions, not products, in list order.
		for (int i = 0; i < productBOList.size(); i++) {
			if (productBOList.get(i).isCanUse()) {
				indexList.add(i);
			}
		}
		return indexList;
	}

	/**
	 * Builds the empty slot, pairing the sentinel id with the empty-slot image.
	 */
	private QuerySlyderAdventuresResDTO.SlyderAdventuresResItem getNoneProduct() {
		QuerySlyderAdventuresResDTO.SlyderAdventuresResItem item = new QuerySlyderAdventuresResDTO.SlyderAdventuresResItem();
		item.setProductId(NONE_PRODUCT_ID);
		item.setProductIdLogo(NONE_PRODUCT_LOGO);
		return item;
	}
}
