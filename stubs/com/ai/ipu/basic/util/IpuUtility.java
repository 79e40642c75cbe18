package com.ai.ipu.basic.util;

/**
 * Stand-in for the error helper of an outside library that can't be had: each call throws an
 * exception carrying the message, and the cause where one is given.
 */
public class IpuUtility {

    private IpuUtility() {
    }

    public static void error(String message) throws Exception {
        throw new Exception(message);
    }

    public static void error(String message, Throwable cause) throws Exception {
        throw new Exception(message, cause);
    }
}
