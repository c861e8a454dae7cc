/*
 * Shows the result of a shop certification application and offers the next step. onCreate reads
 * the personal and company flags from "UserInfo" and requests certificate info with auth_type 1,
 * unless isCompanyCertify is "0", in which case auth_type 0 is sent only when isCertifi is not
 * "0". Views are found and listeners attached only in the response handler. That handler parses
 * "data" into certificationModel and then picks a status layout from the stored flags. The two
 * action buttons reopen ShopAttestationActivity with type "2" and an entry value chosen by that
 * layout, and the tip text opens a call prompt.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.ShopCertificationModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopAttestationStatusActivity extends BaseActivity implements View.OnClickListener {
    private TextView leftText;
    private TextView centerText;
    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    private String token;
    private String user_id;
    private SharedPreferences preferences;
    private String shop_id;
    private String isCertifi = "";  //个人是否认证
    private String isCompanyCertify = ""; //企业是否认证
    private String companyCertify = "";  //1: 企业信息完善
    private String personalCertify = "";  //个人是否信息完善
    private RelativeLayout status_layout;
    private TextView status_result_text;
    private TextView status_tip_text;
    private TextView status_text;
    private TextView regain_apply;
    private TextView entry_other_attestation;
    private ImageView status_imageview;
    public ShopCertificationModel certificationModel;
    /**
     * Entry value sent by the reapply button: "person" or "company" after a refusal, "" otherwise.
     */
    private String again_certitfy = "";  //再次认证
    /**
     * Entry value sent by the button that leads to the other kind of certification.
     */
    private String entry_new = "";
    /**
     * Replaced by a new popup each time popWindow runs; the popup's buttons dismiss whichever one
     * it holds.
     */
    private PopupWindow codePopwindow;  //拨打客服热线
    private TextView sure;
    private TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_attestation_status);
        mInflater = LayoutInflater.from(this);
        preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        user_id = preferences.getString("userId", "");
        shop_id = preferences.getString("shop_id", "");
        isCertifi = preferences.getString("isCertifi", "");
        isCompanyCertify = preferences.getString("isCompanyCertify", "");
        companyCertify = preferences.getString("companyCertify", "");
        personalCertify = preferences.getString("personalCertify", "");


        // When both flags are "0" no request is sent, so initView and setStatusView never run and
        // no click listeners are attached.
        if (isCompanyCertify.equals("0")) {
            if (!isCertifi.equals("0")) {
                loadData(0);
            }


        } else {
            loadData(1);
        }

    }

    /**
     * Runs only from onSuccessForObject, so every view field stays null until a reply for flag
     * 1001 arrives.
     */
    private void initView() {
        leftText = (TextView) findViewById(R.id.titleLeft);
        leftText.setOnClickListener(this);
        leftText.setBackgroundResource(R.drawable.back);

        status_layout = (RelativeLayout) findViewById(R.id.status_layout);

        centerText = (TextView) findViewById(R.id.titleCeneter);
        centerText.setText("店铺认证");
        status_result_text = (TextView) findViewById(R.id.status_result_text);

        status_text = (TextView) findViewById(R.id.status_text);

        status_tip_text = (TextView) findViewById(R.id.status_tip_text);
        status_tip_text.setOnClickListener(this);
        entry_other_attestation = (TextView) findViewById(R.id.entry_other_attestation);
        entry_other_attestation.setOnClickListener(this);
        regain_apply = (TextView) findViewById(R.id.regain_apply);
        regain_apply.setOnClickListener(this);
        status_imageview = (ImageView) findViewById(R.id.status_image);


    }

    /**
     * Branches are tested in order and the first match wins. The first three need companyCertify
     * "0", the last three companyCertify "1". When none matches, the layout becomes visible with
     * the texts from the layout file.
     */
    private void setStatusView() {
        status_layout.setVisibility(View.VISIBLE);

        if (personalCertify.equals("1") && companyCertify.equals("0") && isCertifi.equals("2")) {  //个人认证中

            status_result_text.setText("您提交的个人认证申请在审核中，我们尽快审核");
            status_imageview.setImageResource(R.drawable.audit);
            status_tip_text.setText("如有疑问可访问客服电话寻求帮助！");

            SpannableStringBuilder span = new SpannableStringBuilder(status_tip_text.getText().toString());
            // Colors characters 7 to 10 of the tip text, as the end index 11 is exclusive. The
            // text must stay at least 11 characters long or setSpan throws.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#2094E2")), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            status_tip_text.setText(span);

            status_text.setText("审核中...");
            // Made clickable so that onClick can open the call prompt.
            status_tip_text.setClickable(true);
            entry_other_attestation.setVisibility(View.GONE);
            regain_apply.setVisibility(View.GONE);

        } else if (personalCertify.equals("1") && companyCertify.equals("0") && isCertifi.equals("1")) {

            // In this branch only visibility and the two entry values change, so the image and
            // texts keep their layout defaults; the other-certification button leads to the
            // company tab.
            status_tip_text.setClickable(false);
            entry_other_attestation.setVisibility(View.VISIBLE);
            regain_apply.setVisibility(View.GONE);

            again_certitfy = "";
            entry_new = "company";
        } else if (personalCertify.equals("1") && companyCertify.equals("0") && isCertifi.equals("-1")) {
            status_imageview.setImageResource(R.drawable.no_pass);
            status_text.setText("个人认证未通过");
            entry_other_attestation.setVisibility(View.VISIBLE);
            entry_other_attestation.setText("进入企业认证");

            // certificationModel already holds the parsed reply when this runs from
            // onSuccessForObject; an exception from the reason lookup propagates to the catch
            // there.
            if (certificationModel != null) {
                status_result_text.setText(certificationModel.getRefuse_reason());
                if (!certificationModel.getRefuse_reason().equals("")) {
                }
            }


            status_tip_text.setVisibility(View.GONE);
            regain_apply.setVisibility(View.VISIBLE);
            regain_apply.setText("重新申请个人认证");
            // Reapplying reopens the personal tab, while the other button opens the company tab.
            again_certitfy = "person";
            entry_new = "company";

        } else if (companyCertify.equals("1") && isCompanyCertify.equals("2")) {

            status_result_text.setText("您提交的企业认证申请在审核中，我们尽快审核");
            status_imageview.setImageResource(R.drawable.audit);
            status_tip_text.setText("如有疑问可访问客服电话寻求帮助！");

            SpannableStringBuilder span = new SpannableStringBuilder(status_tip_text.getText().toString());
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#2094E2")), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            status_tip_text.setText(span);

            status_text.setText("审核中...");
            status_tip_text.setClickable(true);
            entry_other_attestation.setVisibility(View.GONE);
            regain_apply.setVisibility(View.GONE);

        } else if (companyCertify.equals("1") && isCompanyCertify.equals("1")) {  //企业认证成功

            status_imageview.setImageResource(R.drawable.success_logo);
            status_text.setText("企业认证成功");
            status_result_text.setText("恭喜，您的企业认证已通过");
            status_tip_text.setText("如有疑问可访问客服电话寻求帮助！");
            SpannableStringBuilder span = new SpannableStringBuilder(status_tip_text.getText().toString());
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#2094E2")), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            status_tip_text.setText(span);
            entry_other_attestation.setVisibility(View.GONE);
            regain_apply.setVisibility(View.GONE);

        } else if (companyCertify.equals("1") && isCompanyCertify.equals("-1")) { //企业认证失败

            // Same handling as the personal refusal: the reason comes from the parsed reply, and
            // exceptions propagate to onSuccessForObject.
            if (certificationModel != null) {
                status_result_text.setText(certificationModel.getRefuse_reason());
                if (!certificationModel.getRefuse_reason().equals("")) {
                    status_result_text.setText(certificationModel.getRefuse_reason());
                }
            }

            status_tip_text.setVisibility(View.GONE);
            status_imageview.setImageResource(R.drawable.no_pass);
            status_text.setText("企业认证未通过");
            entry_other_attestation.setVisibility(View.VISIBLE);
            entry_other_attestation.setText("进入个人认证");

            regain_apply.setVisibility(View.VISIBLE);
            regain_apply.setText("重新申请企业认证");
            // Mirror of the personal refusal: reapply opens the company tab, the other button the
            // personal tab.
            again_certitfy = "company";
            entry_new = "person";

        }
    }


    /**
     * Shows a progress dialog and sends user_id, token, shop_id and auth_type. The flag 1001 is
     * what onSuccessForObject matches to handle the reply, and that handler dismisses the dialog.
     */
    private void loadData(int type) {
        showProgressDialog();
        RequestParams requestParams = new RequestParams();

        requestParams.put("user_id", user_id);
        requestParams.put("token", token);
        requestParams.put("shop_id", shop_id);
        requestParams.put("shop_id", shop_id);
        // Appending "" turns the int into the string "0" or "1".
        requestParams.put("auth_type", type + "");
        httpRequestForObject(1001, Urls.get_certificate_info, requestParams);
    }

    @Override
    public void onSuccessForObject(int flag, int code, JSONObject result) {
        super.onSuccessForObject(flag, code, result);
        dismissProgressDialog();
        switch (flag) {
            case 1001:
                try {
                    // A response without a "data" object is logged, the title bar is set up and a message is shown.
                    JSONObject data = result.getJSONObject("data");

                    Gson gson = new Gson();
                    // A placeholder instance; if parsing throws below, certificationModel stays
                    // this empty model.
                    certificationModel = new ShopCertificationModel();

                    // Any exception thrown while parsing or filling the views is logged and a message is shown.
                    // The screen may then be left partly set up.
                    try {
                        // Called before parsing so that setStatusView has its views and the
                        // failure message still appears over a working title bar.
                        initView();
                        certificationModel = gson.fromJson(data.toString(), ShopCertificationModel.class);
                        // Prints the model's toString to standard output.
                        System.out.println(certificationModel);
                        setStatusView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "加载认证信息失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // initView still runs here, so the back button gets its listener even when the
                    // reply has no data.
                    initView();
                    Toast.makeText(this, "加载认证信息失败", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    /**
     * Builds a new full-screen popup from shop_idcard_tip each time it is called. Confirming
     * dismisses it and then places the call.
     */
    private void popWindow() {
        View popView = mInflater.inflate(R.layout.shop_idcard_tip, null);
        TextView text = (TextView) popView.findViewById(R.id.tip_text);
        text.setText("拨打示例客服电话？");
        cancel = (TextView) popView.findViewById(R.id.cancel_tip);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codePopwindow != null) {
                    codePopwindow.dismiss();
                }

            }
        });
        sure = (TextView) popView.findViewById(R.id.sure_tip);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codePopwindow != null) {
                    codePopwindow.dismiss();
                    callPhone();
                }

            }
        });
        // Sized to the whole display so that the translucent background covers the screen behind
        // the prompt.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        codePopwindow = new PopupWindow(popView, width, height);
        codePopwindow.setAnimationStyle(R.style.AnimBottom);
        codePopwindow.setFocusable(true);
        codePopwindow.setOutsideTouchable(true);
        // Black with alpha 0x30 (48 of 255), a light dim behind the prompt.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        codePopwindow.setBackgroundDrawable(dw);

        codePopwindow.update();
        // Placed at 0,0 because it already fills the display.
        codePopwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);

    }

    @Override
    public void onClick(View view) {
        // The ids matched here must be the ones given listeners in initView.
        switch (view.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.status_tip_text:  //点击拨打电话
                popWindow();
                break;
            case R.id.entry_other_attestation:  //进入企业或个人认证
                // Type "2" makes ShopAttestationActivity hide the indicator and pick the tab from
                // "entry".
                Intent entryOtherIntent = new Intent(this, ShopAttestationActivity.class);
                entryOtherIntent.putExtra("type", "2");
                entryOtherIntent.putExtra("entry", entry_new);
                startActivity(entryOtherIntent);
                break;
            case R.id.regain_apply:  //重新申请个人或企业认证
                Intent regainIntent = new Intent(this, ShopAttestationActivity.class);
                regainIntent.putExtra("type", "2");
                // Only the refusal branches make this button visible, and they set again_certitfy
                // to "person" or "company"; any other value selects no tab.
                regainIntent.putExtra("entry", again_certitfy);
                startActivity(regainIntent);
                break;

        }

    }

    private void callPhone() {  //拨打客服电话
        // ACTION_CALL dials without confirmation and needs the CALL_PHONE permission. Without it,
        // startActivity throws a SecurityException and the dialer is opened instead.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The same Uri is reused by the dial fallback below.
        Uri data = Uri.parse("tel:" + "000-00000000");
        intent.setData(data);
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, data));
        }
    }

}
