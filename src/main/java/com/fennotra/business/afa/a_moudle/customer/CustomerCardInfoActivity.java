/*
 * Shows one customer membership card that arrives in the launching intent. It fills the card's
 * labels, logo and background from that card, and lets the user open sub-screens for the base,
 * receive and use settings and the member count, or delete the card. The three settings
 * sub-screens are started for a result. When one returns result code 21 with a "model" extra,
 * onActivityResult repaints the card from the returned copy. Deletion first asks for confirmation
 * in a full-screen popup, then posts the card's level id with the stored session values; a 200
 * reply returns to the card list.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerCard;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CircleImageView;
import com.fennotra.business.afa.view.MyRoundImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCardInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both this and context hold the activity itself; the popup, toasts and inflater use them.
     */
    private Activity activity;
    private Context context;
    private RelativeLayout card_info_out_layout;
    private ImageView leftImageV;
    private TextView titleRight;
    private TextView card_name,card_level,card_privilege,card_personNum,pifa_discount;
    private CircleImageView shop_logo;
    private RelativeLayout card_info_base,card_info_receive,card_info_use;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The empty instance is replaced in onCreate by the intent extra and again by each result with
     * code 21, so it always reflects the card last shown.
     */
    private CustomerCard cardModel=new CustomerCard();
    private MyRoundImageView roundImageView;
    private LayoutInflater mInflater;
    private PopupWindow popwindow;
    private TextView cancel,sure;
    /**
     * Serves both as the HTTP flag for the delete request and as the request code for the
     * sub-screens; onActivityResult ignores it and switches on the result code instead.
     */
    private final int DELETE=1001;
    private SharedPreferences preferences;
    /**
     * Read from the "UserInfo" preferences with an empty-string default, and sent only by
     * DeleteCard.
     */
    private String token,user_id,shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_card_info);
        activity=this;
        context=this;
        mInflater=LayoutInflater.from(context);
        // The card must be read before initViews and initData, because both call its getters right
        // away and the intent must carry "cardInfo" for them to work.
        cardModel=(CustomerCard)getIntent().getSerializableExtra("cardInfo");
        initViews();
        initEvents();
        preferences=getSharedPreferences("UserInfo",MODE_PRIVATE);
        token=preferences.getString("token","");
        user_id=preferences.getString("userId","");
        shop_id=preferences.getString("shop_id","");
        initData();
    }
    private void initViews(){
        card_info_out_layout=(RelativeLayout)findViewById(R.id.card_info_out_layout);
        leftImageV=(ImageView)findViewById(R.id.titleLeft);
        titleRight=(TextView)findViewById(R.id.titleRight);
        // Only the value "0" hides the delete button in the title bar; any other value shows it.
        if (cardModel.getIs_delete().equals("0")){
            titleRight.setVisibility(View.GONE);
        }else {
            titleRight.setVisibility(View.VISIBLE);
        }
        card_personNum=(TextView)findViewById(R.id.card_personNum);
        card_name=(TextView)findViewById(R.id.card_name);
        card_level=(TextView)findViewById(R.id.card_level);
        card_privilege=(TextView)findViewById(R.id.card_privilege);
        pifa_discount=(TextView)findViewById(R.id.pifa_discount);
        shop_logo=(CircleImageView)findViewById(R.id.card_shop_logo);
        card_info_base=(RelativeLayout)findViewById(R.id.card_info_base);
        card_info_receive=(RelativeLayout)findViewById(R.id.card_info_receive);
        card_info_use=(RelativeLayout)findViewById(R.id.card_info_use);
        roundImageView=(MyRoundImageView)findViewById(R.id.card_info_bg_imageview);
    }
    private void initData(){
        // An empty logo URL skips loading, so the layout's own image stays.
        if (!cardModel.getShop_logo().equals("")){
            imageLoader.displayImage(cardModel.getShop_logo(),shop_logo);
        }
        // The member count is shown with a "人" suffix, and a tap on this label opens the member
        // list.
        card_personNum.setText(cardModel.getWeixinMember()+"人");
        card_name.setText(cardModel.getLevel_name());
        card_level.setText(cardModel.getSale_type());
        card_privilege.setText(cardModel.getPrivilege());
        // A discount of "10" or "0" hides the label; for example "8.5" shows "批发折扣8.5折".
        if (cardModel.getWholesale_discount().equals("10")||cardModel.getWholesale_discount().equals("0")){
            pifa_discount.setVisibility(View.GONE);
        }else {
            pifa_discount.setText("批发折扣"+cardModel.getWholesale_discount()+"折");
        }
        Log.d("TAG",cardModel.getBg_index()+cardModel.getCardPic());
        // Background index "2" with a non-empty picture URL shows the picture; any other case
        // tints the card shape with bgcolor.
        if (cardModel.getBg_index().equals("2")){
            if (cardModel.getCardPic().length()>0){
                // displayImage loads the picture in the background and sets it on the view when ready.
                imageLoader.displayImage(cardModel.getCardPic(),roundImageView);
                roundImageView.setVisibility(View.VISIBLE);
                // An empty BitmapDrawable draws nothing, so only the picture view shows behind the
                // card content.
                card_info_out_layout.setBackground(new BitmapDrawable());
            }else {
                // mutate gives this view its own drawable state, so changing the colour does not
                // change other views that use the same shape resource; the cast needs the layout
                // background to be a GradientDrawable, and parseColor throws on a colour string it
                // cannot read.
                GradientDrawable myGrad=(GradientDrawable)card_info_out_layout.getBackground().mutate();
                myGrad.setColor(Color.parseColor(cardModel.getBgcolor()));
            }
        }else {
            GradientDrawable myGrad=(GradientDrawable)card_info_out_layout.getBackground().mutate();
            myGrad.setColor(Color.parseColor(cardModel.getBgcolor()));
        }
    }
    /**
     * Every listener is the activity itself, so all taps go through onClick and are told apart by
     * view id.
     */
    private void initEvents(){
        leftImageV.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        card_info_base.setOnClickListener(this);
        card_info_receive.setOnClickListener(this);
        card_info_use.setOnClickListener(this);
        card_personNum.setOnClickListener(this);
    }
    /**
     * Shows the progress dialog before the request; the reply comes back through
     * onSuccessForObject with flag DELETE.
     */
    private void DeleteCard(){
        showProgressDialog();
        RequestParams params=new RequestParams();
        params.put("token",token);
        params.put("user_id",user_id);
        params.put("shop_id",shop_id);
        params.put("level_id",cardModel.getLevel_id());
        httpRequestForObject(DELETE, Urls.customer_card_del_url,params);
    }
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        // The dialog is dismissed before the flag is checked, so it closes for any reply that
        // reaches here.
        dismissProgressDialog();
        switch (flag){
            case DELETE:
                try {
                    // Only status 200 leaves the screen; any other status keeps it open with no
                    // message, and a missing key is only logged.
                    if (result.getInt("status")==200){
                        showToast(context,result.getString("msg"));
                        Intent intent=new Intent(this,CustomerCardActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing card
                        // list in the task, so the list comes back to the top rather than a second
                        // copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titleLeft:
                // Back goes to the card list in the same way a successful delete does.
                Intent backIntent=new Intent(this,CustomerCardActivity.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                finish();
                break;
            case R.id.titleRight:
                popWindow();
                break;
            case R.id.card_personNum:
                Intent personNumIntent=new Intent(this,CustomerCountActivity.class);
                personNumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The count screen gets only the card's level id.
                personNumIntent.putExtra("level_id",cardModel.getLevel_id());
                startActivity(personNumIntent);
                break;
            case R.id.card_info_base:
                // Each settings screen gets the whole card as "cardModel" and is started for a
                // result, so its edits can come back as result code 21.
                Intent baseIntent=new Intent(this,CustomerCardInfoBaseActivity.class);
                baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle=new Bundle();
                bundle.putSerializable("cardModel",cardModel);
                baseIntent.putExtras(bundle);
                startActivityForResult(baseIntent,DELETE);
                break;
            case R.id.card_info_receive:
                Intent receiveIntent=new Intent(this,CustomerCardInfoReceiveActivity.class);
                receiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle receivebundle=new Bundle();
                receivebundle.putSerializable("cardModel",cardModel);
                receiveIntent.putExtras(receivebundle);
                startActivityForResult(receiveIntent,DELETE);
                break;
            case R.id.card_info_use:
                Intent useIntent=new Intent(this,CustomerCardInfoUseActivity.class);
                useIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle useBundle=new Bundle();
                useBundle.putSerializable("cardModel",cardModel);
                useIntent.putExtras(useBundle);
                startActivityForResult(useIntent,DELETE);
                break;
        }
    }
    /**
     * Builds a new popup on each call. Cancel only closes it; confirm closes it and then sends the
     * delete request.
     */
    public void popWindow(){
        View popView=View.inflate(this,R.layout.shop_brand_delete_tip,null);
        TextView pop_title=(TextView)popView.findViewById(R.id.tip_text);
        pop_title.setText("你确定要删除这张会员卡吗？");
        cancel=(TextView)popView.findViewById(R.id.cancel_tip);
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (popwindow!=null){
                    popwindow.dismiss();
                }
            }
        });
        sure=(TextView)popView.findViewById(R.id.sure_tip);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popwindow!=null){
                    popwindow.dismiss();
                }
                DeleteCard();
            }
        });
        // The popup covers the whole display, so the translucent backdrop dims everything behind
        // the dialog.
        int width=getResources().getDisplayMetrics().widthPixels;
        int height=getResources().getDisplayMetrics().heightPixels;
        popwindow=new PopupWindow(popView,width,height);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        // Focus, outside touches and a background drawable together let the popup take key events
        // such as Back.
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(true);
        // 0x30000000 is black with alpha 0x30 out of 0xFF, a light dimming layer.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popwindow.setBackgroundDrawable(dw);
        popwindow.update();
        popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 21 is handled, whichever sub-screen returned it; in that case data must
        // be non-null and carry a "model" extra.
        switch (resultCode){
            case 21:
                cardModel=(CustomerCard)data.getSerializableExtra("model");
                // initData may have swapped in a BitmapDrawable; the colour branches below need the shape back.
                card_info_out_layout.setBackgroundResource(R.drawable.shape_card_bg);
                card_name.setText(cardModel.getLevel_name());
                card_level.setText(cardModel.getSale_type());
                card_privilege.setText(cardModel.getPrivilege());
                // "10", "0" or a blank field (the base editor stores what was typed) hides the discount.
                // The label is made visible again because an earlier pass may have hidden it.
                if (cardModel.getWholesale_discount().equals("10")||cardModel.getWholesale_discount().equals("0")||cardModel.getWholesale_discount().equals("")){
                    pifa_discount.setVisibility(View.GONE);
                }else {
                    pifa_discount.setVisibility(View.VISIBLE);
                    pifa_discount.setText("批发折扣"+cardModel.getWholesale_discount()+"折");
                }
                // This repeats the background choice from initData for the edited card.
                if (cardModel.getBg_index().equals("2")){
                    if (cardModel.getCardPic().length()>0){
                        imageLoader.displayImage(cardModel.getCardPic(),roundImageView);
                        roundImageView.setVisibility(View.VISIBLE);
                        card_info_out_layout.setBackground(new BitmapDrawable());
                    }else {
                        GradientDrawable myGrad=(GradientDrawable)card_info_out_layout.getBackground().mutate();
                        myGrad.setColor(Color.parseColor(cardModel.getBgcolor()));
                    }
                }else {
                    GradientDrawable myGrad=(GradientDrawable)card_info_out_layout.getBackground().mutate();
                    // Switching to a plain colour hides the picture view that an earlier picture
                    // background may have shown.
                    roundImageView.setVisibility(View.GONE);
                    myGrad.setColor(Color.parseColor(cardModel.getBgcolor()));
                }
                break;
        }
    }
}
