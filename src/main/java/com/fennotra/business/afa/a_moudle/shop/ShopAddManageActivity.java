/*
 * Lets a shop user add an administrator by entering a name and a mobile account and picking one of
 * three permission levels. The form is posted with the token, user id and shop id read from the
 * "UserInfo" preferences. onClick stores the tapped permission in authority, and the create button
 * runs ischeck before createManager. The reply reaches onSuccessForObject; on status 200 it shows
 * a popup and starts TimeCount, whose onFinish closes the popup and returns to the administrator
 * list.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建管理员
 */
public class ShopAddManageActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private Activity activity;
    private TextView titelLeft;
    private TextView titelCenter;
    private SharedPreferences sharedPreferences;
    private PopupWindow popwindow;
    private String token;
    private String user_id;
    private EditText manager_name;
    private EditText manager_mobile;
    private TextView high_manger; //店长
    private TextView common_manager; //普通管理员
    private TextView customer_manager; //客服
    private Button create_button;
    /**
     * Empty until a permission view is tapped; ischeck rejects an empty value, so no request is
     * sent until one of "2", "1" or "0" is set.
     */
    private String authority = ""; //管理员权限
    private String shop_id;
    /**
     * Built in onCreate with 2000 ms in total and 1000 ms ticks, so the success popup stays up for
     * about two seconds before the screen leaves.
     */
    private ShopAddManageActivity.TimeCount time;//计时器
    /**
     * Request code passed to httpRequestForObject and compared with flag again in
     * onSuccessForObject.
     */
    private final int ADDMANAGER = 1001;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // A missing preference key yields an empty string, and that empty value is still sent as a
        // request parameter.
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");
        time = new TimeCount(2000,1000);
        setContentView(R.layout.create_shop_manager);
        initView();
    }

    private void initView() {
        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("创建管理员");

        manager_name = (EditText) findViewById(R.id.create_name);
        manager_mobile = (EditText) findViewById(R.id.create_mobile);
        high_manger = (TextView) findViewById(R.id.high_manager_power);
        high_manger.setOnClickListener(this);
        common_manager = (TextView) findViewById(R.id.common_manager_power);
        common_manager.setOnClickListener(this);
        customer_manager = (TextView) findViewById(R.id.customer_service_power);
        customer_manager.setOnClickListener(this);
        create_button = (Button)findViewById(R.id.create_button);
        create_button.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog, then posts the typed name and mobile text exactly as entered,
     * together with the chosen authority.
     */
    private void createManager(){
        showProgressDialog();
        String url = Urls.shop_add_manager;
        RequestParams requset= new RequestParams();
        requset.put("token",token);
        requset.put("user_id",user_id);
        requset.put("shop_id",shop_id);
        requset.put("user_mobile",manager_mobile.getText().toString());
        requset.put("manager_name",manager_name.getText().toString());
        requset.put("account_authority",authority);
        httpRequestForObject(ADDMANAGER,url,requset);
    }

    @Override
    public void onSuccessForObject(int flag,int tag,JSONObject object){
        super.onSuccessForObject(flag, tag, object);
        // Only a tag of 200 with the ADDMANAGER flag gets handling here; any other result gets
        // nothing beyond the base class call.
        if (tag == 200) {
            switch (flag) {
                case ADDMANAGER: {
                    try {
                        // A status other than 200 shows the server's msg text and leaves the form
                        // open for another try. A missing status or msg key throws JSONException,
                        // which is only printed.
                        if (object.getInt("status") == 200) {
                            popwindow = showPopwindow("创建成功",popwindow);
                            time.start();
                        } else {
                            showToast(context, object.getString("msg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Checks the name, then the mobile, then the authority, and shows a toast only for the first
     * empty one. Example: name filled and mobile empty gives the toast "阿发账号不能为空" and returns
     * false, and authority is not checked.
     */
    public boolean ischeck(){

        boolean bool = false;

        if(manager_name.getText().toString().equals("")){
            showToast(context,"姓名不能为空");
        }else if(manager_mobile.getText().toString().equals("")){
            showToast(context,"阿发账号不能为空");
        }else if(authority.equals("")){
            showToast(context,"请选择账号权限");
        }else{
            bool =true;
        }

        return bool;

    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.titleLeft:
                // This list finished itself when it opened this screen, so this new Intent creates
                // a fresh list, and its onCreate loads the data again.
                Intent backIntent = new Intent(ShopAddManageActivity.this,ShopAdministratorListActivity.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                finish();
                break;
            case R.id.high_manager_power:
                // Disabling the tapped view and enabling the other two marks the chosen level;
                // after any of these three taps, exactly one permission view is disabled.
                high_manger.setEnabled(false);
                common_manager.setEnabled(true);
                customer_manager.setEnabled(true);
                authority = "2"; //店长权限等级
                break;
            case R.id.common_manager_power:
                high_manger.setEnabled(true);
                common_manager.setEnabled(false);
                customer_manager.setEnabled(true);
                authority = "1"; //管理员等级
                break;
            case R.id.customer_service_power:
                high_manger.setEnabled(true);
                common_manager.setEnabled(true);
                customer_manager.setEnabled(false);
                authority = "0"; //客服等级
                break;
            case R.id.create_button:
                if(ischeck()) {
                    createManager();
                }
                break;
            default:

        }
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            if (popwindow != null) {
                popwindow.dismiss();
            }
            Intent intent = new Intent(ShopAddManageActivity.this, ShopAdministratorListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished){

        }
    }




}
