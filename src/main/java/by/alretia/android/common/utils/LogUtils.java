/*
 * Builds log tags from class simple names and forwards messages to android.util.Log at debug, info
 * and error levels.
 */
package by.alretia.android.common.utils;

import android.util.Log;

/**
 * Log helpers with tags derived from class names; tags are cut to the 23 characters Log accepts.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "okm_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        // The 4-character prefix plus a 25-character simple name gives 29 characters, which is
        // trimmed to the first 23.
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
