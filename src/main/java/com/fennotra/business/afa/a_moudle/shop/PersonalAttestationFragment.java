/*
 * Runs the shop's personal identity certification screen: it reads the user's saved info from the
 * "UserInfo" preferences and shows either a read-only status layout (isCertifi "1") or an entry
 * form. On the form, the user picks a certificate type in a chooser activity and fills three photo
 * slots by camera or gallery. Each photo is compressed, base64-encoded as a JPEG data URI and
 * uploaded, and the server path that comes back is kept per slot. An SMS code is requested through
 * a confirmation popup, which starts a 60-second resend countdown. Submitting checks every field,
 * posts the form and, on a body status of 200, rewrites the certification flags and leaves the
 * activity.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.FileUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared across asynchronous callbacks: imageType, set on click,
 * decides which slot a returned photo fills, and the three *_path fields are set only by
 * successful uploads and then read by checkData and the submit request.
 */
public class PersonalAttestationFragment extends Fragment implements OnClickListener {
	private ShopAttestationActivity activity;
	private Context context;
	
	private View division_line, line2;
	/**
	 * Certificate type sent as paper_type; starts at 1, is passed to the chooser as the current
	 * choice and is replaced by its reply, becoming -1 if the reply carries no "index" extra.
	 */
	private int index = 1;
	private TextView getCode, cameraTextV, phoneTextV, cancelTextV, cancel, sure, relay_attestation, new_attestation,
			sumitButton, tip_text_view;
	private EditText truename, certificateNum, code;

