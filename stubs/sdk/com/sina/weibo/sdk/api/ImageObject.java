// Stand-in for the Weibo SDK's picture part of a share: keeps the bitmap given (may be null).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
