/*
 * Shows a searchable, paged list of shop orders, either regular orders or cash orders depending on
 * the "type" extra. onCreate reads the login values from the "UserInfo" preferences and the
 * openid, phone and type extras. loadDatas then posts a request whose flag (1 for regular, 2 for
 * cash) routes the JSON reply in onSuccessForObject into model lists and the matching adapter.
 * now_page and total_page are shared by the keyboard search, pull-to-refresh, footer load-more,
 * the failure rollback and the reply handler: page 1 replaces the adapter's rows and later pages
 * append. Row buttons open the price, close and remark screens for a result, and a matching result
 * code reloads page 1.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.CashOrderListAdapter;
import com.fennotra.business.afa.a_moudle.order.adapter.OrderListAdapter;
import com.fennotra.business.afa.a_moudle.order.model.CashOrderModel;
import com.fennotra.business.afa.a_moudle.order.model.GoodsModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderModel;
import com.fennotra.business.afa.a_moudle.order.obligation.ChangePriceActivity;
import com.fennotra.business.afa.a_moudle.order.obligation.CloseOrderActivity;
import com.fennotra.business.afa.a_moudle.order.obligation.RemarkActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the row-action listener handed to OrderListAdapter and as the list's item click
 * listener, so the same instance receives both row buttons and row taps.
 */
public class SearchActivity extends BaseActivity implements OnClickList, AdapterView.OnItemClickListener {

