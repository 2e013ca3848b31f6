/*
 * Tests whether a value falls in a half-open BigDecimal range whose upper bound is optional.
 */
package com.eldatia.redpacket.service.helper;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 匹配规则范围
 */
public class RuleMatchHelper {

    /**
     * >=scopeMin 且 <scopeMax
     * scopeMax 为空或为0时只判断 >=scopeMin
     */
    public static boolean ruleMatch(@NotNull BigDecimal scopeMin, @Nullable BigDecimal scopeMax, @NotNull BigDecimal value) {
        // With min 10 and max 20, 20 fails and 10 passes; a null or zero max leaves the range
        // unbounded above.
        if (scopeMax != null && scopeMax.compareTo(BigDecimal.ZERO) != 0) {
            return value.compareTo(scopeMax) < 0 && value.compareTo(scopeMin) >= 0;
        } else {
            return value.compareTo(scopeMin) >= 0;
        }
    }
}
