/*
 * Pages through the shop's issued subsidy records, with pull-to-refresh and a load-more footer,
 * and opens a record's detail when it is tapped. loadData stores the requested page in
 * request_page and posts it as now_page. onSuccessForObject then sets curr_page and total_page,
 * switches the footer state and parses each record with Gson. It either replaces the rows (page 1)
 * or appends them. SubsidyAdapter draws from AdapterdataList and keeps the activity's dataList in
 * step, and the item click reads that list.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.SubsidyModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已发放补贴记录
 */
public class ShopAlreadySubsidyActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private Activity activity;
    private TextView leftTitle;
    private TextView centerTitle;
    private SharedPreferences sharedPreferences;
    private String token;
    private String user_id;
    private String shop_id;
    private RefreshListView listView;
    private SubsidyAdapter adapter;
    /**
     * Last page confirmed by a successful reply; starts at 1 and changes only on success.
     */
    private int curr_page = 1;
    /**
     * Page count from the last reply that carried total_page; stays at 1 until such a reply
     * arrives.
     */
    private int total_page = 1;
    /**
     * Page most recently requested; copied into curr_page on success and replaced there if the
     * reply has now_page.
     */
    private int request_page = 1;
    /**
     * List read by the item click, kept in step by SubsidyAdapter.addData and changeData; after
     * changeData it refers to the list that was passed in.
     */
    private List<SubsidyModel> dataList = new ArrayList<SubsidyModel>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");
        setContentView(R.layout.subsidy_detail_list);
        initView();
        loadData(1);
    }

    private void initView() {
        leftTitle = (TextView) findViewById(R.id.titleLeft);
        leftTitle.setBackgroundResource(R.drawable.back);
        leftTitle.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.titleCeneter);
        centerTitle.setText("已发放补贴记录");
        listView = (RefreshListView)findViewById(R.id.subsidy_detail_listview);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the click-side list and the shown rows, and asks for page 1. curr_page
                // takes the requested page once the response succeeds, or now_page if the
                // response carries it.
                dataList.clear();
                adapter.changeData(new ArrayList<SubsidyModel>());
                loadData(1);
            }
        });
        // 设置FooterView
        listView.setOver(false); //是否显示没有更多数据
        listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after curr_page. curr_page advances only once the response
                // succeeds; a returned now_page then replaces it.
                loadData(curr_page + 1);
            }
        });
        // Created with an empty list before the first loadData, so the refresh listener and the
        // reply handler find the adapter already set.
        adapter = new SubsidyAdapter(context,new ArrayList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,SubsidyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row at position 1 maps to dataList index 0, so positions are taken as one
                // ahead of the record index.
                bundle.putSerializable("model",(Serializable) dataList.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the progress dialog and sends the page as the string parameter now_page, with platId
     * set to the stored shop_id; the reply comes back under flag 1.
     */
    private void loadData(int page){
        showProgressDialog();
        String url = Urls.getSubsidyLogList;
        request_page = page;
        RequestParams requset= new RequestParams();
        requset.put("token",token);
        requset.put("user_id",user_id);
        requset.put("platId",shop_id);
        requset.put("now_page","" + page);
        httpRequestForObject(1,url,requset);
    }

    @Override
    public void onSuccessForObject(int flag,int tag,JSONObject object){
        super.onSuccessForObject(flag, tag, object);
        if (tag == 200) {
            switch (flag) {
                case 1: {
                    try {
                        // Called before the status check, so the refresh indicator ends for error
                        // replies as well.
                        listView.onRefreshComplete();
                        if (object.getInt("status") == 200) {
                            curr_page = request_page;
                            //分页
                            if(object.has("now_page")){
                                curr_page = object.getInt("now_page");
                            }
                            if(object.has("total_page")){
                                total_page = object.getInt("total_page");
                            }
                            // Example: a request for page 2 whose reply has now_page 2 and
                            // total_page 3 calls setOver(true). Asking for page 3 then gives 3 ==
                            // 3 and calls setOver(false).
                            if(curr_page == total_page){ //如果最后一页,无数据显示
                                listView.setOver(false);
                            }else{
                                listView.setOver(true);
                            }
                            // getJSONArray throws JSONException if data is missing. The catch only
                            // prints it, and by then the page counters and footer state have
                            // already changed.
                            JSONArray carriageArray = object.getJSONArray("data");
                            if (carriageArray.length() > 0){
                                List<SubsidyModel> addList = new ArrayList<>();
                                for (int i = 0;i < carriageArray.length(); i++){
                                    JSONObject shippingObj = carriageArray.getJSONObject(i);
                                    // A record Gson cannot parse is still added as a new empty
                                    // SubsidyModel, so each element of data yields one row.
                                    Gson gson = new Gson();
                                    SubsidyModel subsidyModel = new SubsidyModel();
                                    try{
                                        subsidyModel = gson.fromJson(shippingObj.toString(),SubsidyModel.class);
                                    }catch (Exception e){

                                    }
                                    addList.add(subsidyModel);
                                }
                                if (addList.size() > 0){
                                    // Page 1 replaces all rows through changeData, and any other
                                    // page is appended through addData. An empty data array leaves
                                    // the current rows as they are.
                                    if (curr_page == 1) {
                                        adapter.changeData(addList);
                                    } else {
                                        adapter.addData(addList);
                                    }
                                }
                            }
                        } else {
                            showToast(context, object.getString("msg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.titleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    //补贴记录列表适配器
    public class SubsidyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public PopupWindow popWindow;
        private List<SubsidyModel> AdapterdataList = new ArrayList<SubsidyModel>();
        public List<String> areaList = new ArrayList<String>();
        public SubsidyAdapter(Context context,List<SubsidyModel> dl) {
            this.inflater = LayoutInflater.from(context);
            this.AdapterdataList = dl;
        }
        //追加数据
        public void addData(List<SubsidyModel> data) {
            // Appends to both lists so that adapter positions and click-list indexes move
            // together.
            AdapterdataList.addAll(data);
            dataList.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Clears both lists and copies data into AdapterdataList. It then points the activity's
         * dataList at the passed list itself, so later addData calls extend that same list.
         */
        public void changeData(List<SubsidyModel> data) {
            AdapterdataList.clear();
            dataList.clear();
            AdapterdataList.addAll(data);
            dataList = data;
            notifyDataSetChanged();
        }

        /**
         * Reuses the ViewHolder kept in the view tag. It fills the order count, the amount with a
         * leading "+", the bank name and the creation time from the record at position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.subsidy_item, null);
                viewHolder = new ViewHolder();
                viewHolder.order_count = (TextView)convertView.findViewById(R.id.order_count);
                viewHolder.money_text = (TextView)convertView.findViewById(R.id.money_textview);
                viewHolder.time_text = (TextView)convertView.findViewById(R.id.time_textview);
                viewHolder.bank_name = (TextView)convertView.findViewById(R.id.bank_name);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SubsidyModel model = new SubsidyModel();
            if (AdapterdataList != null) {
                areaList.clear();
                model = AdapterdataList.get(position);
                viewHolder.order_count.setText("订单数:" + model.getOrderCount());
                viewHolder.money_text.setText("+" + model.getAccount());
                viewHolder.bank_name.setText(model.getBankName());
                viewHolder.time_text.setText(model.getCreatetime());
            }
            return convertView;
        }

        public int getCount() {
            // A null list counts as zero rows; getItemId returns the position itself.
            return AdapterdataList == null ? 0 : AdapterdataList.size();
        }

        public Object getItem(int position) {
            return AdapterdataList == null ? null : AdapterdataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            public TextView order_count; //订单数量
            public TextView money_text; //金额
            public TextView time_text; //时间
            public TextView bank_name; //银行名称
        }
    }
}
