/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.utils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text in the one format "yyyy-MM-dd HH:mm:ss"; a null date gives null text.
 */
public class TimeUtil {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date convertToDate(String text) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a time of the form " + DATE_TIME_PATTERN + ": " + text, e);
        }
    }

    public static String convertToStr(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
    }

    public static String dateToStr(Date date) {
        return convertToStr(date);
    }
}
