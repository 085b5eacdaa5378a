/*
 * Displays remote images into ImageViews through the shared Universal Image Loader instance. It
 * swaps in the no_pic drawable when isLoadImageNoneWifi() is false or the URL is empty. The three
 * shorter loadImage overloads fill in default options or a null listener and all end in the
 * four-argument one.
 */
package com.talvitec.baozi.net;

import android.text.TextUtils;
import android.widget.ImageView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoad {
	
	/**
	 * Builds a new options object on each call: no_pic is shown while loading and on failure, and
	 * results are cached in memory and on disk.
	 */
	public static DisplayImageOptions getDefaultOPtions()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_pic)
				.showImageOnFail(R.drawable.no_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return options;
		
	}
	
	public static void loadImage(String url,ImageView imageView)
	{
		loadImage(url,imageView,getDefaultOPtions(),null);
	}
	
	public static void loadImage(String url,ImageView imageView,DisplayImageOptions options)
	{
		loadImage(url,imageView,options,null);
	}
	
	public static void loadImage(String url,ImageView imageView,ImageLoadingListener imageLoadingListener)
	{
		loadImage(url,imageView,getDefaultOPtions(),imageLoadingListener);
	}

	public static void loadImage(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener) {

		// 非WiFi下不加载图片或地址为空时显示默认图片
		if (!KsApplication.getInstance().isLoadImageNoneWifi()) {
			url = "drawable://" + R.drawable.no_pic;
		} else {
			if (TextUtils.isEmpty(url)) {
				url = "drawable://" + R.drawable.no_pic;
			}
		}

		// A null listener selects the overload without one.
		if(imageLoadingListener == null)
		{
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}else
		{
			ImageLoader.getInstance().displayImage(url, imageView, options,imageLoadingListener);
		}

	}


	
}
