/*
 * Shows either the shop's income summary or its subsidy summary on one screen, switched by
 * indexSelect (0 for income, 1 for subsidy). onCreate binds the views, wires the clicks and
 * requests account info. Each mode switch calls changeText to relabel and show or hide sections,
 * then requests the matching endpoint. onSuccessForObject fills the same three amount views from
 * either response, telling them apart by flag 1 or 2. A tap on the title opens a popup for
 * choosing the mode. Withdrawing first checks the certification flags cached in "UserInfo" prefs,
 * a bound bank id, and a 10-yuan minimum.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入界面
 */
public class MyIncomingInfoActivity extends BaseActivity implements OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Views bound in initView; the popup and dialog fields are replaced each time their builder
     * methods run.
     */
    private RelativeLayout actionBarBk;
    private TextView left, center, right;
    private TextView balance, withdrawal_amount;
    private ImageView note_myincoming, note_allImageV, note_noImageV;
    private TextView accumulated_income;
    private TextView accumulated_advance;
    private TextView accumulated_noadvance;
    private TextView advance, askWithdraw;
    private TextView forzenTextV;
    private TextView kefuTimeTextV;
    private TextView bind_bankCard;
    private TextView detail_total_textview, detail_hasmoney_textview, detail_waitmoney_textview;
    private LinearLayout accumulative_layout;
    private TextView center_change;
    private TextView subsidy_record;
    private Drawable drawable;
    private PopupWindow title_popwindow;
    private TextView myIncome, subsidy;
    private LinearLayout kefu_layout;
    private TextView cancel, sure;
    private CustomAlertDialog dialog;
    private PopupWindow popWindow;
    private LinearLayout buttom_layout;
    private LayoutInflater mInflater;
    private RelativeLayout money_detail_layou;
    private LinearLayout withdraw_layout;
    private TextView withdraw_call;
    private TextView withdraw_policy;

    /**
     * Amounts kept as the server's strings; availMoney stays null until the first successful
     * account response, and the withdraw check relies on that.
     */
    private String moeny, availMoney, income_money, withdraw_money, noavailMoney, forzenMoney;
    /**
     * The "UserInfo" prefs file, read for the certification flags in onCreate and again in
     * onRestart.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Certification flags; advance compares them only against "1" and "0", so an empty or other
     * value takes the not-approved branch.
     */
    private String isCertifi = "";
    private String isCompanyCertify = "";
    private boolean hasBankCard = false;
    private int indexSelect = 0;                        //查看的是我的收入还是我的补贴
    private int current_choose = 0;                   //临时选择查看我的收入还是我的补贴

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myincom_activity);
        mInflater = LayoutInflater.from(this);
        sharedPreferences = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        isCertifi = sharedPreferences.getString("isCertifi", "");
        isCompanyCertify = sharedPreferences.getString("isCompanyCertify", "");
        // initView must run before initEvent, because initEvent calls setOnClickListener on fields
        // that initView assigns and would otherwise hit null fields.
        initView();
        initEvent();
        loadDatas();
    }

    /**
     * Registers this activity for the back, title-right, help-icon and withdraw clicks; titleRight
     * gets its listener only here.
     */
    private void initEvent() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        note_myincoming.setOnClickListener(this);
        advance.setOnClickListener(this);
        note_allImageV.setOnClickListener(this);
        note_noImageV.setOnClickListener(this);
    }

    private void initView() {
        actionBarBk = (RelativeLayout) findViewById(R.id.actionBarBk);

        left = (TextView) findViewById(R.id.titleLeft);
        left.setBackgroundResource(R.drawable.back);
        left.setOnClickListener(this);
        center = (TextView) findViewById(R.id.titleCeneter);
        // The screen starts in income mode, matching the initial indexSelect of 0.
        center.setText("我的收入");
        center.setOnClickListener(this);
        right = (TextView) findViewById(R.id.titleRight);
        right.setText("资金明细");
        right.setTextSize(16);
        right.setGravity(Gravity.RIGHT);

        balance = (TextView) findViewById(R.id.balance);
        withdrawal_amount = (TextView) findViewById(R.id.withdrawal_amount);
        note_myincoming = (ImageView) findViewById(R.id.note_myincoming);
        accumulated_income = (TextView) findViewById(R.id.accumulated_income);
        accumulated_advance = (TextView) findViewById(R.id.accumulated_advance);
        advance = (TextView) findViewById(R.id.advance);
        askWithdraw = (TextView) findViewById(R.id.ask_for_withdraw);
        note_allImageV = (ImageView) findViewById(R.id.note_myincoming_all);
        note_noImageV = (ImageView) findViewById(R.id.note_myincoming_no);
        accumulated_noadvance = (TextView) findViewById(R.id.withdrawal_amount_no);
        forzenTextV = (TextView) findViewById(R.id.forzen_money_textview);
        kefuTimeTextV = (TextView) findViewById(R.id.kefu_time);
        bind_bankCard = (TextView) findViewById(R.id.bind_bankCard);
        bind_bankCard.setOnClickListener(this);
        detail_total_textview = (TextView) findViewById(R.id.detail_total_textview);
        detail_hasmoney_textview = (TextView) findViewById(R.id.detail_hasmoney_textview);
        detail_waitmoney_textview = (TextView) findViewById(R.id.detail_waitmoney_textview);
        accumulative_layout = (LinearLayout) findViewById(R.id.accumulative_layout);
        center_change = (TextView) findViewById(R.id.center_change);
        center_change.setOnClickListener(this);
        kefu_layout = (LinearLayout) findViewById(R.id.kefu_layout);
        kefu_layout.setOnClickListener(this);
        buttom_layout = (LinearLayout) findViewById(R.id.buttom_layout);
        subsidy_record = (TextView) findViewById(R.id.subsidy_record);
        subsidy_record.setOnClickListener(this);
        money_detail_layou = (RelativeLayout) findViewById(R.id.money_detail_layou);
        withdraw_layout = (LinearLayout) findViewById(R.id.withdraw_layout);
        withdraw_call = (TextView) findViewById(R.id.withdraw_call);
        withdraw_call.setOnClickListener(this);
        withdraw_policy = (TextView) findViewById(R.id.withdraw_policy);
        withdraw_policy.setOnClickListener(this);
    }

    /**
     * Requests the income summary with the user id, token and shop id from preferences (empty
     * strings if absent); flag 1 routes the reply to case 1 of onSuccessForObject.
     */
    private void loadDatas() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        httpRequestForObject(1, Urls.account_get_my_account_info, params);
    }

    /**
     * Requests the subsidy summary with the same credentials, sending the shop id under the key
     * platId; flag 2 routes the reply to case 2 of onSuccessForObject.
     */
    private void SubsidyInfo() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("platId", preferences.getString("shop_id", ""));
        httpRequestForObject(2, Urls.getSubsidyInfo, params);
    }

    /**
     * Dispatches on the request flag; both branches write into balance, withdrawal_amount and
     * accumulated_noadvance, so which figures appear depends on which response arrived.
     */
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        // The progress dialog is closed for either flag, before parsing, so a JSON error still
        // leaves the screen usable.
        dismissProgressDialog();
        switch (flag) {
            case 1:
                try {
                    // A status other than 200 leaves the views as they were, which after
                    // changeText means blank amounts.
                    if (result.getInt("status") == 200) {
                        JSONObject obj = result.getJSONObject("data");
                        moeny = obj.getString("money");
                        availMoney = obj.getString("availMoney");
                        // Caches the withdrawable amount in "UserInfo" under "money" for use
                        // outside this screen.
                        sharedPreferences.edit().putString("money", availMoney).commit();
                        income_money = obj.getString("income_money");
                        withdraw_money = obj.getString("withdraw_money");
                        noavailMoney = obj.getString("moneyToBeSettled");
                        forzenMoney = obj.getString("frozenMoney");
                        // For example, "0.00" parses to 0 and hides the note, while "15.5" shows
                        // "(15.5元正在结算)".
                        if (Float.parseFloat(forzenMoney) > 0) {
                            forzenTextV.setVisibility(View.VISIBLE);
                            forzenTextV.setText("(" + forzenMoney + "元正在结算)");
                        } else {
                            forzenTextV.setVisibility(View.GONE);
                        }
                        balance.setText(moeny);
                        withdrawal_amount.setText(availMoney);
                        accumulated_income.setText(income_money);
                        accumulated_advance.setText(withdraw_money);
                        accumulated_noadvance.setText(noavailMoney);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Each subsidy field that is missing from data falls back to "0.00".
                    if (result.getInt("status") == 200) {
                        JSONObject obj = result.getJSONObject("data");
                        if (obj.has("total")) {
                            balance.setText(obj.getString("total"));
                        } else {
                            balance.setText("0.00");
                        }
                        if (obj.has("send")) {
                            withdrawal_amount.setText(obj.getString("send"));
                            // The record link depends on the displayed text: "0.00" hides it,
                            // "12.50" shows it; the comparison is textual, so "0" would still show
                            // the link.
                            if (!withdrawal_amount.getText().toString().equals("0.00")) {
                                subsidy_record.setVisibility(View.VISIBLE);
                            } else {
                                subsidy_record.setVisibility(View.GONE);
                            }
                        } else {
                            // When send is absent, subsidy_record keeps whatever visibility it
                            // had, which is GONE after changeText.
                            withdrawal_amount.setText("0.00");
                        }

                        if (obj.has("unSend")) {
                            accumulated_noadvance.setText(obj.getString("unSend"));
                        } else {
                            accumulated_noadvance.setText("0.00");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds the mode chooser under the action bar, highlighting the current mode in orange; this
     * overload uses title_popwindow, while the two-argument overload uses popWindow.
     */
    private void popWindow(int type) {
        int oldChoose = type;
        View popView = View.inflate(this, R.layout.shop_income_type, null);
        myIncome = (TextView) popView.findViewById(R.id.myincome_text);
        subsidy = (TextView) popView.findViewById(R.id.subsidy_text);
        myIncome.setOnClickListener(this);
        subsidy.setOnClickListener(this);

        // Any type other than 0 or 1 leaves both entries in their layout colours.
        switch (oldChoose) {
            case 0:
                myIncome.setTextColor(getResources().getColor(R.color.orange));
                subsidy.setTextColor(getResources().getColor(R.color.text_medium_grey));
                break;
            case 1:
                myIncome.setTextColor(getResources().getColor(R.color.text_medium_grey));
                subsidy.setTextColor(getResources().getColor(R.color.orange));
                break;
            default:
                break;
        }
        // The popup is screen-sized, so below the anchor it covers the rest of the screen and a
        // tap outside the two entries dismisses it.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        title_popwindow = new PopupWindow(popView, width, height);
        // Dismissal calls onDismiss, which swaps the title arrow back to its open icon.
        title_popwindow.setOnDismissListener(this);
        title_popwindow.setAnimationStyle(R.style.AnimBottom);
        title_popwindow.setFocusable(true);
        title_popwindow.setOutsideTouchable(true);

        // ARGB with alpha 0x30 over black, giving a light dark tint behind the choices.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        title_popwindow.setBackgroundDrawable(dw);
        title_popwindow.update();

        title_popwindow.showAsDropDown(actionBarBk);
    }

    /**
     * Reconfigures labels and sections for mode 0 (income) or 1 (subsidy) without fetching;
     * callers follow it with loadDatas or SubsidyInfo.
     */
    private void changeText(int index) {
        // Clears the amounts so figures from the previous mode are not shown under the new labels
        // while the request is pending.
        balance.setText("");
        withdrawal_amount.setText("");
        accumulated_noadvance.setText("");
        switch (index) {
            case 0:
                detail_total_textview.setText("7天收入(元)");
                detail_hasmoney_textview.setText("可提现余额(元)");
                detail_waitmoney_textview.setText("不可提现余额(元)");
                accumulative_layout.setVisibility(View.VISIBLE);
                center_change.setText("我的补贴");
                buttom_layout.setVisibility(View.VISIBLE);
                center.setText("我的收入");
                right.setText("资金明细");
                // In income mode the frozen note is made visible here; the next flag-1 response
                // hides it again unless frozenMoney is above zero.
                forzenTextV.setVisibility(View.VISIBLE);
                subsidy_record.setVisibility(View.GONE);
                money_detail_layou.setVisibility(View.VISIBLE);
                withdraw_layout.setVisibility(View.GONE);
                break;
            case 1:
                detail_total_textview.setText("累计补贴金额(元)");
                detail_hasmoney_textview.setText("已领补贴金额(元)");
                detail_waitmoney_textview.setText("待领补贴金额(元)");
                accumulative_layout.setVisibility(View.GONE);
                center_change.setText("我的收入");
                center.setText("我的补贴");
                right.setText("补贴明细");
                buttom_layout.setVisibility(View.GONE);
                forzenTextV.setVisibility(View.GONE);
                // The record link is hidden here too; the flag-2 response shows it only when the
                // sent amount is not "0.00".
                subsidy_record.setVisibility(View.GONE);
                money_detail_layou.setVisibility(View.GONE);
                withdraw_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            // Opens the chooser and shows the close arrow; setBounds is needed because
            // setCompoundDrawables draws using the drawable's existing bounds.
            case R.id.titleCeneter:
                popWindow(indexSelect);
                drawable = getResources().getDrawable(R.drawable.order_allorder_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                center.setCompoundDrawables(null, null, drawable, null);
                break;
            // Income mode opens the fund detail list and subsidy mode opens the subsidy order
            // list; the right label text was set to match by changeText.
            case R.id.titleRight:
                if (indexSelect == 0) {
                    Intent moneyDetailIntent = new Intent(MyIncomingInfoActivity.this, MyIncomingInfoDetailActivity.class);
                    startActivity(moneyDetailIntent);
                } else if (indexSelect == 1) {
                    Intent moneyDetailIntent = new Intent(MyIncomingInfoActivity.this, SubsidyOrderListActivity.class);
                    startActivity(moneyDetailIntent);
                }
                break;
            // Each help icon shows a different layout per mode, so the same icon explains the
            // figure currently shown next to it.
            case R.id.note_myincoming_all:
                if (indexSelect == 0) {
                    showHelpDialog(R.layout.alertdialog_help_layout);
                } else if (indexSelect == 1) {
                    showHelpDialog(R.layout.alertdialog_subsidy_layout);
                }
                break;
            case R.id.subsidy_record:
                Intent subsidyIntent = new Intent(MyIncomingInfoActivity.this, ShopAlreadySubsidyActivity.class);
                startActivity(subsidyIntent);
                break;
            case R.id.note_myincoming:
                if (indexSelect == 0) {
                    showHelpDialog(R.layout.alertdialog_help2_layout);
                } else if (indexSelect == 1) {
                    showHelpDialog(R.layout.alertdialog_subsidy2_layout);
                }
                break;
            case R.id.note_myincoming_no:
                if (indexSelect == 0) {
                    showHelpDialog(R.layout.alertdialog_help3_layout);
                } else if (indexSelect == 1) {
                    showHelpDialog(R.layout.alertdialog_subsidy3_layout);
                }
                break;
            // Flips the mode, relabels, then fetches the data for the new mode.
            case R.id.center_change:
                if (indexSelect == 0) {
                    indexSelect = 1;
                    changeText(indexSelect);
                    SubsidyInfo();
                } else if (indexSelect == 1) {
                    indexSelect = 0;
                    changeText(indexSelect);
                    loadDatas();
                }
                break;
            case R.id.kefu_layout:
                showDiolog("拨打阿发客服电话？");
                break;
            case R.id.withdraw_call:
                showDiolog("拨打阿发客服电话？");
                break;
            case R.id.withdraw_policy:
                Intent policyintent = new Intent(MyIncomingInfoActivity.this, ShopWithdrawPolicyWebActivity.class);
                startActivity(policyintent);
                break;
            case R.id.bind_bankCard:
                // A non-empty selected_bank_id in preferences counts as a bound card and opens the
                // bank list; otherwise the add-bank prompt is offered.
                if (!preferences.getString("selected_bank_id", "").equals("")) {
                    Intent bankList = new Intent(MyIncomingInfoActivity.this, WithdrawBankListActivity.class);
                    startActivity(bankList);
                } else {
                    showAddBankDiolog("还未绑定银行账户，是否新增银行账户");
                }
                break;
            // Example: isCertifi "1" with a bank id and availMoney "12" opens WithdrawBankActivity
            // with "12". isCertifi "" and isCompanyCertify "0" fall to the last branch and show
            // the not-approved message.
            case R.id.advance:
                if (isCertifi.equals("1") || isCompanyCertify.equals("1")) {
                    if (preferences.getString("selected_bank_id", "").equals("")) {
                        showAddBankDiolog("还未绑定银行账户，是否新增银行账户");
                    } else {
                        // A null availMoney, before any account response, or a value such as
                        // "9.50" below 10 shows the single-button minimum-amount tip.
                        if (availMoney != null && Float.parseFloat(availMoney) >= 10) {
                            Intent withdrawIntent = new Intent(MyIncomingInfoActivity.this, WithdrawBankActivity.class);
                            withdrawIntent.putExtra("money", availMoney);
                            startActivity(withdrawIntent);
                        } else {
                            popWindow("提现金额需不小于10元", "withdraw");
                        }
                    }
                } else if (isCertifi.equals("0") && isCompanyCertify.equals("0")) {
                    //弹窗
                    popWindow("您的店铺还未通过验证，现在去验证？", "shop");
                } else {
                    popWindow("您的店铺认证尚未通过审核，暂时无法提现", "shop_nopass");
                }
                break;
            // Picking the mode already shown just closes the chooser; loadDatas runs either way,
            // so re-picking income refreshes it.
            case R.id.myincome_text:
                current_choose = 0;
                if (current_choose == indexSelect) {
                    if (title_popwindow != null) {
                        if (title_popwindow.isShowing()) {
                            title_popwindow.dismiss();
                        }
                    }
                } else {
                    indexSelect = 0;
                    changeText(indexSelect);
                    title_popwindow.dismiss();
                }
                loadDatas();
                break;
            // Mirrors the income entry: it switches to subsidy mode if needed and always refetches
            // the subsidy summary.
            case R.id.subsidy_text:
                current_choose = 1;
                if (current_choose == indexSelect) {
                    if (title_popwindow != null) {
                        if (title_popwindow.isShowing()) {
                            title_popwindow.dismiss();
                        }
                    }
                } else {
                    indexSelect = 1;
                    title_popwindow.dismiss();
                    changeText(indexSelect);
                }
                SubsidyInfo();
                break;
        }
    }

    /**
     * Shows a plain dialog with the given help layout added as its content; the layout's
     * dialog_cancel_textview closes it.
     */
    private void showHelpDialog(int id) {
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.show();
        View helpview = mInflater.inflate(id, null);
        TextView known = (TextView) helpview.findViewById(R.id.dialog_cancel_textview);
        known.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.addContentView(helpview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the add-bank confirmation; confirming opens WithdrawAddBankFragmentActivity. The
     * dialog goes into the shared dialog field, replacing any earlier reference.
     */
    private void showAddBankDiolog(String msg) {
        dialog = new CustomAlertDialog(this, R.layout.customer_club_dialog) {

            @Override
            public void onClickSubmit() {
                super.onClickSubmit();
                Intent addBankIntent = new Intent(MyIncomingInfoActivity.this, WithdrawAddBankFragmentActivity.class);
                MyIncomingInfoActivity.this.startActivity(addBankIntent);
            }
        };
        dialog.setMsg(msg);
        dialog.setNegetiveMsg("取消");
        dialog.setPositiveMsg("确定");
    }

    /**
     * 通用提示弹窗
     */
    private void popWindow(String tip, final String type) {
        // General tip popup: type picks the buttons and what confirming does, with "shop" opening
        // shop verification and every other type only closing.
        View popView = mInflater.inflate(R.layout.shop_idcard_tip, null);
        TextView shop_tiptitle = (TextView) popView.findViewById(R.id.tip_title);
        shop_tiptitle.setText("提示");
        TextView textTip = (TextView) popView.findViewById(R.id.tip_text);
        textTip.setText(tip);
        View line = popView.findViewById(R.id.division_line);
        cancel = (TextView) popView.findViewById(R.id.cancel_tip);
        sure = (TextView) popView.findViewById(R.id.sure_tip);
        // "shop_audit" and "withdraw" get a single "知道了" button, with the divider and cancel
        // button hidden.
        if (type.equals("shop_audit") || type.equals("withdraw")) {
            line.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            sure.setText("知道了");
        }
        // The listener reads the popWindow field when clicked, and by then the field holds this
        // popup, since it is assigned before showing.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    popWindow.dismiss();
                }
            }
        });
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("shop")) {
                    // Verification is opened with type "1" and source "myincome"; the popup closes
                    // after startActivity.
                    Intent intentshop = new Intent(MyIncomingInfoActivity.this, ShopAttestationActivity.class);
                    intentshop.putExtra("type", "1");
                    intentshop.putExtra("source", "myincome");
                    startActivity(intentshop);
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                } else if (type.equals("shop_audit") || type.equals("withdraw")) {
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                } else {
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                }
            }
        });

        // Screen-sized and placed at the origin, so the tint covers the whole screen behind the
        // tip.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.update();
        popWindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Confirmation before calling customer service; confirming runs callPhone, which then closes
     * this dialog through the shared dialog field.
     */
    private void showDiolog(String msg) {
        dialog = new CustomAlertDialog(this, R.layout.customer_club_dialog) {
            @Override
            public void onClickSubmit() {
                super.onClickSubmit();
                MyIncomingInfoActivity.this.callPhone();
            }
        };
        dialog.setMsg(msg);
        dialog.setNegetiveMsg("取消");
        dialog.setPositiveMsg("确定");
    }

    private void callPhone() {
        // ACTION_CALL places the call without opening the dialer, so it needs the CALL_PHONE
        // permission. Without it, startActivity throws a SecurityException and the dialer is
        // opened instead.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number comes from the phone_server string resource, prefixed with the tel: scheme.
        Uri data = Uri.parse("tel:" + getString(R.string.phone_server));
        intent.setData(data);
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, data));
        }
        // Closes the dialog held in the field, which is the call confirmation that led here.
        dialog.dismiss();
    }

    /**
     * Refetches the current mode's figures and rereads the certification flags when returning from
     * another screen, since withdrawals or verification there may have changed them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (indexSelect == 0) {
            loadDatas();
        } else if (indexSelect == 1) {
            SubsidyInfo();
        }
        isCertifi = sharedPreferences.getString("isCertifi", "");
        isCompanyCertify = sharedPreferences.getString("isCompanyCertify", "");
    }

    /**
     * Runs whenever the mode chooser closes, by selection, outside tap or back, restoring the open
     * arrow set in the title click.
     */
    @Override
    public void onDismiss() {
        drawable = getResources().getDrawable(R.drawable.order_allorder_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        center.setCompoundDrawables(null, null, drawable, null);
    }
}
