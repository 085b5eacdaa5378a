// Stand-in for the Weibo SDK's text part of a share: the text, the link and the description.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
    public String actionUrl;
    public String description;
}
