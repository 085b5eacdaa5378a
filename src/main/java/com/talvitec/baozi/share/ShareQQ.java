/*
 * Shares content to QQ through the Tencent SDK, either as a local image or as a link card. Each
 * share method creates a Tencent instance with the shared app ID, fills a Bundle of share
 * parameters, and passes it to shareToQQ with a callback that shows a toast for cancel, success or
 * error. On success the caller's QQShareListener is told the share finished. The Context given to
 * the constructor must be an Activity, because both methods cast it to one.
 */
package com.talvitec.baozi.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.talvitec.baozi.android.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQQ {

    private Context mContext;
    private Tencent mTencent;

    public ShareQQ(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 分享到qq  图片
     *
     * @param path
     * @param mListener
     */
    public void startShareToQQ(String path, final QQShareListener mListener) {


        // A new instance is created on each share call and kept in the field, replacing any
        // earlier one.
        mTencent = Tencent.createInstance(ShareOpenApiId.APP_KEY_TENCENT, mContext);
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", path);
        params.putString("appName", mContext.getString(R.string.app_name));
        // 5: 纯图片分享
        params.putInt("req_type", 5);
        params.putInt("cflag", 0);

        mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {

            @Override
            public void onCancel() {
                Toast.makeText(mContext, mContext.getString(R.string.share_cancel),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {

                // Success is reported, and the success toast shown, only when the SDK hands back a
                // non-null response and a listener was given; otherwise nothing is shown.
                if (null != response && mListener != null) {
                    mListener.onShareFinish();
                    Toast.makeText(mContext, mContext.getString(R.string.share_success_by_qq),
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(UiError e) {
                // The SDK error code and message go to standard output, while the user only sees a
                // generic failure toast.
                System.out.println(e.errorCode + "  " + e.errorMessage);
                Toast.makeText(mContext, mContext.getString(R.string.share_failed_by_qq),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享到qq 链接
     *
     * @param title
     * @param url
     * @param mListener
     */
    public void startShareToQQURL(String title, String url, final QQShareListener mListener) {
        mTencent = Tencent.createInstance(ShareOpenApiId.APP_KEY_TENCENT, mContext);
        final Bundle params = new Bundle();

        params.putString("appName", mContext.getString(R.string.app_name));
        // 1: 图文链接分享
        params.putInt("req_type", 1);
        params.putString("title", title);
        // The link is passed both as the summary text and as the target the share opens.
        params.putString("summary", url);
        params.putString("targetUrl", url);
        params.putInt("cflag", 0);

        mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {

            @Override
            public void onCancel() {
                Toast.makeText(mContext, mContext.getString(R.string.share_cancel),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {

                if (null != response && mListener != null) {
                    mListener.onShareFinish();
                    Toast.makeText(mContext, mContext.getString(R.string.share_success_by_qq),
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(UiError e) {
                System.out.println(e.errorCode + "  " + e.errorMessage);
                Toast.makeText(mContext, mContext.getString(R.string.share_failed_by_qq),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    public interface QQLoginListener {
        public void onAuthFinish(String openid, String expires_in,String access_token);
    }

    /**
     * Implemented by callers that want to react after QQ reports a completed share.
     */
    public interface QQShareListener {
        public void onShareFinish();
    }

}
