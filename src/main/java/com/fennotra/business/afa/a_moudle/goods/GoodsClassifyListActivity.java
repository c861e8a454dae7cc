/*
 * Lists the shop's goods categories. A request to Urls.goods_classify_list is sent on creation and
 * again on each pull-to-refresh. Each element of the reply's "data" array becomes a map with the
 * keys catId, goods_count, catName and goods_ids, appended to dataList and shown through
 * GoodsClassifyListAdapter. The success handler only appends, so the refresh listener clears
 * dataList first to avoid duplicate rows. Title buttons go back to GoodsManageActivity or forward
 * to GoodsClassifyAddActivity, finishing this screen either way.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.GoodsClassifyListAdapter;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassifyListActivity extends BaseActivity implements View.OnClickListener {

    public List<Map<String, Object>> dataList = new ArrayList<>();
    private Context context;
    private Activity activity;
    private String user_id;
    private String token;
    private String shop_id;
    private RefreshListView listView;
    private TextView titelLeft;
    private TextView titelCenter;
    private TextView titelRight;
    private Boolean isFirst = true;
    private Boolean isSort = false;

    private SharedPreferences sharedPreferences;
    private GoodsClassifyListAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;
        sharedPreferences = this.getSharedPreferences("UserInfo", this.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");

        setContentView(R.layout.goods_classify_list);
        initView();
        get_goods_for_putaway(1);
    }

    private void initView() {
        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelRight = (TextView) findViewById(R.id.titleRight);

        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("分组管理");
        titelRight.setText("添加");
        titelRight.setOnClickListener(this);

        listView = (RefreshListView) findViewById(R.id.goods_classify_listView);
        listView.setOnItemClickListener(new ListViewOnClickListener());
        listView.setOver(false);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before reloading because the success handler appends to dataList instead
                // of replacing it.
                dataList.clear();
                if (adapter != null) {
                    // Tells an existing adapter the rows are gone, so stale entries aren't shown
                    // while the reload is pending.
                    adapter.notifyDataSetChanged();
                }
                get_goods_for_putaway(1);
            }
        });
        // Footer clicks are ignored; the list is filled from a single request.
        listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Shows the progress dialog and sends only the session values. Flag 1 routes the reply to case
     * 1 of onSuccessForObject.
     */
    private void get_goods_for_putaway(int page) {
        showProgressDialog();
        RequestParams requset = new RequestParams();
        requset.put("token", token);
        requset.put("user_id", user_id);
        requset.put("shop_id", shop_id);
        httpRequestForObject(1, Urls.goods_classify_list, requset);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject resultObject) {
        super.onSuccessForObject(flag, tag, resultObject);
        switch (flag) {
            case 1:
                // Ends the refresh indicator before parsing, so it stops even on a non-200 status
                // or a parse error.
                listView.onRefreshComplete();
                try {
                    if (resultObject.getInt("status") == 200) {
                        JSONArray classifyArray = resultObject.getJSONArray("data");
                        // With an empty array the adapter isn't rebuilt. After a refresh, dataList
                        // is already empty and the adapter was notified, so the list shows no
                        // rows.
                        if (classifyArray.length() > 0) {
                            for (int i = 0; i < classifyArray.length(); i++) {
                                JSONObject obj = classifyArray.getJSONObject(i);
                                Map<String, Object> classifyListData = new HashMap<>();
                                // Every field is read with getString, so an element missing a key
                                // throws. Elements parsed before it stay in dataList, but the
                                // adapter isn't rebuilt for that reply.
                                classifyListData.put("catId", obj.getString("catId"));
                                classifyListData.put("goods_count", obj.getString("goods_count"));
                                classifyListData.put("catName", obj.getString("catName"));
                                classifyListData.put("goods_ids", obj.getString("goods_ids"));
                                dataList.add(classifyListData);
                            }
                            // A new adapter over the same dataList is created on every successful
                            // load and set on the list view.
                            adapter = new GoodsClassifyListAdapter(context, dataList, activity);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                Intent GoodsMainIntent = new Intent(this, GoodsManageActivity.class);
                GoodsMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(GoodsMainIntent);
                finish();
                break;
            case R.id.titleRight:
                Intent addGoodsClassifyIntent = new Intent(this, GoodsClassifyAddActivity.class);
                // Passes "1" as the "type" extra to the add screen; this list is finished, so it
                // is rebuilt when reopened.
                addGoodsClassifyIntent.putExtra("type", "1");
                addGoodsClassifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addGoodsClassifyIntent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Row taps currently have no effect; the handler body is empty.
     */
    public class ListViewOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        }
    }
}
