package com.ailk.org.apache.commons.lang3;

/**
 * Stand-in for an outside library's repackaged array helper that can't be had: only the member
 * the caches call, handing on to commons-lang3.
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(byte[] array) {
        return org.apache.commons.lang3.ArrayUtils.isEmpty(array);
    }
}
