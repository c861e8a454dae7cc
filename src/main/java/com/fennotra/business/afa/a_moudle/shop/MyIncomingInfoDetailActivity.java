/*
 * Shows the shop's account entries as a paged list, filtered by the tab the user picks, and
 * fetches them from Urls.account_get_account_list. onCreate builds the views, wires the listeners
 * and then asks for page 1 of type "1". Pull-to-refresh, the load-more footer and the tab clicks
 * each only set now_page and type and then call loadDatas, so those two fields are the state
 * shared between requests and responses. onSuccessForObject turns each response into
 * IncomingDetailModel rows. It replaces the list when the server reports page 1 and appends
 * otherwise. Tapping a row whose account_type is "2" opens MyIncomeMoneyDetailActivity for that
 * row's id.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.adapter.IncomingDetailAdapter;
import com.fennotra.business.afa.a_moudle.shop.model.IncomingDetailModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//资金明细
public class MyIncomingInfoDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView left,center,accumulated_income,accumulated_advance,all_detail;
    private View accumulated_income_line,accumulated_advance_line,accumulated_all_line;
    private List<IncomingDetailModel> datas_income;
    private IncomingDetailAdapter adapter;
    private RefreshListView listview;
    private TextView nomsg;
    /**
     * now_page is the page sent with the next request and is overwritten by the page number in
     * each non-empty response; total_page is compared with it to decide the footer state.
     */
    private int now_page = 1, total_page = 1;
    /**
     * Filter sent with every request: "1" for the income tab (the default), "2" for the advance
     * tab and "0" for the all tab, as set in onClick.
     */
    private String type = "1";
    /**
     * Mirrors the rows shown, in the same order, because item clicks index into this list rather
     * than into the adapter.
     */
    private List<IncomingDetailModel> datasList = new ArrayList<IncomingDetailModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myincoinginfo_detail);
        initView();
        initEvent();
        loadDatas(type);
    }

    private void initView(){
        left = (TextView) findViewById(R.id.titleLeft);
        left.setBackgroundResource(R.drawable.back);
        center = (TextView) findViewById(R.id.titleCeneter);
        center.setText("资金明细");
        accumulated_income = (TextView) findViewById(R.id.account_type_income);
        accumulated_advance= (TextView) findViewById(R.id.advance_myincominginfo);
        all_detail= (TextView) findViewById(R.id.all_myincominginfo);
        accumulated_income_line = findViewById(R.id.income_line_myincominginfo);
        accumulated_advance_line = findViewById(R.id.advance_line_myincominginfo);
        accumulated_all_line = findViewById(R.id.all_line_myincominginfo);
        listview = (RefreshListView) findViewById(R.id.listview);
        nomsg = (TextView) findViewById(R.id.nomsg_myincominginfo_textview);
    }

    private void initEvent(){
        left.setOnClickListener(this);
        accumulated_income.setOnClickListener(this);
        accumulated_advance.setOnClickListener(this);
        all_detail.setOnClickListener(this);
        datas_income = new ArrayList<IncomingDetailModel>();
        // The adapter is constructed over datasList and is then handed the separate empty
        // datas_income list through setDatas. From then on, responses update the adapter through
        // setDatas or addDatas, and datasList is kept in step by hand.
        adapter = new IncomingDetailAdapter(this, datasList);
        listview.setAdapter(adapter);
        adapter.setDatas(datas_income);
        // The footer starts with setOver(false); after each non-empty response it becomes true
        // only while now_page is below total_page.
        listview.setOver(false);
        listview.setCanRefresh(true);
        listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 so that the response takes the replace branch
                // rather than the append branch.
                now_page = 1;
                loadDatas(type);
            }
        });
        listview.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested without advancing the counter: now_page is stepped
                // back once the request is built, and the response's now_page then becomes the
                // current page.
                now_page = now_page + 1;
                loadDatas(type);
                // For example, with now_page 2 the request carries page 3 and the counter drops
                // back to 2. It becomes 3 only when a non-empty response arrives, so an empty or
                // failed load-more leaves it at 2 and the next tap asks for page 3 again.
                now_page = now_page - 1;
            }
        });
        listview.setOnItemClickListener(new ListViewOnClickListener());
    }
    //加载数据
    private void loadDatas(String types){
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId",""));
        params.put("token", preferences.getString("token",""));
        params.put("shop_id", preferences.getString("shop_id",""));
        params.put("type",types);
        params.put("now_page",""+now_page);
        httpRequestForObject(1, Urls.account_get_account_list,params);
    }
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        List<IncomingDetailModel> lists = new ArrayList<IncomingDetailModel>();
        try {
            if (flag == 1) {
                if (result.getInt("status") == 200) {
                    JSONArray data = result.getJSONArray("data");
                    // These locals are declared outside the loop, so any field a row's branch does
                    // not read keeps the previous row's value. A row whose account_type is neither
                    // "1" nor "2" is still added, carrying those earlier values.
                    String account_title = "", account_detail = "", time = "", account_amount = "";//收益
                    String isWithdraw = "", desc_title = "";//转账
                    String id = "",account_type = "";
                    for (int i = 0; i < data.length(); i++) {
                        // getString throws JSONException when a key is absent, which abandons the
                        // whole page: the catch below runs before lists is applied to the view.
                        account_type = data.getJSONObject(i).getString("account_type");
                        if (account_type.equals("1")){
                            id = data.getJSONObject(i).getString("id");
                            account_title = data.getJSONObject(i).getString("account_title");
                            account_detail = data.getJSONObject(i).getString("account_detail");
                            time = data.getJSONObject(i).getString("time");
                            account_amount = data.getJSONObject(i).getString("account_amount");
                        }else if (account_type.equals("2")){
                            id = data.getJSONObject(i).getString("id");
                            desc_title = data.getJSONObject(i).getString("desc_title");
                            account_detail  = data.getJSONObject(i).getString("account_detail");
                            time = data.getJSONObject(i).getString("time");
                            account_amount = data.getJSONObject(i).getString("account_amount");
                            isWithdraw = data.getJSONObject(i).getString("isWithdraw");
                        }
                        IncomingDetailModel model = new IncomingDetailModel(account_title, account_detail, time, account_amount,account_type,desc_title,isWithdraw,id);
                        lists.add(model);
                    }
                    // An empty page shows the empty-state text and ends the refresh or load-more.
                    // now_page, total_page and the lists are left unchanged.
                    if (lists.size() > 0) {
                        nomsg.setVisibility(View.GONE);
                        now_page = Integer.parseInt(result.getString("now_page"));
                        total_page = result.getInt("total_page");
                        // Page 1 replaces everything: the old datasList is cleared and swapped for
                        // the new lists object, and the adapter's list is cleared and set to the
                        // same rows.
                        if (now_page == 1) {
                            datasList.clear();
                            datasList = lists;
                            listview.onRefreshComplete();
                            adapter.getDataslist().clear();
                            adapter.setDatas(lists);
                        } else {
                            listview.onLoadMoreComplete();
                            adapter.addDatas(lists);
                            datasList.addAll(lists);
                        }
                        // Example: with total_page 3, a response for page 2 sets setOver(true),
                        // and the page 3 response sets it back to false.
                        if (now_page == total_page){
                            listview.setOver(false);
                        }else{
                            listview.setOver(true);
                        }
                    } else {
                        nomsg.setVisibility(View.VISIBLE);
                        listview.onRefreshComplete();
                        listview.onLoadMoreComplete();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleLeft:
                finish();
                break;
            // Each tab sets its type, resets to page 1 and clears the adapter's list before
            // requesting. It then colours its own label orange and shows only its own underline.
            // datasList is not cleared here; it is replaced when the page-1 response arrives.
            case R.id.account_type_income:
                type ="1";
                now_page = 1;
                adapter.getDataslist().clear();
                accumulated_income.setTextColor(getResources().getColor(R.color.orange));
                accumulated_advance.setTextColor(getResources().getColor(R.color.text_medium_grey));
                all_detail.setTextColor(getResources().getColor(R.color.text_medium_grey));
                accumulated_income_line.setVisibility(View.VISIBLE);
                accumulated_advance_line.setVisibility(View.GONE);
                accumulated_all_line.setVisibility(View.GONE);
                loadDatas(type);
                break;
            case R.id.advance_myincominginfo:
                now_page = 1;
                type ="2";
                adapter.getDataslist().clear();
                accumulated_income.setTextColor(getResources().getColor(R.color.text_medium_grey));
                accumulated_advance.setTextColor(getResources().getColor(R.color.orange));
                all_detail.setTextColor(getResources().getColor(R.color.text_medium_grey));
                accumulated_income_line.setVisibility(View.GONE);
                accumulated_advance_line.setVisibility(View.VISIBLE);
                accumulated_all_line.setVisibility(View.GONE);
                loadDatas(type);
                break;
            case R.id.all_myincominginfo:
                now_page = 1;
                type ="0";
                adapter.getDataslist().clear();
                accumulated_income.setTextColor(getResources().getColor(R.color.text_medium_grey));
                accumulated_advance.setTextColor(getResources().getColor(R.color.text_medium_grey));
                all_detail.setTextColor(getResources().getColor(R.color.orange));
                accumulated_income_line.setVisibility(View.GONE);
                accumulated_advance_line.setVisibility(View.GONE);
                accumulated_all_line.setVisibility(View.VISIBLE);
                loadDatas(type);
                break;
            default:
                break;
        }
    }
    /**
     * Handles row taps, and only rows whose account_type is "2" react.
     */
    public class ListViewOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is shifted down by one before indexing datasList, so list position 1
            // maps to datasList index 0.
            if (datasList.get(position-1).getAccount_type().equals("2")){
                Intent intent = new Intent(getApplicationContext(), MyIncomeMoneyDetailActivity.class);
                intent.putExtra("aid",datasList.get(position-1).getId());
                startActivity(intent);
            }

        }
    }
}
