/*
 * A user's accumulated consume amount for one activity, with the times the row was created and
 * last revised.
 */
package com.eldatia.redpacket.dao.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 用户累计红包活动消费 promotion_user_consume_accumulate
 */
@Data
public class PromotionUserConsumeAccumulate implements Serializable {
    private String recId;
    private String userId;
    private String activityId;
    private BigDecimal consumeAmount;
    private Date createDate;
    private Date reviseDate;
}
