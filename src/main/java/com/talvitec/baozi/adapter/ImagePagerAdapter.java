/*
 * Feeds advert images to a pager, one ImageView per page, and opens a detail screen chosen by the
 * advert's cid when a page is tapped. With infinite looping on, the page count is
 * Integer.MAX_VALUE and getPosition folds each page index back into the list by modulo; with it
 * off, pages map one to one.
 */
package com.talvitec.baozi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvitec.baozi.bean.HomeAdvBean;
import com.talvitec.baozi.detail.HomeAdvDetailActivity;
import com.talvitec.baozi.detail.HomeAdvPictureDetailActivity;
import com.talvitec.baozi.detail.HongBaoDetailActivity;
import com.talvitec.baozi.net.ImageLoad;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private int size;
	private boolean isInfiniteLoop;
	private Context context;
	private List<HomeAdvBean.HomeAdvInfo> imageIdList;

	public ImagePagerAdapter(Context context, List<HomeAdvBean.HomeAdvInfo> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		// The size is taken once here and used by getPosition, so later changes to the list are
		// not reflected in the modulo.
		this.size = getSize(imageIdList);
		this.isInfiniteLoop = false;

	}

	private int getSize(List<HomeAdvBean.HomeAdvInfo> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : getSize(imageIdList);
	}

	/**
	 * get really position
	 *
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// With 3 adverts, page 7 maps to item 1. HomeFragment loops only when there are adverts.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			holder.imageView = new ImageView(context);
			// The ImageView itself is the page view; FIT_XY stretches the image to fill it.
			view = holder.imageView;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		/**
		 *      cid类型，1=图片，2=红包，3=专题（placard）
		 */

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ("1".equals(imageIdList.get(getPosition(position)).getCid())) {
					Intent in = new Intent(context, HomeAdvPictureDetailActivity.class);
					in.putExtra("pic", imageIdList.get(getPosition(position)).getContent());
					context.startActivity(in);
				}
				if ("2".equals(imageIdList.get(getPosition(position)).getCid())) {
					Intent in = new Intent(context, HongBaoDetailActivity.class);
					in.putExtra(HongBaoDetailActivity.HONGBAO_ID_CODE, imageIdList.get(getPosition(position)).getContent());
					context.startActivity(in);
				}
				
				if ("3".equals(imageIdList.get(getPosition(position)).getCid())) {
					Intent in = new Intent(context, HomeAdvDetailActivity.class);
					in.putExtra(HomeAdvDetailActivity.HOME_ADV_DETAIL_CODE, imageIdList.get(getPosition(position)).getGuid());
					context.startActivity(in);
				}

			}
		});
		ImageLoad.loadImage(imageIdList.get(getPosition(position)).getPicurl() ,holder.imageView);
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

}
