/*
 * Runs sign-up by phone number and SMS code, then hands both to RegisterFinishActivity. The
 * send-code button validates the number, confirms it in a dialog and checks the account under flag
 * 3; only a 200 reply starts the 60-second countdown and sends the SMS request under flag 2. The
 * register button posts the number and typed code under flag 1, and a 200 reply opens the finish
 * screen and closes this one. The TimeCount field, created in onCreate, locks the send-code button
 * until it finishes and is cancelled in onDestroy.
 */
package com.fennotra.business.afa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.fennotra.business.afa.util.VersionManager;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button getRegiterCode, registerButton;
    private ClearEditText register_phone_num;
    private TextView fastLogin, title;//快速登陆按钮,标题
    private Context context;
    private EditText code;
    /**
     * Endpoints for sending the SMS code (flag 2), checking a code (flag 1) and checking whether
     * the account exists (flag 3).
     */
    private String sendMobileVerify = Urls.SendMobileVerify;//获取短信验证码
    private String CodeVerify = Urls.CheckVerify;
    private String UserNameVerify = Urls.Check_username_exist;
    /**
     * Set in checkVersion; the update dialog's confirm button calls downLoad on it, so the dialog
     * depends on checkVersion having run.
     */
    private VersionManager manager;
    /**
     * Points into the confirmation dialog's layout and is replaced each time the send-code dialog
     * is built.
     */
    private TextView phoneNum;
    private float versionCode = 2.016012E07F;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = RegisterActivity.this;
        setContentView(R.layout.register);
        // Sixty seconds in total, ticking every second; it is created here so that onDestroy has a
        // timer to cancel.
        time = new TimeCount(60 * 1000, 1000);
        init();
    }

    /**
     * 方法：初始化控件
     */
    public void init() {
        // 标题
        title = (TextView) findViewById(R.id.titleCeneter);
        title.setText(R.string.fast_registration);

        // 电话号码编辑框
        register_phone_num = (ClearEditText) findViewById(R.id.register_phoneNum);
        // 验证码编辑框
        code = (EditText) findViewById(R.id.regiter_code);
        // 快速登陆
        fastLogin = (TextView) findViewById(R.id.fast_login);
        fastLogin.setOnClickListener(this);
        // 完成注册
        registerButton = (Button) findViewById(R.id.register_Button);
        registerButton.setOnClickListener(this);
        // 获取验证码按钮
        getRegiterCode = (Button) findViewById(R.id.getregisterCode);
        // The send-code button uses its own listener class, which is why onClick has no case for
        // it.
        getRegiterCode.setOnClickListener(new regiterButtonOnclickListener());
    }

    /**
     * 方法：验证用户名是否存在
     */
    private void UserAccountVerify() {
        RequestParams request = new RequestParams();
        request.put("userAccount", register_phone_num.getText().toString());
        httpRequestForObject(3, UserNameVerify, request);
    }

    /**
     * Shows the progress dialog, then posts under flag 1, the case onSuccessForObject treats as
     * the code-check reply.
     */
    private void regist_asyncHttpPost(RequestParams request, String url) {
        showProgressDialog();
        httpRequestForObject(1, url, request);
    }

    private void getVersion() {
        RequestParams params = new RequestParams();
        httpRequestForObject(4, Urls.common_getversion, params);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject jsonobj) {
        super.onSuccessForObject(flag, tag, jsonobj);
        switch (flag) {
            case 1:
                try {
                    switch (jsonobj.getInt("status")) {
                        case 200:
                            // The finish screen receives the mobile and code as they stand in the
                            // fields when the reply arrives.
                            Intent registerIntent = new Intent(this,
                                    RegisterFinishActivity.class);
                            registerIntent.putExtra("mobile", register_phone_num
                                    .getText().toString());
                            registerIntent.putExtra("mobileVerify", code.getText()
                                    .toString());
                            startActivity(registerIntent);
                            finish();
                            break;
                        case 201://验证码无效
                            showToast(context,"验证码无效");
                            break;
                        case 202://短信验证码获取失败
                            showToast(context,"获取手机验证码失败");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Status 201 and 202 only show a toast; status 200 shows nothing here, because the
            // countdown was already started in case 3.
            case 2:
                try {
                    switch (jsonobj.getInt("status")) {

                        case 200:
                            jsonobj.getJSONObject("data");
                            break;
                        case 201:
                            showToast(context, "手机号不能为空");
                            break;
                        case 202:
                            showToast(context, "获取手机验证码失败");
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    switch (jsonobj.getInt("status")) {
                        case 200:
                            // The countdown starts before the SMS request goes out, so the button
                            // stays locked for 60 s even if that request later returns 202.
                            time.start();
                            String mobile = register_phone_num.getText().toString();
                            RequestParams requsetParams = new RequestParams();
                            requsetParams.put("mobile", mobile);
                            requsetParams.put("type", "1");
                            httpRequestForObject(2, sendMobileVerify, requsetParams);
                            break;
                        // Any status other than 200 shows the server's msg and sends no code.
                        default:
                            showToast(context, jsonobj.getString("msg"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证手机号码合法性
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^[1][34587][0-9]{9}$");//手机号码 第一位为1 第二位为3,4,5,7,8
        //后9位为0-9中任意数字
        return p.matcher(mobiles).matches();
    }

    /**
     * 方法：验证用户信息合法性
     */
    private boolean check() {
        if (TextUtils.isEmpty(register_phone_num.getText())) {
            Toast.makeText(context, "请填写手机号码",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(code.getText())) {
            Toast.makeText(context, "请填写验证码", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_Button:
                if (check()) {
                    RequestParams request = new RequestParams();
                    String mobile = register_phone_num.getText().toString();
                    String registCode = code.getText().toString();
                    // The key is userAccout, spelled as in LoginActivity's login request.
                    request.put("userAccout", mobile);
                    request.put("mobileVerify", registCode);
                    regist_asyncHttpPost(request, CodeVerify);
                }
                break;

            case R.id.fast_login:
                // Opens a new LoginActivity and finishes this one, so the two screens replace each
                // other rather than stack.
                Intent fastLoginItent = new Intent(this, LoginActivity.class);
                startActivity(fastLoginItent);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event counts (repeat count 0), so holding Back does not launch
        // several login screens; Back leads to login rather than closing the app.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming starts the download through manager; unlike the LoginActivity prompt, cancelling
     * here leaves Common.cancelUpdate unchanged.
     */
    private void showDiolog(String msg) {
        CustomAlertDialog dialog = new CustomAlertDialog(this,
                R.layout.customer_club_dialog) {
            @Override
            public void onClickSubmit() {
                super.onClickSubmit();
                manager.downLoad();
            }
        };
        dialog.setMsg(msg);
        dialog.setNegetiveMsg("取消");
        dialog.setPositiveMsg("确定");
    }

    /**
     * Builds the AppVersion from the given server version string, a download URL from resources
     * and a local afa.apk under update, then lets the VersionManager instance compare versions and
     * report through the listener below.
     */
    private void checkVersion(String versionCode) {
        // 服务器版本信息
        VersionManager.AppVersion version = new VersionManager.AppVersion();
        version.setApkUrl(getResources().getString(R.string.apk_url_server));// apk下载地址
        version.setFileName("afa.apk");// apk在本地的显示名称
        version.setFilePath("update");// 本地存储APK的文件路径
        version.setVersionCode(versionCode);// 服务器上的版本号
        // 初始化版本管理器
        manager = VersionManager.getInstance(this, version);
        // 设置更新监听器；这是下载状态的监听回调
        manager.setOnUpdateListener(new VersionManager.OnUpdateListener() {
            // 下载成功
            public void onSuccess() {
                Toast.makeText(RegisterActivity.this,
                        "下载成功等待安装", Toast.LENGTH_LONG).show();
            }

            public void onError(String msg) {// 下载失败
                Toast.makeText(RegisterActivity.this,
                        "更新失败" + msg, Toast.LENGTH_LONG).show();
            }

            // 下载中
            public void onDownloading() {
                Toast.makeText(RegisterActivity.this, "正在下载...", Toast.LENGTH_LONG).show();
            }

            // 存在新版本
            public void hasNewVersion(boolean hasNewVersion) {
                if (hasNewVersion) {
                    showDiolog("检测到新版本，是否更新？");
                }
            }
        });
        // 调用检查更新方法
        manager.checkUpdateInfo();
    }

    /**
     * Counts down the send-code lock: each tick disables and relabels the button, and finishing
     * restores its text, background and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getRegiterCode.setText("发送验证码");
            getRegiterCode.setBackgroundResource(R.drawable.registershape);
            getRegiterCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            getRegiterCode.setClickable(false);
            getRegiterCode.setTextColor(getResources().getColor(R.color.white));
            getRegiterCode.setBackgroundResource(R.drawable.countdownshape);
            // Seconds are truncated by integer division: 59 999 ms remaining shows as 59.
            getRegiterCode.setText(millisUntilFinished / 1000 + "秒...重新发送");
        }
    }

    /**
     * Created in onCreate; the account-check reply starts it and onDestroy cancels it.
     */
    private TimeCount time;

    @Override
    public void onDestroy() {
        // Cancelling first stops pending ticks from touching the button after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Validates in order: an empty number shakes and shows a toast, and a number failing
     * isMobileNO shows a toast. Otherwise a dialog shows the number in brackets, and only its
     * positive button starts the account check; the negative button just closes the dialog.
     */
    public class regiterButtonOnclickListener implements
            android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(register_phone_num.getText())) {
                register_phone_num.setShakeAnimation();
                showToast(context, "注册手机号不能为空");
            } else if (!isMobileNO(register_phone_num.getText().toString())) {
                showToast(context, "请输入正确的电话号码");
            } else {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.alertdialoglayout, null); // 获得自定义布局
                phoneNum = (TextView) layout.findViewById(R.id.dialog_phone);
                phoneNum.setText("(" + register_phone_num.getText().toString()
                        + ")");
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                UserAccountVerify();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                builder.create().show();
            }
        }
    }

}
