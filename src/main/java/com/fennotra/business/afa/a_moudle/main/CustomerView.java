/*
 * Builds the customer screen inside this layout and fetches two lists from the server: the
 * customer list and the customers awaiting a reply. The user can filter both lists by account
 * type. The full constructor inflates the views, wires the listeners, then starts both requests;
 * pull-to-refresh, onRestart and a changed filter repeat that same pair of requests. The filter
 * lives in user_type, which every request sends along with the token, user id and shop id read
 * from the UserInfo preferences. Choosing a new type in the popup clears the shown rows before
 * reloading, and the pending-reply result toggles a banner and a flag on the host activity.
 */
package com.fennotra.business.afa.a_moudle.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.CustomerMessageActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerNoReceiveActivity;
import com.fennotra.business.afa.a_moudle.customer.CustomerSearchActivity;
import com.fennotra.business.afa.a_moudle.customer.WeiXinCustomerListActivity;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerModel;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户界面
 *
 */
public class CustomerView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater mInflater;
    private LinearLayout parentLayout;
    private RelativeLayout titleBar;
    private LinearLayout searchLayout;
    private ImageView titleRight;
    private RefreshListView talkListView;
    private CustomerListAdapter listAdapter;
    /**
     * Item clicks index into this list. loadInfo replaces it with each parsed response, so it is
     * not always the list object created here.
     */
    private List<CustomerModel> customerList = new ArrayList<CustomerModel>();
    private LinearLayout noMessageLayout;
    private SharedPreferences preferences;// 初始化全局SharePreferences对象
    private LinearLayout receiveLayout; // 待回复区域
    private PopupWindow popWindow; // 选择账号弹出框
    private TextView customer_all, customer_wx, customer_wsc, customer_buyers;
    /**
     * Set on every filter click before it is compared with user_type; after each branch both hold
     * the same value, and the search screen receives it.
     */
    private String current_choose = "0"; // 上次选择账号类型
    private String user_type = "0"; // 账号类型 0：所有，1:微信公众帐号,2:微商城，3:买家
    private TextView titleCeneter;
    private Context context;
    private MainActivity activity;

    /**
     * Sets up no views, listeners or fields; the screen is only built by the three-argument
     * constructor.
     */
    public CustomerView(Context context) {
        super(context);
    }

    public CustomerView(MainActivity activity, Context context,
                        LinearLayout parent_layout) {
        super(context);
        this.activity = activity;
        this.context = context;
        parentLayout = parent_layout;
        mInflater = LayoutInflater.from(context);
        // Mode 0 is private mode; this file supplies the token, userId and shop_id that each
        // request sends.
        preferences = activity.getSharedPreferences("UserInfo", 0);
        // Order matters: initEvents attaches listeners to views that initView finds, and the loads
        // use talkListView and listAdapter, which must exist by the time responses arrive.
        initView();
        initEvents();
        loadInfo();
        loadNoReceiveList();
    }

    private void initView() {
        // Inflated with parent_layout only for its layout parameters and not attached to it, then
        // added to this view, so the findViewById calls below search inside it.
        View talk_layout = mInflater.inflate(R.layout.customer_main_layout,
                parentLayout, false);
        this.addView(talk_layout);
        titleBar = (RelativeLayout) findViewById(R.id.actionBarBk);// 获取客户类型titlebar
        searchLayout = (LinearLayout) findViewById(R.id.customer_search_layout);
        titleRight = (ImageView) findViewById(R.id.titleRight);
        talkListView = (RefreshListView) findViewById(R.id.talk_listview);
        noMessageLayout = (LinearLayout) findViewById(R.id.no_message_layout);
        receiveLayout = (LinearLayout) findViewById(R.id.receive_layout);

        // The adapter starts with its own empty list; rows appear once loadInfo passes parsed data
        // through setData.
        listAdapter = new CustomerListAdapter(activity, context, new ArrayList<CustomerModel>());
        talkListView.setAdapter(listAdapter);
        titleCeneter = (TextView) findViewById(R.id.titleCeneter);
    }

    private void initEvents() {
        titleCeneter.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        talkListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInfo();
                loadNoReceiveList();
            }
        });

        talkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicked positions are shifted down by one to index customerList, so position 1
                // opens customer 0; this assumes exactly one row sits above the data rows.
                CustomerModel customer = customerList.get(position - 1);
                // A customer of type "1" whose isSub is "0" only gets a short toast; any other
                // customer opens the message screen with openid, type, collection openid and phone
                // as extras.
                if (customer.getCustom_type().equals("1")
                        && customer.getIsSub().equals("0")) {
                    Toast.makeText(getContext(), "该客户已跑路", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent(context,
                            CustomerMessageActivity.class);
                    intent.putExtra("openid", customer.getCustom_openid());
                    String customer_type = customer.getCustom_type();
                    intent.putExtra("customer_type", customer_type);
                    intent.putExtra("goods_collection_openid",
                            customer.getGoods_collection_openid());
                    intent.putExtra("phone", customer.getPhone());
                    activity.startActivity(intent);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == searchLayout) {
            Intent intent = new Intent(activity, CustomerSearchActivity.class);
            intent.putExtra("userType", current_choose);
            activity.startActivity(intent);
        } else if (v == titleRight) {
            Intent intent = new Intent(activity, WeiXinCustomerListActivity.class);
            activity.startActivity(intent);
        } else if (v == receiveLayout) {
            Intent intent = new Intent(activity, CustomerNoReceiveActivity.class);
            intent.putExtra("user_type", user_type);
            activity.startActivity(intent);
        } else if (v == customer_all) {
            current_choose = "0";
            // Picking the type that is already active just closes the popup. A new type updates
            // the title, clears the visible rows at once and reloads both lists with the new
            // user_type.
            if (current_choose.equals(user_type)) {
                popWindow.dismiss();
            } else {
                titleCeneter.setText("所有消息");
                popWindow.dismiss();
                user_type = current_choose;
                customerList.clear();
                listAdapter.setData(customerList);
                loadInfo();
                loadNoReceiveList();
            }
        } else if (v == customer_wx) {
            current_choose = "1";
            if (current_choose.equals(user_type)) {
                popWindow.dismiss();
            } else {
                titleCeneter.setText("微信公众号消息");
                popWindow.dismiss();
                user_type = current_choose;
                customerList.clear();
                listAdapter.setData(customerList);
                loadInfo();
                loadNoReceiveList();
            }
        } else if (v == customer_wsc) {
            current_choose = "2";
            if (current_choose.equals(user_type)) {
                popWindow.dismiss();
            } else {
                titleCeneter.setText("微商城消息");
                popWindow.dismiss();
                user_type = current_choose;
                customerList.clear();
                listAdapter.setData(customerList);
                loadInfo();
                loadNoReceiveList();
            }
        } else if (v == customer_buyers) {
            current_choose = "3";
            if (current_choose.equals(user_type)) {
                popWindow.dismiss();
            } else {
                titleCeneter.setText("手机青鸟消息");
                popWindow.dismiss();
                user_type = current_choose;
                customerList.clear();
                listAdapter.setData(customerList);
                loadInfo();
                loadNoReceiveList();
            }
        } else if (v == titleCeneter) {
            // Passes the active type so the popup can highlight it.
            popWindow(user_type);
        }
    }

    /**
     * 客户列表
     */
    private void loadInfo() {
        RequestParams params = new RequestParams();
        params.put("token", preferences.getString("token", ""));
        params.put("user_id", preferences.getString("userId", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        params.put("user_type", user_type);

        // Pull-to-refresh and filter reloads both land here; onRefreshComplete is called on
        // success and on failure, so the refresh header stops either way.
        Common.client.post(Urls.customer_talk_list_url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        talkListView.onRefreshComplete();
                        // Only HTTP 200 with a body status of 200 changes the list; any other
                        // status leaves the current rows and the empty-state view as they are.
                        switch (statusCode) {
                            case 200:
                                try {
                                    Gson gson = new Gson();
                                    int status = response.getInt("status");
                                    String msg = response.getString("msg");
                                    if (status == 200) {
                                        // getJSONArray throws if data is absent or not an array;
                                        // the catch prints the error and the list stays unchanged.
                                        JSONArray jsonArray = response
                                                .getJSONArray("data");
                                        if (jsonArray != null
                                                && jsonArray.length() > 0) {
                                            noMessageLayout.setVisibility(View.GONE);
                                            // The anonymous TypeToken subclass keeps the
                                            // List<CustomerModel> element type that erasure would
                                            // drop, so Gson builds CustomerModel objects rather
                                            // than generic maps.
                                            Type listType = new TypeToken<List<CustomerModel>>() {
                                            }.getType();
                                            // customerList is replaced by the parsed list, not
                                            // filled in place; later clears act on this new list.
                                            customerList = gson.fromJson(
                                                    jsonArray.toString(), listType);
                                            listAdapter.setData(customerList);
                                        } else {
                                            // An empty array clears the rows and shows the
                                            // no-message layout; a non-empty one hides that layout
                                            // again.
                                            customerList.clear();
                                            noMessageLayout
                                                    .setVisibility(View.VISIBLE);
                                            listAdapter.setData(customerList);

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        talkListView.onRefreshComplete();
                    }
                });
    }

    /**
     * 待回复客户列表
     */
    private void loadNoReceiveList() {
        RequestParams params = new RequestParams();
        params.put("token", preferences.getString("token", ""));
        params.put("user_id", preferences.getString("userId", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        params.put("user_type", user_type);

        Common.client.post(Urls.customer_noreceice_list, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        switch (statusCode) {
                            case 200:
                                try {
                                    Gson gson = new Gson();
                                    int status = response.getInt("status");
                                    if (status == 200) {
                                        JSONArray jsonArray = response
                                                .getJSONArray("data");
                                        if (jsonArray != null
                                                && jsonArray.length() > 0) {
                                            // A non-empty pending list shows the reply area,
                                            // switches the host's message tab image and sets its
                                            // ishasnoReceiverCustomer flag. An empty list hides
                                            // the area and clears the flag.
                                            receiveLayout
                                                    .setVisibility(View.VISIBLE);
                                            activity.setMessageImage(R.drawable.tab_message_noops_red);
                                            activity.ishasnoReceiverCustomer = true;

                                        } else {
                                            receiveLayout
                                                    .setVisibility(View.GONE);
                                            activity.ishasnoReceiverCustomer = false;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // A failed request leaves the reply area and the host flag as they were.
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                    }
                });
    }

    /**
     * Reloads both lists with the current filter, as the constructor and pull-to-refresh do.
     */
    public void onRestart() {
        loadInfo();
        loadNoReceiveList();
    }

    /**
     * 用户账号筛选弹出框
     *
     * @param define_type
     */
    private void popWindow(String define_type) {
        // define_type is one of "0" to "3" here, since user_type is only ever set to those
        // strings; parseInt would throw on anything that is not a number.
        int type = Integer.parseInt(define_type);
        View modeView = mInflater.inflate(
                R.layout.customer_noice_manager_type_layout, null, false);
        customer_all = (TextView) modeView.findViewById(R.id.customer_all);
        customer_wx = (TextView) modeView.findViewById(R.id.customer_wx);
        customer_wsc = (TextView) modeView.findViewById(R.id.customer_tourist);
        customer_buyers = (TextView) modeView
                .findViewById(R.id.customer_buyers);

        // The WeChat entry appears only when isAuth is stored true, and the buyers entry only when
        // isFennotra is.
        if (preferences.getBoolean("isAuth", false)) {
            customer_wx.setVisibility(View.VISIBLE);
        } else {
            customer_wx.setVisibility(View.GONE);
        }

        if (preferences.getBoolean("isFennotra", false)) {
            customer_buyers.setVisibility(View.VISIBLE);
        } else {
            customer_buyers.setVisibility(View.GONE);
        }
        // Clicks route to this view's onClick, where each option is matched by identity.
        customer_wsc.setOnClickListener(this);
        customer_wx.setOnClickListener(this);
        customer_buyers.setOnClickListener(this);
        customer_all.setOnClickListener(this);


        // The active type's option turns orange and the other three turn medium grey; a value
        // outside 0 to 3 leaves the layout's own colors.
        switch (type) {
            case 0:
                customer_all.setTextColor(getResources().getColor(
                        R.color.orange));
                customer_wx.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_wsc.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_buyers.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));

                break;
            case 1:
                customer_all.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_wx.setTextColor(getResources()
                        .getColor(R.color.orange));
                customer_wsc.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_buyers.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));

                break;
            case 2:
                customer_all.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_wx.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_wsc.setTextColor(getResources().getColor(
                        R.color.orange));
                customer_buyers.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));

                break;
            case 3:
                customer_all.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_wx.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_wsc.setTextColor(getResources().getColor(
                        R.color.text_medium_grey));
                customer_buyers.setTextColor(getResources().getColor(
                        R.color.orange));

                break;
        }

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // A new popup is built on every title tap and sized to the full display; the field then
        // points at it so onClick can dismiss it.
        popWindow = new PopupWindow(modeView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        // Focusable and outside-touchable with a background drawable set, so a touch outside the
        // content or the back key closes the popup.
        popWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.update();
        // Anchored just below the title bar rather than placed at a fixed screen position.
        popWindow.showAsDropDown(titleBar);
    }
}
