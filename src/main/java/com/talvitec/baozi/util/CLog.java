/*
 * Gates debug output on a static level that starts at 0. d logs only while the level is 1 or
 * lower.
 */
package com.talvitec.baozi.util;

import android.util.Log;

/**
 * 日志工具：级别0输出全部日志，级别越高输出越少（调试日志需要级别1或以下）。KsApplication在开发版设为0，
 * 测试版设为3，正式版设为4。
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
