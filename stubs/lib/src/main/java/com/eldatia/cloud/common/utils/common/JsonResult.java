/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.utils.common;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of every route: a result code ("000" is success), a message and the data.
 */
@Data
@NoArgsConstructor
public class JsonResult<T> {

    public static final String SUCCESS_CODE = "000";

    public static final JsonResult SUCESS = new JsonResult(SUCCESS_CODE, "success");

    private String result;

    private String msg;

    private T data;

    public JsonResult(String result, String msg, T data) {
        this.result = result;
        this.msg = msg;
        this.data = data;
    }

    public JsonResult(String result, String msg) {
        this(result, msg, null);
    }

    public JsonResult(T data) {
        this(SUCCESS_CODE, "success", data);
    }
}
