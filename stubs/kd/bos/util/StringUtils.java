package kd.bos.util;

/**
 * Stand-in for the host platform's string helper (the host platform can't be had here). Null, empty
 * and blank text count as empty.
 */
public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
