/*
 * Lets the user raise or lower an order's goods amount and its freight, shows the resulting total
 * live, and submits the change to the server. onCreate reads the saved credentials and the order's
 * original amounts from the launching Intent, then builds the views, the listeners and one shared
 * popup. The popup sets the direction flag and input filter for whichever row opened it, as
 * recorded in isClickPrice. afterTextChanged recomputes the signed changes and the total after
 * every edit. On a 200 reply, the new total goes back to the caller with RESULTCODE.
 */
package com.fennotra.business.afa.a_moudle.order.obligation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePriceActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private TextView tv_left,tv_center,tv_right,originalprice_reg,originalfreight_reg;
    private TextView originalprice,originalfreight,submit_changePrice;
    private EditText edt_order_price,edt_tranFee;
    private TextView totalPrice;//总价
    /**
     * Last total shown on screen, recomputed in afterTextChanged. It stays 0 until the first edit
     * or popup choice, so pressing submit before that only shows the must-be-above-zero toast.
     */
    private double order_sum_changed;

    /**
     * Tells the shared popup which row it is acting on: true for goods amount, false for freight.
     * onClick sets it before showing the popup.
     */
    private boolean isClickPrice;
    /**
     * Both directions start as decrease, matching the initial filters that initEvent builds from
     * the original amounts.
     */
    private boolean isPriceDecrease = true;
    private boolean isFreightDecrease = true;
    private String order_code;
    private String order_freight,order_sum,order_goods_money;
    /**
     * Signed changes: negative when the matching direction is decrease. They are used for the
     * on-screen total, for the request and for the returned total.
     */
    private double double_price,double_freight;
    private String token;
    private String user_id;
    private String shop_id;
    private BigDecimal bigDecimal;
    private PopupWindow pop;
    private TextView tv_dec,tv_inc;
    private ImageView img_dec,img_inc;

    /**
     * Result code passed to setResult when the server accepts the change.
     */
    public static final int RESULTCODE = 238;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_changeprice);

        // Missing keys read as empty strings and are sent as they are.
        token = preferences.getString("token","");
        user_id = preferences.getString("userId","");
        shop_id = preferences.getString("shop_id", "");

        // order_freight, order_sum and order_goods_money are later passed to Double.parseDouble,
        // so they must be present and numeric or the screen throws.
        order_code = this.getIntent().getStringExtra("order_code");
        order_freight = this.getIntent().getStringExtra("order_freight");
        order_sum = this.getIntent().getStringExtra("order_sum");
        order_goods_money = this.getIntent().getStringExtra("order_goods_money");

        // initView must come first because initEvent attaches listeners to the views it looks up.
        // The popup views come from initPop, which runs before any click can reach onClick.
        initView();
        initEvent();
        initPop();
    }

    /**
     * One popup serves both rows; its two options act on the goods row or the freight row
     * depending on isClickPrice.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.order_changeprice_add_dec, null);

        tv_dec = (TextView) contentView.findViewById(R.id.order_changeprice_pop_decrease_textview);
        tv_inc = (TextView) contentView.findViewById(R.id.order_changeprice_pop_increase_textview);
        img_dec = (ImageView) contentView.findViewById(R.id.order_changeprice_pop_decrease_image);
        img_inc = (ImageView) contentView.findViewById(R.id.order_changeprice_pop_increase_image);

        tv_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClickPrice){
                    isPriceDecrease = true;
                    originalprice_reg.setText("减少");
                    edt_order_price.setHint("金额不得超过原订单货款额");
                    // Replaces the field's filters with an EditInputFilter built from the original
                    // goods amount, the same bound that initEvent uses.
                    InputFilter[] filters = {new EditInputFilter(getApplicationContext(),Double.parseDouble(order_goods_money))};
                    edt_order_price.setFilters(filters);
                    String typedPrice = edt_order_price.getText().toString();
                    // Already typed text above the original is cleared. With an original of 50 and
                    // 80 typed, the field empties and the goods change becomes 0.
                    if(typedPrice.length()>0 && Double.parseDouble(typedPrice)>Double.parseDouble(order_goods_money)){
                        edt_order_price.setText("");
                    }
                }else{
                    isFreightDecrease = true;
                    originalfreight_reg.setText("减少");
                    edt_tranFee.setHint("金额不得超过原订单运费额");
                    InputFilter[] tanfee_filters = {new EditInputFilter(getApplicationContext(),Double.parseDouble(order_freight))};
                    edt_tranFee.setFilters(tanfee_filters);
                    String typedFreight = edt_tranFee.getText().toString();
                    if(typedFreight.length()>0 && Double.parseDouble(typedFreight)>Double.parseDouble(order_freight)){
                        edt_tranFee.setText("");
                    }
                }
                // Switching direction keeps the typed text unless it exceeds the original
                // amount. The sign is applied in afterTextChanged, which is run again here.
                pop.dismiss();
                // afterTextChanged ignores its argument and reads both fields, so passing the
                // price text also refreshes the freight part.
                afterTextChanged(edt_order_price.getText());
            }
        });
        tv_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClickPrice){
                    isPriceDecrease = false;
                    originalprice_reg.setText("增加");
                    edt_order_price.setHint("请输入订单货款的增加额");
                    // Passes 1000000000.0 instead of the original amount, and unlike the decrease
                    // branch it keeps whatever text is already typed.
                    InputFilter[] filters = {new EditInputFilter(getApplicationContext(),1000000000.0)};
                    edt_order_price.setFilters(filters);
                }else{
                    isFreightDecrease = false;
                    originalfreight_reg.setText("增加");
                    edt_tranFee.setHint("请输入订单运费的增加额");
                    InputFilter[] tanfee_filters = {new EditInputFilter(getApplicationContext(),1000000000.0)};
                    edt_tranFee.setFilters(tanfee_filters);
                }
                pop.dismiss();
                afterTextChanged(edt_order_price.getText());
            }
        });
        // Full-screen popup; onClick shows it at 0,0 over the window that holds the title view.
        pop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        tv_left = (TextView) findViewById(R.id.titleLeft);
        tv_left.setText("取消");
        tv_left.setTextSize(14);
        tv_left.setGravity(Gravity.CENTER_VERTICAL);

        tv_center = (TextView) findViewById(R.id.titleCeneter);
        tv_center.setText("修改价格");

        tv_right = (TextView) findViewById(R.id.titleRight);

        originalprice_reg = (TextView) findViewById(R.id.order_changeprice_originalprice_reg);
        originalfreight_reg = (TextView) findViewById(R.id.order_changeprice_originalfreight_reg);
        originalfreight_reg.setOnClickListener(this);

        originalprice = (TextView) findViewById(R.id.order_changeprice_originalprice);
        originalprice.setText("\u00A5"+order_goods_money);
        originalfreight = (TextView) findViewById(R.id.order_changeprice_originalfreight);
        originalfreight.setText("\u00A5"+order_freight);

        edt_order_price = (EditText) findViewById(R.id.order_changeprice_originalprice_edittext);
        edt_tranFee = (EditText) findViewById(R.id.order_changeprice_originalfeight_edittext);

        submit_changePrice = (TextView) findViewById(R.id.order_changeprice_submit);

        totalPrice = (TextView) findViewById(R.id.order_changeprice_sum);
        totalPrice.setText("\u00A5"+ order_sum);
    }

    /**
     * The activity is the TextWatcher for both fields, so an edit in either one recomputes the
     * whole total.
     */
    private void initEvent(){
        tv_left.setOnClickListener(this);
        originalprice_reg.setOnClickListener(this);
        originalfreight_reg.setOnClickListener(this);
        submit_changePrice.setOnClickListener(this);

        edt_order_price.addTextChangedListener(this);
        edt_tranFee.addTextChangedListener(this);

        // Initial filters use the original amounts, in line with both directions starting as
        // decrease.
        InputFilter[] filters = {new EditInputFilter(this,Double.parseDouble(order_goods_money))};
        edt_order_price.setFilters(filters);
        InputFilter[] tanfee_filters = {new EditInputFilter(this,Double.parseDouble(order_freight))};
        edt_tranFee.setFilters(tanfee_filters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleLeft:
                finish();
                break;
            case R.id.order_changeprice_originalprice_reg:
                isClickPrice = true;
                // The current direction shows its image and is disabled, so only the opposite
                // choice can be tapped.
                if(isPriceDecrease){
                    img_dec.setVisibility(View.VISIBLE);
                    tv_dec.setEnabled(false);
                    img_inc.setVisibility(View.INVISIBLE);
                    tv_inc.setEnabled(true);
                }else{
                    img_dec.setVisibility(View.INVISIBLE);
                    tv_dec.setEnabled(true);
                    img_inc.setVisibility(View.VISIBLE);
                    tv_inc.setEnabled(false);
                }
                pop.showAtLocation(tv_center, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.order_changeprice_originalfreight_reg:
                isClickPrice = false;
                if(isFreightDecrease){
                    img_dec.setVisibility(View.VISIBLE);
                    tv_dec.setEnabled(false);
                    img_inc.setVisibility(View.INVISIBLE);
                    tv_inc.setEnabled(true);
                }else{
                    img_dec.setVisibility(View.INVISIBLE);
                    tv_dec.setEnabled(true);
                    img_inc.setVisibility(View.VISIBLE);
                    tv_inc.setEnabled(false);
                }
                pop.showAtLocation(tv_center, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.order_changeprice_submit:
                // Submit only goes ahead with a positive total. Example: order_sum 100 with the
                // goods lowered by 60 and the freight by 40 gives 0, so only the toast appears.
                if(order_sum_changed>0){
                    changePrice(double_price,double_freight);
                }else{
                    showToast(this,"订单总价需大于0");
                }
                break;
        }
    }

    /**
     * Sends magnitudes only, and encodes each direction separately as symbol "2" for decrease or
     * "1" for increase. Example: a double_price of -12.5 becomes changePrice "12.5" with
     * changePriceSymbol "2".
     */
    private void changePrice(double edt_price, double edt_freight) {
        RequestParams params = new RequestParams();
        params.put("user_id",user_id);
        params.put("token",token);
        params.put("shop_id",shop_id);
        params.put("order_code",order_code);
        params.put("changePrice",""+Math.abs(edt_price));
        params.put("changeTranFee",""+Math.abs(edt_freight));

        if(isPriceDecrease){
            params.put("changePriceSymbol","2");
        }else{
            params.put("changePriceSymbol","1");
        }
        if(isFreightDecrease){
            params.put("changeTranFeeSymbol","2");
        }else{
            params.put("changeTranFeeSymbol","1");
        }

        Log.d("Tag", "changePrice order_code=" + order_code);

        // Request tag 1 is the flag that onSuccessForObject checks.
        httpRequestForObject(1, Urls.order_list_update_price_new, params);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject results) {
        super.onSuccessForObject(flag, tag, results);
        if (flag == 1) {
            try {
                int status = results.getInt("status");
                if(status == 200){
                    Intent intent = new Intent();
                    //包括：原货款+商品金额改变量、原运费+运费改变量

                    // double_price and double_freight already carry their sign from afterTextChanged
                    double totalPriceDouble = Double.parseDouble(order_sum);
                    // Example: order_sum "100", goods change -10 and freight change 5 give 95.0.
                    totalPriceDouble = totalPriceDouble + double_price + double_freight;

                    // Sent back as a double extra, whereas this screen received order_sum as a
                    // String.
                    intent.putExtra("order_sum",totalPriceDouble);
                    setResult(RESULTCODE,intent);

                    showToast(getApplicationContext(),"修改价格成功！");
                    finish();

                }else{
                    // For any other status the server's msg is shown and the screen stays open for
                    // another try.
                    String msg = results.getString("msg");
                    showToast(getApplicationContext(), msg);
                }

            } catch (JSONException e) {
                // A malformed reply is only logged; no result is set and the screen stays open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reads both fields whatever s holds. Empty text counts as 0. The price is rounded to two
     * decimals HALF_UP before its sign is applied, while the freight is not rounded.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(edt_order_price.getText().toString().length()>0){
            double_price = Double.parseDouble(edt_order_price.getText().toString());
        }else{
            double_price = 0;
        }
        // new BigDecimal(double) takes the exact binary value, and setScale then rounds it half up
        // to cents.
        bigDecimal = new BigDecimal(double_price);
        double_price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if(edt_tranFee.getText().toString().length()>0){
            double_freight = Double.parseDouble(edt_tranFee.getText().toString());
        }else{
            double_freight = 0;
        }
        if(isPriceDecrease){
            double_price = -double_price;
        }
        if(isFreightDecrease){
            double_freight = -double_freight;
        }
        double subTotal = double_price + double_freight;

        // Each time the total starts again from the original order_sum, so earlier edits never
        // pile up.
        order_sum_changed = Double.parseDouble(order_sum);
        order_sum_changed = order_sum_changed + subTotal;
        bigDecimal = new BigDecimal(order_sum_changed);
        // The displayed total is rounded to cents, then turned back into a double, so trailing
        // zeros drop: 95.00 shows as "¥95.0".
        totalPrice.setText("\u00A5"+ bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }
}
