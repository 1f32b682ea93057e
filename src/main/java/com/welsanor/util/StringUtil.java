package com.welsanor.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Tabs and line breaks become spaces. */
    public static String replaceBlankToSpace(String str) {
        return str == null ? "" : str.replaceAll("[\\t\\r\\n]", " ");
    }

    /** Removes all white space. */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s", "");
    }
}
