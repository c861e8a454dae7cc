/*
 * Shows the details of one funds record, chosen by the "aid" string extra of the launching intent.
 * onCreate binds the views and then calls loadData, which sends a request with flag 1 through the
 * inherited httpRequestForObject. The JSON reply comes back in onSuccessForObject, which parses
 * its "data" object with Gson into the model field and fills the rows. It also shows or hides the
 * fail-reason, receipt, time and operator rows. Tapping the receipt row opens a popup with the
 * image at the model's invoice URL and dims the window until the popup is dismissed.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.zoom.PhotoView;
import com.fennotra.business.afa.a_moudle.shop.model.MoneyDetailModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the back title and the receipt row both register this activity as their
 * listener.
 */
public class MyIncomeMoneyDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView leftTitle;
    private TextView centerTitle;
    private TextView apply_money, bank_type, bank_info, status, deal_time, apply_time, deal_person, apply_name;
    private TextView bank_cardname, bank_cardNum,failReason;
    private RelativeLayout deal_layout, deal_name_layout,failReason_layout,receipt_layout;
    private Activity activity;
    private PopupWindow popwindow;
    private String aid = "";
    /**
     * Starts as an empty instance so that popWindow has an object to read before any reply
     * arrives. A successful reply replaces it with the parsed one.
     */
    private MoneyDetailModel model = new MoneyDetailModel();
    private TextView receipt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content view is set, so this
        // call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_detail_layout);
        context = this;
        // The "shop_id" entry of this store is sent as platId in loadData.
        preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        aid = intent.getStringExtra("aid");
        activity = this;
        // initView must run before loadData, because the reply handler writes into the views it
        // looks up.
        initView();
        loadData();
    }

    private void initView() {
        leftTitle = (TextView) findViewById(R.id.titleLeft);
        leftTitle.setOnClickListener(this);
        leftTitle.setBackgroundResource(R.drawable.back);
        centerTitle = (TextView) findViewById(R.id.titleCeneter);
        centerTitle.setText("资金明细");
        apply_time = (TextView) findViewById(R.id.apply_time);
        apply_name = (TextView) findViewById(R.id.apply_name);
        apply_money = (TextView) findViewById(R.id.apply_money);
        bank_type = (TextView) findViewById(R.id.bank_type);
        bank_info = (TextView) findViewById(R.id.bank_info);
        status = (TextView) findViewById(R.id.status);
        deal_time = (TextView) findViewById(R.id.deal_time);
        deal_person = (TextView) findViewById(R.id.deal_person);
        receipt = (TextView) findViewById(R.id.receipt);
        receipt.setOnClickListener(this);
        failReason = (TextView) findViewById(R.id.failReason);
        failReason_layout = (RelativeLayout) findViewById(R.id.failReason_layout);
        receipt_layout = (RelativeLayout) findViewById(R.id.receipt_layout);
        /*银行卡信息*/
        bank_cardname = (TextView)findViewById(R.id.bank_cardname);
        bank_cardNum = (TextView)findViewById(R.id.bank_cardNum);
        deal_name_layout = (RelativeLayout) findViewById(R.id.deal_name_layout);
        deal_layout = (RelativeLayout) findViewById(R.id.deal_layout);
    }

    //加载数据
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("aid", this.aid);
        params.put("platId", preferences.getString("shop_id", ""));
        // The flag 1 passed here comes back as the flag in onSuccessForObject, and case 1 is the
        // only case handled there.
        httpRequestForObject(1, Urls.account_get_account_info, params);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        switch (flag) {
            case 1:
                try {
                    // Any status other than 200 leaves every view as the layout defines it.
                    if (result.getInt("status") == 200) {
                        Gson gson = new Gson();
                        JSONObject obj = result.getJSONObject("data");
                        model = gson.fromJson(obj.toString(), MoneyDetailModel.class);
                        apply_time.setText(model.getWithdrawApplyTime());
                        apply_name.setText(model.getAdminId());
                        apply_money.setText("¥" + model.getAmount());
                        // A bank type other than "personal" or "company" leaves the bank_type text
                        // unchanged.
                        if (model.getBankType().toString().equals("personal")) {
                            bank_type.setText("个人");
                        } else if (model.getBankType().toString().equals("company")) {
                            bank_type.setText("公司");
                        }
                        bank_info.setText(model.getWithdrawBank());
                        //银行卡信息
                        bank_cardname.setText(model.getWithdrawalAccName());
                        bank_cardNum.setText(model.getWithdrawalAcc());

                        // isWithdraw is compared as a string. Values other than "0", "1" and "-1"
                        // leave the status text unchanged.
                        if (model.getIsWithdraw().equals("0")) {
                            status.setText("待转账");
                        } else if (model.getIsWithdraw().equals("1")) {
                            status.setText("已转账");
                        } else if (model.getIsWithdraw().equals("-1")) {
                            status.setText("转账失败");
                        }
                        //设置失败原因和凭证是否显示
                        if (model.getIsWithdraw().equals("0")){
                            failReason_layout.setVisibility(View.GONE);
                            receipt_layout.setVisibility(View.GONE);
                        }
                        else if (model.getIsWithdraw().equals("-1")){
                            failReason_layout.setVisibility(View.VISIBLE);
                            receipt_layout.setVisibility(View.GONE);
                        }else {
                            failReason_layout.setVisibility(View.GONE);
                            receipt_layout.setVisibility(View.VISIBLE);
                        }

                        // The red color is applied whatever the transfer state is.
                        status.setTextColor(getResources().getColor(R.color.red));
                        //操作(完成)时间，没有显示
                        if (!TextUtils.isEmpty(model.getIncomeTime())) {
                            deal_layout.setVisibility(View.VISIBLE);
                            deal_time.setText(model.getIncomeTime());
                        } else {
                            deal_layout.setVisibility(View.GONE);
                        }
                        //操作人，没有显示
                        if (!TextUtils.isEmpty(model.getOperator_id())) {
                            deal_name_layout.setVisibility(View.VISIBLE);
                            deal_person.setText(model.getOperator_id());
                        } else {
                            deal_name_layout.setVisibility(View.GONE);
                        }
                        //错误原因
                        failReason.setText(model.getFailReason());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 查看转账凭证
     */
    public void popWindow() {
        // A new popup view is inflated on every tap, so repeated taps build fresh popups instead
        // of reusing one.
        View popView = View.inflate(this, R.layout.money_receipt_popwindow, null);
        PhotoView view = (PhotoView) popView.findViewById(R.id.receipt_imageview);
        // An empty URL skips the image load, so the PhotoView shows only what its layout gives it.
        if (!model.getInvoiceUrl().equals("")) {
            ImageLoader.getInstance().displayImage(model.getInvoiceUrl(), view);
        }
        // Tapping the image closes the popup, which also triggers the dismiss listener below that
        // restores the window alpha.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popwindow.dismiss();
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The popup spans the full width and is as tall as its content.
        popwindow = new PopupWindow(popView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        //popupwindow出现和消失的动画
        popwindow.setAnimationStyle(R.style.AnimBottom);
        //自动获取焦点
        popwindow.setFocusable(true);
        //点击外部消失
        popwindow.setOutsideTouchable(true);
        //点击外部消失,设置ColorDrawable,将产生阴影背景空间,不可丢
        ColorDrawable dw = new ColorDrawable(0);
        popwindow.setBackgroundDrawable(dw);
        //刷新状态
        popwindow.update();

        popwindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is showing.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dismiss listener reads the window through the activity field set in
                // onCreate. It restores full opacity for any kind of dismissal, whether by an
                // image tap or an outside touch.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back title finishes the activity, and the receipt row opens the popup; clicks on
        // other views fall through with no effect.
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.receipt:
                popWindow();
                break;
        }
    }
}
