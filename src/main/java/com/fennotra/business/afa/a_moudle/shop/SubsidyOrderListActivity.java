/*
 * Lists subsidy entries page by page under three tabs and opens the matching order detail when a
 * row is tapped. loadData sends a request tagged 1001 with the current tab's type and a page
 * number. onSuccessForObject reads now_page and total_page, then either replaces the adapter's
 * rows (page 1) or appends to them. SubsidyAdapter keeps its own row list and also writes the same
 * rows into the activity's dataList, which the item click handler indexes, so rows should only
 * change through changeData or addData. Tapping a tab moves the underline with a slide animation,
 * sets cType, clears the rows and reloads from page 1; pull-to-refresh does the same without
 * changing cType.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.CashOrderDetailActivity;
import com.fennotra.business.afa.a_moudle.order.DetailActivity;
import com.fennotra.business.afa.a_moudle.shop.model.SubsidyOrderListModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubsidyOrderListActivity extends BaseActivity implements View.OnClickListener{

    /** 用于返回点击事件*/
    private TextView titelLeft;
    /** 标题*/
    private TextView titelCenter;
    /**  标题*/
    private TextView titelRight;
    private Context context;
    private Activity activity;

    private String token = "";
    private String user_id = "";
    private String shop_id = "";
    private SharedPreferences sharedPreferences;

    private RefreshListView listView;
    /**
     * Rows the item click handler reads; SubsidyAdapter's changeData replaces this reference with
     * the list it receives, and addData appends to it.
     */
    public List<SubsidyOrderListModel> dataList = new ArrayList<SubsidyOrderListModel>();
    private RelativeLayout nodata_layout;
    private LinearLayout mTabLineIv;
    private TextView not_give;
    private TextView give;
    private TextView all_detail;
    /**
     * Sent as the "type" request parameter: "2" for the not_give tab, which is selected at start,
     * "3" for give and "1" for all_detail.
     */
    private String cType = "2";
    private String goods_id = "";

    /**
     * Last page number the server reported as now_page; a load-more requests curr_page + 1, so
     * this must track the last page actually received.
     */
    private int curr_page = 1;
    /**
     * Page count from the server, compared with curr_page to choose the flag passed to setOver.
     */
    private int total_page = 0;
    private SubsidyAdapter adapter;

    //屏幕宽度
    private int screenWidth;
    //位移进度
    private int offset;
    //当前 索引
    private int currIndex = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        activity = this;
        sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Token, user id and shop id are read once here and sent with every request; keys that are
        // missing become empty strings.
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");
        setContentView(R.layout.subsidy_order_list_layout);
        goods_id = getIntent().getStringExtra("goods_id");
        initView();
        // InitWidth uses mTabLineIv, which initView looks up, so initView must run first.
        InitWidth();
        loadData(1);
    }



    private void initView() {
        not_give = (TextView) findViewById(R.id.not_give);
        not_give.setOnClickListener(new ViewOnClickLinsenter(not_give));
        mTabLineIv = (LinearLayout) findViewById(R.id.choose_line);
        give = (TextView) findViewById(R.id.give);
        give.setOnClickListener(new ViewOnClickLinsenter(give));
        all_detail = (TextView) findViewById(R.id.all_detail);
        all_detail.setOnClickListener(new ViewOnClickLinsenter(all_detail));
        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelRight = (TextView) findViewById(R.id.titleRight);
        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("补贴明细");
        listView = (RefreshListView) findViewById(R.id.customer_listview);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the rows and reloads page 1 for whichever cType is selected.
                dataList.clear();
                adapter.changeData(new ArrayList<SubsidyOrderListModel>());
                loadData(1);
            }
        });
        listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested without advancing the counter, and on success the
                // server's now_page sets it.
                loadData(curr_page + 1);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the dataList index, so position 1 opens
                // dataList[0]; "order" rows open DetailActivity with "order_code", "scanOrder"
                // rows open CashOrderDetailActivity with "orderId", and any other source does
                // nothing.
                if (dataList.get(position-1).getSource().equals("order")) {
                    Intent intent = new Intent(SubsidyOrderListActivity.this,DetailActivity.class);
                    intent.putExtra("order_code", dataList.get(position-1).getOrderId());
                    startActivity(intent);
                }else if(dataList.get(position-1).getSource().equals("scanOrder")){
                    Intent oIntent = new Intent(SubsidyOrderListActivity.this,CashOrderDetailActivity.class);
                    oIntent.putExtra("orderId",dataList.get(position-1).getOrderId());
                    startActivity(oIntent);
                }
            }
        });
        // The adapter starts with an empty list of its own; rows arrive only through changeData or
        // addData.
        adapter = new SubsidyAdapter(context, new ArrayList<SubsidyOrderListModel>());
        listView.setAdapter(adapter);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
    }

    /**
     * Sets the tab underline to one third of the screen width and stores the same third in offset,
     * the distance between neighbouring tab positions; e.g. a 1080-pixel-wide screen gives a
     * 360-pixel line and an offset of 360.
     */
    private void InitWidth() {
        // 获取屏幕分辨率
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth/3;
        mTabLineIv.setLayoutParams(lp);

        int screenW = dpMetrics.widthPixels;
        // 计算出滚动条应滚动的距离
        offset = screenW / 3;
    }

    /**
     * Resets all three tab labels to grey so the click handler can then colour only the chosen one
     * orange.
     */
    public void setTextViewColor(){
        not_give.setTextColor(getResources().getColor(R.color.text_medium_grey));
        give.setTextColor(getResources().getColor(R.color.text_medium_grey));
        all_detail.setTextColor(getResources().getColor(R.color.text_medium_grey));
    }

    /**
     * 按页加载补贴明细
     */
    private void loadData(int page) {
        // The page number goes out as a string in now_page, and the shop id is sent as platId; the
        // id 1001 is the flag onSuccessForObject switches on.
        showProgressDialog();
        RequestParams requset = new RequestParams();
        requset.put("token",token);
        requset.put("platId",shop_id);
        requset.put("user_id",user_id);
        requset.put("type",cType);
        requset.put("now_page",""+page);
        httpRequestForObject(1001, Urls.getSubsidyList, requset);
    }

    @Override
    public void onSuccessForObject(int flag,int tag,JSONObject result) {
        super.onSuccessForObject(flag,tag,result);
        if(tag == 200){
            switch (flag){
                case 1001:
                    try {
                        // The refresh indicator is stopped before parsing, so it stops even when
                        // the reply turns out to be malformed.
                        listView.onRefreshComplete();
                        String msg=result.getString("msg");
                        if(result.getInt("status")==200){
                            // When now_page or total_page is absent the previous value stays; e.g.
                            // a reply with now_page 2 and total_page 3 sets curr_page to 2 and
                            // passes true to setOver, while now_page 3 of 3 passes false.
                            if(result.has("now_page"))
                            {
                                curr_page = result.getInt("now_page");
                            }
                            if(result.has("total_page"))
                            {
                                total_page = result.getInt("total_page");
                            }
                            if(curr_page == total_page){
                                listView.setOver(false);
                            }else {
                                listView.setOver(true);
                            }
                            // A missing "data" array throws JSONException, which the catch below
                            // handles by showing the empty layout.
                            JSONArray customerList= result.getJSONArray("data");
                            if(customerList.length()>0){
                                nodata_layout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                List<SubsidyOrderListModel> addList = new ArrayList<SubsidyOrderListModel>();;
                                for (int i = 0; i < customerList.length(); i ++){
                                    JSONObject shippingObj=customerList.getJSONObject(i);
                                    // Each entry is parsed on its own; if Gson fails, the blank
                                    // model created just before is added instead, so the number of
                                    // new rows always equals the array length.
                                    Gson gson = new Gson();
                                    SubsidyOrderListModel subsidyModel = new SubsidyOrderListModel();
                                    try {
                                        subsidyModel=gson.fromJson(shippingObj.toString(), SubsidyOrderListModel.class);
                                    }catch (Exception e){}
                                    addList.add(subsidyModel);
                                }
                                if(addList.size()>0){
                                    // Page 1 replaces all rows and later pages are appended; an
                                    // empty array on a later page leaves the existing rows
                                    // untouched.
                                    if(curr_page==1){
                                        adapter.changeData(addList);
                                    }else{
                                        adapter.addData(addList);
                                    }
                                }
                            }else if(curr_page==1){
                                // An empty first page hides the list and clears every row.
                                listView.setVisibility(View.GONE);
                                nodata_layout.setVisibility(View.VISIBLE);
                                adapter.changeData(new ArrayList<SubsidyOrderListModel>());
                            }
                        }else {
                            // A status other than 200 shows the empty layout and clears the rows,
                            // whatever page was requested.
                            listView.setVisibility(View.GONE);
                            nodata_layout.setVisibility(View.VISIBLE);
                            adapter.changeData(new ArrayList<SubsidyOrderListModel>());
                        }

                    } catch (JSONException e) {
                        // A JSON error is shown the same way as a failed status: the list is
                        // hidden and emptied.
                        e.printStackTrace();
                        listView.setVisibility(View.GONE);
                        nodata_layout.setVisibility(View.VISIBLE);
                        adapter.changeData(new ArrayList<SubsidyOrderListModel>());
                    }
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titleLeft:
                finish();
                break;
        }
    }

    /**
     * Holds the displayed rows in AdapterdataList and mirrors every update into the outer
     * dataList, which item clicks read by position.
     */
    public class SubsidyAdapter extends BaseAdapter {

        private List<SubsidyOrderListModel> AdapterdataList =new ArrayList<SubsidyOrderListModel>();
        private LayoutInflater inflater;
        public PopupWindow popWindow;
        public List<String> areaList = new ArrayList<String>();

        public SubsidyAdapter(Context context,List<SubsidyOrderListModel> dl ) {
            this.inflater = LayoutInflater.from(context);
            AdapterdataList = dl;
        }

        /**
         * Appends to both lists, then redraws; the rows keep the order in which pages arrived.
         */
        public void addData(List<SubsidyOrderListModel> data) {
            AdapterdataList.addAll(data);
            dataList.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Copies data into AdapterdataList but makes dataList refer to data itself, so afterwards
         * the two are separate lists holding the same items; later addData calls also grow the
         * caller's list.
         */
        public void changeData(List<SubsidyOrderListModel> data) {
            AdapterdataList.clear();
            dataList.clear();
            AdapterdataList.addAll(data);
            dataList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return AdapterdataList == null ? 0 : AdapterdataList.size();
        }

        @Override
        public Object getItem(int i) {
            return AdapterdataList == null ? null : AdapterdataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates subsidy_item only when no recycled view is given, and caches its TextViews in a
         * ViewHolder stored as the view's tag so reused rows skip the lookups.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.subsidy_item, null);
                viewHolder = new ViewHolder();
                viewHolder.order_count = (TextView) convertView.findViewById(R.id.order_count);
                viewHolder.money_text = (TextView) convertView.findViewById(R.id.money_textview);
                viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_textview);
                viewHolder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SubsidyOrderListModel model = new SubsidyOrderListModel();
            if(AdapterdataList!=null){
                areaList.clear();
                model = AdapterdataList.get(position);
                viewHolder.order_count.setText("订单:"+model.getOrderId());
                // Transfer status "1" shows the price with a leading plus in the result_points
                // colour, e.g. "+5.00"; any other status shows the price unchanged in red.
                if(model.getTransferStatus().equals("1")){
                    viewHolder.money_text.setText("+"+model.getCouponPrice());
                    viewHolder.money_text.setTextColor(getResources().getColor(R.color.result_points));
                }else{
                    viewHolder.money_text.setText(model.getCouponPrice());
                    viewHolder.money_text.setTextColor(getResources().getColor(R.color.red));
                }
                // Every field is set on each call because a recycled view still shows the previous
                // row's text.
                viewHolder.bank_name.setText(model.getChannelDesc());
                viewHolder.time_text.setText(model.getPayTime());
            }
            return convertView;
        }
        class ViewHolder {
            public TextView order_count;
            public TextView money_text;
            public TextView bank_name;
            public TextView time_text;
        }
    }

    //头标点击监听
    class ViewOnClickLinsenter implements View.OnClickListener{
        /**
         * Kept from construction but never read; onClick decides the tab by comparing the clicked
         * view with the three labels.
         */
        TextView textView = null;
        public ViewOnClickLinsenter(TextView tv){
            textView = tv;
        }

        @Override
        public void onClick(View view) {
            if(view == not_give){
                setTextViewColor();
                not_give.setTextColor(getResources().getColor(R.color.orange));
                int one = offset;//移动一页的偏移量,比如1跳2，或者2跳3，他们的距离
                // InitWidth is rerun here, resetting the underline width and recomputing offset
                // from the current screen width.
                InitWidth();
                // Slides the underline from the current tab's position back to position 0; e.g.
                // from all_detail (index 2) with offset 360 it moves from 720 to 0.
                Animation animation = new TranslateAnimation(one * currIndex, one * 0, 0, 0);
                currIndex = 0;
                animation.setFillAfter(true);// True:停在动画结束位置
                animation.setDuration(300);
                mTabLineIv.startAnimation(animation);
                cType = "2";
                // Rows are cleared before the reload so the old tab's entries don't remain while
                // page 1 of the new type is loading.
                dataList.clear();
                adapter.changeData(new ArrayList<SubsidyOrderListModel>());
                loadData(1);
            }
            if (view == give){
                setTextViewColor();
                give.setTextColor(getResources().getColor(R.color.orange));
                int one = offset;//移动一页的偏移量,比如1跳2，或者2跳3，他们的距离
                InitWidth();
                // Moves the underline to position 1 and selects type "3"; currIndex is updated so
                // the next tab click starts its slide from here.
                Animation animation = new TranslateAnimation(one * currIndex, one * 1, 0, 0);
                currIndex = 1;
                cType = "3";
                animation.setFillAfter(true);// True:停在动画结束位置
                animation.setDuration(300);
                mTabLineIv.startAnimation(animation);
                dataList.clear();
                adapter.changeData(new ArrayList<SubsidyOrderListModel>());
                loadData(1);
            }
            if(view == all_detail){
                setTextViewColor();
                all_detail.setTextColor(getResources().getColor(R.color.orange));
                int one = offset;//移动一页的偏移量,比如1跳2，或者2跳3，他们的距离
                InitWidth();
                // Moves the underline to position 2 and selects type "1"; e.g. from index 0 with
                // offset 360 the line slides from 0 to 720.
                Animation animation = new TranslateAnimation(one * currIndex, one * 2, 0, 0);
                currIndex = 2;
                cType = "1";
                animation.setFillAfter(true);// True:停在动画结束位置
                animation.setDuration(300);
                mTabLineIv.startAnimation(animation);
                dataList.clear();
                adapter.changeData(new ArrayList<SubsidyOrderListModel>());
                // Every tab click reloads from page 1, even when the tab already selected is
                // tapped again.
                loadData(1);
            }
        }
    }

}
