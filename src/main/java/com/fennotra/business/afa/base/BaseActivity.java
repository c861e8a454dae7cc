/*
 * Base screen that subclasses extend to get a no-title window with a tinted translucent status
 * bar, a shared preferences handle, a loading dialog, centred tip popups and analytics session
 * calls. Its request helpers post or get through Common.client and route each reply to empty hook
 * methods such as onSuccessForObject or onFailureObject. Each hook receives the caller's flag, so
 * one subclass can tell several requests apart. Only httpRequestForObject opens the loading dialog
 * before sending, but each success and failure callback closes any open dialog. One helper first
 * screens JSON results through handleResultCode, which can open the login screen.
 */
package com.fennotra.business.afa.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.frame.components.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity{

	/**
	 * Created lazily by showProgressDialog and set back to null on dismiss, so a null value means
	 * no dialog is open.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Opened in onCreate, so subclasses can read it only after calling super.onCreate.
	 */
	public SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set; doing it ahead of
		// super.onCreate keeps it before the setContentView that a subclass makes after calling
		// super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		// Mode 0 is Context.MODE_PRIVATE; every subclass shares this one UserInfo file through the
		// field.
		preferences = getSharedPreferences("UserInfo", 0);
	}
	private void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so on older versions the window flags are
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            Window win = getWindow();  
            WindowManager.LayoutParams winParams = win.getAttributes();  
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
            winParams.flags |= bits;  
            win.setAttributes(winParams);  
        }  
        // The tint manager draws a coloured view behind the status bar, so the translucent bar
        // shows the app colour instead of the content under it.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);  
        tintManager.setStatusBarTintEnabled(true);  
        // 使用颜色资源  
        tintManager.setStatusBarTintResource(R.color.blue);//通知栏所需颜色
	}
	
	
	/**
	 * 等待框
	 */
	public void showProgressDialog() {
		// Reuses one dialog per activity and skips show() when it is already up, so overlapping
		// requests do not stack dialogs; back can cancel it but touching outside cannot.
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		if (!loadingDialog.isShowing()) {
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
	}
	public void dismissProgressDialog() {
		if (loadingDialog != null) {
			// Nulling the reference makes the next showProgressDialog build a fresh dialog and
			// makes repeated dismiss calls harmless.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * 成功提示 popwindow
	 * @param warn
	 * @param pop
	 * @return
	 */
	public PopupWindow showPopwindow(String warn,PopupWindow pop){
		// The parent is the root view of the layout passed to setContentView, so this must run
		// after the content view is set.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View view = View.inflate(this, R.layout.success_popwindow, null);
		TextView tip = (TextView) view.findViewById(R.id.success_tip);
		tip.setText(warn);
		// The popup is a square one third of the screen width on each side, for example 360 by 360
		// pixels on a 1080-pixel-wide display.
		int width = getResources().getDisplayMetrics().widthPixels/3;
		int height = width;
		PopupWindow window = new PopupWindow(view,width,height);
		// The window takes focus, so key events such as back go to it rather than to the activity;
		// the caller must dismiss the returned window.
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		window.setBackgroundDrawable(dw);
		window.showAtLocation(parent, Gravity.CENTER, 0, 0); 
		return window;
		
	}
	/**
	 * Holds only the most recent auto-dismiss timer; a new call replaces the reference while an
	 * earlier timer keeps running and still closes its own window.
	 */
	private TimeCount time;
	public PopupWindow showPopwindowDismissAuto(String warn,PopupWindow pop){
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View view = View.inflate(this, R.layout.success_popwindow, null);
		TextView tip = (TextView) view.findViewById(R.id.success_tip);
		tip.setText(warn);
		int width = getResources().getDisplayMetrics().widthPixels/3;
		int height = width;
		PopupWindow window = new PopupWindow(view,width,height);
		// Dismisses the popup after 2000 ms; the 1000 ms tick interval changes nothing because
		// onTick is empty.
		time = new TimeCount(2000, 1000, window);
		time.start();
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x50000000);
		window.setBackgroundDrawable(dw);
		window.showAtLocation(parent, Gravity.CENTER, 0, 0); 
		return window;
		
	}
	/**
	 * Countdown that closes the given popup when it finishes; the null check lets it run without a
	 * window.
	 */
	class TimeCount extends CountDownTimer{
		PopupWindow window;
		public TimeCount(long millisInFuture, long countDownInterval,PopupWindow window) {
			super(millisInFuture, countDownInterval);
			this.window = window;
		}

		@Override
		public void onFinish() {
			if(window != null)
				window.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}
	/**
	 * 
	 * @param flag 用于标记
	 * @param url
	 * @param params
	 */
	public void httpRequestForObject(final int flag,String url,RequestParams params){
		// The dialog is shown before posting; both the success and the failure paths below close
		// it.
		showProgressDialog();
		Common.client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {
			dismissProgressDialog();
			super.onSuccess(statusCode, headers, result);

			// flag is the value the caller passed in, returned unchanged so the subclass can tell
			// which request answered.
			onSuccessForObject(flag, statusCode, result);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
			dismissProgressDialog();
			super.onFailure(statusCode, headers, throwable, errorResponse);
			onFailureObject(flag, throwable, errorResponse);
			// Every failure, including an HTTP error with a JSON body, ends with the same network
			// toast after the subclass hook runs.
			showToast(getApplicationContext(),"请检查网络");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			// A body that is not JSON arrives here and is forwarded to the JSON failure overload
			// with a null error object, so subclasses see one failure path and must allow
			// errorResponse to be null.
			onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}
	/**
	 * 
	 * @param flag 用于标记
	 * @param url
	 * @param params
	 * 		该方法实现了handleResultCode，加入了token验证 
	 */
	public void httpRequestForObjectNoDialog(final int flag,String url,RequestParams params){
		// No dialog is opened here, so the dismiss calls below only close a dialog the caller
		// showed itself.
		Common.client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {
			dismissProgressDialog();
			super.onSuccess(statusCode, headers, result);
			// A true result means status 205 sent the user to the login screen, so the subclass
			// hook is skipped; other statuses still reach it, after a toast for codes other than
			// 200.
			if (!handleResultCode(result)) {
				onSuccessForObject(flag, statusCode, result);
			}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
			dismissProgressDialog();
			super.onFailure(statusCode, headers, throwable, errorResponse);
			onFailureObject(flag, throwable, errorResponse);
			showToast(getApplicationContext(),"请检查网络");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Forwards upload progress to the subclass, e.g. 512 of 2048 bytes written, so it
				// can drive a progress display.
				onProgressOver(flag,bytesWritten,totalSize);
				Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
			}
		});
	}
	public void httpRequestProgress(final int flag,String url,RequestParams params){
		
		// Uses a raw byte handler: the reply body is not parsed or passed to any hook, and success
		// only shows an upload toast.
		Common.client.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dismissProgressDialog();
				Toast.makeText(BaseActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissProgressDialog();
			}
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
			}
			
		});
	}
	public void httpRequestForArray(final int flag,String url,RequestParams params){
		
		// Also opens no dialog. The top-level JSON shape picks the callback: an object reply goes
		// to onSuccessForObject, an array reply to onSuccessForArray.
		Common.client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {
			dismissProgressDialog();
			super.onSuccess(statusCode, headers, result);
			onSuccessForObject(flag, statusCode, result);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray result) {
			dismissProgressDialog();
			super.onSuccess(statusCode, headers, result);
			onSuccessForArray(flag, statusCode, result);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
			dismissProgressDialog();
			super.onFailure(statusCode, headers, throwable, errorResponse);
			onFailureObject(flag, throwable, errorResponse);
			showToast(getApplicationContext(),"请检查网络");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
		
	}
//	String-POST
	public void httpRequestForString(final int flag,String url,RequestParams params){
		
		// Delivers the body as a String built from the raw bytes; no dialog is opened here.
		Common.client.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// onFailureString receives no flag, only the error and the body text.
				dismissProgressDialog();
				// 网络失败时可能没有响应体
				onFailureString(error, responseBody == null ? "" : new String(responseBody));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dismissProgressDialog();
				onSuccessForString(flag, statusCode,new String(responseBody));
			
			}
			
		});
		
	}
	//	String-GET
		public void httpRequestForStringGET(final int flag,String url,RequestParams params){
			
			// Same handling as the POST variant, but sent as a GET, so params travel in the query
			// string.
			Common.client.get(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					dismissProgressDialog();
					// 网络失败时可能没有响应体
					onFailureString(error, responseBody == null ? "" : new String(responseBody));
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					dismissProgressDialog();
					onSuccessForString(flag, statusCode,new String(responseBody));
				
				}
				
			});
			
		}
	/**
	 * Empty default hooks: a subclass overrides only those that match the request helpers it
	 * calls, and replies to hooks it leaves alone are dropped.
	 */
	public void onSuccessForObject(int flag, int statusCode,JSONObject result) {
		
	}
	public void onSuccessForArray(int flag, int statusCode,JSONArray result) {
		
	}
	public void onSuccessForString(int flag, int statusCode,String result) {
		
	}
	
	public void onProgressOver(int flag,long bytesWritten, long totalSize){
	}
	public void onFailureObject(int flag,Throwable throwable,
			JSONObject errorResponse) {
		
	}
	public void onFailureString(Throwable error, String string) {
		
	}
	//处理请求结果的状态码，令牌失效时返回 true
	private boolean handleResultCode(JSONObject result) {
		boolean handled = false;
		if (result != null) {
			try {
				// Results without a status key pass through unchanged and return false.
				if (result.has("status")) {
					int resultCode = result.getInt("status");
					
					// msg is read before the code is checked, so a result that has status but no
					// msg throws here and the method returns false without any toast.
					String message = result.getString("msg");
					// Status 205 shows the expired-token toast and opens LoginActivity;
					// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing login instance
					// in the task.
					if ( resultCode == 205) {
						Toast.makeText(this, "令牌失效", Toast.LENGTH_SHORT).show();
					
						// 跳转到登录界面
						Intent intent = new Intent(this,LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						handled = true;
					} else if ( resultCode != 200) {
						// Any other status except 200 shows the server msg but still returns
						// false, so the caller passes the result on; 200 shows nothing.
						Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return handled;
	}
	public void showToast(Context context, String msg) {
		Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		
		mToast.show();
	}
	public int getStatusBarHeight() { 
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the method then returns
        // 0 instead of failing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
	}
	
	/**
	 * 单纯校验手机号码
	 * @return
	 */
	public boolean isMobileNO(String mobiles){
		// Matches exactly 11 digits: 1, then one of 3, 4, 5, 7 or 8, then nine more; for example
		// 15000000000 passes, while 16000000000 and any ten-digit input fail.
		Pattern p = Pattern.compile("^[1][34587][0-9]{9}$"); 
		return p.matcher(mobiles).matches();
	}
	
	/**
	 * 隐藏输入法
	 * @param edt
	 * @param activity
	 */
	public void hideIM(View edt, Activity activity) {
		try {
			InputMethodManager im = ((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			// The token is null while the view is not attached to a window, and hiding is then
			// skipped; any other error is logged and ignored.
			IBinder windowToken = edt
					.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(
						windowToken, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can time each visit to the
		// screen; subclasses that override either method must call super.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
