/*
 * Shows the members who carry one tag, named by the launching intent's "tagName" extra, as a
 * server-paged pull-to-refresh list, with a popup for searching those members by keyword. onCreate
 * binds the views, wires the listeners and asks for page one. Refresh resets now_page to 1 and the
 * footer raises it before loadDatas runs, and each reply comes back to onSuccessForObject or
 * onFailureObject with the flag its request used. The search popup is built on the first tap of
 * the search bar and sends its own request with flag 2. Tapping a row in either list opens
 * CustomerInfoActivity with that member's openid.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerTagMemberListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客源管理>我的标签>列表页面
 *
 */

public class CustomerTagMemberListActiviity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView titleLeft, titleCenter;
    private LinearLayout layout_search;
    private ArrayList<CustomerModel> datas;
    private RefreshListView listView;
    private CustomerTagMemberListAdapter adapter;
    /**
     * One-based page of the main list; it is changed before each request and stepped back in
     * onFailureObject when a later page fails.
     */
    private int now_page = 1;
    /**
     * Rebuilt by every request, so it only holds the parameters of the latest one.
     */
    private RequestParams params;
    private TextView nomsg;
    /**
     * Stays null until the search bar is first tapped, which is how onClick knows to build the
     * popup; the search fields below are also set only then.
     */
    private PopupWindow pop_search;
    private View searchView;
    private LinearLayout layout_search_pop;
    private ArrayList<CustomerModel> datas_search;
    private CustomerTagMemberListAdapter adapter_search;
    private EditText edit_search;
    private String tagName;
    private LinearLayout layout_background;
    private RelativeLayout layout_emptyView;
    private ListView listView_search;
    /**
     * Anchor under which the search popup is dropped.
     */
    private LinearLayout top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_tag_list_member_list);
        tagName = getIntent().getStringExtra("tagName");
        // Views must be found before initEvents attaches listeners, and the adapter must exist
        // before loadDatas, because the reply handler fills it.
        initView();
        initEvents();
        loadDatas();
    }

    private void initView() {
        titleLeft = (TextView) findViewById(R.id.titleLeft);
        titleLeft.setBackgroundResource(R.drawable.back);
        titleCenter = (TextView) findViewById(R.id.titleCeneter);
        titleCenter.setText(tagName);
        nomsg = (TextView) findViewById(R.id.nomsg_customer_tag_member_list_textview);
        layout_search = (LinearLayout) findViewById(R.id.search_customer_tag_member_list_layout);
        listView = (RefreshListView) findViewById(R.id.refresh_listview__member_list);
        top = (LinearLayout)findViewById(R.id.top_customer_members);
    }

    private void initEvents() {
        titleLeft.setOnClickListener(this);
        layout_search.setOnClickListener(this);

        datas = new ArrayList<CustomerModel>();
        adapter = new CustomerTagMemberListAdapter(this, this, datas);
        listView.setAdapter(adapter);
        listView.setCanRefresh(true);//设置可以下拉刷新
        // Starts false; every successful page reply sets it again from the server's page counts.
        listView.setOver(false);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page one, so the reply handler treats it as a
                // replacement and not an append.
                now_page = 1;
                loadDatas();
            }
        });
        listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request; if that page fails, onFailureObject lowers it again.
                now_page++;
                loadDatas();
            }
        });
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds the popup's view, its search list and adapter, and its listeners in one pass, so it
     * runs once and later taps only reset what is shown.
     */
    private void initSearchPopWindow(){
        //加载popwindow的布局，生成一个view
        searchView = LayoutInflater.from(this).inflate(R.layout.customer_tag_list_search, null);

        edit_search = (EditText) searchView.findViewById(R.id.search_customer_tag_list);
        edit_search.setHint("按会员名称搜索");
        edit_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME actions can arrive with a null event, so the event is checked before reading
                // its key code; either the Done action or a hardware Enter starts a search.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String keyword = edit_search.getText().toString();
                    // Each submit sends one request. An empty field is still sent as an empty
                    // keyword.
                    searchDatas(keyword);
                    handled = true;
                }
                return handled;
            }
        });
        TextView cancel_search = (TextView) searchView.findViewById(R.id.cancel_customer_tag_list_search);
        cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop_search.dismiss();
            }
        });

        layout_search_pop = (LinearLayout) searchView.findViewById(R.id.search_customer_tag_list_layout_pop);
        layout_background = (LinearLayout) searchView.findViewById(R.id.background_customer_tag_list_layout);
        layout_emptyView = (RelativeLayout) searchView.findViewById(R.id.customer_tag_list_emptyview);
        listView_search = (ListView) searchView.findViewById(R.id.listview_customer_tag_list_layout);

        //初始化弹出搜索列表
        datas_search = new ArrayList<CustomerModel>();
        adapter_search = new CustomerTagMemberListAdapter(this,this,datas_search);
        listView_search.setAdapter(adapter_search);
        listView_search.setOnItemClickListener(this);

        //初始化PopupWindow
        pop_search = new PopupWindow(searchView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop_search.setOutsideTouchable(true);
        //设置背景后，点击 popupwindow 外部区域可以关闭 popupwindow
        pop_search.setBackgroundDrawable(new BitmapDrawable());
    }

    private void loadDatas() {
        params = new RequestParams();
        // Session values come from the shared preferences of the base activity and fall back to
        // empty strings when absent.
        params.put("user_id",preferences.getString("userId",""));
        params.put("token",preferences.getString("token",""));
        params.put("shop_id",preferences.getString("shop_id",""));
        params.put("tagName",tagName);
        // The page number is sent as text, for example "3" after two load-mores.
        params.put("now_page",now_page+"");
        httpRequestForObject(1, Urls.customer_get_member_tag_userlist, params);
    }

    private void searchDatas(String keyword){
        params = new RequestParams();
        params.put("user_id",preferences.getString("userId",""));
        params.put("token",preferences.getString("token",""));
        params.put("shop_id",preferences.getString("shop_id",""));
        params.put("tagName",tagName);
        // Search asks only for page one and has no load-more.
        params.put("now_page","1");
        params.put("keyword",keyword);
        httpRequestForObject(2,Urls.customer_get_member_tag_userlist,params);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);

        try {
            // The flag is the first argument given to httpRequestForObject: 1 means the paged tag
            // member list and 2 means the keyword search in the popup. A list page with another
            // status is handled as a failed one; a search with another status is ignored.
            if (flag == 1){
                if (result.getInt("status") == 200) {
                    Gson gson = new Gson();
                    JSONArray array = result.getJSONArray("data");
                    ArrayList<CustomerModel> lists = gson.fromJson(array.toString(), new TypeToken<List<CustomerModel>>() {
                    }.getType());

                    // The current page picks the merge. After a refresh now_page is 1, so the list
                    // is set anew and the refresh header ends. After two load-mores now_page is 3,
                    // so the rows are added and the footer ends.
                    if (now_page == 1) {
                        adapter.setData(lists);
                        listView.onRefreshComplete();
                    } else {
                        adapter.addDate(lists);
                        listView.onLoadMoreComplete();
                    }
                    // The empty message looks only at the page just received, not at the rows
                    // already shown.
                    if (lists.size() == 0) {
                        nomsg.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        nomsg.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    int nowPage = result.getInt("now_page");
                    int totalPage = result.getInt("total_page");
                    // For example, now_page 2 of total_page 5 sets true, while 5 of 5 sets false.
                    // So does a reply whose total is 0 while now_page is 1.
                    if (nowPage >= totalPage) {
                        listView.setOver(false);
                    } else {
                        listView.setOver(true);
                    }

                } else {
                    // The server refused the page, so it goes to the same handler as a network
                    // failure, with no throwable.
                    onFailureObject(flag, null, result);
                }
            }else if (flag == 2){
                if (result.getInt("status") == 200){
                    Gson gson = new Gson();
                    JSONArray array = result.getJSONArray("data");
                    // Each search replaces the whole search list with the first page of matches,
                    // with no paging of its own.
                    datas_search = gson.fromJson(array.toString(),new TypeToken<List<CustomerModel>>(){}.getType());
                    // The field is reassigned to the parsed list, and the adapter is handed that
                    // same list.
                    adapter_search.setData(datas_search);

                    // Three states share the popup: the plain background before any search, a
                    // results list, or an empty view when nothing matched.
                    if (datas_search.size() == 0) {
                        layout_background.setVisibility(View.GONE);
                        layout_emptyView.setVisibility(View.VISIBLE);
                        listView_search.setVisibility(View.GONE);
                    } else {
                        layout_background.setVisibility(View.VISIBLE);
                        layout_emptyView.setVisibility(View.GONE);
                        listView_search.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureObject(int flag, Throwable throwable, JSONObject errorResponse) {
        // A failed or refused page ends the refresh or load-more, and a failed load-more steps
        // the page number back, so the same page is asked for again.
        if (flag == 1) {
            // The flag does not say whether the request was a refresh or a load-more, so both
            // indicators are ended.
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            // Page one is never lowered, so a failed refresh leaves now_page at 1.
            if (now_page > 1) {
                now_page--;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titleLeft:
                finish();
                break;
            case R.id.search_customer_tag_member_list_layout:
                if (pop_search == null){
                    initSearchPopWindow();
                }
                // Each opening resets the popup: the old keyword is cleared, the background is
                // shown, and earlier results and the empty view are hidden. The data in
                // adapter_search is kept until the next search.
                pop_search.showAsDropDown(top);
                edit_search.setText("");
                layout_background.setVisibility(View.VISIBLE);
                listView_search.setVisibility(View.GONE);
                layout_emptyView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CustomerInfoActivity.class);
        // Positions in the refreshing list are one higher than the data index, so one is
        // subtracted. For example, tapping position 3 opens item 2.
        if (parent == listView){
            //会员档案
            intent.putExtra("openid", adapter.getDateList().get(position-1).getCustom_openid());
        }else if (parent == listView_search){
            // The search list has no such offset, so the position is the data index itself.
            intent.putExtra("openid", adapter_search.getDateList().get(position).getCustom_openid());
        }
        startActivity(intent);
    }
}
