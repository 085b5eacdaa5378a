/*
 * Lists common questions fetched once from the server. Each row shows a numbered question and an
 * answer that opens or closes with the row's checkbox. callCommonProblem replaces lists with the
 * server's list and notifies the adapter, which reads that field on every call. Which answers are
 * open is kept in opened by position, apart from the recycled row views, so scrolling does not
 * lose or move that state.
 */
package com.talvitec.baozi.mine.servicecenter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.CommonProblemBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemActivity extends BaseActivity {
	
	private ListView commonProblemLv;
	private CommonProblemAdapter mAdapter;
	/**
	 * Starts empty so that the adapter reports zero rows until the response arrives.
	 */
	private List<CommonProblemBean.CommonProblem> lists = new ArrayList<CommonProblemBean.CommonProblem>();
	/** Positions of the questions whose answer is open. */
	private SparseBooleanArray opened = new SparseBooleanArray();

	@Override
	public void setView() {
		setContentView(R.layout.servicecenter_common_problem_activity);
	}

	@Override
	public void initWidget() {
		commonProblemLv = (ListView)findViewById(R.id.common_problem_lv);
		mAdapter = new CommonProblemAdapter();
		// The adapter is attached in initWidget, before startInvoke sends the request, so the
		// response always has an adapter to notify.
		commonProblemLv.setAdapter(mAdapter);
	}

	@Override
	public void startInvoke() {
		setTitleText(R.string.mine_frag_service_center_items_common_question);

		callCommonProblem();
	}

	private void callCommonProblem() {
		HttpRequestControl.GetProblem(new HttpRequestControl.HttpRequestListener() {
			@Override
			public void onRequestFinish(int responseCode, String responseValue) {
				if(responseCode == 200){
					CommonProblemBean bean = JsonParse.fromJson(responseValue, CommonProblemBean.class);
					if(bean.isSuccess()){
						// The field is replaced, not filled. The adapter reads the new list
						// through getCount and getItem once it is notified.
						lists = bean.getList();
						mAdapter.notifyDataSetChanged();
					}else{
						// A 200 reply whose body reports failure leaves the current list in place.
						apiError(bean.getCode(), bean.getMsg());
					}
				}else{
					httpError(responseCode);
				}
			}
		});
	}

	public class CommonProblemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public CommonProblemBean.CommonProblem getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null){
				holder = new ViewHolder();
				// Inflated without a parent, so layout parameters from the root of the row layout
				// are not applied.
				convertView = LayoutInflater.from(CommonProblemActivity.this).inflate(R.layout.list_item_view_common_problem, null);
				holder.titleTv = (TextView)convertView.findViewById(R.id.common_problem_title_tv);
				holder.answerTv = (TextView)convertView.findViewById(R.id.common_problem_answer_tv);
				holder.commonProblemCb = (CheckBox)convertView.findViewById(R.id.common_problem_cb);
				convertView.setTag(holder);
			}else{
				holder = ((ViewHolder)convertView.getTag());
			}

			CommonProblemBean.CommonProblem temp = getItem(position);
			// Numbers questions from their position, counting from 1. For example, position 0
			// shows "Q1." before the title.
			holder.titleTv.setText("Q"+(position+1)+"."+temp.getTitle());
			holder.answerTv.setText(temp.getAnswer());
			// The listener is replaced on every bind and captures this row's holder and position, so
			// a recycled checkbox toggles the answer of the row it now shows and keeps its state.
			holder.commonProblemCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Recording the state by position is what lets a recycled row restore it.
					// SparseBooleanArray.get returns false for positions never toggled, so every
					// answer starts closed.
					opened.put(position, isChecked);
					if(isChecked){
						holder.answerTv.setVisibility(View.VISIBLE);
					}else{
						holder.answerTv.setVisibility(View.GONE);
					}
				}
			});
			// Set after the new listener, so a recycled row shows this question open or closed.
			holder.commonProblemCb.setChecked(opened.get(position));

			return convertView;
		}
		
	}
	
	/**
	 * Holds the cached views of one row, stored as that row's tag. The checkbox listener captures
	 * it to show or hide the answer.
	 */
	class ViewHolder {
		TextView titleTv;
		TextView answerTv;
		CheckBox commonProblemCb;
	}
	

}
