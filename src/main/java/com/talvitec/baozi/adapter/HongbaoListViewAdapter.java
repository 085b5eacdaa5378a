/*
 * Backs a list of HongBao items, binding each to a recycled row that shows its title, description,
 * formatted price, status tip and image. The status text from getTexttip drives three choices in
 * getView: which count line to show, the tip colour, and whether the loaded image is turned black
 * and white. Items accumulate through addHongBaoList and are removed only by clearAllData.
 */
package com.talvitec.baozi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.bean.HongBao;
import com.talvitec.baozi.net.ImageLoad;
import com.talvitec.baozi.util.BitmapUtil;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HongbaoListViewAdapter extends BaseAdapter {

	private List<HongBao> hongbaoBeans;

	private Context context;

	public HongbaoListViewAdapter(Context context) {
		super();
		hongbaoBeans = new ArrayList<HongBao>();
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param hongbaoBean
	 */
	public void addHongBaoList(List<HongBao> hongbaoBean) {
		// Appends to what is already held rather than replacing it, and ignores a null list; no
		// change notification is sent here, unlike clearAllData.
		if (hongbaoBean != null) {
			hongbaoBeans.addAll(hongbaoBean);
		}
	}

	/**
	 * 清空数据
	 * */
	public void clearAllData() {
		hongbaoBeans.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hongbaoBeans.size();
	}

	@Override
	public HongBao getItem(int position) {
		return hongbaoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, not ids tied to the items.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the child views once per row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_view_item_home_page_hongbao, parent, false);
			holder.img = (RoundedImageView) convertView.findViewById(R.id.hongbao_image);
			holder.isEmptyImg = (ImageView) convertView.findViewById(R.id.hongbao_is_empty);
			holder.texttip = (TextView) convertView.findViewById(R.id.hongbao_have_count);
			holder.name = (TextView) convertView.findViewById(R.id.hongbao_title);
			holder.themedesc = (TextView) convertView.findViewById(R.id.hongbao_desc);
			holder.price = (TextView) convertView.findViewById(R.id.hongbao_cost);
			holder.hasnum = (TextView) convertView.findViewById(R.id.hongbao_person_count);
			holder.distance = (TextView) convertView.findViewById(R.id.hongbao_distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HongBao current = getItem(position);

		holder.texttip.setText(current.getTexttip());
		holder.name.setText(current.getName());
		holder.themedesc.setText(current.getThemedesc());
		holder.price.setText(Constants.formatPrice(current.getPrice()));

		// A tip containing "准备" shows the start text instead of the count; otherwise the count is
		// suffixed, so a hasnum of 12 becomes "12人已获得".
		if (current.getTexttip().contains("准备")) {
			holder.hasnum.setText(current.getStarttip());
		} else {
			holder.hasnum.setText(current.getHasnum() + "人已获得");
		}

		String imageUrl = current.getPicurl();
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "drawable://" + R.drawable.no_pic;
		}
		// The listener captures this position's item, so the black-and-white check uses the item
		// that was being bound when the load was requested.
		ImageLoad.loadImage(imageUrl, holder.img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// finished or sold-out items are shown in black and white
				if (current.getTexttip().contains("已抢完") || current.getTexttip().contains("已结束")) {
					Bitmap bitmap = BitmapUtil.convertToBlackWhite(loadedImage);
					holder.img.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		// Branches are checked in order and the first match wins, so a tip containing both "剩" and
		// "准备" gets the surplus colour; a tip matching none keeps the colour the view already had.
		if (current.getTexttip().contains("剩") || current.getTexttip().contains("不可抢")) {
			holder.texttip.setTextColor(context.getResources().getColor(R.color.hongbao_status_surplus_color));
		} else if (current.getTexttip().contains("准备")) {
			holder.texttip.setTextColor(context.getResources().getColor(R.color.hongbao_status_setout_color));
		} else if (current.getTexttip().contains("已抢完") || current.getTexttip().contains("已结束")) {
			holder.texttip.setTextColor(Color.WHITE);
		}
		return convertView;
	}

	private static class ViewHolder {
		RoundedImageView img;
		ImageView isEmptyImg;
		TextView texttip;
		TextView name;
		TextView themedesc;
		TextView price;
		TextView hasnum;
		TextView distance;
	}
}
