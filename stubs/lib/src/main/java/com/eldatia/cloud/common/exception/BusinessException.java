/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.exception;

import lombok.Getter;

/**
 * A refusal by the business rules, with the result code its answer carries ("-1" unless given).
 */
@Getter
public class BusinessException extends RuntimeException {

    private final String code;

    public BusinessException(String msg) {
        this("-1", msg);
    }

    public BusinessException(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
