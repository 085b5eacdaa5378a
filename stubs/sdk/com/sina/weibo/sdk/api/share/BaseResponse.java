// Stand-in for the Weibo SDK's share answer: 0 sent, 1 cancelled, 2 failed (with a message).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
