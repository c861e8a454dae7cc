/*
 * Shows one of three ranking lists for the current shop: page traffic, visitor area or goods
 * exposure, chosen once by the "index" extra. onCreate sets up the title for that mode, wires the
 * 7/30/90-day buttons and the goods-type popup, then calls loadDatas. loadDatas sends the shop
 * credentials and the current days, plus type for goods, to the matching endpoint, using index as
 * the request mark. onSuccessForObject parses the reply for that mark into a list of maps and
 * installs a fresh adapter built with the reply's totals. The days, type and index fields are
 * shared state read by every reload, so a button or popup choice must update them before it calls
 * loadDatas.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.datastatistics.adapter.AreaRateAdapter;
import com.fennotra.business.afa.a_moudle.datastatistics.adapter.GoodRateAdapter;
import com.fennotra.business.afa.a_moudle.datastatistics.adapter.RankRateAdapter;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStatisticsRateRankDetail extends BaseActivity implements View.OnClickListener {

    //三种类型：流量排行、访问地域、商品曝光排行

    private TextView titleLeft;
    private RelativeLayout layout_title;
    private TextView titleRight;
    private TextView titleCenter;
    /**
     * Screen mode from the "index" extra, default 0: 0 is the page ranking, 1 the area ranking and
     * 2 the goods ranking. It picks the title setup, the endpoint and the request mark, so the
     * mark seen in onSuccessForObject equals it.
     */
    private int index;
    private ListView listview;
    /**
     * Length of the reporting window sent as "days"; it starts at 7 and only the day buttons
     * change it, to 7, 30 or 90.
     */
    private int days = 7;
    private LinearLayout layout_days;
    private RankRateAdapter adapter;
    private AreaRateAdapter adapter_area;
    private GoodRateAdapter adapter_good;
    private PopupWindow pop_rank;
    private LinearLayout view;
    /**
     * Goods ranking kind sent as "type" in mode 2; the popup option picked sets it to "1", "2" or
     * "3", and nothing sets it before the first pick.
     */
    private String type;
    private RelativeLayout emptyView;
    private LinearLayout mark_layout;
    private TextView tv_mark_pv, tv_mark_uv;
    /**
     * Totals from the last reply, passed into each adapter's constructor together with the rows.
     */
    private int all_pv, all_uv, all_top_count, all_down_count;
    /**
     * Rows of the last reply, rebuilt as a new list on every successful response, one map per item
     * keyed by the reply's field names.
     */
    private List<Map<String, Object>> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_statistics_rate_rank_activity);
        index = getIntent().getIntExtra("index", 0);
        // Order matters: initView finds the views that initEvent and initPop attach listeners to,
        // and titleCenter must exist before the popup's dismiss listener can redraw it.
        initView();
        initEvent();
        initPop();

        // The first load uses the default of 7 days.
        loadDatas();
    }

    private void initView() {
        titleLeft = (TextView) findViewById(R.id.titleLeft);
        titleLeft.setBackgroundResource(R.drawable.back);
        layout_title = (RelativeLayout) findViewById(R.id.title);
        titleCenter = (TextView) findViewById(R.id.titleCeneter);
        titleRight = (TextView) findViewById(R.id.titleRight);
        titleRight.setBackgroundResource(R.drawable.help_white);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        mark_layout = (LinearLayout) findViewById(R.id.data_statistics_rate_mark_layout);
        tv_mark_pv = (TextView) findViewById(R.id.data_statistics_rate_mark_pv);
        tv_mark_uv = (TextView) findViewById(R.id.data_statistics_rate_mark_uv);
        // Only mode 2 gets the arrow icon and a click listener on the title, so the popup can be
        // opened only on the goods screen; modes 0 and 1 clear both explicitly.
        switch (index) {
            case 0:
                titleCenter.setText("页面流量排行");
                titleCenter.setCompoundDrawables(null, null, null, null);
                titleCenter.setOnClickListener(null);
                break;
            case 1:
                titleCenter.setText("访问地域");
                titleCenter.setCompoundDrawables(null, null, null, null);
                titleCenter.setOnClickListener(null);
                // The area mode shows the legend and relabels it PV and UV; mode 2 shows the
                // legend with the labels the layout holds.
                mark_layout.setVisibility(View.VISIBLE);
                tv_mark_pv.setText("浏览PV");
                tv_mark_uv.setText("浏览UV");
                break;
            case 2:
                titleCenter.setText("曝光排名");
                Drawable drawable = getResources().getDrawable(R.drawable.order_allorder_open);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleCenter.setCompoundDrawables(null, null, drawable, null);
                titleCenter.setOnClickListener(this);
                mark_layout.setVisibility(View.VISIBLE);
                break;
        }
        titleRight = (TextView) findViewById(R.id.titleRight);
        listview = (ListView) findViewById(R.id.data_statistics_rate_rank_listview);
        layout_days = (LinearLayout) findViewById(R.id.data_statistics_days_layout);

    }

    private void initEvent() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        // The days layout needs at least three children, the buttons for 7, 30 and 90 days; each
        // is tagged with its position so the listener knows which one was pressed.
        for (int i = 0; i < 3; i++) {
            layout_days.getChildAt(i).setTag(i);
            layout_days.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // All three are re-enabled and then the pressed one is disabled, so the
                    // current period reads as selected and a second press on it fires no click.
                    for (int i = 0; i < 3; i++) {
                        layout_days.getChildAt(i).setEnabled(true);
                    }
                    layout_days.getChildAt(index).setEnabled(false);
                    // Tag 1, for example, sets days to 30 and reloads at once with the current
                    // mode and type.
                    switch (index) {
                        case 0:
                            days = 7;
                            break;
                        case 1:
                            days = 30;
                            break;
                        case 2:
                            days = 90;
                            break;
                    }
                    loadDatas();
                }
            });
        }

    }

    private void initPop() {
        view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.data_statistics_rate_rank_pop, null);
        View dismissView = view.findViewById(R.id.dismissview);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_rank.dismiss();
            }
        });
        // Option views sit at child positions 0, 2 and 4 of the popup layout, and each gets its
        // option number 0 to 2 as its tag.
        for (int i = 0; i < 3; i++) {
            view.getChildAt(i * 2).setTag(i);
            view.getChildAt(i * 2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // Option 0 maps to type "1" and keeps the legend visible; options 1 and 2 map
                    // to types "2" and "3" and hide it.
                    switch (index) {
                        case 0:
                            type = "1";
                            mark_layout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            mark_layout.setVisibility(View.GONE);
                            type = "2";
                            break;
                        case 2:
                            mark_layout.setVisibility(View.GONE);
                            type = "3";
                            break;
                    }
                    for (int i = 0; i < 3; i++) {
                        view.getChildAt(i * 2).setEnabled(true);
                    }
                    view.getChildAt(index * 2).setEnabled(false);
                    // The title takes the chosen option's own text, so the popup's labels double
                    // as screen titles.
                    TextView text_view = (TextView) view.getChildAt(index * 2);
                    titleCenter.setText(text_view.getText().toString());
                    // The reload is sent before the popup closes; the dismiss listener then
                    // restores the open arrow.
                    loadDatas();
                    pop_rank.dismiss();
                }
            });
        }
        // A full-size window; tapping its dismissview area closes it.
        pop_rank = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop_rank.setFocusable(true);
        pop_rank.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the window dismiss it.
        pop_rank.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, whether by option, backdrop or outside touch, swaps the title arrow
        // back from the close icon set in onClick to the open icon.
        pop_rank.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.order_allorder_open);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleCenter.setCompoundDrawables(null, null, drawable, null);//画在右边

            }
        });
    }

    private void loadDatas() {
        RequestParams params = new RequestParams();
        // Credentials come from the shared preferences, with "" when a key is missing; days is
        // sent as its decimal string, for example "30".
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        params.put("days", days + "");
        switch (index) {
            case 0:
                httpRequestForObject(0, Urls.data_get_page_ranking, params);
                break;
            case 1:
                httpRequestForObject(1, Urls.data_get_area_ranking, params);
                break;
            case 2:
                // Only the goods endpoint takes type, which carries the last popup choice.
                params.put("type", type);
                httpRequestForObject(2, Urls.data_get_goods_ranking, params);
                break;
        }

    }

    @Override
    public void onSuccessForObject(int mark, int status, JSONObject rsp) {
        // Each branch acts only on a reply whose status field is 200; any other status leaves the
        // list and the empty view as they were.
        super.onSuccessForObject(mark, status, rsp);
        Log.d("TAG", rsp.toString());
        try {
            // mark is the request code that loadDatas passed, which equals index.
            if (mark == 0) {
                if (rsp.getInt("status") == 200) {
                    datas = new ArrayList<Map<String, Object>>();
                    all_pv = rsp.getInt("all_pv");
                    JSONArray data = rsp.getJSONArray("data");
                    // An empty data array only shows the empty view; the list's current adapter is
                    // left in place.
                    if (data.length() == 0) {//无数据

                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Each row's name and pv are copied into a map; the adapter is created
                        // after the loop, so a bad row stops the whole list from updating.
                        for (int i = 0; i < data.length(); i++) {
                            String title = data.getJSONObject(i).getString("rtype_name");
                            int pv = data.getJSONObject(i).getInt("pv");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("rtype_name", title);
                            map.put("pv", pv);
                            datas.add(map);
                        }
                        // A new adapter is built on each reply because the total page views go
                        // into its constructor.
                        adapter = new RankRateAdapter(this, all_pv);
                        listview.setAdapter(adapter);
                        adapter.setDatas(datas);
                    }
                }
            } else if (mark == 1) {
                Log.d("TAG", rsp.toString());
                if (rsp.getInt("status") == 200) {
                    datas = new ArrayList<Map<String, Object>>();
                    all_pv = rsp.getInt("all_pv");
                    all_uv = rsp.getInt("all_uv");
                    JSONArray data = rsp.getJSONArray("data");
                    if (data.length() == 0) {//无数据
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Area rows carry both pv and uv, and the adapter gets both totals.
                        for (int i = 0; i < data.length(); i++) {
                            String title = data.getJSONObject(i).getString("area_name");
                            int pv = data.getJSONObject(i).getInt("pv");
                            int uv = data.getJSONObject(i).getInt("uv");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("area_name", title);
                            map.put("pv", pv);
                            map.put("uv", uv);
                            datas.add(map);
                        }
                        adapter_area = new AreaRateAdapter(this, all_pv, all_uv);
                        listview.setAdapter(adapter_area);
                        adapter_area.setDatas(datas);
                    }
                }
            } else if (mark == 2) {
                if (rsp.getInt("status") == 200) {
                    datas = new ArrayList<Map<String, Object>>();
                    all_top_count = rsp.getInt("all_top_count");
                    all_down_count = rsp.getInt("all_down_count");
                    JSONArray data = rsp.getJSONArray("data");
                    if (data.length() == 0) {//无数据

                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Goods rows keep goods_id as a string along with the name and the two
                        // counts.
                        for (int i = 0; i < data.length(); i++) {
                            String goods_id = data.getJSONObject(i).getString("goods_id");
                            String title = data.getJSONObject(i).getString("goods_name");
                            int top_count = data.getJSONObject(i).getInt("top_count");
                            int down_count = data.getJSONObject(i).getInt("down_count");
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("goods_id", goods_id);
                            map.put("goods_name", title);
                            map.put("top_count", top_count);
                            map.put("down_count", down_count);
                            datas.add(map);
                        }
                        // This adapter is built with the application context, while the other two
                        // get the activity.
                        adapter_good = new GoodRateAdapter(getApplicationContext(), all_top_count, all_down_count);
                        listview.setAdapter(adapter_good);
                        adapter_good.setDatas(datas);
                    }
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped field ends parsing; only the stack trace is printed and no new
            // adapter is installed.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.titleCeneter:
                // The popup drops below the whole title bar, and the arrow shows the close icon
                // until onDismiss resets it.
                pop_rank.showAsDropDown(layout_title);
                Drawable drawable = getResources().getDrawable(R.drawable.order_allorder_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleCenter.setCompoundDrawables(null, null, drawable, null);
                break;
            case R.id.titleRight:
                Intent help_intent = new Intent(this, HelpActivity.class);
                // HelpActivity type 2 shows the traffic help and type 3 the goods help. The page
                // and area rankings send 2, the goods ranking 3.
                if (index != 2) {
                    help_intent.putExtra("type", 2);
                } else {
                    help_intent.putExtra("type", 3);
                }
                startActivity(help_intent);
                break;
        }
    }
}
