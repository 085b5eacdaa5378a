/*
 * Shows the member's linked bank cards in a list loaded from the server, lets a long-press delete
 * a card after confirmation, and offers two buttons that open the add-card screens. initWidget
 * must run before startInvoke, because startInvoke sets the adapter on mListView and then starts
 * the first load, and that load in turn notifies the adapter. The card list field is shared by the
 * loader and the adapter: every load clears it and refills it from the response. A confirmed
 * delete sends the card id and, on success, reloads the whole list. A RESULT_OK return from a
 * screen started for a result also reloads it.
 */
package com.talvitec.baozi.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.BankCardBean;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.DeleteDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 已关联银行卡
 */
public class MineBankCardActivity extends BaseActivity {
    private ListView mListView;

    private MineBankListViewAdapter mineBankListViewAdapter;

    /**
     * Backing store read by the adapter; it is never reassigned, only cleared and refilled, so the
     * adapter always reads the current cards.
     */
    private List<BankCardBean.BankCardInfo> mBankCardInfos = new ArrayList<BankCardBean.BankCardInfo>();

    @Override
    public void setView() {
        setContentView(R.layout.mine_bank_card_activity);
    }

    @Override
    public void initWidget() {
        mListView = (ListView) findViewById(R.id.mine_bank_card_listview);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed on as it is; it is turned into a card id only when the
                // user confirms.
                showDeleteDialog(position);
                return false;
            }
        });
    }

    /**
     * Resolves the row to a card id inside onDelete, so the id comes from whatever the adapter
     * holds at the moment of confirmation.
     */
    private void showDeleteDialog(final int position) {
        DeleteDialog deleteDialog = new DeleteDialog(this, R.string.bank_card_delete_title_text);
        deleteDialog.setDeleteDialogListener(new DeleteDialog.DeleteDialogListener() {
            @Override
            public void onDelete() {
                callDeleteBankCard(mineBankListViewAdapter.getItem(position).getId());
            }
        });
        deleteDialog.show();
    }

    @Override
    public void startInvoke() {
        setTitleText(R.string.guan_lian_card_text);
        // The adapter is created before the first load because callMineBankCardList calls
        // notifyDataSetChanged on it straight away.
        mineBankListViewAdapter = new MineBankListViewAdapter();
        mListView.setAdapter(mineBankListViewAdapter);
        callMineBankCardList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent inte = null;
        switch (v.getId()) {
            case R.id.mine_bank_card_add_expend_btn:// 添加消费银行卡
                inte = new Intent(this, AddExpendCardActivity.class);
                // onActivityResult does not check this request code 101; any RESULT_OK coming back
                // to this activity triggers a reload.
                startActivityForResult(inte, 101);
                break;
            case R.id.mine_bank_card_add_tx_btn:// 添加提现银行卡
                inte = new Intent(this, AddTxBankCardActivity.class);
                // Started without a result, so coming back from this screen does not reload the
                // list here.
                startActivity(inte);
                break;
            default:
                break;
        }
    }

    private void callMineBankCardList() {
        // The old rows are dropped before the request and the list is told at once, so after a
        // failed load it shows no stale rows.
        mBankCardInfos.clear();
        mineBankListViewAdapter.notifyDataSetChanged();
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        // The member id and token held by the application singleton identify the caller; the
        // delete request sends the same pair.
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        HttpRequestControl.getBankCard(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // The progress dialog is dismissed before any branch, so it closes on success, API
                // error and HTTP error alike.
                dismissProgressDialog();
                if (statusCode == 200) {
                    BankCardBean bean = JsonParse.fromJson(responseValue, BankCardBean.class);
                    if (bean.isSuccess()) {
                        // The list was emptied before the request, so after this it holds exactly
                        // the cards from this response.
                        mBankCardInfos.addAll(bean.getList());
                        mineBankListViewAdapter.notifyDataSetChanged();
                    } else {
                        // A 200 response whose body reports failure goes to apiError with the
                        // server's code and message; any other status goes to httpError.
                        apiError(bean.getCode(), bean.getMsg());
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });
    }

    /**
     * On success the list is fetched again instead of removing the row locally, so the rows shown
     * always come from the server.
     */
    private void callDeleteBankCard(String cardId) {
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mid", KsApplication.getInstance().id);
        requestParams.put("token", KsApplication.getInstance().token);
        requestParams.put("id", cardId);
        HttpRequestControl.deleteHongBaoBankCard(requestParams, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissProgressDialog();
                if (statusCode == 200) {
                    // The response is read as a BankCardBean only for its success flag, code and
                    // message.
                    BankCardBean bean = JsonParse.fromJson(responseValue, BankCardBean.class);
                    if (bean.isSuccess()) {
                        callMineBankCardList();
                    } else {
                        apiError(bean.getCode(), bean.getMsg());
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });
    }

    private class MineBankListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBankCardInfos.size();
        }

        @Override
        public BankCardBean.BankCardInfo getItem(int position) {
            return mBankCardInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, but the three text views are looked up again on every call
            // because no holder is kept.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mine_bank_card_item_layout, null);
            }
            BankCardBean.BankCardInfo b = getItem(position);
            TextView nameTv = (TextView) convertView.findViewById(R.id.mine_back_card_item_name_tv);
            TextView lastNumTv = (TextView) convertView.findViewById(R.id.mine_back_card_item_last_num_tv);
            TextView typeTv = (TextView) convertView.findViewById(R.id.mine_back_card_item_type_tv);
            nameTv.setText(b.getBankname());
            String code = b.getCardcode();
            // Keeps the last four characters, e.g. "123456789" has length 9, so substring(5, 9)
            // gives "6789"; cardcode must be at least four characters long.
            code = code.substring(code.length() - 4, code.length());
            lastNumTv.setText(code);
            typeTv.setText(b.getCardtype());
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code, as long as the started screen reported RESULT_OK.
        if (resultCode == RESULT_OK) {
            callMineBankCardList();
        }
    }
}
