/*
 * Shows the shop's income figures, taking most of them from a DataCurveModel passed as the "model"
 * extra and fetching only the amount being settled from the account endpoint. onCreate reads the
 * model before initView, which writes five of its getter values straight into the text views; a
 * missing extra makes that step fail. initEvent registers this activity as the click listener on
 * the title buttons, the three note icons and the withdraw view. loadData sends the shop
 * credentials under request mark 1, and the reply fills in the settling text.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.datastatistics.model.DataCurveModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  详情-商户收入
 */
public class DataStatisticsRevenueDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleLeft;
    private TextView titleCenter;
    private TextView titleRight;
    private ImageView note_balance;
    private ImageView note_withdraw;
    private ImageView note_cannot_withdraw;
    private TextView withdraw_amount_settleing;
    private TextView withdraw;
    private TextView count_balance;
    private TextView count_withdraw;
    private TextView count_cannotwithdraw;
    /**
     * Cast from the serialized "model" extra and read only during initView.
     */
    private DataCurveModel model;
    private TextView accumulated_income;
    private TextView accumulated_withdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_statistics_revenue_shoprevenue);
        // This must run before initView, which dereferences the model for every figure.
        model = (DataCurveModel) getIntent().getSerializableExtra("model");
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        titleLeft = (TextView) findViewById(R.id.titleLeft);
        titleLeft.setBackgroundResource(R.drawable.back);
        titleCenter = (TextView) findViewById(R.id.titleCeneter);
        titleCenter.setText("我的收入");
        // Fake bold makes the paint draw the title thicker without a bold typeface.
        titleCenter.getPaint().setFakeBoldText(true);
        titleRight = (TextView) findViewById(R.id.titleRight);
        titleRight.setText("资金明细");
        note_balance = (ImageView) findViewById(R.id.note_balance);
        note_withdraw = (ImageView) findViewById(R.id.note_withdraw);
        note_cannot_withdraw = (ImageView) findViewById(R.id.note_cannotwithdraw);
        withdraw_amount_settleing = (TextView) findViewById(R.id.withdraw_amount_settleing);
        withdraw = (TextView) findViewById(R.id.withdraw);
        count_balance = (TextView) findViewById(R.id.balance);
        // The balance view shows the model's seven-days income value, not a figure fetched by this
        // screen.
        count_balance.setText(model.getSevenDaysIncome());
        count_withdraw = (TextView) findViewById(R.id.withdrawal_amount);
        count_withdraw.setText(model.getAvailMoney());
        count_cannotwithdraw = (TextView) findViewById(R.id.cannot_withdrawal_amount);
        count_cannotwithdraw.setText(model.getMoneyToBeSettled());
        accumulated_income = (TextView) findViewById(R.id.accumulated_income);
        accumulated_income.setText(model.getIncome_money());
        accumulated_withdraw = (TextView) findViewById(R.id.accumulated_advance);
        accumulated_withdraw.setText(model.getWithdraw_money());
    }

    private void initEvent() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        note_balance.setOnClickListener(this);
        note_withdraw.setOnClickListener(this);
        note_cannot_withdraw.setOnClickListener(this);
        withdraw.setOnClickListener(this);
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        // Mark 1 is what onSuccessForObject checks to recognise this reply.
        httpRequestForObject(1, Urls.account_get_my_account_info, params);
    }

    @Override
    public void onSuccessForObject(int mark, int status, JSONObject rsp) {
        super.onSuccessForObject(mark, status, rsp);
        if (mark == 1) {
            try {
                // Only a reply with status 200 updates the settling text; a frozenMoney of "12.50"
                // reads "(12.50元正在结算)".
                if (rsp.getInt("status") == 200) {
                    String money = rsp.getJSONObject("data").getString("frozenMoney");
                    withdraw_amount_settleing.setText("(" + money + "元正在结算)");
                }
            } catch (JSONException e) {
                // A missing data object or frozenMoney field leaves the settling text as the
                // layout set it.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
    }
}
