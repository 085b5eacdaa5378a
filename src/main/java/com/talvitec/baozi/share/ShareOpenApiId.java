package com.talvitec.baozi.share;

/**
 * 所有分享需要的
 * 微信、微博、腾讯开放平台
 * APP_KEY
 */
public class ShareOpenApiId {

    /**
     * 微信平台需要的APP号
     */
    public static final String APP_KEY_WEIXIN = "YOUR_WEIXIN_APP_ID";
	
	/**
     * 微博平台需要的APP号
     */
    public static final String APP_KEY_WEIBO = "YOUR_WEIBO_APP_KEY";

    /**
     * 腾讯平台需要的APP号
     */
    public static final String APP_KEY_TENCENT = "YOUR_TENCENT_APP_ID";

    /**
     * 百度推送的密钥
     */
    public static final String APP_KEY_BAIDU_PUSH = "YOUR_BAIDU_PUSH_API_KEY";

}
