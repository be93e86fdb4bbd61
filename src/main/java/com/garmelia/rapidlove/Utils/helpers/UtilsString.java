package com.garmelia.rapidlove.Utils.helpers;

/**
 * String helpers.
 */
public class UtilsString {

    /**
     * Case-insensitive equality in which two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        // One null and one non-null string are never equal.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
