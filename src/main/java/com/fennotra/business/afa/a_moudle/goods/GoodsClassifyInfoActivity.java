/*
 * Shows one goods category's name and goods count, both passed in by the launcher, and is the hub
 * for changing it. Tapping the name row opens GoodsClassifyEditActivity, and tapping the goods row
 * opens Goods4Classify, each for a result. onActivityResult then refreshes the shown name, or the
 * count and goods ids, from the returned extras. Delete first shows a full-screen confirmation
 * popup; confirming posts type 3 with flag 1 to Urls.goods_classify_add. Success returns to
 * GoodsClassifyListActivity. Both the title back button and the hardware back key also go to that
 * list rather than just closing.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassifyInfoActivity extends BaseActivity implements View.OnClickListener {

    public List<Map<String, Object>> dataList = new ArrayList<>();
    private Context context;
    private Activity activity;
    private String user_id;
    private String token;
    private String shop_id;
    private LayoutInflater mInflater;
    private Intent getIntent;
    private PopupWindow popWindow;
    private String cate_id;
    private String cate_name;
    private String goodsCount;
    private String goods_ids;
    private TextView titelLeft;
    private TextView titelCenter;
    private TextView titelRight;
    private RelativeLayout namelayout;
    private RelativeLayout goodslayout;
    private TextView nameText;
    private TextView goodsCountText;
    private Button classify_deleteButton;
    private TextView del_tip;
    private TextView delete_textview;
    private TextView cancel_textview;

    private SharedPreferences sharedPreferences;

    /**
     * Request codes that let onActivityResult tell a rename result from a goods-edit result.
     */
    private static final int CLASSIFYNAME = 1001;
    private static final int EDITGOODS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;
        mInflater = LayoutInflater.from(this);
        sharedPreferences = this.getSharedPreferences("UserInfo", this.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");

        setContentView(R.layout.goods_classify_info);
        // Views must be bound before setInfo writes into them, so initView runs first and setInfo
        // runs last.
        initView();
        getIntent = getIntent();

        // All four extras are required strings; a missing one makes getString return null and
        // toString throw during onCreate.
        cate_id = getIntent.getExtras().getString("cate_id").toString();
        cate_name = getIntent.getExtras().getString("cate_name").toString();
        goodsCount = getIntent.getExtras().getString("goodsCount").toString();
        goods_ids = getIntent.getExtras().getString("goods_ids").toString();

        setInfo();
    }

    private void initView() {
        namelayout = (RelativeLayout) findViewById(R.id.classify_info_name_layout);
        namelayout.setOnClickListener(this);
        goodslayout = (RelativeLayout) findViewById(R.id.classify_info_goods_layout);
        goodslayout.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.classify_info_name);
        goodsCountText = (TextView) findViewById(R.id.classify_info_goodscount);
        classify_deleteButton = (Button) findViewById(R.id.classify_deletebutton);
        classify_deleteButton.setOnClickListener(this);

        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelRight = (TextView) findViewById(R.id.titleRight);

        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("分组信息");
    }

    private void setInfo() {
        nameText.setText(cate_name);
        // The count is shown with a unit suffix, e.g. "5" becomes "5件".
        goodsCountText.setText(goodsCount + "件");
    }

    /**
     * Builds the delete confirmation as a popup sized to the whole display, with a translucent
     * black background (alpha 0x30). It is anchored at the bottom of the content root, and its two
     * text buttons route back into onClick.
     */
    public void showPopWindow() {
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        View contentview = mInflater.inflate(R.layout.del_goods_classify_info, null);
        del_tip = (TextView) contentview.findViewById(R.id.delete_tip);
        // Uses the current goodsCount, which reflects any update received from Goods4Classify
        // before delete was pressed.
        del_tip.setText("该分组下有" + goodsCount + "件产品,你确定删除吗?");
        delete_textview = (TextView) contentview.findViewById(R.id.delete_textview);
        delete_textview.setOnClickListener(this);
        cancel_textview = (TextView) contentview.findViewById(R.id.cancel_delete_textView);
        cancel_textview.setOnClickListener(this);

        // The popup is stored in popWindow; both the cancel handler and the delete success path
        // dismiss it through this field.
        popWindow = new PopupWindow(contentview, width, height);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                Intent GoodsListIntent = new Intent(this, GoodsClassifyListActivity.class);
                GoodsListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(GoodsListIntent);
                finish();
                break;
            case R.id.classify_info_name_layout:
                Intent infoIntent = new Intent(this, GoodsClassifyEditActivity.class);
                infoIntent.putExtra("cate_id", cate_id);
                // Passes the displayed text rather than cate_name, so a second rename starts from
                // the latest name.
                infoIntent.putExtra("name", nameText.getText().toString());
                infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(infoIntent, CLASSIFYNAME);
                break;
            case R.id.classify_info_goods_layout:
                Intent classify_goodsIntent = new Intent(this, Goods4Classify.class);
                classify_goodsIntent.putExtra("goods_cateId", cate_id);
                classify_goodsIntent.putExtra("classify_name", nameText.getText().toString());
                // Sends the goods ids currently held, which onActivityResult replaces after each
                // successful goods edit.
                classify_goodsIntent.putExtra("goods_ids", goods_ids);
                classify_goodsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(classify_goodsIntent, EDITGOODS);
                break;
            case R.id.classify_deletebutton:
                showPopWindow();
                break;
            case R.id.delete_textview:
                // Type 3 is posted to the same endpoint the edit screen uses with type 2; only the
                // category id identifies the target.
                GoodsClassifyModified(3);
                break;
            case R.id.cancel_delete_textView:
                popWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request with the numeric type converted to text. No category name is sent, and
     * flag 1 routes the reply to case 1 of onSuccessForObject.
     */
    private void GoodsClassifyModified(int type) {
        RequestParams requset = new RequestParams();
        requset.put("token", token);
        requset.put("user_id", user_id);
        requset.put("shop_id", shop_id);
        requset.put("type", type + "");
        requset.put("cate_id", cate_id);
        httpRequestForObject(1, Urls.goods_classify_add, requset);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject resultObject) {
        super.onSuccessForObject(flag, tag, resultObject);
        switch (flag) {
            case 1:  //GoodsClassifyModified
                try {
                    // A reply without "status" or "msg" throws JSONException, which is only
                    // printed, leaving the screen and popup as they were.
                    if (resultObject.getInt("status") == 200) {
                        // On success the list screen is started with CLEAR_TOP, then the popup is
                        // dismissed before this activity finishes.
                        Intent intent = new Intent(this, GoodsClassifyListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        popWindow.dismiss();
                        finish();
                    } else {
                        showToast(context, resultObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the edit screen's back button, leaves the shown
        // values unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CLASSIFYNAME:
                    String name = data.getStringExtra("name");
                    nameText.setText(name);
                    break;
                case EDITGOODS:
                    // Storing the returned count in goodsCount keeps the delete prompt's number in
                    // step with the displayed one.
                    goodsCount = data.getStringExtra("goodscount");
                    goods_ids = data.getStringExtra("goods_ids");
                    goodsCountText.setText(goodsCount + "件");
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed and replaced by opening the list screen with CLEAR_TOP; other keys keep
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backIntent = new Intent(this, GoodsClassifyListActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
