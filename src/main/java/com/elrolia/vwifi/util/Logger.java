/*
 * Level-filtered wrappers around android.util.Log that prefix each message with an arrow; a call
 * writes only when LOG_LEVEL is positive and at least that method's level.
 */
package com.elrolia.vwifi.util;

import android.util.Log;

public class Logger {
    /**
     * Lower numbers are more severe. With LOG_LEVEL 3, e, w and i write while d and v do nothing;
     * the current 0 silences every method.
     */
    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOS = 5;

    // 日志输出等级
    public static final int LOG_LEVEL = 0;

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > 0 && LOG_LEVEL >= ERROR) {
            Log.e(tag, "->" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > 0 && LOG_LEVEL >= WARN) {
            Log.w(tag, "->" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > 0 && LOG_LEVEL >= INFO) {
            Log.i(tag, "->" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > 0 && LOG_LEVEL >= DEBUG) {
            Log.d(tag, "->" + msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_LEVEL > 0 && LOG_LEVEL >= VERBOS) {
            Log.v(tag, "->" + msg);
        }
    }
}
