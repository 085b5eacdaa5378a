// Stand-in for the WeChat SDK's share request: a transaction tag, the message and the scene
// (a single chat or Moments).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
