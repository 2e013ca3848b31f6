/*
 * Static helpers that draw random red-packet amounts from one shared Random and cap a packet count
 * at the slice size.
 */
package com.eldatia.redpacket.service.helper;

import com.eldatia.cloud.common.utils.number.BigDecimalUtil;

import java.math.BigDecimal;
import java.util.Random;

import javax.validation.constraints.NotNull;

/**
 * 红包随机数
 */
public class RedPacketRandomHelper {

    private static Random random = new Random();
    private static Integer SLICE = 1000;          //切片红包分片数

    public static
    @NotNull
    Integer randomCreateRedPacket(@NotNull Integer minvalue, @NotNull Integer maxValue, Integer avg) {
        // The result lies from minvalue up to avg - 1, e.g. min 8, avg 13 gives 8 to 12; avg must
        // exceed minvalue, or nextInt throws.
        return random.nextInt(avg - minvalue) + minvalue;
    }

    /**
     * 最小列表随机返回 1分,2分,3分
     */
    public static BigDecimal randomMinRedPacket() {
        // nextInt(3) + 1 yields 1, 2 or 3, which times 0.01 gives 0.01, 0.02 or 0.03.
        return BigDecimalUtil.multiply(BigDecimal.valueOf(random.nextInt(3) + 1), new BigDecimal("0.01"));
    }

    public static void main(String[] args) {

        int max = 18;
        int min = 8;
        int avg = 13;

        for (int i = 0; i < 100; i++) {
            double r = randomCreateRedPacket(min, max, avg);
            System.out.println(r / 100.0);
        }
    }

    public static
    @NotNull
    Integer slices(@NotNull Integer totalNum) {
        if (totalNum < SLICE) return totalNum;

        Integer remainder = totalNum % SLICE;
        Integer slice = totalNum / SLICE;

        // Example: 2500 gives remainder 500 and slice 2, so 1000 + 250 = 1250; totals under 1000
        // pass through unchanged.
        return SLICE + remainder / slice;
    }
}
