/*
 * Shared storage paths and small static helpers for login state, phone checks, MD5, price text and
 * package lookup. None of the helpers keeps state.
 */
package com.talvitec.baozi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.talvitec.baozi.android.KsApplication;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公共常量与工具方法
 */
public class Constants {

    /** 应用文件目录(分享图片等) */
    public static final String APP_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/baozi";
    /** 图片缓存目录 */
    public static final String IMAGE_CACHE_PATH = APP_FILE_PATH + "/image_cache";

    /**
     * 是否已登录：已登录用户的id和token都保存在KsApplication中。
     */
    public static boolean hasUserLogin() {
        KsApplication app = KsApplication.getInstance();
        // Both values must be non-empty; TextUtils.isEmpty treats null and an empty string alike.
        return !TextUtils.isEmpty(app.id) && !TextUtils.isEmpty(app.token);
    }

    /**
     * 手机号校验：以1开头的11位数字。
     */
    public static boolean isMobile(String mobile) {
        // matches requires the whole string to fit the pattern, so "13800138000" passes while a
        // leading +86 or a space fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * MD5 as 32 hex digits, upper case when isUpperCase is true, else lower case.
     */
    public static String encodeMD5(String text, boolean isUpperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always prints exactly two
                // digits; for example, byte 0x0A gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return isUpperCase ? sb.toString().toUpperCase() : sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so neither exception is expected;
            // both are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 价格显示：去掉末尾的零（"20.00" → "20"，"12.50" → "12.5"）；null或非数字的文本原样返回。
     */
    public static String formatPrice(String price) {
        try {
            // toPlainString avoids the exponent form that stripTrailingZeros can produce: "100.00"
            // gives "100" rather than "1E+2".
            return new BigDecimal(price).stripTrailingZeros().toPlainString();
        } catch (NullPointerException | NumberFormatException e) {
            return price;
        }
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isInstallPackage(Context context, String packageName) {
        try {
            // A missing package shows up only as NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
