/*
 * Builds the personal-settings screen that MainActivity hosts as a LinearLayout. The constructor
 * reads the token, user id and shop name from the "UserInfo" preferences, inflates the profile
 * layout, then posts to Urls.user_info and fills the labels from the reply. Only a successful load
 * runs initPopupWindow, which builds the full-screen editors for nickname, sex, QQ, signature and
 * password; onClick opens them under the title bar and retitles it, and onDismiss puts the title
 * bar back. Profile edits go to the server through setInfo and password changes through setPWD,
 * while the avatar chooser starts camera or gallery activities for result on the host activity.
 */
package com.fennotra.business.afa.a_moudle.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.ShopListActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.SelectPicActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileView extends LinearLayout implements OnClickListener,
		OnDismissListener,OnEditorActionListener {

	/**
	 * Set to the same MainActivity as activity at the start of loadData; the JSON error branches
	 * dismiss the progress dialog through it.
	 */
	private MainActivity act;
	/**
	 * Host activity, cast from the constructor argument, so passing any other Activity type throws
	 * ClassCastException. Progress dialogs, toasts and startActivityForResult calls all go through
	 * it.
	 */
	private MainActivity activity;
	private LayoutInflater mInflater;
	private SharedPreferences sharedPreferences;
	private ImageView setting, img;
	private TextView tv_nickname, tv_qq, sign, back, right, title, phone,
			account, nickname2, tv_sex,tv_shopName;
	private RelativeLayout layout_title, layout_nickname, layout_sex, layout_qq,
			layout_sign;
	private EditText edt_nickname, edt_sign,edt_originalpwd,edt_newpwd,edt_confirmpwd;
	private TextView sex_man, sex_women, sex_secret;
	private PopupWindow pop_nickname, pop_sex, pop_qq, pop_sign,pop_changepwd;
	/**
	 * Chooser labels for take photo, pick from album and cancel, in the same order as positions 0,
	 * 1 and 2 in PopListViewOnClickListener.
	 */
	public String[] items = new String[] { "拍照", "从相册选择", "取消" };
	/**
	 * Current profile values: loadData's success sets qq, sex, nickname, autograph, icon and
	 * mobile, the sex options overwrite sex before it is sent, and the QQ submit overwrites qq.
	 */
	private String user_id, icon, qq, sex, mobile, autograph, token, nickname,shopname;
	/**
	 * Bitmap put on the avatar when setInfo succeeds for the avatar chooser popup.
	 */
	private Bitmap finalImage;
	/**
	 * Avatar chooser. showPopWindow creates a new one on each call, and setPopVisible, the cancel
	 * button and PopListViewOnClickListener act on the latest one.
	 */
	private PopupWindow popWindow;
	private TextView phoneTextV, cameraTextV, cancelTextV;
	/**
	 * Request codes passed with the SelectPicActivity launches, so the host activity can tell a
	 * photo taken from one picked.
	 */
	private static final int TAKEPHO = 100;
	private static final int SELPHO = 101;
	private LinearLayout parentLayout;
	private TextView qq_contend, changepwd;

	/**
	 * Order matters here: preferences are read before initView so the shop label has text, and
	 * initView runs before loadData because the load callback writes into the views it finds.
	 * Missing preference keys give empty strings.
	 */
	public ProfileView(Activity activity, Context context, LinearLayout view) {
		super(context);
		this.activity = (MainActivity) activity;
		this.parentLayout = view;
		mInflater = LayoutInflater.from(context);
		sharedPreferences = activity.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shopname = sharedPreferences.getString("shop_name", "");
		initView();
		loadData();
	}

	/**
	 * Builds an empty layout with no inflated content, preferences or listeners.
	 */
	public ProfileView(Context context) {
		super(context);
	}

	private void initView() {
		// The layout is inflated with attachToRoot false and then added to this view, so every
		// later findViewById searches inside it.
		View view = mInflater.inflate(R.layout.profile, parentLayout, false);
		addView(view);
		setting = (ImageView) findViewById(R.id.right);
		setting.setOnClickListener(this);
		right = (TextView) findViewById(R.id.titleRight);
		right.setOnClickListener(this);
		layout_title = (RelativeLayout) findViewById(R.id.actionBarBk);
		tv_shopName = (TextView) findViewById(R.id.shopname);
		tv_shopName.setText(shopname);
		back = (TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		// The back arrow stays hidden until an editor popup opens; onDismiss hides it again.
		back.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("个人设置");
		img = (ImageView) findViewById(R.id.profile_img);
		img.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.profile_nickname);
		phone = (TextView) findViewById(R.id.profile_phone);
		account = (TextView) findViewById(R.id.profile_account);
		nickname2 = (TextView) findViewById(R.id.profile_nickname2);
		// nickname has not been loaded yet at this point, so this label stays empty until
		// loadData's success sets it.
		nickname2.setText(nickname);
		layout_nickname = (RelativeLayout) findViewById(R.id.profile_layout_nickname);
		layout_nickname.setOnClickListener(this);
		tv_sex = (TextView) findViewById(R.id.profile_sex);
		layout_sex = (RelativeLayout) findViewById(R.id.profile_layout_sex);
		layout_sex.setOnClickListener(this);
		layout_qq = (RelativeLayout) findViewById(R.id.profile_layout_qq);
		tv_qq = (TextView) findViewById(R.id.profile_qq);
		layout_qq.setOnClickListener(this);
		layout_sign = (RelativeLayout) findViewById(R.id.profile_layout_sign);
		layout_sign.setOnClickListener(this);
		sign = (TextView) findViewById(R.id.profile_sign);
		changepwd = (TextView) findViewById(R.id.profile_changepassword);
		changepwd.setOnClickListener(this);
		findViewById(R.id.layout_selectshop).setOnClickListener(this);
	}

	private void loadData() {
		act = activity;
		// The dialog is shown here and again in onStart; onFinish dismisses it whether the request
		// succeeds or fails.
		act.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		Common.client.post(Urls.user_info, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, JSONObject arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						activity.dismissProgressDialog();
						activity.showToast(activity, "请检查网络连接");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						activity.dismissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						activity.showProgressDialog();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject arg2) {
						super.onSuccess(arg0, arg1, arg2);
						try {
							// Only status 200 fills the views and builds the popups. With any
							// other status the popup fields stay null, so onClick's null checks
							// keep the editors from opening.
							if (arg2.getInt("status") == 200) {
								// Only the first element of the data array is read.
								JSONObject info = arg2.getJSONArray("data")
										.getJSONObject(0);
								mobile = info.getString("user_mobile");
								nickname = info.getString("nickname");
								account.setText(mobile);
								qq = info.getString("qq");
								tv_qq.setText(qq);
								sex = info.getString("sex");
								tv_sex.setText(sex);
								autograph = info.getString("autograph");
								sign.setText(autograph);
								icon = info.getString("icon");

								tv_nickname.setText(nickname);
								nickname2.setText(nickname);
								phone.setText(mobile);
								// getProfileImg needs icon, so it runs after icon is read.
								getProfileImg();
								// Runs after the fields are set because each editor is pre-filled
								// with the loaded nickname, QQ and signature.
								initPopupWindow();
							}
						} catch (JSONException e) {
							act.dismissProgressDialog();
							activity.showToast(activity, "操作失败，请稍后重试！");
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 对PopupWindow的控件进行监听或赋值
	 */
	private void initPopupWindow() {
		View view_nickname = mInflater.inflate(
				R.layout.profile_changenickname, null);
		edt_nickname = (EditText) view_nickname
				.findViewById(R.id.change_content);
		// Pre-filled with the loaded nickname; it is not refreshed later, so the editor shows
		// whatever was last typed into it.
		edt_nickname.setText(nickname);
		edt_nickname.setInputType(InputType.TYPE_CLASS_TEXT);
		edt_nickname.setOnEditorActionListener(this);
		TextView nickname_submit = (TextView) view_nickname
				.findViewById(R.id.submit);
		nickname_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A nickname that is blank after trimming is rejected with a toast; otherwise the
				// trimmed text is sent. The duration argument 0 is Toast.LENGTH_SHORT.
				if (edt_nickname.getText().toString().trim().equals("")) {
					Toast.makeText(activity.getApplicationContext(), "昵称不能为空！",
							0).show();
				} else
					setInfo(pop_nickname, null, null, edt_nickname.getText()
							.toString().trim(), null, null, null);
			}
		});
		// Each editor fills the screen and is shown below the title bar; setFocusable lets its
		// EditText take keyboard input.
		pop_nickname = new PopupWindow(view_nickname, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pop_nickname.setFocusable(true);
		pop_nickname.setBackgroundDrawable(new BitmapDrawable());
		pop_nickname.setOnDismissListener(this);

		View view_sex = mInflater.inflate(R.layout.profile_sex, null);
		sex_secret = (TextView) view_sex.findViewById(R.id.sex_secret);
		sex_man = (TextView) view_sex.findViewById(R.id.sex_man);
		sex_women = (TextView) view_sex.findViewById(R.id.sex_women);
		sex_man.setOnClickListener(this);
		sex_secret.setOnClickListener(this);
		sex_women.setOnClickListener(this);
		// The sex popup has no submit button of its own; the title bar's right button sends the
		// chosen value (see the titleRight case).
		pop_sex = new PopupWindow(view_sex, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pop_sex.setOnDismissListener(this);

		// The QQ editor reuses the nickname layout and its change_content field.
		View view_qq = mInflater.inflate(R.layout.profile_changenickname, null);
		qq_contend = (TextView) view_qq.findViewById(R.id.change_content);
		qq_contend.setText(qq);
		TextView qq_submit = (TextView) view_qq.findViewById(R.id.submit);
		qq_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No empty check here, and the qq field takes the typed text before the request
				// runs, so it holds the new value even if the server rejects it.
				qq = qq_contend.getText().toString();
				setInfo(pop_qq, null, null, null, qq, null, null);
			}
		});
		pop_qq = new PopupWindow(view_qq, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pop_qq.setFocusable(true);
		pop_qq.setBackgroundDrawable(new BitmapDrawable());
		pop_qq.setOnDismissListener(this);

		View view_sign = mInflater.inflate(R.layout.profile_sign, null);
		edt_sign = (EditText) view_sign.findViewById(R.id.sign_content);
		edt_sign.setHorizontallyScrolling(false); // 允许自动换行
		// The Done action routes to onEditorAction, which hides the keyboard.
		edt_sign.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_sign.setText(autograph);
		edt_sign.setOnEditorActionListener(this); 
		TextView sign_submit = (TextView) view_sign.findViewById(R.id.submit);
		sign_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sent as typed, untrimmed, and possibly empty.
				String sign = edt_sign.getText().toString();
				setInfo(pop_sign, null, null, null, null, null, sign);
			}
		});
		pop_sign = new PopupWindow(view_sign, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pop_sign.setFocusable(true);
		pop_sign.setBackgroundDrawable(new BitmapDrawable());
		pop_sign.setOnDismissListener(this);
		
		View view_pwd = mInflater.inflate(R.layout.profile_changepassword, null);
		edt_originalpwd = (EditText) view_pwd.findViewById(R.id.originalpwd);
		edt_newpwd = (EditText) view_pwd.findViewById(R.id.newpwd);
		edt_confirmpwd = (EditText) view_pwd.findViewById(R.id.confirmpwd);
		edt_confirmpwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_confirmpwd.setOnEditorActionListener(this);
		TextView pwd_submit = (TextView) view_pwd.findViewById(R.id.submit);
		pwd_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String originalpwd = edt_originalpwd.getText().toString();
				String newpwd = edt_newpwd.getText().toString();
				String confirmpwd = edt_confirmpwd.getText().toString();
				// The checks run in order and the first failure shows a toast and stops. For
				// example, "abc 1234" fails the space check before the length check is reached,
				// and "abc1234" confirmed correctly fails at length 7 < 8.
				if(edt_originalpwd.getText().toString().equals("")){
					Toast.makeText(activity.getApplicationContext(), "原密码不能为空！", 0).show();
				}else if(edt_newpwd.getText().toString().equals("")){
					Toast.makeText(activity.getApplicationContext(), "新密码不能为空！", 0).show();
				}else if(edt_newpwd.getText().toString().contains(" ")){
					Toast.makeText(activity.getApplicationContext(), "新密码中不能有空格，请重新输入！", 0).show();
				}else if(confirmpwd.equals("")){
					Toast.makeText(activity.getApplicationContext(), "请确认新密码！", 0).show();
				}else if(!newpwd.equals(confirmpwd)){
					// On a mismatch the new and confirm fields are cleared and the original
					// password is kept.
					Toast.makeText(activity.getApplicationContext(), "2次输入的密码不一致，请重新输入！", 0).show();
					edt_confirmpwd.setText("");
					edt_newpwd.setText("");
				}else if(newpwd.length()<8){
					Toast.makeText(activity.getApplicationContext(), "新密码不足8位，请重新输入！", 0).show();
				}else if(originalpwd.equals(newpwd)){
					Toast.makeText(activity.getApplicationContext(), "新密码不能与旧密码一致，请重新输入新密码！", 0).show();
					edt_newpwd.setText("");
					edt_confirmpwd.setText("");
				}else{
				// Reached only when every check above passes.
				setPWD(originalpwd,newpwd);
				}
			}
		});
		pop_changepwd = new PopupWindow(view_pwd, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pop_changepwd.setFocusable(true);
		pop_changepwd.setBackgroundDrawable(new BitmapDrawable());
		pop_changepwd.setOnDismissListener(this);
	}

	/**
	 * Sends the new password as user_password and the original as user_password_two; the progress
	 * dialog appears in onStart.
	 */
	private void setPWD(String originalpwd, final String newpwd) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("user_password", newpwd);
		params.put("user_password_two", originalpwd);
		Common.client.post(Urls.user_password, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, JSONObject arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						activity.dismissProgressDialog();
						activity.showToast(activity, "请检查网络连接");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						activity.dismissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						activity.showProgressDialog();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject arg2) {
						super.onSuccess(arg0, arg1, arg2);
						try {
							int status = arg2.getInt("status");
							// Each known status shows its toast and closes the editor. Statuses
							// not listed here leave the popup open with no message.
							switch (status) {
							case 200:
								Toast.makeText(
										activity.getApplicationContext(),
										"密码设置成功！", 0).show();
								pop_changepwd.dismiss();
								break;
							case 201:
								//user_password为空
								Toast.makeText(
										activity.getApplicationContext(),
										"新密码不能为空", 0).show();
								pop_changepwd.dismiss();
								break;
							case 203:
								//无旧密码
								Toast.makeText(
										activity.getApplicationContext(),
										"旧密码不能为空", 0).show();
								pop_changepwd.dismiss();
								break;
							case 204:
								// 旧密码不正确
								Toast.makeText(
										activity.getApplicationContext(),
										"旧密码不正确", 0).show();
								pop_changepwd.dismiss();
								break;
							case 205:
								// token过期
								Toast.makeText(
										activity.getApplicationContext(),
										"token过期，请重新登录", 0).show();
								// With the token expired, NEW_TASK together with CLEAR_TASK
								// empties the task so the login screen is the only activity left;
								// finish also closes this host.
								Intent intent = new Intent(activity
										.getApplicationContext(),
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								activity.startActivity(intent);
								activity.finish();
								pop_changepwd.dismiss();
								break;
							}
						} catch (JSONException e) {
							// A malformed reply only dismisses the dialog, and the popup stays
							// open.
							act.dismissProgressDialog();
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.right:
			Intent setting_intent = new Intent(getContext(),
					SystemSettingActivity.class);
			activity.startActivity(setting_intent);
			break;
		case R.id.titleLeft:
			// The back arrow only closes the sex popup, first re-enabling all three options; the
			// other editors are not closed here.
			if (pop_sex.isShowing()) {
				sex_man.setEnabled(true);
				sex_secret.setEnabled(true);
				sex_women.setEnabled(true);
				pop_sex.dismiss();
			}
			break;
		case R.id.titleRight:
			// Sends the currently selected sex, and only while the sex popup is showing.
			if (pop_sex != null && pop_sex.isShowing()) {
				setInfo(pop_sex, null, null, null, null, sex, null);
			}
			break;
		// 点击头像
		case R.id.profile_img:
			showPopWindow();
			break;
		//切换门店
		case R.id.layout_selectshop:
			Intent intent = new Intent(activity, ShopListActivity.class);
			activity.startActivity(intent);
			// The host finishes after launching the shop list, so going back does not return to
			// this screen.
			activity.finish();
			break;
		// 修改昵称
		case R.id.profile_layout_nickname:
			// The editor popups are null until loadData succeeds, so a tap before that does
			// nothing.
			if (pop_nickname == null)
				break;
			title.setText("修改昵称");
			pop_nickname.showAsDropDown(layout_title);
			back.setVisibility(View.VISIBLE);
			break;
		// 修改性别
		case R.id.profile_layout_sex:
			if (pop_sex == null)
				break;
			right.setBackground(new BitmapDrawable());
			title.setText("性别");
			pop_sex.showAsDropDown(layout_title);
			back.setVisibility(View.VISIBLE);
			// The stored sex disables its own option and turns its text black, so it cannot be
			// chosen again; any value other than the two compared here is shown as the third
			// option.
			if (sex.equals("男")) {
				sex_man.setEnabled(false);
				sex_secret.setEnabled(true);
				sex_women.setEnabled(true);
				// 将男性选项变黑
				sex_man.setTextColor(Color.BLACK);
			} else if (sex.equals("女")) {
				sex_man.setEnabled(true);
				sex_secret.setEnabled(true);
				sex_women.setEnabled(false);
				// 将女性选项变黑
				sex_women.setTextColor(Color.BLACK);
			} else {
				sex_man.setEnabled(true);
				sex_secret.setEnabled(false);
				sex_women.setEnabled(true);
				// 将保密选项变黑
				sex_secret.setTextColor(Color.BLACK);
			}
			// The right title button shows the done label while the settings icon is hidden;
			// onDismiss restores both.
			right.setText("完成");
			setting.setVisibility(View.GONE);
			break;
		// 修改qq
		case R.id.profile_layout_qq:
			if (pop_qq == null)
				break;
			right.setBackground(new BitmapDrawable());
			title.setText("QQ");
			pop_qq.showAsDropDown(layout_title);
			back.setVisibility(View.VISIBLE);
			break;
		// 修改签名
		case R.id.profile_layout_sign:
			if (pop_sign == null)
				break;
			right.setBackground(new BitmapDrawable());
			title.setText("个人签名");
			pop_sign.showAsDropDown(layout_title);
			back.setVisibility(View.VISIBLE);
			break;
		case R.id.profile_changepassword:
			if (pop_changepwd == null)
				break;
			right.setBackground(new BitmapDrawable());
			title.setText("修改密码");
			pop_changepwd.showAsDropDown(layout_title);
			// The password fields are cleared each time the editor opens, so earlier input is
			// never resubmitted.
			edt_originalpwd.setText("");
			edt_newpwd.setText("");
			edt_confirmpwd.setText("");
			back.setVisibility(View.VISIBLE);
			break;
		// Choosing an option only updates the sex field; nothing is sent until the title bar's
		// right button is pressed.
		case R.id.sex_secret:
			sex_women.setEnabled(true);
			sex_man.setEnabled(true);
			sex_secret.setEnabled(false);
			// 将保密选项变黑
			sex_secret.setTextColor(Color.parseColor("#FF000000"));
			sex = "保密";
			break;
		case R.id.sex_man:
			sex_women.setEnabled(true);
			sex_secret.setEnabled(true);
			sex_man.setEnabled(false);
			// 将男性选项变黑
			sex_man.setTextColor(Color.parseColor("#FF000000"));
			sex = "男";
			break;
		case R.id.sex_women:
			sex_man.setEnabled(true);
			sex_secret.setEnabled(true);
			sex_women.setEnabled(false);
			// 将女性选项变黑
			sex_women.setTextColor(Color.parseColor("#FF000000"));
			sex = "女";
			break;
		case R.id.pick_from_camera_textview:
			photo();
			break;
		case R.id.pick_from_phone_textview:
			// The gallery pick uses request code SELECT_PIC_BY_PICK_PHOTO (2) and the camera uses
			// 1; both results arrive in the host activity's onActivityResult.
			Intent selectIntent = new Intent();
			selectIntent.setAction(Intent.ACTION_PICK);
			selectIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(selectIntent,
					SELECT_PIC_BY_PICK_PHOTO);
			break;
		case R.id.cancel_textView:
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the system camera with request code 1 and no output URI, so the camera returns only a
	 * small bitmap in the result's extras.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(openCameraIntent, 1);
	}

	public void setPopVisible(boolean show) {
		// Hiding only acts when the chooser is showing; showing opens it at the bottom, using the
		// window of tv_qq.
		if (!show && popWindow.isShowing()) {
			popWindow.dismiss();
		} else if (show) {
			popWindow.showAtLocation(tv_qq, Gravity.BOTTOM, 0, 0);
		}
	}

	public void setBitmap(Bitmap bm) {
		// Replaces the avatar image directly, without sending anything to the server.
		img.setImageBitmap(bm);
	}

	public void showPopWindow() {
		// The chooser is sized to the full screen in pixels, and its 0x30000000 background dims
		// the screen behind the buttons.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		View contentview = mInflater
				.inflate(R.layout.select_photo_window, null);
		// 取消按钮
		cancelTextV = (TextView) contentview
				.findViewById(R.id.cancel_textView);
		// 从相机选择
		cameraTextV = (TextView) contentview
				.findViewById(R.id.pick_from_camera_textview);
		// 从手机选择
		phoneTextV = (TextView) contentview
				.findViewById(R.id.pick_from_phone_textview);
		cancelTextV.setOnClickListener(this);
		cameraTextV.setOnClickListener(this);
		phoneTextV.setOnClickListener(this);
		popWindow = new PopupWindow(contentview, width, height);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		// tv_qq only supplies the window token; Gravity.BOTTOM places the chooser at the bottom of
		// the screen.
		popWindow.showAtLocation(tv_qq, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 获取用户头像
	 */

	private void getProfileImg() {
		// An empty or missing icon URL leaves the current avatar image in place.
		if (icon != null && !icon.equals("")) {
			ImageLoader.getInstance().displayImage(icon, img);
		}
	}

	public class PopListViewOnClickListener implements OnItemClickListener {
		/**
		 * One Intent is created per listener instance and reused, so each click overwrites the
		 * intentTag extra before launching.
		 */
		Intent intent = new Intent(activity.getApplicationContext(),
				SelectPicActivity.class);

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				intent.putExtra("intentTag", "TAKE_PHO");
				activity.startActivityForResult(intent, TAKEPHO);
				popWindow.dismiss();
				break;
			case 1:
				intent.putExtra("intentTag", "SELECT_PHO");
				activity.startActivityForResult(intent, SELPHO);
				popWindow.dismiss();
				break;
			case 2:
				popWindow.dismiss();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 修改个人信息
	 */
	private void setInfo(final PopupWindow popWindow, String user_mobile,
			String icon, final String nickname, final String qq,
			final String sex, final String autograph) {
		// Only non-null arguments are added to the request, so each caller passes just the one
		// field it changes. The popup argument chooses which label to update once the request
		// succeeds.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		if (user_mobile != null)
			params.put("user_mobile", user_mobile);
		if (icon != null)
			params.put("icon", icon);
		if (nickname != null)
			params.put("nickname", nickname);
		if (qq != null)
			params.put("qq", qq);
		if (sex != null)
			params.put("sex", sex);
		if (autograph != null)
			params.put("autograph", autograph);
		Common.client.post(Urls.user_alter, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, JSONObject arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						activity.dismissProgressDialog();
						activity.showToast(activity, "请检查网络连接");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						activity.dismissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						activity.showProgressDialog();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject arg2) {
						super.onSuccess(arg0, arg1, arg2);
						try {
							if (arg2.getInt("status") == 200) {
								Toast.makeText(
										activity.getApplicationContext(),
										"修改个人信息成功！", 0).show();

								// The branch is chosen by comparing popup references. Because the
								// parameter hides the popWindow field, the avatar chooser is
								// reached through ProfileView.this.popWindow.
								if (popWindow == pop_nickname) {
									tv_nickname.setText(nickname);
									nickname2.setText(nickname);
								} else if (popWindow == pop_sex) {
									tv_sex.setText(sex);
								} else if (popWindow == ProfileView.this.popWindow) {
									img.setImageBitmap(finalImage);
								} else if (popWindow == pop_qq) {
									tv_qq.setText(qq);
								} else if (popWindow == pop_sign) {
									sign.setText(autograph);
								} else if (popWindow == pop_sex) {
									tv_sex.setText(sex);
								}
								// Dismissing fires onDismiss, which restores the title bar.
								popWindow.dismiss();
							} else {
								Toast.makeText(
										activity.getApplicationContext(),
										"操作失败，请稍后重试！", 0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Request code for the gallery pick started from onClick.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;  
        if (actionId == EditorInfo.IME_ACTION_DONE ||  
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(  
                    Context.INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
            handled = true;  
        }  
        return handled; 
	}

	@Override
	public void onDismiss() {
		title.setText("个人设置");
		right.setText("");
		back.setVisibility(View.GONE);
		setting.setVisibility(View.VISIBLE);
	}

}
