/*
 * Wraps Toast.makeText with LENGTH_SHORT, so callers pass only a context and the text.
 */
package com.talvitec.baozi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class MessageUtil {

    /**
     * 短时间显示Toast
     */
    public static void toastPrint(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
