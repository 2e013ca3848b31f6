/*
 * Turns business errors thrown from any controller into a normal response body.
 */
package com.eldatia.redpacket.web.controller;

import com.eldatia.cloud.common.exception.BusinessException;
import com.eldatia.cloud.common.utils.common.JsonResult;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * A BusinessException answers as a JsonResult with its code and message.
 */
@RestControllerAdvice
public class BusinessExceptionHandler {

    /**
     * Only BusinessException and its subclasses are caught here; other exceptions go to Spring's
     * default handling.
     */
    @ExceptionHandler(BusinessException.class)
    public JsonResult handleBusinessException(BusinessException e) {
        return new JsonResult(e.getCode(), e.getMessage());
    }
}
