package net.bravitec.util;

/**
 * 字符串校验
 */
public class StringUtil {

    /**
     * True when the text is not null and holds something besides blanks.
     */
    public static boolean valid(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * As valid(s); with checkNullText the literal text "null" (what org.json gives for a JSON
     * null) is rejected too.
     */
    public static boolean valid(String s, boolean checkNullText) {
        if (!valid(s)) {
            return false;
        }
        return !checkNullText || !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
