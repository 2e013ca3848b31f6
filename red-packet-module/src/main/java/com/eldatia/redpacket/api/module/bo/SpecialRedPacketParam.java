package com.eldatia.redpacket.api.module.bo;

import java.io.Serializable;

/**
 * 特权轮次参数模型
 */
public class SpecialRedPacketParam implements Serializable {
}
