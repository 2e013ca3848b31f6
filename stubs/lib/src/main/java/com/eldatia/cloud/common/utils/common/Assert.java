/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.utils.common;

import com.eldatia.cloud.common.exception.BusinessException;

public class Assert {

    /**
     * A write that touched no row (null or below 1) fails with a BusinessException carrying msg.
     */
    public static void resultCheck(Integer result, String msg) {
        if (result == null || result < 1) {
            throw new BusinessException(msg);
        }
    }
}
