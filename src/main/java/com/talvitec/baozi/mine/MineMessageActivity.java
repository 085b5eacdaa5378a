/*
 * Shows the member's messages in a pull-to-refresh list that is loaded from the server one page at
 * a time. Tapping a row opens its detail, and a long press deletes it after the user confirms.
 * startInvoke sets up the adapter and checks the first radio button, and onCheckedChanged turns
 * that into a list refresh. The refresh callback clears mMessageInfoList, sets mPageIndex to 1 and
 * requests page 1; load-more raises mPageIndex and appends the next page to the same list that the
 * adapter reads. A delete that succeeds refreshes from page 1. When the launching intent carries a
 * type value, leaving the screen opens the welcome page first.
 */
package com.talvitec.baozi.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvitec.baozi.activity.WelcomeActivity;
import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.bean.MessageBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.DeleteDialog;
import com.talvitec.baozi.widget.listview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MineMessageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /** 消息类型：自己、系统 */
    public static final String MINE_MESSAGE_TYPE = "mine_message_type";
    /**
     * Intent extra key read in startInvoke. Any non-empty value under it makes back() start
     * WelcomeActivity before finishing.
     */
    public static final String MINE_MESSAGE_TYPE_VALUE = "mine_message_value";

    /** 消息列表控件 */
    private XListView mListView;
    /** 消息类型 */
    private RadioGroup mRadioGroup;

    /** 消息列表适配器 */
    private MessageListViewAdapter messageListViewAdapter;
    /** 消息列表 */
    private List<MessageBean.MessageInfo> mMessageInfoList = new ArrayList<>();

    /**
     * Set only in startInvoke and read only by back(), so it keeps the launch intent's choice for
     * the whole life of the screen.
     */
    private boolean mIsBackMineHome = false;

    /*--------------------------------------------------------------------- 呼叫 Server Part -------------------------------------------------------------------*/
    /** 删除用户一条信息 */
    private void callDeleteUserMessage(final String msgId) {
        // Only the delete request shows a progress dialog. The dialog is dismissed on every
        // finished response, before the code is checked, so it cannot be left on screen.
        showProgressDialog();

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", msgId);
        // The member is identified by the app-wide id and token; the message itself by msgId.
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);

        HttpRequestControl.delMessageById(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int responseCode, String responseValue) {
                dismissProgressDialog();

                // Only HTTP 200 is parsed. Any other code goes to httpError and leaves the list as
                // it was.
                if (responseCode == 200){
                    BaseBean temp = JsonParse.fromJson(responseValue, BaseBean.class);
                    // Even a 200 reply can carry a rejection in its body, which goes to apiError.
                    if (temp.isSuccess()){
                        toastPrintShort(MineMessageActivity.this, R.string.mine_message_delete_success_text);
                        // The list is re-fetched from page 1 instead of dropping the row locally,
                        // so the rows and the loaded total match the server after the delete.
                        mListView.autoRefresh();
                    }else{
                        apiError(temp.getCode(), temp.getMsg());
                    }
                }else{
                    httpError(responseCode);
                }
            }
        });
    }

    /** 当前页-从Server取得消息信息列表 */
    private void callGetUserMessage() {
        // Asks for page mPageIndex, which callers set beforehand: onRefresh sets 1, and onLoadMore
        // sets the value it just incremented.
        RequestParams requestParams = new RequestParams();
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        requestParams.put("pageindex", mPageIndex);

        HttpRequestControl.getMessageList(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int responseCode, String responseValue) {
                // Page 1 comes only from a pull refresh, so the page number decides which loading
                // indicator to stop.
                if (mPageIndex == 1){
                    mListView.stopRefresh();
                }else{
                    mListView.stopLoadMore();
                }

                if (responseCode == 200){
                    MessageBean temp = JsonParse.fromJson(responseValue, MessageBean.class);

                    if (temp.isSuccess()){
                        // The page is appended. Page 1 still replaces the old rows, because
                        // onRefresh emptied the list before the request.
                        mMessageInfoList.addAll(temp.getList());
                        messageListViewAdapter.notifyDataSetChanged();

                        // Load-more is turned off once the rows shown equal the server total. For
                        // example, with a total of 25 and pages of 10, 10 and 5, getCount()
                        // reaches 25 after the third page. If the count never lands exactly on the
                        // total, load-more stays on.
                        if (messageListViewAdapter.getCount() == temp.getTotal()){
                            mListView.disablePullLoad();
                        }
                    }else{
                        // Undoes onLoadMore's increment so the next pull asks for the same page
                        // again. Page 1 is never lowered, so the index cannot drop below 1.
                        if (mPageIndex > 1) mPageIndex--;
                        apiError(temp.getCode(), temp.getMsg());
                    }
                }else{
                    // Same rollback for a failed HTTP status.
                    if (mPageIndex > 1) mPageIndex--;
                    httpError(responseCode);
                }
            }
        });
    }
    /*-------------------------------------------------------------------------------------------------------------------------------------------------------------------*/

    /*---------------------------------------------------------------- 继承自BaseActivity并实现的函数 ----------------------------------------------------------------*/
    @Override
    public void setView() {
        setContentView(R.layout.activity_mine_message);
    }

    @Override
    public void initWidget() {
        mListView = (XListView)findViewById(R.id.mine_message_listview);
        mRadioGroup = (RadioGroup)findViewById(R.id.mine_message_radiogroup);
        // The activity itself handles the tab switches in onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        // 返回
        findViewById(R.id.common_activity_title_layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // 下拉刷新事件监听
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request makes page 1 replace the rows instead of appending
                // to them; the list is told at once, as it may lay out or scroll before the answer.
                mMessageInfoList.clear();
                messageListViewAdapter.notifyDataSetChanged();
                // The page is reset only after the list is cleared, so the page 1 response fills
                // an empty list.
                mPageIndex = 1;
                callGetUserMessage();
            }
        });
        // 上拉加载更多事件监听
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request. callGetUserMessage moves it back by one if the
                // page fails.
                mPageIndex ++;
                callGetUserMessage();
            }
        });
        // Item click event
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineMessageActivity.this, MessageDetailActivity.class);
                // The tapped MessageInfo is taken from the adapter by position and passed whole
                // under MessageDetailActivity's key.
                intent.putExtra(MessageDetailActivity.MESSAGE_OBJECT_CODE, (MessageBean.MessageInfo) parent.getAdapter().getItem(position));
                startActivity(intent);
            }
        });
        // Item long click event
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(((MessageBean.MessageInfo) parent.getAdapter().getItem(position)).getId());
                // Returning true consumes the long press, so the click listener does not also open
                // the detail screen.
                return true;
            }
        });
    }

    @Override
    public void startInvoke() {
        setTitleText(R.string.mine_frag_items_my_message);

        // The adapter must exist before the radio button below is checked. That check can set off
        // autoRefresh, whose callback calls notifyDataSetChanged on this adapter.
        messageListViewAdapter = new MessageListViewAdapter();
        mListView.setAdapter(messageListViewAdapter);

        // 先选择按钮
        ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);

        // 初始条件
        String strMesageType = getIntent().getStringExtra(MINE_MESSAGE_TYPE_VALUE);
        // TextUtils.isEmpty treats a missing extra (null) and "" alike, so in both cases back()
        // just finishes.
        if (!TextUtils.isEmpty(strMesageType)) {
            mIsBackMineHome = true;// 返回时打开欢迎页
        }
    }

    /*----------------------------------------------------------------------- 局部函数调用 -----------------------------------------------------------------------*/
    private void showDeleteDialog(final String msgId){
        // The dialog sends the delete only from its onDelete callback, using the id captured at
        // long press.
        DeleteDialog deleteDialog = new DeleteDialog(this, R.string.mine_message_delete_title_text);
        deleteDialog.setDeleteDialogListener(new DeleteDialog.DeleteDialogListener() {
            @Override
            public void onDelete() {
                callDeleteUserMessage(msgId);
            }
        });
        deleteDialog.show();
    }
    /*-------------------------------------------------------------------------------------------------------------------------------------------------------------------*/

    /*----------------------------------------------------------------- 继承自Listener并实现的函数 -----------------------------------------------------------------*/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both known buttons run the same refresh. The request in callGetUserMessage has no type
        // parameter, so both load the same list. Any other id does nothing.
        switch (checkedId) {
            case R.id.mine_message_self_radiobtn:
                mListView.autoRefresh();
                break;
            case R.id.mine_message_system_radiobtn:
                mListView.autoRefresh();
                break;
            default:
                break;
        }
    }
    /*-------------------------------------------------------------------------------------------------------------------------------------------------------------------*/

    /*-------------------------------------------------------------------- 消息Listview适配器 --------------------------------------------------------------------*/
    public class MessageListViewAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mMessageInfoList.size();
        }

        @Override
        public MessageBean.MessageInfo getItem(int position) {
            return  mMessageInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and their views cached in a ViewHolder tag. Scrolling then
            // reuses them without calling findViewById again.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_view_item_my_message, parent, false);
                holder.message_title = ((TextView)convertView.findViewById(R.id.message_title));
                holder.message_content = ((TextView)convertView.findViewById(R.id.message_content));
                holder.message_time = ((TextView)convertView.findViewById(R.id.message_time));
                holder.redPointIv = (ImageView)convertView.findViewById(R.id.message_red_point_iv);

                convertView.setTag(holder);
            }else{
                holder = ((ViewHolder)convertView.getTag());
            }

            MessageBean.MessageInfo temp = getItem(position);
            holder.message_title.setText(temp.getTitle());
            holder.message_content.setText(temp.getContent());
            holder.message_time.setText(temp.getTime());
            // Status 0 shows the red dot, and any other status hides it. Both branches set the
            // visibility because a recycled row may still carry the previous row's state.
            if (temp.getStatus() == 0) {
                holder.redPointIv.setVisibility(View.VISIBLE);
            } else {
                holder.redPointIv.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder{
            TextView message_title;
            TextView message_content;
            TextView message_time;
            ImageView redPointIv;
        }
    }
    /*-------------------------------------------------------------------------------------------------------------------------------------------------------------------*/
    /**************************************************************************************************************************************************************/

    /**************************************************************************** 特殊的需求处理 ****************************************************************************/
    private void back(){
        // When launched with a type value, the welcome screen is started before this one finishes;
        // otherwise the screen only finishes.
        if(mIsBackMineHome){
            Intent intents = new Intent(MineMessageActivity.this, WelcomeActivity.class);
            startActivity(intents);
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the title bar's back button.
        back();
    }
    /************************************************************************************************************************************************************/
}
