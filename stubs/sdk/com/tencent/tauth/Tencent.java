// Stand-in for the QQ SDK: there is no QQ client here. A share keeps its parameters (lastQQ for a
// QQ friend, lastQzone for Qzone) and is answered at once through the listener's onComplete with
// an empty JSON object.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    /** The parameters of the last share to a QQ friend and to Qzone. */
    public static Bundle lastQQ;
    public static Bundle lastQzone;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQ = params;
        listener.onComplete(new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzone = params;
        listener.onComplete(new JSONObject());
    }
}
