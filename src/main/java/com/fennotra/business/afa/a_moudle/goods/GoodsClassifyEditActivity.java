/*
 * Renames an existing goods category. Session values come from the "UserInfo" preferences, and the
 * category id and current name come from the launching intent. The name field can be submitted by
 * the save button or by the Enter key; both run the same check-then-submit path. A request with
 * flag 1 goes to Urls.goods_classify_add. On status 200 a popup shows, and after a two-second
 * countdown the activity returns RESULT_OK with the new name under "name" and finishes.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsClassifyEditActivity extends BaseActivity implements View.OnClickListener {

    public List<Map<String, Object>> dataList = new ArrayList<>();
    private Context context;
    private String user_id;
    private String token;
    private String shop_id;
    private Intent getIntent;
    private PopupWindow popWindow;
    /**
     * Fixed value sent as the request's "type" parameter. GoodsClassifyInfoActivity posts 3 to the
     * same endpoint for deletion, and this screen's success popup reports a modification.
     */
    private String type = "2";
    private String name;
    private String cate_id;
    private TextView titelLeft;
    private TextView titelCenter;
    private TextView titelRight;
    private TimeCount time;
    private ClearEditText goods_classify_name;
    private Button goods_classify_saveButton;

    private SharedPreferences sharedPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context = this;
        // Missing keys fall back to empty strings, which are then sent as-is in every request.
        sharedPreferences = this.getSharedPreferences("UserInfo", this.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");

        setContentView(R.layout.goods_classify_add);
        // 2000 ms total with 1000 ms ticks. onTick is empty, so the only effect is onFinish firing
        // about two seconds after start().
        time = new TimeCount(2000, 1000);
        getIntent = getIntent();

        // Both extras are required: a missing bundle or key makes getString return null and
        // toString throw. GoodsClassifyInfoActivity supplies "cate_id" and "name".
        cate_id = getIntent.getExtras().getString("cate_id").toString();
        name = getIntent().getExtras().getString("name").toString();
        initView();
    }

    private void initView() {
        goods_classify_name = (ClearEditText) findViewById(R.id.goods_classify_name);
        goods_classify_name.setText(name);
        // Lets the Enter key submit the form as well as the save button.
        goods_classify_name.setOnKeyListener(onKeyListener);

        goods_classify_saveButton = (Button) findViewById(R.id.add_classify_button);
        goods_classify_saveButton.setOnClickListener(this);

        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelRight = (TextView) findViewById(R.id.titleRight);

        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("分组名称");
    }

    /**
     * Fails only when the field has zero length, showing a toast; a name made only of spaces still
     * passes.
     */
    private boolean check() {
        boolean result = true;
        if (TextUtils.isEmpty(goods_classify_name.getText())) {
            showToast(context, "分类名称不能为空");
            result = false;
        }
        return result;
    }

    /**
     * Shows the progress dialog, then posts the category id and the field's current text. Flag 1
     * routes the response to case 1 of onSuccessForObject.
     */
    private void addGoodsClassify(String type) {
        showProgressDialog();
        RequestParams requset = new RequestParams();
        requset.put("token", token);
        requset.put("user_id", user_id);
        requset.put("shop_id", shop_id);
        requset.put("type", type);
        requset.put("cate_name", goods_classify_name.getText().toString());
        requset.put("cate_id", cate_id);
        httpRequestForObject(1, Urls.goods_classify_add, requset);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        switch (flag) {
            case 1:
                // optInt yields 0 when "status" is absent, so a malformed reply counts as a
                // failure. The screen stays open with the server's message so the user can retry.
                if (result.optInt("status") != 200) {
                    showToast(context, result.optString("msg"));
                    break;
                }
                // The popup returned by the base class is kept in popWindow so TimeCount.onFinish
                // can dismiss it before leaving.
                popWindow = showPopwindow("修改成功", popWindow);
                time.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                Intent GoodsListIntent = new Intent();
                GoodsListIntent.putExtra("name", name);
                GoodsListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Finishes without calling setResult, so the caller receives no RESULT_OK and
                // keeps showing the old name.
                finish();
                break;

            case R.id.add_classify_button:
                if (check()) {
                    addGoodsClassify(type);
                }
                break;
        }

    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Reacts only to ACTION_DOWN, so one Enter press (down plus up) submits once, and the
            // event is consumed.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before validating, so a toast or popup isn't covered by
                // it.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                if (check()) {
                    addGoodsClassify(type);
                }
                result = true;
            }
            return result;
        }
    };

    /**
     * Delays leaving the screen until the success popup has been visible for the timer's duration.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            Intent registerIntent = new Intent(GoodsClassifyEditActivity.this, GoodsClassifyListActivity.class);
            // The name is read from the field at finish time. GoodsClassifyInfoActivity reads it
            // under request code CLASSIFYNAME.
            registerIntent.putExtra("name", goods_classify_name.getText().toString());
            registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The result must be set before finish() for the caller's onActivityResult to receive
            // it.
            setResult(RESULT_OK, registerIntent);
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
