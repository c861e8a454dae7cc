/*
 * Runs a settings screen. It reads the saved user id, token and two push switches from the
 * "UserInfo" preferences, builds the views and four reusable full-screen popups, then asks the
 * server for the latest version. Clicks from the main list and from views inside the popups all
 * arrive in one onClick, which either opens a popup or starts a request. Feedback, push-switch and
 * version requests go through the inherited httpRequestForObject with flags 1, 2 and 3, and
 * onSuccessForObject branches on those same numbers. Logout uses its own HTTP client and callback.
 * The reusable popups share onDismiss, which restores the title that opening them replaced.
 */
package com.fennotra.business.afa.a_moudle.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.VersionManager;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.fennotra.frame.utils.DeviceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity implements
        View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * sure and cancel are reassigned each time popWindow builds the logout prompt.
     */
    private TextView tv_back, tv_center, sure, cancel;
    private RelativeLayout layout_title;
    /**
     * The first four popups are built once in initPopupWindow and reused; popwindow is rebuilt on
     * every logout prompt.
     */
    private PopupWindow pop_push, pop_message, pop_deedback, pop_about,
            popwindow;
    /**
     * These views live inside the push popup, so they exist only after initPopupWindow has run.
     */
    private ImageView img_order, img_msg;// 开关接收新消息和新订单
    private String user_id, token, feedback_contend, email;
    private SharedPreferences sharedPreferences;
    private EditText edt_feedback, edt_email; // 反馈内容
    private TextView push, message, clear, feedback, about, grade, exit,
            updateTextV;
    private Context context;
    /**
     * Local mirror of the server-side push switches. A flag flips only when the server answers 200
     * to a change, so a failed request leaves both the flag and its icon as they were.
     */
    private boolean isReceiveMsg, isReceiveOrder;// 是否接受新消息和新订单
    /**
     * set_type holds the kind of the last push change sent, "1" for system messages and "2" for
     * new orders; the flag-2 response reads it to know which switch to flip.
     */
    private String set_type, push_msg_enable, push_order_enable;
    private TextView versionName;// 版本名称
    // 版本
    private String versionNanem = "";
    private VersionManager manager;
    private String versionCode = "";
    private Common common;
    /**
     * 最后一次点击时间
     */
    private long lasttime;
    /**
     * firsttime is stamped on the first of six taps on the version row and lasttime on the sixth.
     */
    private long firsttime;
    /**
     * 当前时间
     */
    private long currenttime;
    /**
     * Counts taps on the version row and is reset to 0 after every sixth tap, whether or not the
     * server switch happened.
     */
    private int clicknum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system);
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        context = this;
        user_id = sharedPreferences.getString("userId", "");
        token = sharedPreferences.getString("token", "");
        // Only the exact string "1" turns a switch on; the empty default for a missing key reads
        // as off.
        push_msg_enable = sharedPreferences.getString("push_msg_enable", "");// 1为开
        push_order_enable = sharedPreferences.getString("push_order_enable", "");// 1为开
        if (push_msg_enable.equals("1"))
            isReceiveMsg = true;
        if (push_order_enable.equals("1"))
            isReceiveOrder = true;

        // The application object is cast to Common for the cache-clearing action.
        common = (Common) getApplication();

        // If the package lookup fails, the version label keeps the initial empty string and shows
        // just "V".
        try {
            versionNanem = DeviceUtil.getAppVesionName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // initView reads versionNanem, so the try block above must run first; initPopupWindow
        // needs the two flags computed above.
        initView();
        initPopupWindow();
        getVersion();
    }

    private void initView() {
        layout_title = (RelativeLayout) findViewById(R.id.actionBarBk);

        tv_back = (TextView) findViewById(R.id.titleLeft);
        tv_back.setBackgroundResource(R.drawable.back);
        tv_back.setOnClickListener(this);

        tv_center = (TextView) findViewById(R.id.titleCeneter);
        tv_center.setText("系统设置");

        push = (TextView) findViewById(R.id.system_push);
        push.setOnClickListener(this);
        message = (TextView) findViewById(R.id.system_systemmessage);//系统消息
        message.setOnClickListener(this);
        clear = (TextView) findViewById(R.id.system_clear);
        clear.setOnClickListener(this);
        feedback = (TextView) findViewById(R.id.system_feedback);//意见反馈
        feedback.setOnClickListener(this);
        about = (TextView) findViewById(R.id.system_aboutus);
        about.setOnClickListener(this);
        grade = (TextView) findViewById(R.id.system_star);
        grade.setOnClickListener(this);// 给个好评
        exit = (TextView) findViewById(R.id.system_exit);
        exit.setOnClickListener(this);// 退出登录
        updateTextV = (TextView) findViewById(R.id.versionupdate);
        updateTextV.setOnClickListener(this);
        // The version row opens no page of its own; its taps only feed the counter in onClick.
        findViewById(R.id.system_version).setOnClickListener(this);// 连点6次切换服务器
        versionName = (TextView) findViewById(R.id.versionName);
        versionName.setText("V" + versionNanem);// 显示版本
    }

    private void initPopupWindow() {
        // 新消息通知pop
        View view_push = LayoutInflater.from(this).inflate(
                R.layout.system_push, null);
        img_order = (ImageView) view_push.findViewById(R.id.push_neworder);
        img_order.setOnClickListener(this);
        img_msg = (ImageView) view_push.findViewById(R.id.push_newmsg);
        img_msg.setOnClickListener(this);
        // Only the off state is drawn here; when a flag is on, the icon keeps whatever image the
        // layout inflates.
        if (!isReceiveOrder) {
            img_order.setImageResource(R.drawable.switch_close);
        }
        if (!isReceiveMsg) {
            img_msg.setImageResource(R.drawable.switch_close);
        }
        pop_push = new PopupWindow(view_push, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pop_push.setFocusable(true);
        // Giving a PopupWindow a non-null background is what lets it close on the back key or an
        // outside touch on older platform versions; the same setup repeats for each popup below.
        pop_push.setBackgroundDrawable(new BitmapDrawable());
        pop_push.setOnDismissListener(this);

        // 系统消息
        View view_message = LayoutInflater.from(this).inflate(
                R.layout.system_message, null);
        pop_message = new PopupWindow(view_message,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pop_message.setFocusable(true);
        pop_message.setBackgroundDrawable(new BitmapDrawable());
        pop_message.setOnDismissListener(this);
        // 意见反馈
        View view_feedback = LayoutInflater.from(this).inflate(
                R.layout.feedback, null);
        TextView feedback_submit = (TextView) view_feedback
                .findViewById(R.id.feedback_submit);
        feedback_submit.setOnClickListener(this);
        pop_deedback = new PopupWindow(view_feedback,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        edt_feedback = (EditText) view_feedback.findViewById(R.id.feedback_edt);
        edt_feedback.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done, or a hardware Enter key, only hides the keyboard; it does not submit the feedback.
        edt_feedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Returning true consumes the action, so the editor does not also handle it.
                    handled = true;
                }
                return handled;
            }
        });
        edt_email = (EditText) view_feedback.findViewById(R.id.feedback_email);
        pop_deedback.setFocusable(true);
        pop_deedback.setBackgroundDrawable(new BitmapDrawable());
        pop_deedback.setOnDismissListener(this);
        // 关于我们
        View view_about = LayoutInflater.from(this).inflate(R.layout.aboutus,
                null);
        pop_about = new PopupWindow(view_about, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pop_about.setFocusable(true);
        pop_about.setBackgroundDrawable(new BitmapDrawable());
        pop_about.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.feedback_submit:// 意见反馈提交
                // Both fields are copied into member variables because commitFeedback reads them
                // from there rather than from the views.
                email = edt_email.getText().toString();
                feedback_contend = edt_feedback.getText().toString();
                commitFeedback();
                break;
            case R.id.system_push:// 消息推送
                // Each popup drops below the title bar, and the title text is swapped to name it
                // until onDismiss restores it.
                pop_push.showAsDropDown(layout_title);
                tv_center.setText("消息推送");
                break;
            case R.id.system_systemmessage:// 系统消息
                pop_message.showAsDropDown(layout_title);
                tv_center.setText("系统消息");
                break;
            case R.id.system_clear:// 清除缓存
                common.onClearMemoryClick();
                break;
            case R.id.system_feedback:// 意见反馈
                pop_deedback.showAsDropDown(layout_title);
                // The fields are cleared on every opening, so text typed in an earlier session is
                // not resent.
                edt_feedback.setText("");
                edt_email.setText("");
                tv_center.setText("意见反馈");
                break;
            case R.id.system_version:
                // Example: a first tap at 0 ms and a sixth at 2500 ms give a 2500 ms gap, within
                // the 3000 ms limit, so the server root flips. A sixth tap at 4000 ms flips
                // nothing, and the count just starts over.
                this.clicknum++;
                if (clicknum == 1) {
                    this.firsttime = System.currentTimeMillis();
                } else if (clicknum == 6) {
                    this.lasttime = System.currentTimeMillis();
                    Log.d("TAG", firsttime + "==" + lasttime);
                    // 3秒内连续点击6次,切换正式站/测试站
                    if (lasttime - firsttime <= 3 * 1000) {
                        // Any root other than this one counts as the test site, so each qualifying
                        // burst of taps toggles between the two.
                        if (Urls.ROOT.equals("https://wx.shop.example/api/")) {
                            Urls.gotoTest();
                            Log.d("TAG", Urls.ROOT);
                            showToast(context, "切换到测试站");
                        } else {
                            Urls.gotoFashional();
                            showToast(context, "切换到正式站");
                        }
                        // A logout follows every switch; on success it clears the saved session
                        // and returns to the login screen.
                        Logout();
                    }
                    clicknum = 0;
                }
                break;
            case R.id.versionupdate:// 版本升级
                showDiolog("检测到新版本，是否更新？");
                break;
            case R.id.system_aboutus:
                tv_center.setText("");
                pop_about.showAsDropDown(layout_title);
                break;
            case R.id.system_exit:// 退出登录
                popWindow();
                break;
            // The value sent is the opposite of the current flag: with isReceiveOrder true this
            // sends "0" to turn new-order pushes off. The icon changes only when the reply
            // arrives.
            case R.id.push_neworder:
                set_type = "2";
                if (isReceiveOrder) {
                    setPush(set_type, "0");
                } else {
                    setPush(set_type, "1");
                }
                // 设置push
                break;
            // Same pattern for system messages, with set_type "1".
            case R.id.push_newmsg:
                set_type = "1";
                if (isReceiveMsg) {
                    setPush(set_type, "0");
                } else {
                    setPush(set_type, "1");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh confirmation popup the size of the display each time and shows it at the
     * top-left corner, so it covers the whole screen.
     */
    public void popWindow() {
        View popView = View
                .inflate(this, R.layout.shop_brand_delete_tip, null);
        TextView text = ((TextView) popView.findViewById(R.id.tip_text));
        text.setText("您确定要退出登录吗？");

        cancel = (TextView) popView.findViewById(R.id.cancel_tip);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popwindow != null) {
                    popwindow.dismiss();
                }
            }
        });

        sure = (TextView) popView.findViewById(R.id.sure_tip);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (popwindow != null) {
                    popwindow.dismiss();
                }
                Logout();
            }
        });
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        popwindow = new PopupWindow(popView, width, height);
        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(true);
        // ARGB value: alpha 0x30 over black, a light dark tint behind the prompt.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popwindow.setBackgroundDrawable(dw);
        popwindow.update();
        // This popup is not given the shared dismiss listener, so closing it leaves the title
        // alone.
        popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);

    }

	/*
     * 修改消息推送
	 */
	private void setPush(String set_type, String set_enable) {
		// shop_id comes from the inherited preferences field rather than from the local
		// sharedPreferences read in onCreate.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("set_type", set_type);// 1表示系统消息，2表示新订单
		params.put("set_enable", set_enable);// 1表示开启，0表示关闭
		// Flag 2 routes the reply to the push-switch branch of onSuccessForObject.
		httpRequestForObject(2, Urls.shop_set_push_enable, params);
	}

    /**
     * 用户退出登录
     */
    private void Logout() {
        // The progress dialog is closed again in onSuccess, onFailure and onFinish, so every exit
        // path hides it.
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        // Only the token is sent; the user id is not part of the logout request.
        requestParams.put("token", token);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        asyncHttpClient.post(Urls.UserLogout, requestParams,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        System.out.println("post request onStart...");
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        super.onSuccess(statusCode, headers, response);
                        dismissProgressDialog();

                        try {
                            // Only status 200 clears the session: token, userId, nickname and
                            // shop_id are each blanked in a separate committed edit, the push
                            // alias is set to an empty string, and the login screen replaces this
                            // one. Any other status shows the server's msg and leaves the user
                            // logged in.
                            if (response.getInt("status") == 200) {

                                /**
                                 * 将ID和token值置为空
                                 */
                                sharedPreferences.edit().putString("token", "")
                                        .commit();
                                sharedPreferences.edit().putString("userId", "")
                                        .commit();
                                sharedPreferences.edit()
                                        .putString("nickname", "").commit();
                                sharedPreferences.edit()
                                        .putString("shop_id", "").commit();
                                showToast(context,
                                        response.getString("msg"));
                                //极光推送注销,设置别名为空
                                JPushInterface.setAlias(context, "", new TagAliasCallback() {

                                    // The callback body is empty, so the outcome of clearing the
                                    // push alias is ignored.
                                    @Override
                                    public void gotResult(int code, String arg1,
                                                          Set<String> arg2) {
                                    }
                                });
                                Intent intent = new Intent(
                                        SystemSettingActivity.this,
                                        LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK drops every activity in the task, so
                                // pressing back on the login screen cannot return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                            } else {

                                showToast(context,
                                        response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply missing status or msg is only logged, and the screen stays
                            // as it was.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // A network or server error shows a generic check-network toast and does
                        // not touch the stored session.
                        Toast.makeText(context, "请检查网络",
                                Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();

                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        System.out.println("post request onFinish...");
                        super.onFinish();
                    }
                });

    }

    /**
     * 提交意见反馈
     */
    private void commitFeedback() {
        // Only the email is checked locally; empty content still reaches the server, which answers
        // 201 for it.
        if (!isEmail(email)) {
            showToast(this.getApplicationContext(),
                    "请填写正确的邮箱地址！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("content", feedback_contend);
        params.put("email", email);
        // Flag 1 routes the reply to the feedback branch of onSuccessForObject.
        httpRequestForObject(1, Urls.common_feedback, params);

    }

    @Override
    public void onDismiss() {
        // All four reusable popups share this listener, and each of them replaced or blanked the
        // title when opened.
        tv_center.setText("系统设置");
    }

    /* 根据输入的字符串判断是否是正确邮箱 */
    public static boolean isEmail(String email) {
        // Null or empty input is rejected before the pattern is compiled.
        if (null == email || "".equals(email))
            return false;
        Pattern p = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 复杂匹配
        return p.matcher(email).matches();
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        try {
            /**
             * 意见反馈
             */
            if (flag == 1) {
                if (result.getInt("status") == 200) {
                    showToast(this.getApplicationContext(),
                            "反馈成功，感谢你的支持！");
                    edt_feedback.setText("");
                    edt_email.setText("");
                    pop_deedback.dismiss();

                } else if (result.getInt("status") == 201) {
                    // Statuses 201 to 203 keep the popup open with the typed text so it can be
                    // corrected; any other non-200 status shows no toast.
                    showToast(
                            this.getApplicationContext(),
                            "内容不能为空！");
                } else if (result.getInt("status") == 202) {
                    showToast(this.getApplicationContext(),
                            "反馈失败！");
                } else if (result.getInt("status") == 203) {
                    showToast(this.getApplicationContext(),
                            "邮件不能为空！");
                }
                // Runs for every feedback reply, whatever its status.
                dismissProgressDialog();
            } else if (flag == 2) {
                // A non-200 reply changes neither the flag nor the icon, so the switch stays as
                // the user last saw it.
                if (result.getInt("status") == 200) {// 推送设置成功
                    showToast(context, "设置成功");
                    // set_type is read from the field, so it reflects the most recent tap on
                    // either switch.
                    if (set_type.equals("1")) {
                        if (isReceiveMsg) {
                            isReceiveMsg = false;
                            img_msg.setImageResource(R.drawable.switch_close);
                        } else {
                            isReceiveMsg = true;
                            img_msg.setImageResource(R.drawable.switch_open);
                        }
                    } else if (set_type.equals("2")) {
                        if (isReceiveOrder) {
                            isReceiveOrder = false;
                            img_order.setImageResource(R.drawable.switch_close);
                        } else {
                            isReceiveOrder = true;
                            img_order.setImageResource(R.drawable.switch_open);
                        }
                    }
                }
            } else if (flag == 3) {
                // This inner catch handles a missing data or version key here, so the outer catch
                // and its dismissProgressDialog are not reached for flag 3.
                try {
                    int status = result.getInt("status");
                    if (status == 200) {
                        String version = result.getJSONObject("data")
                                .getString("version");
                        // Only a 200 reply reaches checkVersion, which is the only place manager
                        // is assigned.
                        checkVersion(version);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            dismissProgressDialog();
            e.printStackTrace();
        }

    }

    /**
     * 获取版本信息
     */
    private void getVersion() {
        RequestParams params = new RequestParams();
        httpRequestForObject(3, Urls.common_getversion, params);
    }

    /**
     * 检查版本信息
     */
    private void checkVersion(String versionCode) {
        // Describes the downloadable build: the URL comes from a string resource, the file is
        // saved as afa.apk under "update", and the version is the string the server returned.
        VersionManager.AppVersion version = new VersionManager.AppVersion();
        version.setApkUrl(getResources().getString(R.string.apk_url_server));
        version.setFileName("afa.apk");
        version.setFilePath("update");
        version.setVersionCode(versionCode);
        // manager is kept in a field because the dialog in showDiolog calls downLoad on it later,
        // so that dialog works only after this method has run.
        manager = VersionManager.getInstance(this, version);
        manager.setOnUpdateListener(new VersionManager.OnUpdateListener() {
            @Override
            public void onSuccess() {
                // A duration of 1 is the value of Toast.LENGTH_LONG.
                Toast.makeText(SystemSettingActivity.this, "下载成功等待安装", 1)
                        .show();
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(SystemSettingActivity.this, "更新失败" + errorMsg, 1)
                        .show();
            }

            @Override
            public void onDownloading() {
                Toast.makeText(SystemSettingActivity.this, "正在下载...", 1).show();
            }

            @Override
            public void hasNewVersion(boolean has) {
                // This is the only place the update row is made visible; a false result leaves its
                // visibility unchanged.
                if (has) {
                    updateTextV.setVisibility(View.VISIBLE);
                }
            }
        });
        // The check starts only after the listener is set, so its callbacks are already
        // registered.
        manager.checkUpdateInfo();
    }

    /**
     * 显示升级框
     */
    private void showDiolog(String msg) {
        // Confirming starts the download through manager; cancelling sets the static
        // Common.cancelUpdate flag instead.
        CustomAlertDialog dialog = new CustomAlertDialog(this,
                R.layout.customer_club_dialog) {
            @Override
            public void onClickSubmit() {
                super.onClickSubmit();
                manager.downLoad();
            }

            @Override
            public void onClickCancel() {
                super.onClickCancel();
                Common.cancelUpdate = true;
            }
        };
        // The message and both button labels are set after construction; the positive button leads
        // to onClickSubmit above.
        dialog.setMsg(msg);
        dialog.setNegetiveMsg("取消");
        dialog.setPositiveMsg("确定");

    }
}
