/*
 * Static logging helpers: d discards its message, and e writes to the Android error log under a
 * tag built from the caller's simple class name, method and line, read from the current thread's
 * stack trace.
 */
package jp.zalderio.abcspeech;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * Loggerの実装
 */
public class L {
    // デバッグログは出力しない
    public static void d(final String message) {
    }

    public static void e(final String message) {
        Log.e(getTag(), message);
    }

    public static void e(final String message, final Throwable t) {
        Log.e(getTag(), message, t);
    }

    private static String getTag() {
        // The fixed depth 4 counts the frames between this call and the code that called e. getTag
        // must therefore be reached only directly from an e method.
        final StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        final String className = element.getClassName();
        // "jp.zalderio.abcspeech.MainActivity" splits to "MainActivity", giving tags like
        // "MainActivity#onCreate:181".
        final String[] separated = Pattern.compile("[\\.]+").split(className);
        return separated[separated.length - 1] + "#" + element.getMethodName() + ":" + element.getLineNumber();
    }
}
