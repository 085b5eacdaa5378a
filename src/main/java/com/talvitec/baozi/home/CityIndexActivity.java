/*
 * Loads cities from the server into a sectioned list with a pinned header and a side index bar.
 * showCities flattens them into mItems with a header string before each new firstName, then passes
 * the section names and their positions to the index bar. An index touch reaches filterList, which
 * flashes a preview label and jumps the list. A city tap stores the name in preferences and in
 * KsApplication, then finishes with RESULT_OK.
 */
package com.talvitec.baozi.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.CityInfo;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.util.SpUtil;
import com.talvitec.baozi.widget.IIndexBarFilter;
import com.talvitec.baozi.widget.IPinnedHeader;
import com.talvitec.baozi.widget.IndexBarView;
import com.talvitec.baozi.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换城市：热门城市在前，其余按首字母分组；选中的城市保存后返回首页
 */
public class CityIndexActivity extends BaseActivity implements IIndexBarFilter, AdapterView.OnItemClickListener {

	private PinnedHeaderListView mListView;
	private IndexBarView mIndexBar;
	private TextView mPreviewTv;
	/** 列表项：分组名(String)或城市(CityInfo) */
	private List<Object> mItems = new ArrayList<Object>();
	private CityAdapter mAdapter = new CityAdapter();

	/**
	 * filterList reschedules this on each index touch, so the preview label stays visible until
	 * 800 ms after the last touch.
	 */
	private Runnable hidePreview = new Runnable() {
		@Override
		public void run() {
			mPreviewTv.setVisibility(View.GONE);
		}
	};

	@Override
	public void setView() {
		setContentView(R.layout.city_index_activity);
	}

	@Override
	public void initWidget() {
		mListView = (PinnedHeaderListView) findViewById(R.id.city_index_listview);
		mPreviewTv = (TextView) findViewById(R.id.preview_view);
		// The list's parent must be a FrameLayout or this cast throws. The index bar is added as
		// its last child and is drawn over the list.
		FrameLayout frame = (FrameLayout) mListView.getParent();
		mIndexBar = (IndexBarView) getLayoutInflater().inflate(R.layout.index_bar_view, frame, false);
		frame.addView(mIndexBar);
		// The pinned header reuses the section row layout, so configurePinnedHeader can fill the
		// same row_title view.
		mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.city_item_section_row_view, mListView, false));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.city_index_title_text);
		showProgressDialog();
		HttpRequestControl.getCityList(new HttpRequestControl.HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissProgressDialog();
				if (statusCode == 200) {
					showCities(JsonParse.parseJsonToCityInfoList(responseValue));
				} else {
					httpError(statusCode);
				}
			}
		});
	}

	private void showCities(List<CityInfo> cities) {
		List<String> sections = new ArrayList<String>();
		List<Integer> positions = new ArrayList<Integer>();
		mItems.clear();
		for (CityInfo city : cities) {
			// A header is added only the first time a firstName appears, so rows stay grouped only
			// if the server sends cities grouped. For example, firstNames A, A, B, A give [A, c1,
			// c2, B, c3, c4], with the last A city under B.
			if (!sections.contains(city.getFirstName())) {
				sections.add(city.getFirstName());
				// This position is taken before the header is added, so each entry is the header
				// row's own index.
				positions.add(mItems.size());
				mItems.add(city.getFirstName());
			}
			mItems.add(city);
		}
		mAdapter.notifyDataSetChanged();
		mIndexBar.setData(this, sections, positions);
	}

	@Override
	public void filterList(float yJump, int sectionForPosition, String word) {
		mPreviewTv.setText(word);
		mPreviewTv.setVisibility(View.VISIBLE);
		mPreviewTv.removeCallbacks(hidePreview);
		mPreviewTv.postDelayed(hidePreview, 800);
		mListView.setSelection(sectionForPosition);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are disabled by isEnabled, which keeps their String items from reaching this
		// cast.
		String name = ((CityInfo) mItems.get(position)).getCityName();
		SpUtil.saveStringSP(SpUtil.SELECT_CITY_NAME, name);
		// KsApplication.mSelectCity is what NearMapActivity sends as the city name for its map
		// request.
		KsApplication.getInstance().mSelectCity = name;
		setResult(RESULT_OK);
		finish();
	}

	private class CityAdapter extends BaseAdapter implements IPinnedHeader {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Separate view types keep header rows and city rows from being recycled into each
			// other, because getView inflates only when convertView is null.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mItems.get(position) instanceof String ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = mItems.get(position);
			if (item instanceof String) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.city_item_section_row_view, parent, false);
				}
				((TextView) convertView.findViewById(R.id.row_title)).setText((String) item);
			} else {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.city_list_item_layout, parent, false);
				}
				((TextView) convertView.findViewById(R.id.city_list_item_py_tv)).setText(((CityInfo) item).getCityName());
			}
			return convertView;
		}

		@Override
		public int getPinnedHeaderState(int position) {
			if (position < 0 || position >= mItems.size()) {
				return PINNED_HEADER_GONE;
			}
			// A section header in the next row pushes the pinned header up. At position 2 of [A,
			// c1, c2, B] the next item is B, so the A header slides away.
			if (position + 1 < mItems.size() && mItems.get(position + 1) instanceof String) {
				return PINNED_HEADER_PUSHED_UP;
			}
			return PINNED_HEADER_VISIBLE;
		}

		@Override
		public void configurePinnedHeader(View v, int position) {
			Object item = mItems.get(position);
			// On a city row the text comes from that city's own firstName, not from the nearest
			// header row.
			String section = item instanceof String ? (String) item : ((CityInfo) item).getFirstName();
			((TextView) v.findViewById(R.id.row_title)).setText(section);
		}
	}
}
