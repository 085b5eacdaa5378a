/*
 * Shows the search entry page: a grid of hot keywords fetched from the server for the selected
 * city, and a list of earlier searches kept in ACache under one key. Choosing a hot keyword, a
 * history row or pressing the keyboard's search action all go through searchFromServer, which
 * opens SearchResultActivity with the text and then records it in the history. The history is
 * reloaded from the cache on every onResume, so searches made here show up when the user comes
 * back. Both adapters read the activity's list fields on each call, so replacing or changing those
 * lists and then calling notifyDataSetChanged is how the views are refreshed.
 */
package com.talvitec.baozi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvitec.baozi.android.KsApplication;
import com.talvitec.baozi.android.R;
import com.talvitec.baozi.base.BaseActivity;
import com.talvitec.baozi.bean.Key;
import com.talvitec.baozi.bean.KeyList;
import com.talvitec.baozi.cache.ACache;
import com.talvitec.baozi.net.HttpRequestControl;
import com.talvitec.baozi.net.JsonParse;
import com.talvitec.baozi.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class SearchHotActivity extends BaseActivity implements TextView.OnEditorActionListener,AdapterView.OnItemClickListener {
    private EditText searchInput;//编辑框的值
    private TextView cancel;//取消
    private NoScrollGridView gridView;//网格搜索
    private ListView distoryLv;//搜索历史
    private ACache mCache;//缓存工具类
    /**
     * Cache key under which the whole history list is stored as one ArrayList object.
     */
    private static final String SEARCH_DISTORY = "search_distory";
    /**
     * In-memory copy of the history, in insertion order (oldest first); DistoryAdapter reads it
     * directly and readSearchHistory refills it in place.
     */
    private ArrayList<String> distoryLists = new ArrayList<>();
    private DistoryAdapter distoryAdapter;
    private TextView clearTv;
    private SearchHotAdapter gridViewAdapter;
    /**
     * Hot keywords shown in the grid; the response handler replaces this reference, and
     * SearchHotAdapter picks up the new list because it reads the field each time.
     */
    private List<Key> hotBeanList;

    @Override
    public void setView() {
        setContentView(R.layout.activity_search);
        // The hot keyword request is sent as soon as the layout is set; its answer arrives later
        // in a callback.
        callGetHotKeyList();
    }

    @Override
    public void initWidget() {
        searchInput = (EditText)findViewById(R.id.search_hot_input);
        cancel = (TextView)findViewById(R.id.search_cancel);
        gridView = (NoScrollGridView)findViewById(R.id.search_hot_grid_view);
        distoryLv = (ListView) findViewById(R.id.search_history_lv);
        distoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped history row is searched again; writeSearchHistory will skip it because
                // it is already in the list.
                searchFromServer(distoryAdapter.getItem(position));
            }
        });
        // Starts empty so the grid reports zero items until the hot keyword response arrives.
        hotBeanList = new ArrayList<Key>();
        gridViewAdapter = new SearchHotAdapter();
        distoryAdapter = new DistoryAdapter();
        mCache = ACache.get(this);
        clearTv = new TextView(this);
        clearTv.setText("清除搜索历史");
        clearTv.setGravity(Gravity.CENTER);
        clearTv.setPadding(0,20,0,0);
        clearTv.setTextSize(16);
        // The footer clears every entry in mCache, not just the history key, then empties the
        // in-memory list so the rows go away at once.
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCache.clear();
                distoryLists.clear();
                distoryAdapter.notifyDataSetChanged();
            }
        });
        // The footer is added here, before distoryLv.setAdapter in startInvoke; older platform
        // versions of ListView only accept footers added before an adapter is set.
        distoryLv.addFooterView(clearTv);
    }

    @Override
    public void startInvoke() {
        gridView.setAdapter(gridViewAdapter);
        distoryLv.setAdapter(distoryAdapter);
        gridView.setOnItemClickListener(this);
        // The cancel click goes to this activity's onClick, which finishes the page.
        cancel.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    /**
     * [方法描述]（刷新搜索历史列表）
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The history is reloaded and the input emptied each time the page comes back, so a search
        // started from here appears in the list on return.
        readSearchHistory();
        searchInput.setText("");
        distoryAdapter.notifyDataSetChanged();
    }

    private void writeSearchHistory(String content){
        // Empty strings and duplicates are not stored; e.g. searching "a", "b", "a" leaves ["a",
        // "b"]. After each accepted entry the full list is written back to the cache under
        // SEARCH_DISTORY.
        if (!distoryLists.contains(content)&&!TextUtils.isEmpty(content)){
            distoryLists.add(content);
            mCache.put(SEARCH_DISTORY,distoryLists);
        }

    }

    @SuppressWarnings("unchecked")
    private void readSearchHistory(){
        if (distoryLists == null) {
            distoryLists = new ArrayList<String>();
        } else{
            // The list is cleared in place rather than replaced, because DistoryAdapter reads this
            // same field.
            distoryLists.clear();
        }
        Object obj = mCache.getAsObject(SEARCH_DISTORY);
        // Anything other than an ArrayList stored under the key is ignored, leaving the history
        // empty.
        if (obj!=null&&obj instanceof ArrayList) {
            distoryLists.addAll((ArrayList<String>)obj);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the cancel view is handled here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.search_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter over hotBeanList; each cell shows the keyword's getK value.
     */
    private class SearchHotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotBeanList.size();
        }

        @Override
        public Key getItem(int position) {
            return hotBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled: a new view is inflated only when convertView is null, otherwise
            // its tag holds the ViewHolder made earlier.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchHotActivity.this).inflate(R.layout.grid_view_item_search_hot,parent,false);
                holder.hotName = (TextView) convertView.findViewById(R.id.search_hot_name);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.hotName.setText(getItem(position).getK());
            return convertView;
        }
    }
    /**
     * List adapter over distoryLists; each row shows one stored search string.
     */
    private class DistoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return distoryLists.size();
        }

        @Override
        public String getItem(int position) {
            return distoryLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchHotActivity.this).inflate(R.layout.distory_view_item_search_hot,null);
                holder.hotName = (TextView) convertView.findViewById(R.id.distory_hot_name);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.hotName.setText(getItem(position));
            return convertView;
        }
    }
    /**
     * Holder shared by both adapters, since each row layout has a single TextView to fill.
     */
    private class ViewHolder{
        TextView hotName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes hotBeanList directly, and the keyword's getK text is what gets
        // searched.
        searchFromServer(gridViewAdapter.getItem(position).getK());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isEnter = false;
        // Only the IME search action is consumed (returns true); other actions return false and
        // keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            searchFromServer(v);
            isEnter = true;
        }
        return isEnter;
    }

    /**
     * [方法描述]（写入历史记录并跳转到搜索结果页）
     * @param v
     */
    private void searchFromServer(TextView v){
        // The typed text is trimmed, so input of only spaces becomes an empty string that opens a
        // search but is not saved to history.
        searchFromServer(v.getEditableText().toString().trim());
    }
    private void searchFromServer(String content){
        // The keyword goes to SearchResultActivity in the "keywords" extra, which that page reads
        // in setView.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keywords", content);
        startActivity(intent);
        // The history is written after the result page is started; onResume reloads it from the
        // cache when the user returns.
        writeSearchHistory(content);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the slide animations to whichever transition caused the pause, such as opening
        // the result page or finishing.
        overridePendingTransition(R.anim.slide_in_left_enter_acitivity, R.anim.slide_out_right_exit_acitivity);
    }
    private void callGetHotKeyList() {
        RequestParams params = new RequestParams();
        // The request is keyed by the city chosen in KsApplication.
        params.put("cityname", KsApplication.getInstance().mSelectCity);

        HttpRequestControl.getHotKeyList(params, new HttpRequestControl.HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // Non-200 statuses go to httpError; a 200 whose body reports failure goes to
                // apiError with its code and message.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    KeyList hotKeyList = JsonParse.fromJson(responseValue,
                            KeyList.class);
                    if (hotKeyList.isSuccess()) {
                        // The parsed list replaces hotBeanList outright rather than being merged
                        // with it.
                        hotBeanList = hotKeyList.getList();
                        gridViewAdapter.notifyDataSetChanged();
                    } else {
                        apiError(hotKeyList.getCode(), hotKeyList.getMsg());
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });

    }
}
