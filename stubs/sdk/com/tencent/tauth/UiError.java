// Stand-in for the QQ SDK's error answer: a code and a message.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
}
