package com.eldatia.redpacket.api.module.bo;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 红包监控参数模型
 */
@Data
@Accessors(chain = true)
public class RedPacketMonitorParam implements Serializable {
    //取消 最大次数
    private Integer maxCancel = 3;
    //取消 推送邮件阈值
    private Integer maxCancelSenMail = 10;

    //购买 最大次数
    private Integer maxBuyNum = 3;
    //购买 推送邮件阈值
    private Integer maxBuySenMail = 15;
}
