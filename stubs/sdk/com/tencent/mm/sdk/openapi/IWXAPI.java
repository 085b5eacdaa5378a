// Stand-in for the WeChat SDK's API (made by WXAPIFactory.createWXAPI).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
