/*
 * Lets a shop choose its payment options: an agent option and a self option held in isPay ("0",
 * "1", or "-1" for neither), plus an at-shop option held in isDelivery ("1" or "0"). onCreate
 * requests shop_home with flag 3, which loads the current values and binding data and then draws
 * the checkboxes through setCheckBox. Each tap puts a proposed value in isPay_change or
 * isDelivery_change and posts it with flag 1 or 2. The response either commits the proposal or
 * rolls it back, and the checkboxes are redrawn from the committed values. Binding screens are
 * started for a result, and their result codes either mark the public account as bound or reload
 * the shop state.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPayTypeActivity extends BaseActivity implements View.OnClickListener {
    private TextView left, center, change;
    private CheckBox cb_type_agent, cb_type_self, cb_type_atshop;
    private RelativeLayout layout_type_agent, layout_type_self,
            layout_type_atshop;
    /**
     * isPay and isDelivery hold the values last confirmed by the server, and the _change fields
     * hold the value just posted. isPay stays null until the flag 3 response, and onClick uses
     * that as its loaded check.
     */
    private String isDelivery, isPay, isDelivery_change, isPay_change,isAuth,pay_mchid,pay_keys,auth_link;
    /**
     * True only when isAuth is "1" and both pay_mchid and pay_keys are non-empty and not the
     * string "null".
     */
    private boolean isBindPay;
    private boolean isBindPublic;
    /**
     * Request code used for both binding screens; onActivityResult reacts only to results that
     * carry it.
     */
    private int REQUESTCODE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myincoming_paytype_activity);
        initView();
        initEvent();
        getData();
    }

    private void initView() {
        left = (TextView) findViewById(R.id.titleLeft);
        left.setBackgroundResource(R.drawable.back);
        center = (TextView) findViewById(R.id.titleCeneter);
        center.setText("支付设置");
        cb_type_agent = (CheckBox) findViewById(R.id.checkbox_type_agent);
        cb_type_self = (CheckBox) findViewById(R.id.checkbox_type_self);
        cb_type_atshop = (CheckBox) findViewById(R.id.checkbox_type_atshop);
        layout_type_agent = (RelativeLayout) findViewById(R.id.type_agent_layout);
        layout_type_self = (RelativeLayout) findViewById(R.id.type_self_layout);
        layout_type_atshop = (RelativeLayout) findViewById(R.id.type_atshop_layout);
        change = (TextView) findViewById(R.id.edit);
    }

    /**
     * Draws the checkboxes purely from isDelivery, isPay and isBindPay. It is only called from
     * responses, after flag 3 has filled those fields. isPay "0" ticks agent only, "1" ticks self
     * only, and any other value, such as "-1", ticks neither, so the two are never both ticked
     * from here. The edit link shows only while pay is bound and self is ticked.
     */
    private void setCheckBox() {
        if (isDelivery.equals("1")) {
            cb_type_atshop.setChecked(true);
        } else {
            cb_type_atshop.setChecked(false);
        }
        if (isPay.equals("0")) {
            cb_type_agent.setChecked(true);
            cb_type_self.setChecked(false);
        } else if (isPay.equals("1")) {
            cb_type_self.setChecked(true);
            cb_type_agent.setChecked(false);
        } else {
            cb_type_agent.setChecked(false);
            cb_type_self.setChecked(false);
        }

        if (isBindPay && cb_type_self.isChecked()){
            change.setVisibility(View.VISIBLE);
        }else{
            change.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        left.setOnClickListener(this);
        layout_type_agent.setOnClickListener(this);
        layout_type_self.setOnClickListener(this);
        layout_type_atshop.setOnClickListener(this);
        change.setOnClickListener(this);
    }

    /**
     * Always sends both options. Callers pass the committed value of the option they are not
     * changing, so each request alters one option; flag 1 (pay) or 2 (delivery) selects the
     * response branch.
     */
    private void postDatas(String isDelivery_change, String isPay_change, int flag) {
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        params.put("isDelivery", isDelivery_change);
        params.put("isPay", isPay_change);
        httpRequestForObject(flag, Urls.shop_set_shop_pay_type, params);
    }

    /**
     * Loads the shop state with flag 3; it runs again when a binding screen returns result code
     * 32.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        httpRequestForObject(3, Urls.shop_home, params);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        try {
            // On status 200 the proposal becomes the committed value; otherwise the proposal is
            // reset to it. Either way the boxes are redrawn, so a rejected change shows the old
            // ticks again.
            if (flag == 1) {
                if (result.getInt("status") == 200) {
                    isPay = isPay_change;
                } else {
                    isPay_change = isPay;
                }
                setCheckBox();
            }else if (flag == 2) {
                if (result.getInt("status") == 200) {
                    isDelivery = isDelivery_change;
                } else {
                    isDelivery_change = isDelivery;
                }
                setCheckBox();
            }else if (flag == 3){
                JSONObject data = result.getJSONObject("data");
                isDelivery = data.getString("isDelivery");
                isPay = data.getString("isPay");
                isAuth = data.getString("isAuth");
                pay_mchid = data.getString("pay_mchid");
                pay_keys = data.getString("pay_keys");
                auth_link = data.getString("auth_link");
                // Proposals restart from the freshly loaded values.
                isPay_change = isPay;
                isDelivery_change = isDelivery;
                if (isAuth.equals("1") && pay_keys.length() > 0 && !pay_keys.equals("null") && pay_mchid.length() > 0 && !pay_mchid.equals("null")){
                    isBindPay = true;
                }else{
                    isBindPay = false;
                }
                // The public account counts as bound only when isAuth is "1" and a stored appId is
                // present that is not "null".
                if (isAuth.equals("1") && preferences.getString("appId", "").length() > 0 && !preferences.getString("appId", "").equals("null")){
                    isBindPublic = true;
                }else {
                    isBindPublic = false;
                }
                setCheckBox();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View arg0) {
        // Until the shop state has loaded, only the back button responds.
        if (isPay == null && arg0.getId() != R.id.titleLeft) {
            return;
        }
        switch (arg0.getId()) {
            case R.id.titleLeft:
                // Returns the committed settings to the caller with result code 1 even if the
                // state never loaded, in which case the extras are null.
                Intent intent = new Intent();
                intent.putExtra("isPay",isPay);
                intent.putExtra("isDelivery",isDelivery);
                intent.putExtra("isAuth",isAuth);
                setResult(1, intent);
                finish();
                break;
            // Ticking agent posts "0". Unticking it is allowed only while self is also ticked, and
            // then posts "-1"; otherwise a toast asks the user to keep one WeChat option.
            case R.id.type_agent_layout:
                if (!cb_type_agent.isChecked()) {
                    isPay_change = "0";
                    postDatas(isDelivery, isPay_change, 1);
                } else {
                    if (!cb_type_self.isChecked()) {
                        showToast(this, "请选择一种微信支付方式");
                    }else {
                        isPay_change = "-1";
                        postDatas(isDelivery, isPay_change, 1);
                    }
                }
                break;
            case R.id.type_self_layout://微信官方支付
                // With pay bound, self behaves like agent: ticking posts "1", and unticking posts
                // "-1" only while agent is also ticked.
                if (isBindPay) {
                    if (!cb_type_self.isChecked()) {
                        isPay_change = "1";
                        postDatas(isDelivery, isPay_change, 1);
                    } else {
                        if (!cb_type_agent.isChecked()) {
                            showToast(this, "请选择一种微信支付方式");
                        }else {
                            isPay_change = "-1";
                            postDatas(isDelivery, isPay_change, 1);
                        }
                    }
                } else {
                    // Without a pay binding, tapping self only prompts to bind, and only when self
                    // is unchecked.
                    if (!cb_type_self.isChecked()){
                        // Because this branch runs only while isBindPay is false, the submit
                        // handler launches exactly one screen: the public-account binding when
                        // isBindPublic is false, otherwise the pay binding.
                        CustomAlertDialog dialog = new CustomAlertDialog(this, R.layout.customer_deletetag_dialog) {
                            @Override
                            public void onClickCancel() {
                                super.onClickCancel();
                            }

                            @Override
                            public void onClickSubmit() {
                                super.onClickSubmit();
                                if (!isBindPublic){
                                    //跳转绑定微信公众号
                                    Intent intent = new Intent(getApplicationContext(), BindWeixinPublicActivity.class);
                                    intent.putExtra("isBindPay", true);
                                    intent.putExtra("auth_link", auth_link);
                                    startActivityForResult(intent, REQUESTCODE);
                                }
                                if (isBindPublic && !isBindPay){
                                    //跳转绑定微信官方支付
                                    Intent intent = new Intent(getApplicationContext(), BindWeixinPayActivity.class);
                                    intent.putExtra("pay_mchid", pay_mchid);
                                    startActivityForResult(intent, REQUESTCODE);
                                }
                                dismiss();
                            }
                        };
                        Log.d("TAG",isBindPublic+ preferences.getString("appId", "")+"----"+isBindPay);
                        // The message is chosen by the same isBindPublic test as the submit
                        // action, so the text matches the screen that "去绑定" opens.
                        if (!isBindPublic){
                            dialog.setMsg("您还没有绑定微信公众号(仅支持开通微信支付的微信认证服务号使用)");
                        }else if (isBindPublic && !isBindPay){
                            dialog.setMsg("您还没有绑定微信支付(仅支持开通微信支付的微信认证服务号使用)");
                        }
                        dialog.setNegetiveMsg("取消");
                        dialog.setPositiveMsg("去绑定");
                    }
                }
                break;
            // Reachable only while the edit link is visible, and it passes the current merchant id
            // and keys so they can be changed.
            case R.id.edit:
                Intent editintent = new Intent(getApplicationContext(), BindWeixinPayActivity.class);
                editintent.putExtra("pay_mchid",pay_mchid);
                editintent.putExtra("pay_keys",pay_keys);
                startActivityForResult(editintent, REQUESTCODE);
                break;
            // Ticking at-shop posts "1" alongside the committed isPay. Unticking is refused while
            // neither WeChat option is ticked, so at least one payment option stays on.
            case R.id.type_atshop_layout:
                if (!cb_type_atshop.isChecked()) {
                    isDelivery_change = "1";
                    postDatas(isDelivery_change, isPay, 2);
                } else {
                    if (!cb_type_agent.isChecked() && !cb_type_self.isChecked()) {
                        showToast(this, "不能关闭全部的支付方式");
                    }else {
                        isDelivery_change = "0";
                        postDatas(isDelivery_change, isPay, 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 16 only marks the public account as bound without reloading, so the next tap on
        // self asks for the pay binding; result 32 reloads everything through getData. Other codes
        // are ignored.
        if (requestCode == REQUESTCODE && resultCode == 16) {
            isBindPublic = true;
        }else if (requestCode == REQUESTCODE && resultCode == 32){
            getData();
        }
    }
}
