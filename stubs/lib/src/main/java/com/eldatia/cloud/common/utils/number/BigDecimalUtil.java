/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.utils.number;

import java.math.BigDecimal;

/**
 * Arithmetic that reads a null operand as zero.
 */
public class BigDecimalUtil {

    public static BigDecimal add(BigDecimal a, BigDecimal b) {
        return zeroIfNull(a).add(zeroIfNull(b));
    }

    public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        return zeroIfNull(a).subtract(zeroIfNull(b));
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return zeroIfNull(a).multiply(zeroIfNull(b));
    }

    private static BigDecimal zeroIfNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
