package net.bravitec.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳格式化
 */
public class DateUtils {

    /**
     * @param isMillis true when time is in milliseconds, false when in seconds
     * @return e.g. "2019-03-08"
     */
    public static String showDays(long time, boolean isMillis) {
        return format("yyyy-MM-dd", isMillis ? time : time * 1000);
    }

    /**
     * @return e.g. "2019.03.08"
     */
    public static String showDays1(long time, boolean isMillis) {
        return format("yyyy.MM.dd", isMillis ? time : time * 1000);
    }

    /**
     * @param time milliseconds
     * @return e.g. "2019-03-08 14:05:09"
     */
    public static String showFullDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