	/**
	 * Request code for the gallery pick; the camera uses 1 and the certificate chooser 1001.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private TimeCount time;
	private RelativeLayout idcard_layout, view_layout, code_layout;
	private LayoutInflater mInflater;
	private TextView card_type;
	private PopupWindow popWindow;
	private ImageView front_image, reverse_image, store_image;
	private SharedPreferences preferences;
	private Bitmap bm;
	private Uri photoUri;
	private String picPath = "", fileName = "";
	/**
	 * An empty string means the slot has no uploaded image yet; checkData tests these with
	 * equals("").
	 */
	private String token, user_id, shop_id, mobile, front_path="", contrary_path="", store_path="";
	private String imageType = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * isCertifi "1" selects the status layout; a successful submit stores "2". isCompanyCertify is
	 * read once here and written back unchanged after submitting.
	 */
	private String isCertifi = "", isCompanyCertify = "";
	private PopupWindow codePopwindow;
	private LinearLayout title_layout;
	private View status_line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a ShopAttestationActivity, since its toast, progress dialog, getSource
		// and finish calls are used throughout; any other host fails this cast.
		activity = (ShopAttestationActivity) getActivity();
		context = this.getActivity();
		mInflater = LayoutInflater.from(this.getActivity());
		// Values are read once per fragment creation, so preference changes made later elsewhere
		// are not seen here; missing keys become "".
		preferences = activity.getSharedPreferences("UserInfo",
				activity.MODE_PRIVATE);
		 token = preferences.getString("token", "");
		 user_id = preferences.getString("userId", "");
		 shop_id = preferences.getString("shop_id", "");
		 mobile = preferences.getString("creater_mobile", "");
		 isCertifi = preferences.getString("isCertifi", "");
		 isCompanyCertify = preferences.getString("isCompanyCertify", "");
		 // 60000 ms total with 1000 ms ticks; each tick shows the whole seconds left, so 45999 ms
		 // remaining displays 45.
		 time = new TimeCount(60000, 1000);
	}

	@Override
	public void onDestroy() {
		// Cancelling stops any pending ticks so the timer does not keep calling back into this
		// fragment's views after it is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// The inflated layout decides which view ids exist, so onViewCreated must branch on the
		// same value; fields from the other branch stay null.
		if(isCertifi.equals("1")){
			view = mInflater.inflate(R.layout.shop_attestation_status, container, false); 	
		}else{
			view = mInflater.inflate(R.layout.shop_personal_confirm, container, false);
		}		
		return view;
				
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(isCertifi.equals("1")){
			// Status branch: hides the title and both action buttons, leaving only the status area
			// and its line visible.
			title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
			title_layout.setVisibility(View.GONE);
			view_layout = (RelativeLayout) view.findViewById(R.id.status_layout);
			view_layout.setVisibility(View.VISIBLE);
			relay_attestation = (TextView) view.findViewById(R.id.regain_apply);
			relay_attestation.setVisibility(View.GONE);
			new_attestation = (TextView) view.findViewById(R.id.entry_other_attestation);
			new_attestation.setVisibility(View.GONE);
			status_line = view.findViewById(R.id.status_line);
			status_line.setVisibility(View.VISIBLE);
			
		}else{
			// Form branch: every clickable form view routes to this fragment's onClick; the
			// remaining lookups only store references.
			idcard_layout = (RelativeLayout) view.findViewById(R.id.idcard_layout);
			idcard_layout.setOnClickListener(this);
			card_type = (TextView) view.findViewById(R.id.card_type);
			truename = (EditText) view.findViewById(R.id.true_name);
			certificateNum = (EditText) view.findViewById(R.id.cardnum);
			front_image = (ImageView) view.findViewById(R.id.front_image);
			front_image.setOnClickListener(this);
			reverse_image = (ImageView) view.findViewById(R.id.reverse_image);
			reverse_image.setOnClickListener(this);
			store_image = (ImageView) view.findViewById(R.id.store_image);
			store_image.setOnClickListener(this);
			getCode = (TextView) view.findViewById(R.id.get_code);
			getCode.setOnClickListener(this);
			code = (EditText) view.findViewById(R.id.code_num);
			sumitButton = (TextView) view.findViewById(R.id.personal_confim);
			sumitButton.setOnClickListener(this);
			division_line = view.findViewById(R.id.division_line);
			line2 = view.findViewById(R.id.line2);
			code_layout = (RelativeLayout) view.findViewById(R.id.code_layout);
			tip_text_view = (TextView) view.findViewById(R.id.tip_text_view);	
			
		}
		
	}

	/**
	 * One handler serves both the form and the photo popup rows, because showPopWindow registers
	 * this fragment on them; the popup cases can only fire while popWindow is showing.
	 */
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_textView:
				popWindow.dismiss();
				break;
			case R.id.pick_from_camera_textview:
				photo();
				break;
			case R.id.pick_from_phone_textview:			
					// ACTION_PICK on the external images URI; the chosen image returns to
					// onActivityResult under SELECT_PIC_BY_PICK_PHOTO.
					Intent selectIntent = new Intent();
					selectIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					selectIntent.setAction(Intent.ACTION_PICK);
					startActivityForResult(selectIntent, SELECT_PIC_BY_PICK_PHOTO);		
				break;
			// Nothing is sent here; the confirmation popup shows the number and only its confirm
			// button calls getCode.
			case R.id.get_code:
				popWindow();
				break;
			case R.id.front_image:
				// The result intent does not say which slot was tapped, so imageType is recorded
				// before the popup opens; the keyboard is hidden through truename's window token.
				imageType = "front";
				hideIM(truename, getActivity());
				showPopWindow();
				break;	
			case R.id.store_image:
				imageType = "store";
				hideIM(truename, getActivity());
				showPopWindow();
				break;
			case R.id.idcard_layout:
				Intent intent = new Intent(this.getActivity(),
						ChooseCertificateTypeActivity.class);
				// The current type is passed so the chooser can mark it.
				intent.putExtra("index", index);
				hideIM(truename, getActivity());
				startActivityForResult(intent, 1001);
				break;
			case R.id.reverse_image:
				imageType = "contrary";
				hideIM(truename, getActivity());
				showPopWindow();
				break;
			case R.id.personal_confim:
				// Submission posts straight to the certification endpoint once all checks pass.
				if (checkData()) {
					PersonalCertification();
				}
				break;
			}
	}
	public void showPopWindow() {
		// The popup is anchored to the first child of the activity's content view and sized to the
		// full screen, so it covers everything and its rows sit at the bottom.
		View parent = ((ViewGroup) getActivity().findViewById(android.R.id.content))
				.getChildAt(0);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// 获取屏幕宽高,定义popupwindow的宽高

		// 定义popupwindow的布局
		View contentview = mInflater.inflate(R.layout.select_photo_window, null);
		cancelTextV = (TextView) contentview.findViewById(R.id.cancel_textView);
		cameraTextV = (TextView) contentview
				.findViewById(R.id.pick_from_camera_textview);
		phoneTextV = (TextView) contentview
				.findViewById(R.id.pick_from_phone_textview);
		cancelTextV.setOnClickListener(this);
		cameraTextV.setOnClickListener(this);
		phoneTextV.setOnClickListener(this);
		// 创建popupwindow
		popWindow = new PopupWindow(contentview, width, height);
		// 设置popupwindow可获取焦点
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// ARGB 0x30000000 is black at alpha 0x30 (48 of 255, about 19%), dimming the screen behind
		// the rows; setting a background together with focusable and outside-touchable lets an
		// outside touch or back press dismiss it.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		// 将popupwindow显示在根布局底部
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}
	/**
	 * Checks run in a fixed order and stop at the first failure with one toast: with a name and
	 * number filled but no front image, the front-image toast shows even if the code is also
	 * empty.
	 */
	private boolean checkData(){
		boolean result = false;
		if(TextUtils.isEmpty(truename.getText().toString())){
			activity.showToast(context, "真实姓名不能为空~");
		}else if(TextUtils.isEmpty(certificateNum.getText().toString())){
			activity.showToast(context, "证件号码不能为空");
		}else if(front_path.equals("")){
			activity.showToast(context, "证件正面图片不能为空");
		}else if(contrary_path.equals("")){
			activity.showToast(context, "证件反面图片不能为空");
		}else if(store_path.equals("")){
			activity.showToast(context, "档口图片不能为空");
		}else if(TextUtils.isEmpty(code.getText().toString())){
			activity.showToast(context, "验证码不能为空");
		}else{
			result = true;
		}
		return result;
	}

	/**
	 * 个人身份认证接口
	 */
	private void PersonalCertification() {
		
		// The progress dialog opened here is dismissed in both the success and failure callbacks.
		activity.showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", user_id);
		request.put("token", token);
		request.put("shop_id", shop_id);
		// paper_type comes from the chooser index and auth_type is fixed at "0"; the image fields
		// carry the server paths returned by uploadBitmap, not image data.
		request.put("paper_type", index+"");
		request.put("auth_type", "0");
		request.put("auth_name", truename.getText().toString().trim());
		request.put("personal_file_front", front_path);
		request.put("personal_file_back", contrary_path);
		request.put("storeFrontShot", store_path);
		request.put("paper_number", certificateNum.getText().toString().trim());
		request.put("verify_code", code.getText().toString().trim());		
		Common.client.post(Urls.send_shop_certificate, request,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						activity.dismissProgressDialog();
						try {
							// Success is judged by the "status" field in the body, not the HTTP
							// code; a body without it throws JSONException, which is only printed,
							// after the dialog has already been dismissed.
							if(response.getInt("status") == 200){
								activity.showToast(context, "提交申请成功");
								// Each flag is written with its own commit. With isCertifi now
								// "2", a newly created fragment inflates the form again, not the
								// status layout.
								preferences.edit().putString("isCertifi","2").commit();
								preferences.edit().putString("isCompanyCertify",isCompanyCertify).commit();
								preferences.edit().putString("companyCertify","0").commit();
								preferences.edit().putString("personalCertify","1").commit();
								// Any source other than "myincome", including "", opens
								// ShopInfoActivity with CLEAR_TOP before finishing; "myincome"
								// just finishes and returns to the caller.
								if(activity.getSource() .equals("") || !activity.getSource().equals("myincome")){
									Intent shopInfoIntent = new Intent(activity, ShopInfoActivity.class);
									shopInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(shopInfoIntent);
									activity.finish();
								}else {
									activity.finish();
								}
									
										
							}else{
								activity.showToast(context, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A transport or HTTP error clears the dialog and asks the user to check the
					// network.
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						activity.dismissProgressDialog();
						activity.showToast(context, "请检查网络");
					}
				});
	}
	/**
	 * 校验验证码，通过后提交个人认证
	 */
	private void verifyCode(){
		activity.showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("userAccout", mobile);
		request.put("mobileVerify", code.getText().toString().trim());
		Common.client.post(Urls.CheckVerify, request, new JsonHttpResponseHandler(){
			@Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                activity.dismissProgressDialog();
                try {
					if(response.getInt("status") == 200){							
						PersonalCertification();
					}else {
						activity.showToast(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
                        
            public void onFailure(int statusCode, Header[] headers,
            		Throwable throwable,
            		JSONArray errorResponse) {
            	super.onFailure(statusCode, headers, throwable, errorResponse);
            	activity.dismissProgressDialog();
            	activity.showToast(context, "请检查网络");
            	
            }
        });
	}
	private void popWindow(){
		// Builds the SMS confirmation popup showing "+86" followed by the stored mobile; cancel
		// only dismisses it, confirm dismisses it and then requests the code.
		View popView = mInflater.inflate(R.layout.shop_idcard_tip, null);
		TextView textTip = (TextView) popView.findViewById(R.id.tip_text);
		textTip.setText("我们将发验证码短信到店铺绑定的手机号上：+86"+mobile);
		cancel = (TextView) popView.findViewById(R.id.cancel_tip);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(codePopwindow!=null){
					codePopwindow.dismiss();
				}
			}
		});
		sure = (TextView) popView.findViewById(R.id.sure_tip);
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(codePopwindow!=null){
					codePopwindow.dismiss();
				}
				getCode(mobile);
			}
		});
		
		
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// Full-screen size anchored at (0,0) with no gravity, using the same translucent
		// background as the photo popup, so an outside touch or back press closes it.
		codePopwindow = new PopupWindow(popView, width, height);

		codePopwindow.setAnimationStyle(R.style.AnimBottom);
		codePopwindow.setFocusable(true);
		codePopwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		codePopwindow.setBackgroundDrawable(dw);
		codePopwindow.update();
		codePopwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	
	}

	/**
	 * Type "3" is always sent with the mobile number. Unlike the other handlers, this one checks
	 * the HTTP status code and ignores the body: the countdown starts only on HTTP 200, and on
	 * failure nothing is shown and the button stays clickable.
	 */
	private void getCode(String phone) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("type", "3");
		Common.client.post(Urls.SendMobileVerify, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] header,
							JSONObject result) {
						super.onSuccess(code, header, result);
						// The code parameter here is the HTTP status and hides the code EditText
						// field inside this method.
						switch (code) {
						case 200:
							time.start();
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(int code, Header[] header, Throwable arg0,
							JSONObject arg1) {
						super.onFailure(code, header, arg0, arg1);
					}
				});
	}

	/**
	 * 获取图库或是拍照的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera from photo() and SELECT_PIC_BY_PICK_PHOTO the gallery pick. The
		// certificate-type chooser reports with resultCode 10, which is handled whatever the request
		// code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (popWindow != null) {
					popWindow.dismiss();
				}
					// Camera branch: with no output URI given, the capture returns a small bitmap
					// in the "data" extra. It is saved under a millisecond-based name and reloaded
					// from SDPATH + name + ".JPEG" (for name 12345, SDPATH12345.JPEG) so
					// compressImage can work from a path.
					fileName = String.valueOf(System.currentTimeMillis());
					bm = (Bitmap) data.getExtras().get("data");
					FileUtils.saveBitmap(bm, fileName);

					String smallPaht = FileUtils.SDPATH + fileName
							+ ".JPEG";
					bm = Common.compressImage(smallPaht);
					// Prefixing the base64 text makes a data URI, which is uploaded with dir "2";
					// if imageType matches no slot (still "", say), nothing is uploaded.
					picPath = "data:image/jpeg;base64,"
							+ Common.Image2Base64(bm);
						if (imageType.equals("front")) {
							uploadBitmap(picPath, "2", bm, front_image);
						} else if(imageType.equals("contrary")){
							uploadBitmap(picPath, "2", bm, reverse_image);
						} else if(imageType.equals("store")){
							uploadBitmap(picPath, "2", bm, store_image);
						}
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				if (popWindow != null) {
					popWindow.dismiss();
				}
				if (resultCode == Activity.RESULT_OK) {
					if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
						// A missing intent, a missing URI or an unresolvable file path each stop
						// here with the same toast.
						if (data == null) {
							activity.showToast(context, "选择图片文件出错");
							return;
						}
						photoUri = data.getData();
						if (photoUri == null) {
							activity.showToast(context, "选择图片文件出错");
							return;
						}
				
						try {
							bm = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), photoUri);
							Log.d("TAG",bm.getWidth()+"======"+bm.getHeight());
							fileName = Common.imagePath(context, photoUri);
							if (fileName == null) {
								activity.showToast(context, "选择图片文件出错");
								return;
							}
							// The EXIF orientation is read from the original file before
							// compressing, then applied to the compressed bitmap so sideways shots
							// come out upright; the bitmap from getBitmap only feeds the size log.
							int degree = readPictureDegree(fileName);
							bm = Common.compressImage(fileName);
							bm = rotaingImageView(degree, bm);
							picPath = "data:image/jpeg;base64,"
									+ Common.Image2Base64(bm);
							if (picPath != null) {
								if (imageType.equals("front")) {
									uploadBitmap(picPath, "2", bm, front_image);
								} else if (imageType.equals("contrary")) {
									uploadBitmap(picPath, "2", bm, reverse_image);
								} else if (imageType.equals("store")) {
									uploadBitmap(picPath, "2", bm, store_image);
								}
							}
							// Returning here skips the extension check below. After an IOException
							// control does reach it, and picPath then holds "" or an earlier data
							// URI; neither can end in those extensions, so the toast appears.
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
											
					}
					if (picPath == null || !(picPath.endsWith(".png")|| picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg")|| picPath.endsWith(".JPG"))) {
						activity.showToast(context, "选择图片文件不正确");
					}
				}			
				break;
			}
		}else if(resultCode==10){
			 // Chooser reply: the type index and its display name come from the extras, and the
			 // name replaces the label in card_type.
			 index = data.getIntExtra("index",-1);
			 String name = data.getExtras().getString("name");
			 card_type.setText(name);
		}
		super.onActivityResult(requestCode, resultCode, data);	
	}
	/**
	 * bm and view are final so the callback can show the bitmap in the tapped slot. The returned
	 * data.medium path is stored in the matching *_path field only when the body status is 200;
	 * any other status shows a failure toast.
	 */
	private void uploadBitmap(String imageString, String dir, final Bitmap bm,final ImageView view){
		activity.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("imageString", imageString);
		params.put("dir", dir);
		Common.client.post(Urls.upload_image_url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int tag, Header[] header, JSONObject result) {
				super.onSuccess(tag, header, result);	
				activity.dismissProgressDialog();
				try {
					int status = result.getInt("status");
					switch (status) {
					case 200:
						try {
							if(result.getInt("status") == 200){
								activity.showToast(context,
										"图片上传成功！");
								String shop_logo = result.getJSONObject("data")
										.getString("medium");
								view.setImageBitmap(bm);
								// The slot is found by reference comparison with the three image
								// fields, which are the only views onActivityResult passes in.
								if(view==front_image){
									front_path = shop_logo;
								}else if(view == reverse_image){
									contrary_path = shop_logo;									
								}else if(view == store_image){
									store_path = shop_logo;
								}
								Log.d("TAG",  "medium:" + shop_logo);
		
							}else{
								activity.showToast(context, "图片上传失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						activity.showToast(context, "图片上传失败！");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int code, Header[] header, Throwable arg0, JSONObject result) {
				super.onFailure(code, header, arg0, result);	
				activity.dismissProgressDialog();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	/**
	 * Drives the resend button; onDestroy cancels it. isAdded guards against ticks arriving after
	 * the fragment is removed and before it is destroyed.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (isAdded()) {
				// Re-enables the button in orange once the countdown runs out, so the user can
				// request another code.
				getCode.setText("重新发送");
				getCode.setTextColor(activity.getResources().getColor(
						R.color.orange));
				getCode.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isAdded()) {
				// Keeps the button greyed and unclickable while counting; 12400 ms left shows 12.
				getCode.setClickable(false);
				getCode.setTextColor(activity.getResources().getColor(
						R.color.text_light_grey));
				getCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			}
		}
	}
	/**
	 * 读取照片的旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 *            角度
	 * @param bitmap
	 *            图片
	 * @return Bitmap 返回旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Hides the keyboard through the given view's window token; a detached view has no token and
	 * is skipped, and any exception is printed and ignored.
	 */
	public void hideIM(View edt, Activity activity) {
		try {
			InputMethodManager im = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Launches the camera under request code 1 without an output file, so onActivityResult
	 * receives only the thumbnail in the "data" extra.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, 1);
	}
}