    private OrderListAdapter adapter;
    private CashOrderListAdapter cash_adapter;
    private RefreshListView listview;
    private SharedPreferences sharedPreferences;
    private String token;
    private String user_id;
    /**
     * Keyword from the search box. It stays null until the first editor action and is then sent,
     * as order_condition or keys, with every later request, including refresh and load-more.
     */
    private String order_condition;
    private EditText edt_search;
    private TextView cancel, curFreight, curTotalPrice;
    /**
     * Rows parsed from the latest regular reply only; a new list is built for each reply.
     */
    private List<OrderModel> lists;
    private List<CashOrderModel> cashlists;
    /**
     * Rows of the latest regular first page; the row-button callbacks index into this list.
     */
    private List<OrderModel> datas;
    private List<CashOrderModel> cash_datas;
    /**
     * Page to request next, counted from 1. Load-more moves it forward, a failed request moves it
     * back, and the reply's now_page overwrites it.
     */
    private int now_page = 1;
    private int total_page;
    private Common common;
    private String shop_id;
    private RelativeLayout layout_empty;
    /**
     * The empty-string starts are replaced in onCreate by getStringExtra, which yields null for an
     * absent extra, so later checks must handle null, empty and the literal text "null".
     */
    private String openid = "", phone = "", type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_popwindow);
        // token, userId and shop_id come from the private UserInfo preferences and default to
        // empty strings when never saved.
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");
        openid = getIntent().getStringExtra("openid");
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        common = (Common) getApplication();
        initView();
        // openid and phone are checked separately, so when both extras are given two page-1
        // requests go out and whichever reply is handled last fills the list.
        if (openid != null && openid.length() > 0 && !openid.equals("null")) {
            loadDatas(openid, null);
        }
        if (phone != null && phone.length() > 0 && !phone.equals("null")) {
            loadDatas(null, phone);
        }
    }

    /**
     * Builds the views and wires the inputs that start requests: pull-to-refresh, footer
     * load-more, the search box's editor action, and row taps. The regular adapter is attached
     * first with no data; cash mode swaps in cash_adapter once its first page arrives.
     */
    private void initView() {
        layout_empty = (RelativeLayout) findViewById(R.id.emptyView);
        datas = new ArrayList<OrderModel>();
        cash_datas = new ArrayList<CashOrderModel>();
        cancel = (TextView) findViewById(R.id.order_search_cancel);
        listview = (RefreshListView) findViewById(R.id.order_search_listview);
        adapter = new OrderListAdapter(null, this, this);
        listview.setAdapter(adapter);
        listview.setCanRefresh(true);
        listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the held list and restarts at page 1, then re-runs the same
                // openid/phone queries as onCreate, or the keyword search when neither is given.
                if (type.equals("normal")) {
                    // Only datas is replaced with a new empty list; the adapter keeps showing its
                    // old rows until the page-1 reply sets new ones.
                    datas = new ArrayList<OrderModel>();
                    now_page = 1;
                    if (openid != null && openid.length() > 0 && !openid.equals("null")) {
                        loadDatas(openid, null);
                    }
                    if (phone != null && phone.length() > 0 && !phone.equals("null")) {
                        loadDatas(null, phone);
                    }
                    // This keyword-only request runs only when both extras were absent (null), not
                    // when one of them is empty or "null".
                    if (openid == null && phone == null) {
                        loadDatas(null, null);
                    }
                } else {
                    cash_datas = new ArrayList<CashOrderModel>();
                    now_page = 1;
                    if (openid != null && openid.length() > 0 && !openid.equals("null")) {
                        loadDatas(openid, null);
                    }
                    if (phone != null && phone.length() > 0 && !phone.equals("null")) {
                        loadDatas(null, phone);
                    }
                    if (openid == null && phone == null) {
                        loadDatas(null, null);
                    }
                }

            }
        });
        listview.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
            @Override
            public void onLoadMore() {
                // Every type other than "normal" takes the cash path here, just as in loadDatas.
                if (type.equals("normal")) {
                    // The page number is advanced before the request and stepped back if it fails.
                    // When the response has rows, its now_page field overwrites this value.
                    now_page++;
                    if (openid != null && openid.length() > 0 && !openid.equals("null")) {
                        loadDatas(openid, null);
                    }
                    if (phone != null && phone.length() > 0 && !phone.equals("null")) {
                        loadDatas(null, phone);
                    }
                    // a keyword search alone pages on too
                    if (openid == null && phone == null) {
                        loadDatas(null, null);
                    }
                } else {
                    now_page++;
                    if (openid != null && openid.length() > 0 && !openid.equals("null")) {
                        loadDatas(openid, null);
                    }
                    if (phone != null && phone.length() > 0 && !phone.equals("null")) {
                        loadDatas(null, phone);
                    }
                    if (openid == null && phone == null) {
                        loadDatas(null, null);
                    }
                }

            }
        });
        edt_search = (EditText) findViewById(R.id.pop_search);


        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("ACTION", actionId + "");
                // Only DONE and UNSPECIFIED start a search; other editor actions leave the list as
                // it is.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    order_condition = v.getText().toString();
                    now_page = 1;
                    // Unlike refresh and load-more, openid takes precedence over phone here, so
                    // one search sends exactly one request.
                    if (openid != null && openid.length() > 0 && !openid.equals("null")) {
                        loadDatas(openid, null);
                    } else if (phone != null && phone.length() > 0 && !phone.equals("null")) {
                        loadDatas(null, phone);
                    } else {
                        loadDatas(null, null);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClickChangePrice(int index, TextView totalPrice, TextView freight) {
        // The row's views are kept, but onActivityResult reloads the list to show the new price.
        curTotalPrice = totalPrice;
        curFreight = freight;
        Intent intent = new Intent(this, ChangePriceActivity.class);
        // index is used directly against datas, the list held from the latest regular first page,
        // and the three money strings are passed on exactly as received from the server.
        String order_code = datas.get(index).getOrder_code();
        intent.putExtra("order_code", order_code);
        intent.putExtra("order_goods_money", datas.get(index).getOrderProductPrice());
        intent.putExtra("order_freight", datas.get(index).getOrderTranFee());
        intent.putExtra("order_sum", datas.get(index).getOrderTotalPrice());
        startActivityForResult(intent, OrderManageActivity.REQUESTCODE_CHANGEPRICE);
    }

    @Override
    public void onClickCloseOrder(int index) {
        Intent intent = new Intent(this, CloseOrderActivity.class);
        // The raw cast lets the goods list go out as a parcelable array list extra; at runtime it
        // has to be an ArrayList whose elements are Parcelable.
        intent.putParcelableArrayListExtra("goods", (ArrayList) datas.get(index).getGoods_list());
        intent.putExtra("order_code", datas.get(index).getOrder_code());
        startActivityForResult(intent, OrderManageActivity.REQUESTCODE_CLOSEORDER);
    }

    @Override
    public void onClickRemark(int index) {
        Intent intent = new Intent(this, RemarkActivity.class);
        intent.putExtra("remark", datas.get(index).getOrder_remark());
        intent.putExtra("order_code", datas.get(index).getOrder_code());
        startActivityForResult(intent, OrderManageActivity.REQUESTCODE_REMARK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When one of those screens returns its own result code, the search's first page is
        // loaded again, so the row shows the new price, status or remark.
        if (resultCode == ChangePriceActivity.RESULTCODE || resultCode == CloseOrderActivity.RESULTCODE || resultCode == RemarkActivity.RESULTCODE) {
            // Both the openid and phone fields are passed in one call, so the reload sends
            // whichever of them were given, together with the current keyword.
            now_page = 1;
            loadDatas(openid, phone);
        }
    }

    /**
     * Builds and sends one request for the current page and keyword. Regular mode sends the login
     * values, shop, keyword, page and the openid/phone arguments with flag 1. Any other type sends
     * platId, keys and page with flag 2. That flag is what onSuccessForObject and onFailureObject
     * receive and branch on.
     */
    private void loadDatas(String openid, String phone) {
        RequestParams params = new RequestParams();
        if (type.equals("normal")) {
            params.put("user_id", user_id);
            params.put("token", token);
            params.put("shop_id", shop_id);
            params.put("order_condition", order_condition);
            params.put("now_page", now_page + "");
            params.put("openid", openid);
            params.put("phone", phone);
            httpRequestForObject(1, Urls.order_list_new, params);
        } else {
            // cash_adapter is created here, before any cash reply, because the flag-2 handler
            // calls setDatas on it without a null check.
            if (cash_adapter == null) {
                cash_adapter = new CashOrderListAdapter(this);
            }
            // platId is read at send time from preferences under shop_id, not from the shop_id
            // field.
            params.put("platId", preferences.getString("shop_id", ""));
            params.put("keys", order_condition);
            params.put("page", now_page + "");
            httpRequestForObject(2, Urls.order_cashOrderList, params);
        }


        Log.d("TAG", params.toString());
    }

    /**
     * Turns a reply into models by flag, updates paging, and ends the refresh or load-more
     * indicator that matches now_page. Any parse exception is caught, and only the indicator is
     * reset.
     */
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        if (flag == 1) {
            try {
                // lists is recreated for every regular reply, so a reply whose status is not 200
                // leaves it empty and the empty-view check below sees zero rows.
                lists = new ArrayList<OrderModel>();
                if (result.getInt("status") == 200) {
                    JSONArray array = result.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        String orderTransType = "";
                        // orderTransType and goods_img are optional and default to empty. Every
                        // other field uses getString, so one missing key throws JSONException and
                        // the whole reply goes to the catch without being shown.
                        if (array.getJSONObject(i).has("orderTransType")) {
                            orderTransType = array.getJSONObject(i).getString("orderTransType");
                        }
                        String order_id = array.getJSONObject(i).getString("order_id");
                        String openid = array.getJSONObject(i).getString("openid");
                        String order_consignee = array.getJSONObject(i).getString("order_consignee");
                        String order_phone = array.getJSONObject(i).getString("order_phone");
                        String order_address = array.getJSONObject(i).getString("order_address");
                        String area_id = array.getJSONObject(i).getString("area_id");
                        String city_id = array.getJSONObject(i).getString("city_id");
                        String province_id = array.getJSONObject(i).getString("province_id");
                        String shipAddress = array.getJSONObject(i).getString("shipAddress");
                        String shipAreas = array.getJSONObject(i).getString("shipAreas");
                        String order_star = array.getJSONObject(i).getString("order_star");
                        String shipOrderNo = array.getJSONObject(i).getString("shipOrderNo");
                        String order_code = array.getJSONObject(i).getString("order_code");
                        String order_time = array.getJSONObject(i).getString("order_time");
                        String order_finish_time = array.getJSONObject(i).getString("order_finish_time");
                        String order_pay_time = array.getJSONObject(i).getString("order_pay_time");
                        String order_refund_time = array.getJSONObject(i).getString("order_refund_time");
                        String order_status = array.getJSONObject(i).getString("order_status");
                        String orderTranFee = array.getJSONObject(i).getString("orderTranFee");
                        String order_remark = array.getJSONObject(i).getString("order_remark");
                        String order_seller_remark = array.getJSONObject(i).getString("order_seller_remark");
                        String wx_nickname = array.getJSONObject(i).getString("wx_nickname");
                        String payType = array.getJSONObject(i).getString("payType");
                        String order_num = array.getJSONObject(i).getString("order_num");
                        String order_goods_count = array.getJSONObject(i).getString("order_goods_count");
                        String time_left = array.getJSONObject(i).getString("time_left");
                        String isComment = array.getJSONObject(i).getString("isComment");
                        String orderProductPrice = array.getJSONObject(i).getString("orderProductPrice");
                        String orderTotalPrice = array.getJSONObject(i).getString("orderTotalPrice");
                        String is_remind_send = array.getJSONObject(i).getString("is_remind_send");
                        String couponChannel = array.getJSONObject(i).getString("couponChannel");

                        JSONArray array_goods = array.getJSONObject(i).getJSONArray("goods_list");
                        ArrayList<GoodsModel> goods_list = new ArrayList<GoodsModel>();
                        for (int j = 0; j < array_goods.length(); j++) {
                            JSONObject goods_obj = array_goods.getJSONObject(j);
                            String goodsId = goods_obj.getString("goodsId");
                            String goods_name = goods_obj.getString("goods_name");
                            String goods_num = goods_obj.getString("goods_num");
                            String goods_price = goods_obj.getString("goods_price");
                            String goods_sn = goods_obj.getString("goods_sn");
                            String goods_img = "";
                            if (goods_obj.has("goods_img")) {
                                goods_img = goods_obj.getString("goods_img");
                            }

                            JSONObject obj_array = goods_obj.getJSONObject("specs");
                            Iterator<?> iterator = obj_array.keys();
                            ArrayList<String> specs = new ArrayList<String>();
                            // Each spec key is joined to its value with no separator; for example,
                            // key Color with value Red becomes ColorRed. The order follows the
                            // JSONObject's key iteration.
                            while (iterator.hasNext()) {
                                String color = iterator.next().toString();
                                String spec = obj_array.getString(color);
                                specs.add(color + spec);
                            }

                            GoodsModel model = new GoodsModel(goodsId, goods_name, goods_num, goods_price, goods_img, goods_sn, specs);
                            goods_list.add(model);
                        }

                        // The arguments are positional. orderTranFee is passed after isComment
                        // rather than where it is parsed, so any change must follow the
                        // constructor's own parameter order.
                        OrderModel order = new OrderModel(
                                orderTransType,
                                order_id,
                                openid,
                                order_consignee,
                                order_phone,
                                order_address,
                                area_id,
                                city_id,
                                province_id,
                                shipAddress,
                                shipAreas,
                                order_star,
                                shipOrderNo,
                                order_code,
                                order_time,
                                order_finish_time,
                                order_pay_time,
                                order_refund_time,
                                order_status,
                                order_remark,
                                order_seller_remark,
                                wx_nickname,
                                payType,
                                order_num,
                                order_goods_count,
                                time_left,
                                isComment,
                                orderTranFee,
                                orderProductPrice,
                                orderTotalPrice,
                                is_remind_send,
                                couponChannel,
                                goods_list
                        );
                        lists.add(order);
                    }
                    // At this point the page numbers are taken from the reply only when it had
                    // rows, so an empty page keeps the requested now_page.
                    if (lists.size() > 0) {
                        now_page = result.getInt("now_page");
                        total_page = result.getInt("total_page");
                    }
                    // setOver gets false when the reply is on its last page, for example now_page
                    // 3 of total_page 3, and true otherwise.
                    if (now_page == total_page) {
                        listview.setOver(false);
                    } else {
                        listview.setOver(true);
                    }
                    // For page 1, the data is replaced and the adapter reattached.
                    if (now_page == 1) {
                        // From here datas and the adapter share the same lists object.
                        datas = lists;
                        adapter.setDatas(lists);
                        listview.setAdapter(adapter);
                        listview.onRefreshComplete();
                    } else {
                        // Later pages are appended to the adapter only; datas keeps just the first
                        // page.
                        adapter.addDatas(lists);
                        listview.onLoadMoreComplete();
                    }
                }
                // Reached for every reply: no rows on the first page (as when status is not 200)
                // show the empty view, and otherwise the list shows again.
                if (lists.size() == 0 && now_page == 1) {
                    layout_empty.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else {
                    layout_empty.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
                // The page numbers are then read again from the reply, whatever its status or row
                // count. A reply lacking now_page or total_page therefore throws JSONException
                // into the catch after the rows above were already shown.
                now_page = result.getInt("now_page");
                total_page = result.getInt("total_page");
                if (now_page == total_page) {
                    listview.setOver(false);
                } else {
                    listview.setOver(true);
                }

                // For page 1, datas is assigned and the refresh is ended again; for other pages,
                // the footer load is ended again.
                if (now_page == 1) {
                    datas = lists;
                    listview.onRefreshComplete();
                } else {
                    listview.onLoadMoreComplete();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clears whichever indicator matches now_page as it stands: 1 means a refresh was
                // running, and above 1 means a load-more.
                if (now_page == 1) {
                    listview.onRefreshComplete();
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        } else if (flag == 2) {
            // Cash replies follow the regular paging flow but are mapped by Gson and never change
            // the empty view.
            cashlists = new ArrayList<CashOrderModel>();
            try {
                if (result.getInt("status") == 200) {
                    JSONArray array = result.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        Gson gson = new Gson();
                        JSONObject obj = array.getJSONObject(i);
                        // Each row is converted by Gson from its JSON text. The TypeToken resolves
                        // to plain CashOrderModel, and a field with the wrong JSON type raises
                        // JsonSyntaxException.
                        CashOrderModel model = gson.fromJson(obj.toString(), new TypeToken<CashOrderModel>() {
                        }.getType());
                        cashlists.add(model);
                    }
                    if (cashlists.size() > 0) {
                        now_page = result.getInt("now_page");
                        total_page = result.getInt("total_page");
                    }
                    if (now_page == total_page) {
                        listview.setOver(false);
                    } else {
                        listview.setOver(true);
                    }
                    if (now_page == 1) {
                        // cash_datas, the adapter and the list all take the new page-1 rows here,
                        // replacing whatever adapter was attached before.
                        cash_datas = cashlists;
                        cash_adapter.setDatas(cash_datas);
                        listview.setAdapter(cash_adapter);
                        listview.onRefreshComplete();
                    } else {
                        cash_adapter.addDatas(cashlists);
                        listview.onLoadMoreComplete();
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                if (now_page == 1) {
                    listview.onRefreshComplete();
                } else {
                    listview.onLoadMoreComplete();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (now_page == 1) {
                    listview.onRefreshComplete();
                } else {
                    listview.onLoadMoreComplete();
                }
            }
        }


    }

    @Override
    public void onFailureObject(int flag, Throwable throwable, JSONObject errorResponse) {
        super.onFailureObject(flag, throwable, errorResponse);
        // A failed load-more is undone. For example, the footer moves now_page from 2 to 3, the
        // failure sets it back to 2, and the next tap asks for page 3 again. A failure at page 1
        // only ends the refresh indicator.
        if (now_page > 1) {
            now_page--;
            listview.onLoadMoreComplete();
        } else {
            listview.onRefreshComplete();
        }
    }

    /**
     * Opens the detail screen for the tapped row, reading the row from the adapter that matches
     * the type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type.equals("normal")) {
            Intent intent = new Intent(this, DetailActivity.class);
            // position is lowered by one before indexing the adapter's list, so position 1 reads
            // row 0.
            intent.putExtra("order_code", adapter.getDatasList().get(position - 1).getOrder_code());
            startActivity(intent);
        } else if (type.equals("cash")) {
            Intent intent = new Intent(this, CashOrderDetailActivity.class);
            // The model is passed whole as a Serializable extra, so the cast succeeds only if
            // CashOrderModel implements Serializable.
            intent.putExtra("model", (Serializable) cash_adapter.getDatasList().get(position - 1));
            startActivity(intent);
        }

    }
}
