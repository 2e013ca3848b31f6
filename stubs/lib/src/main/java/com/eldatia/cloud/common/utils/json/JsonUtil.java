/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call. It hands on to fastjson.
 */
package com.eldatia.cloud.common.utils.json;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
