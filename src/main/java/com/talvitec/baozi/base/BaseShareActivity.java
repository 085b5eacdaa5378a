/*
 * Adds social sharing on top of BaseActivity. onCreate first runs the base setup, then creates and
 * registers the Weibo, WeChat and QQ SDK handles that the share methods depend on. Each share
 * method builds a message in its SDK's format from a title, text, link and optional image, and
 * uses the bundled no_pic image when the image URL is empty. Weibo results come back through
 * onNewIntent, which hands the intent to the SDK, and the SDK then calls onResponse. QQ results
 * arrive through inline listeners, while WeChat requests are sent without handling a result here.
 */
package com.talvitec.baozi.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.share.ShareOpenApiId;
import com.talvitec.baozi.util.BitmapUtil;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Implements IWeiboHandler.Response so the Weibo SDK can report share results back to this
 * activity through onResponse.
 */
public abstract class BaseShareActivity extends BaseActivity implements IWeiboHandler.Response {

    //微信相关
    private IWXAPI mWxAPI;
    //微博相关
    private IWeiboShareAPI mWeiboShareAPI = null;
    //QQ
    private Tencent mTencent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs setView, initWidget and startInvoke before the SDK handles below exist, so
        // share methods must not be called from those hooks.
        super.onCreate(savedInstanceState);
        // 微博
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ShareOpenApiId.APP_KEY_WEIBO);
        // Registration has to happen before sendRequest in shareToWeiBo.
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
        // 微信
        mWxAPI = WXAPIFactory.createWXAPI(BaseShareActivity.this, "YOUR_WECHAT_APP_ID");
        mWxAPI.registerApp("YOUR_WECHAT_APP_ID");
        // QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseShareActivity.this);
    }

    /**
     * 分享到微博
     * @param title 分享标题
     * @param content 分享内容
     * @param targetUrl 分享连接
     * @param photoUrl 分享图片
     */
    protected void shareToWeiBo(String title, String content, String targetUrl, String photoUrl) {

        // When the client cannot handle the API, nothing is sent and a toast is shown instead.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) { // 检查是否安装微博客户端

            // 微博分享 文字+图片
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
            TextObject textObject = new TextObject();
            // The posted text is title immediately followed by targetUrl, with no separator added.
            textObject.text = title + targetUrl;
            textObject.actionUrl = targetUrl;
            textObject.description = content;
            weiboMessage.textObject = textObject;
            ImageObject imageObject = new ImageObject();
            String url = TextUtils.isEmpty(photoUrl) ? "drawable://" + R.drawable.no_pic : photoUrl;
            // loadImageSync blocks the calling thread until the image is decoded, which for a
            // remote URL includes the download.
            imageObject.setImageObject(ImageLoader.getInstance().loadImageSync(url));
            weiboMessage.imageObject = imageObject;

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds gives each request its own transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(BaseShareActivity.this, request);
        } else {
            Toast.makeText(this, "未安装微博客户端", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 分享到微信朋友
     * @param title 分享标题
     * @param webpageUrl 分享链接
     * @param photoUrl 分享图片
     */
    protected void shareToWeChatUrl(String title, String webpageUrl, String photoUrl) {
        // Checked by package name; if the app is missing, a toast is shown and nothing is sent.
        boolean isInstall = Constants.isInstallPackage(BaseShareActivity.this, "com.tencent.mm");

        if (!isInstall) {

            Toast.makeText(BaseShareActivity.this, getString(R.string.share_uninstall_wechat_text), Toast.LENGTH_SHORT).show();
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = title;
            // The launcher icon is turned into PNG bytes and recycled inside bmpToByteArray;
            // setThumbImage below then supplies the loaded picture as the thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            msg.thumbData = bmpToByteArray(thumb, true);
            // 分享图片
            String url = TextUtils.isEmpty(photoUrl) ? "drawable://" + R.drawable.no_pic : photoUrl;
            // The requested 150 by 150 size lets the loader decode a small bitmap instead of the
            // full image.
            ImageSize imageSize = new ImageSize(150, 150);
            Bitmap imageThumb = ImageLoader.getInstance().loadImageSync(url, imageSize);
            msg.setThumbImage(imageThumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            // WXSceneSession targets a chat; shareToMomentsURL differs only in using
            // WXSceneTimeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mWxAPI.sendReq(req);
            CLog.d("shareToWeChatUrl",webpageUrl);
        }
    }

    /**
     * 分享到微信朋友圈
     * @param title 分享标题
     * @param urlStr 分享链接
     * @param photoUrl 分享图片
     */
    protected void shareToMomentsURL(String title, String urlStr, String photoUrl) {
        // Same steps as shareToWeChatUrl; only the scene differs.
        boolean isInstall = Constants.isInstallPackage(BaseShareActivity.this, "com.tencent.mm");

        if (!isInstall) {
            Toast.makeText(BaseShareActivity.this, getString(R.string.share_uninstall_wechat_text), Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = urlStr;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = title;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            msg.thumbData = bmpToByteArray(thumb, true);
            // 分享图片
            String url = TextUtils.isEmpty(photoUrl) ? "drawable://" + R.drawable.no_pic : photoUrl;
            ImageSize imageSize = new ImageSize(150, 150);
            Bitmap imageThumb = ImageLoader.getInstance().loadImageSync(url, imageSize);
            msg.setThumbImage(imageThumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;// 分享到朋友圈
            mWxAPI.sendReq(req);
            CLog.d("shareToMomentsURL", urlStr);

        }

    }



    /**
     * 分享到QQ空间
     * @param title 分享标题
     * @param content 分享内容
     * @param targetUrl 分享链接
     * @param photoUrl 分享图片
     */
    protected void shareToQQZone(String title, String content, String targetUrl, String photoUrl) {
        // 分享类型
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", content);// 摘要
        params.putString("targetUrl", targetUrl);// 内容地址
        // Qzone takes a list of image URLs. The list here holds exactly one entry: photoUrl, or,
        // when it is empty, the local path written by writeBitmapToSD.
        ArrayList<String> photoUrlList = new ArrayList<String>();
        photoUrlList.add(TextUtils.isEmpty(photoUrl) ? writeBitmapToSD() : photoUrl);
        params.putStringArrayList("imageUrl", photoUrlList);// 图片链接
        // Each outcome (error, completion or cancel) maps to its own string-resource toast.
        mTencent.shareToQzone(BaseShareActivity.this, params, new IUiListener() {

            @Override
            public void onError(UiError arg0) {
                toastPrintShort(BaseShareActivity.this, R.string.share_failed_by_qq);
            }

            @Override
            public void onComplete(Object arg0) {
                toastPrintShort(BaseShareActivity.this, R.string.share_success_by_qq);
            }

            @Override
            public void onCancel() {
                toastPrintShort(BaseShareActivity.this, R.string.share_cancel);
            }
        });
    }

    /**
     * 分享到QQ
     * @param title 分享标题
     * @param content 分享内容
     * @param targetUrl 分享链接
     * @param photoUrl 分享图片
     */
    protected void shareToQQ(String title, String content, String targetUrl, String photoUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", content);// 摘要
        params.putString("targetUrl", targetUrl);// 内容地址
        // Plain QQ sharing takes a single image string, with the same local-file fallback as
        // shareToQQZone.
        params.putString("imageUrl", TextUtils.isEmpty(photoUrl) ? writeBitmapToSD() : photoUrl);// 图片地址
        mTencent.shareToQQ(BaseShareActivity.this, params, new IUiListener() {

            @Override
            public void onCancel() {
                toastPrintShort(BaseShareActivity.this, "取消QQ分享");
            }

            @Override
            public void onComplete(Object response) {
                toastPrintShort(BaseShareActivity.this, "分享QQ成功");
            }

            @Override
            public void onError(UiError e) {
                // The SDK error code and message go to standard output before the failure toast.
                System.out.println(e.errorCode + "  " + e.errorMessage);
                toastPrintShort(BaseShareActivity.this, "分享QQ失败");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // The Weibo SDK reads its result from this new intent, not from getIntent.
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse(BaseResponse)}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 show success, cancel and failure toasts, with the SDK's errMsg appended
        // on failure; any other code shows nothing.
        switch (baseResp.errCode) {
            case 0: // 成功
                Toast.makeText(this, R.string.share_success_by_weibo, Toast.LENGTH_LONG).show();
                break;
            case 1: // 取消
                Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_LONG).show();
                break;
            case 2: // 失败
                Toast.makeText(this, getString(R.string.share_failed_by_weibo) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the no_pic resource, saves it through BitmapUtil as image.png under
     * Constants.APP_FILE_PATH, and returns that same path on every call.
     */
    private String writeBitmapToSD() {
        String filePath;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_pic);
        filePath = Constants.APP_FILE_PATH + File.separator + "image.png";
        BitmapUtil.saveBitmapToPath(bitmap, filePath);
        // Recycled right after saving because only the file is needed from here on.
        bitmap.recycle();

        return filePath;
    }

    /**
     * Compresses to PNG in memory; PNG is lossless, so the quality value 100 has no effect. With
     * needRecycle true the source bitmap is recycled, so callers must not use it afterwards.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // Taken after recycle is safe because compress has already written every byte to the
        // stream.
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the try only satisfies the checked
            // IOException.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
