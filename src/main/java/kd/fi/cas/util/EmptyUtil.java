package kd.fi.cas.util;

public class EmptyUtil {

    /**
     * True for null or an empty string.
     */
    public static boolean isEmpty(String str) {
        // A string of spaces is not empty here.
        return str == null || str.isEmpty();
    }
}
