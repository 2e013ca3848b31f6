/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.utils.common;

/**
 * Hands out increasing long ids: the current millisecond shifted left by 12 bits, plus a counter
 * for ids asked for within the same millisecond.
 */
public class IDLongKey {

    private long lastId;

    public synchronized long nextId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis() << 12);
        return lastId;
    }
}
