// Stand-in for the Weibo SDK's share message: a text part and a picture part.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
