/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call. It hands on to SLF4J.
 */
package com.eldatia.cloud.common.logger;

import org.slf4j.LoggerFactory;

/**
 * Messages take "{}" placeholders. The optional tag is put in front of every message.
 */
public class Logger {

    private final org.slf4j.Logger logger;

    private final String prefix;

    private Logger(Class<?> clazz, String tag) {
        this.logger = LoggerFactory.getLogger(clazz);
        this.prefix = tag == null ? "" : "[" + tag + "] ";
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz, null);
    }

    public static Logger getLogger(Class<?> clazz, String tag) {
        return new Logger(clazz, tag);
    }

    public void debug(String msg, Object... args) {
        logger.debug(prefix + msg, args);
    }

    public void info(String msg, Object... args) {
        logger.info(prefix + msg, args);
    }

    public void warn(String msg, Object... args) {
        logger.warn(prefix + msg, args);
    }

    public void warn(String msg, Throwable t) {
        logger.warn(prefix + msg, t);
    }

    public void error(String msg, Object... args) {
        logger.error(prefix + msg, args);
    }
}
