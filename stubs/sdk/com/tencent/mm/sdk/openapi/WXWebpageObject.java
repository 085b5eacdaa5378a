// Stand-in for the WeChat SDK's web page content: the link.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
