/*
 * Shows one subsidy record passed in through the launching Intent and lets the user open its
 * receipt image or its list of orders. onCreate reads the Serializable "model" extra. initView
 * then binds the views and click handlers, and initData copies the model's fields into them. Every
 * path that reads the model checks it for null first, except popWindow, which is only reached
 * after such a check. Tapping the receipt row builds a full-screen PopupWindow with the invoice
 * image and dims the activity window until it closes. Tapping the order count row opens
 * ShopSubsidyOrderListActivity for the record's tId.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.zoom.PhotoView;
import com.fennotra.business.afa.a_moudle.shop.model.SubsidyModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubsidyDetailActivity extends BaseActivity implements  View.OnClickListener{

    private TextView leftTitle;
    private TextView centerTitle;
    private TextView create_time;
    private TextView subsidy_count;
    private TextView bank_type;
    private TextView bank_info;
    private TextView bank_cardname;
    private TextView bank_cardNum;
    private TextView status;
    private TextView order_count;
    private TextView deal_person;
    private PopupWindow popwindow;

    private String aid = "";
    private SubsidyModel model ;
    private RelativeLayout order_count_layout;
    private RelativeLayout receipt_layout;
    private Activity activity;
    private RelativeLayout deal_name_layout;
    private TextView receipt;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView because a
        // window feature can only be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsidy_detail_layout);
        context =this;
        // Assigned into the inherited preferences field; nothing else in this class reads it.
        preferences = this.getSharedPreferences("UserInfo",
                MODE_PRIVATE);
        aid = getIntent().getStringExtra("aid");
        activity = this;
        // getExtras() is dereferenced directly, so the launcher must supply extras; a missing
        // "model" entry leaves model null, and initData and onClick then skip their work.
        model = (SubsidyModel) getIntent().getExtras().getSerializable("model");
        initView();
        initData();
    }

    private void initView() {
        leftTitle = (TextView) findViewById(R.id.titleLeft);
        leftTitle.setOnClickListener(this);
        leftTitle.setBackgroundResource(R.drawable.back);

        centerTitle = (TextView) findViewById(R.id.titleCeneter);
        centerTitle.setText("补贴记录信息");
        create_time = (TextView) findViewById(R.id.create_time);

        subsidy_count = (TextView) findViewById(R.id.subsidy_count);

        bank_type = (TextView) findViewById(R.id.bank_type);
        bank_info = (TextView) findViewById(R.id.bank_info);
        bank_cardname = (TextView) findViewById(R.id.bank_cardname);
        bank_cardNum = (TextView) findViewById(R.id.bank_cardNum);

        status = (TextView) findViewById(R.id.status);
        order_count = (TextView) findViewById(R.id.order_count);
        order_count_layout = (RelativeLayout) findViewById(R.id.order_count_layout);
        order_count_layout.setOnClickListener(this);

        deal_person = (TextView) findViewById(R.id.deal_person);
        receipt = (TextView) findViewById(R.id.receipt);
        receipt_layout = (RelativeLayout) findViewById(R.id.receipt_layout);
        // Both clickable rows route to this activity's onClick, which dispatches on the view id.
        receipt_layout.setOnClickListener(this);
    }

    /**
     * With no model, the screen keeps the texts from the layout.
     */
    private void initData() {
        if(model!=null){
            create_time.setText(model.getCreatetime());
            // The amount is shown as given with a yuan sign in front, e.g. an account of "12.50"
            // displays as "¥12.50".
            subsidy_count.setText("¥"+model.getAccount());
            bank_type.setText(model.getBankTypeDesc());
            bank_info.setText(model.getBankName());
            bank_cardname.setText(model.getBankAccName());
            bank_cardNum.setText(model.getBankAcc());
            status.setText(model.getStatus());
            order_count.setText(model.getOrderCount());
            deal_person.setText(model.getOperatorName());
        }
    }

    /**
     * Builds a new receipt viewer on every call and reads getInvoice_file from model, so callers
     * must ensure model is not null, as onClick does.
     */
    public void popWindow(){
        View popView = View.inflate(this,R.layout.money_receipt_popwindow, null);
        PhotoView view = (PhotoView) popView.findViewById(R.id.receipt_imageview);
        LinearLayout top_layout = (LinearLayout) popView.findViewById(R.id.top_layout);
        LinearLayout buttom_layou = (LinearLayout) popView.findViewById(R.id.buttom_layout);
        // The top and bottom areas around the image act as close buttons; both dismiss the popup
        // stored in the field.
        top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popwindow!=null){
                    popwindow.dismiss();
                }
            }
        });
        buttom_layou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popwindow!=null){
                    popwindow.dismiss();
                }
            }
        });
        // ImageLoader loads the invoice file URI asynchronously into the zoomable PhotoView, so
        // the popup can appear before the image does.
        ImageLoader.getInstance().displayImage(model.getInvoice_file(), view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popwindow is assigned below before the popup is shown, so by the time the image
                // can be tapped the field holds this popup.
                popwindow.dismiss();
            }
        });

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int Width = displayMetrics.widthPixels;
        int Height = displayMetrics.heightPixels;
        // MATCH_PARENT in both directions makes the popup cover the whole screen; being focusable
        // lets it receive key events such as Back.
        popwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popwindow.setBackgroundDrawable(dw);
        popwindow.update();
        popwindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        // While the popup is open the activity window is drawn at 70% opacity; the dismiss
        // listener below sets it back to 1, so every way of closing the popup restores the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titleLeft:
                finish();
                break;
            case R.id.receipt_layout:
                if(model!=null){
                    popWindow();
                }
                break;
            // Without a model there is no tId to pass, so the tap is ignored.
            case R.id.order_count_layout:
                if(model==null){
                    break;
                }
                // The target activity receives the record's tId under the key "tId".
                Intent orderIntent = new Intent(activity,ShopSubsidyOrderListActivity.class);
                orderIntent.putExtra("tId",model.gettId());
                startActivity(orderIntent);
                break;
        }
    }
}
