/*
 * Reads and writes single values in one private SharedPreferences file, reached through the
 * application instance from KsApplication. Each save method opens an editor, writes one key and
 * calls commit, returning whether the write reached storage; each get method returns a fixed
 * default when the key is absent. The public String constants are the keys callers pass in, so all
 * reads and writes for a setting must use the same constant and the same value type.
 */
package com.talvitec.baozi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvitec.baozi.android.KsApplication;

/**
 * 对保存在SharedPreferences的数据的操作的工具类
 */
public class SpUtil {

    /**
     * Name of the preferences file; changing it makes every previously saved value unreachable.
     */
    private static final String TALVITEC_SHARE_PREFRENCES = "baozi_share_file";

    // 是否加载网络图片(默认根据情况)
    public static final String IS_LOAD_IMV_NONE_WIFI = "is_load_image";
    // 定位所在的城市名称(用户地址定位)
    public static final String LOCATION_CITY_NAME = "location_city_name";
    // 选择的城市名称(默认是用户地址定位)
    public static final String SELECT_CITY_NAME = "city_name";
    // 百度推送用
    public static final String BIND_BAIDU_USER_ID = "baidu_user_id";
    // 百度推送用
    public static final String BIND_BAIDU_CHANNEL_ID = "baidu_channel_id";
    // 用户信息ID
    public static final String USER_INFO_ID = "user_id";
    //用户手机号
    public static final String USER_INFO_MOBILE = "user_mobile";
    //用户唯一标识
    public static final String USER_INFO_GUID_CODE = "user_guid";
    /**
     * Keys without a note are stored exactly as written here, mixed case included; saving under a
     * differently spelled string creates a separate entry.
     */
    public static final String USER_INFO_SubCount = "user_info_SubCount";
    //预约人数
    public static final String USER_INFO_RED_COUNT = "user_info_red_count";
    public static final String USER_INFO_CommissionMoney = "user_info_commissionmoney";
    // 用户登录后返回的凭证信息
    public static final String USER_INFO_TOKE = "user_info_toke";
    // 用户昵称
    public static final String USER_INFO_NICK_NAME = "user_nick_name";
    // 用户头像
    public static final String USER_INFO_PHOTO = "user_info_photo_";
    // 判断是否是第一次起程序True表示首次启动app
    public static final String IS_FIRST_START_APP = "first_start";
    /**我的二维码地址**/
    public static final String USER_TWO_DIMENSION_CODE_URL = "two_dimension_code";


    /**
     * 保存String 类型的数据
     */
    public static boolean saveStringSP(String key, String values) {
        SharedPreferences preferences = KsApplication.getInstance().getApplicationContext().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously on the calling thread and returns false if the write fails,
        // unlike apply, which returns nothing.
        return editor.putString(key, values).commit();
    }

    /**
     * @param key
     * @return
     */
    public static String getStringSp(String key){
        // An absent key yields an empty string rather than null, so callers cannot tell a stored
        // empty string from no value.
        return KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE).getString(key, "");

    }

    /**
     * 保存boolean的值
     *
     * @param key
     * @param values
     * @return true: data saved successfully;false: fail
     */
    public static boolean saveBooleanSP(String key, boolean values) {
        SharedPreferences preferences = KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putBoolean(key, values).commit();
    }

    /**
     * @param key
     * @return 保存的值, 默认值为true
     */
    public static boolean getBooleanSp(String key) {
        // Missing keys read as true, so a flag such as IS_FIRST_START_APP reads as true until
        // something saves false under it.
        return KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /**
     * 保存 int值
     *
     * @param key
     * @param values
     * @return true: data saved successfully;false: fail
     */
    public static boolean saveIntSP(String key, int values) {
        SharedPreferences preferences = KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putInt(key, values).commit();
    }

    /**
     * @param key
     * @return
     */
    public static int getIntSp(String key) {
        // The default is 0, so a stored 0 and a missing key look the same; reading a key that was
        // saved with another type throws ClassCastException.
        return KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * 保存Long值
     *
     * @param key
     * @param values
     * @return true: data saved successfully;false: fail
     */
    public static boolean saveLongSP(String key, long values) {
        SharedPreferences preferences = KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putLong(key, values).commit();
    }

    /**
     * @param key 获取值
     * @return
     */
    public static long getLongSp(String key) {
        // Same convention as getIntSp: 0 when the key has not been saved.
        return KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE).getLong(key, 0);
    }

    /**
     * 保存Float值
     *
     * @param key
     * @param values
     * @return true: data saved successfully;false: fail
     */
    public static boolean saveFloatSP(String key, float values) {
        SharedPreferences preferences = KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putFloat(key, values).commit();
    }

    public static float getFloatSp(String key) {
        // Returns 0f for a missing key.
        return KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE).getFloat(key, 0);
    }

    /**
     * 删除保存的值
     *
     * @param key （key）
     */
    public static boolean removeSP(String key) {
        SharedPreferences preferences = KsApplication.getInstance().getSharedPreferences(TALVITEC_SHARE_PREFRENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removing a key that was never saved still commits, and afterwards the getters return
        // their defaults for it.
        return editor.remove(key).commit();

    }
}
