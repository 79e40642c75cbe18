package com.ai.ipu.basic.string;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the string helper of an outside library that can't be had: only the member the
 * caches call, handing on to commons-lang3.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }
}
