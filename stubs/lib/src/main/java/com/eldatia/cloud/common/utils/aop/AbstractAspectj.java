/*
 * Stand-in for the maker's shared library (com.eldatia.cloud.common), written from its callers in
 * this project: only the members they call.
 */
package com.eldatia.cloud.common.utils.aop;

public abstract class AbstractAspectj {

    /**
     * The label put in front of a mail title to tell which environment (the setting appEnv) sent it.
     */
    public static String convertEnvDesc(int appEnv) {
        return "[appEnv " + appEnv + "]";
    }
}
