/*
 * Closes an unpaid order. On creation it reads the session token, user id and shop id from
 * preferences and the order code from the intent, then sends two requests: one for the list of
 * close reasons and one for the order detail. Every response arrives in onSuccessForObject, which
 * branches on the request flag: 3 builds one radio button per reason, 1 fills the header and goods
 * list, and 2 handles the close result. Picking a radio button stores that reason's key in
 * reasonIndex, which the submit button sends. A successful close returns RESULTCODE to the caller
 * and finishes.
 */
package com.fennotra.business.afa.a_moudle.order.obligation;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.OrderDetailAdapter;
import com.fennotra.business.afa.a_moudle.order.model.GoodsDetailModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderDetailModelNew;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.JSONUtils;
import com.fennotra.business.afa.view.MyListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关闭订单
 */
public class CloseOrderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_allReason,layout_showReason;//选择原因的布局，显示选择原因的布局
    private RadioGroup rg_reason;
    private TextView closereason,order_consignee,order_status,time_left,order_time,tv_order_code,order_sum,order_freight,payType;
    private ImageView back_reason;
    private String order_code,token,user_id,shop_id;//订单编号
    private RequestParams params;
    /**
     * Server key of the chosen reason. It stays empty until a radio button is tapped, and submit
     * refuses to send while it is empty.
     */
    private String reasonIndex="";//选中原因对应的key
    /**
     * Maps reason text back to its server key, because the click handler only knows the text. A
     * text that appears under two keys keeps only the key read last.
     */
    private Map<String,String> reasons;
    /**
     * Reason texts in the order the response's keys were read. A radio button's tag is its index
     * into this list.
     */
    private ArrayList<String> reasonTexts;
    private OrderDetailAdapter adapter;
    private MyListView listView;//商品列表
    /**
     * Passed to setResult after a successful close so the calling screen can tell the order was
     * closed.
     */
    public static final int RESULTCODE = 0xff;//回传结果码
    private OrderDetailModelNew detailModel;//订单详情类
    TextView order_seller_remark,textView_left,textView_center,textView_right,line,line2;//商家备注
    TextView order_address,order_phone,order_remark;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.closeorder_popwindow);
        // These three values and the order code are sent with the detail request in loadDates.
        token = preferences.getString("token", "");
        user_id = preferences.getString("userId", "");
        shop_id = preferences.getString("shop_id","");
        order_code = getIntent().getStringExtra("order_code");//订单编号
        getIntent().getIntExtra( "index", 0 );
        // Responses come back through onSuccessForObject and are told apart only by the flag given
        // to httpRequestForObject: 3 here, 1 in loadDates and 2 on submit.
        getReasons();//获取关闭订单原因
        initView();
        loadDates();
    }
    private void getReasons(){
        params = new RequestParams();
        params.put( "token", token );
        httpRequestForObject( 3, Urls.order_get_order_cancel_reason, params );
    }

    /**
     * Requests the order detail under flag 1. Its data object is turned into detailModel and shown
     * by setDatas.
     */
    private void loadDates(){
        params = new RequestParams();
        params.put( "user_id", user_id );
        params.put("token",token);
        params.put("shop_id",shop_id);
        params.put("order_code",order_code);
        httpRequestForObject( 1, Urls.order_list_detail_new, params );
    }

    /**
     * Binds the title bar, the reason panels, the order header fields and the goods list, and
     * routes clicks to onClick. The left title text acts as the cancel button.
     */
    private void initView(){
        ((TextView)findViewById(R.id.titleCeneter)).setText("关闭订单");
        TextView close_cancel = (TextView)findViewById(R.id.titleLeft);
        close_cancel.setGravity(Gravity.CENTER_VERTICAL);
        close_cancel.setTextColor(Color.parseColor("#FFFFFFFF"));
        close_cancel.setText(" 取消");
        close_cancel.setTextSize( 14);
        layout_allReason = (LinearLayout) findViewById(R.id.closeorder_allreason);
        layout_showReason = (LinearLayout) findViewById(R.id.closeorder_showreason);
        Button close_submit = (Button) findViewById(R.id.closeorder_submit);
        back_reason = (ImageView) findViewById(R.id.closeorder_reason_back);
        rg_reason = (RadioGroup) findViewById(R.id.closeorder_rg);
        closereason = (TextView) findViewById(R.id.closeorder_closereason);
        order_consignee = (TextView)findViewById(R.id.list_name);
        order_status= (TextView)findViewById(R.id.list_state);
        time_left= (TextView)findViewById(R.id.list_remainingtime);
        order_time= (TextView)findViewById(R.id.list_date);
        tv_order_code= (TextView)findViewById(R.id.list_number);
        order_sum= (TextView)findViewById(R.id.list_price);
        order_freight= (TextView)findViewById(R.id.list_freight);
        payType= (TextView)findViewById(R.id.list_payway_bottom);
        listView=(MyListView)findViewById(R.id.closeorder_listview);
        adapter=new OrderDetailAdapter( this );
        listView.setAdapter( adapter );
        back_reason.setOnClickListener( this );
        layout_showReason.setOnClickListener( this );//显示选择原因的布局
        close_cancel.setOnClickListener( this );
        close_submit.setOnClickListener( this );
    }
    @Override
    public void onClick( View view ) {
        switch (view.getId()){
            case R.id.titleLeft:
                finish();//直接关闭此activity
                break;
            case R.id.closeorder_reason_back://选择原因的返回键
                layout_allReason.setVisibility(View.GONE);
                break;
            // Tapping the summary row opens the full reason list and its back arrow hides it
            // again. Picking a reason does not hide it.
            case R.id.closeorder_showreason://显示选择原因的布局
                layout_allReason.setVisibility(View.VISIBLE);
                break;
            case R.id.closeorder_submit:
                onClickSubmit(reasonIndex);//提交关闭原因
                break;
        }
    }
    /**
     * 提交关闭原因
     */
    public void onClickSubmit(String reason){
        // Credentials are read again from preferences here rather than from the fields set in
        // onCreate.
        params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token",preferences.getString("token",""));
        params.put("shop_id",preferences.getString("shop_id",""));
        params.put("order_code",order_code);
        // The check and the request both read the reasonIndex field, so submitting before any
        // radio button is tapped only shows a toast and sends nothing.
        if(reasonIndex.length() == 0){
            showToast(this,"请选择关闭理由");
        }else{
            params.put("reason","" + reasonIndex);//订单关闭理由
            httpRequestForObject(2, Urls.order_revoke_order_new, params);
        }
    }
    //请求返回
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        try {
            if(flag==1){
                // A status other than 200 leaves the screen unchanged. A missing key throws
                // JSONException, which is caught and logged below.
                if(result.getInt("status")==200){
                    JSONObject data=result.getJSONObject("data");
                    detailModel= JSONUtils.getOrderDetailModelNewFromJSON(data);
                    setDatas();//设置好请求到的数据
                }
            }else if(flag==2){
                Log.d("TAG",result.toString());
                // Only status 200 counts as success; the activity then returns RESULTCODE and
                // closes. Otherwise it stays open so the user can retry.
                if(result.getInt("status")==200){
                    showToast(getApplicationContext(), "关闭成功！");
                    setResult(RESULTCODE);
                    finish();
                }else{
                    showToast(getApplicationContext(),"关闭失败！请重新尝试...");
                }
            }else if(flag==3){//原因
                if(result.getInt("status")==200){
                    JSONObject data=result.getJSONObject("data");
                    // The data object is read as key to reason-text pairs. Each pair is stored
                    // twice: in reasons for looking up the key, and in reasonTexts for display
                    // order.
                    Iterator<String> iterator=data.keys();
                    reasons=new HashMap<>();
                    reasonTexts=new ArrayList<>();
                    while (iterator.hasNext()){
                        String key=iterator.next().toString();
                        String value=data.getString(key);
                        reasons.put( value, key );
                        reasonTexts.add( value );
                    }
                    //---------------显示Radiobutton
                    rg_reason.removeAllViews();//更新之前先移除数据
                    // Each reason adds two children, a one-pixel divider and then its radio
                    // button, so the group's children alternate divider, button.
                    int i=0;
                    for(;i<reasons.size();i++){
                        View line=new View(this);
                        RadioButton rb=new RadioButton(this);
                        rg_reason.addView(line);
                            // Layout params are edited only after addView because the group
                            // assigns default params when the child is added; a fresh view has
                            // none before that.
                            line.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
                            line.getLayoutParams().height=1;
                            line.setBackgroundColor(getResources().getColor(R.color.line));
                        rg_reason.addView(rb);
                            rb.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
                            rb.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
                            rb.setPadding(20,40,20,40);
                            rb.setButtonDrawable(getResources().getDrawable(R.drawable.selector_check));
                            rb.setText(reasonTexts.get(i));
                    }
                    for(int k=0;k<reasons.size();k++){
                        // Because of the divider-button pairing, reason k's button sits at child
                        // index 2k+1; for three reasons that is indexes 1, 3 and 5.
                        RadioButton rd = (RadioButton) rg_reason.getChildAt(2*k+1);
                        rd.setTag(k);
                        rd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag k gives the text shown in the summary row, and that text
                                // is looked up in reasons to get the key that submit will send.
                                closereason.setText(reasonTexts.get((Integer) v.getTag()));
                                String value=reasonTexts.get( (Integer) v.getTag() );
                                reasonIndex=reasons.get(value);
                            }
                        });
                    }
                }
            }
        }
        catch (JSONException e) {
            // Parse errors are only logged, so a malformed response leaves the screen as it was.
            e.printStackTrace();
        }
    }
    @SuppressWarnings ( "ConstantConditions" )
    private void setDatas(){
        // Runs only after the detail response has been parsed into detailModel.
        List<GoodsDetailModel> goods= detailModel.getGoods();
        // A new adapter is attached each time rather than reusing the one set in initView.
        adapter=new OrderDetailAdapter( this );
        listView.setAdapter( adapter );
        adapter.setDatas(goods);
        order_consignee.setText(detailModel.getShop_name());
        time_left.setText("");
        order_time.setText(detailModel.getOrder_create_time());
        tv_order_code.setText(order_code);
        // The status text is fixed to pending payment and its compound drawables are cleared,
        // whatever status the detail returned.
        order_status.setText("待付款");
        order_status.setCompoundDrawables( null,null,null,null );
        // For 3 goods and an order sum of 59.90 this reads 共3件,共计：￥59.90.
        order_sum.setText("共"+goods.size()+"件,共计：￥"+detailModel.getOrder_sum());
        // The empty check runs first so Double.parseDouble never sees an empty string. A value of
        // 0 or 0.00 also counts as no freight, while 8 gives (含运费￥8).
        if(detailModel.getOrder_freight().equals("")||Double.parseDouble( detailModel.getOrder_freight() )==0){
            order_freight.setText("(无运费)");
        }else{
            order_freight.setText("(含运费￥"+detailModel.getOrder_freight()+")");
        }
    }
}
