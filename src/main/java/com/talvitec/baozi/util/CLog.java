package com.talvitec.baozi.util;

import android.util.Log;

/**
 * 日志工具. Level 0 logs everything; a higher level logs less (debug output needs level 1 or
 * below). KsApplication sets 0 for dev, 3 for beta and 4 for production.
 */
public class CLog {

    private static final int DEBUG = 1;
    private static int logLevel = 0;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= DEBUG) {
            Log.d(tag, msg);
        }
    }
}
