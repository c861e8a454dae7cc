/*
 * Shows the message thread between the shop and one customer, named by the "openid" and
 * "customer_type" extras, and lets the shop reply with text, a photo or a held-to-record voice
 * clip. loadData fetches one page of messages from the server at a time. Page 1 replaces the
 * shared datas list and later pages append to it. MyAdapter draws datas in reverse, so index 0 is
 * the bottom row and the end of the list is the top. Each reply goes through one path: text goes
 * straight to sendMessageToCustomer, a photo goes camera or gallery → onActivityResult →
 * uploadFile, and a voice clip goes through uploadAudioFile. On success the reply is added locally
 * by addModelToList. An UPDATELIST broadcast for this same customer, or a return to the screen,
 * reloads page 1.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.MessageModel;
import com.fennotra.business.afa.a_moudle.goods.zoom.PhotoView;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.FileUtils;
import com.fennotra.frame.components.RefreshListView;
import com.fennotra.frame.components.RefreshListView.OnRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the title buttons, the input bar buttons and the
 * photo popup entries; onClick tells them apart by view id.
 */
public class CustomerMessageActivity extends BaseActivity implements
		OnClickListener {
	private TextView left, right, center, send;
	private RefreshListView listView;
	/**
	 * The list the adapter draws. initView hands the same list object to the adapter, and page 1
	 * of loadData hands both the same new list, so an insert here in addModelToList is seen by the
	 * adapter. Index 0 is drawn as the bottom row.
	 */
	private List<MessageModel> datas;
	/**
	 * A fresh list for each loadData call that holds only the rows parsed from that one response
	 * page.
	 */
	private List<MessageModel> lists;
	private MyAdapter adapter;
	private Activity activity;

	private ImageView pic, speak_msg;
	private TextView longClickToSpeak;
	/**
	 * Broadcast action the MessageReceiver listens for. The sender puts "openid" and "user_type"
	 * extras, and only a match with this screen's customer triggers a reload.
	 */
	public static String UPDATELIST = "update_message";

	private MediaPlayer mediaPlayer;

	private LinearLayout layout;
	private PhotoView phov;

	private EditText edt;
	private PopupWindow popWindow;

	/**
	 * Request code for the gallery pick; the camera path uses the literal request code 1 in
	 * getImageFromCamera and onActivityResult.
	 */
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	/**
	 * picPath holds the chosen image as a "data:image/jpeg;base64," string, which uploadFile sends
	 * as imageString.
	 */
	private String picPath, token, openid;
	/**
	 * The camera's output file path. onSaveInstanceState saves it and onCreate restores it, so
	 * onActivityResult can still find the photo if the activity was recreated while the camera app
	 * was in front.
	 */
	String capturePath;
	private String user_id, shop_id;

	/**
	 * The last picked or shot bitmap. addModelToList passes it to the adapter, so a just-sent
	 * picture row can show the local image before any network load.
	 */
	private Bitmap bm;

	/**
	 * The shop's avatar and name, taken from admin_info of a non-empty page; addModelToList uses
	 * them for each row the shop sends.
	 */
	private String icon, name;
	private String fileName;

	private BroadcastReceiver receiveBroadCast;

	/**
	 * Pages count from 1. A pull refresh adds one before loading, and a non-empty response then
	 * overwrites now_page with the server's value.
	 */
	private int now_page = 1, total_page;

	private ImageLoader imageloader = ImageLoader.getInstance();

	/**
	 * recorder is created on each press. isRecorder is true only between a successful start and
	 * the stop on release.
	 */
	private MediaRecorder recorder;
	private boolean isRecorder;
	/**
	 * Start time of the current recording in milliseconds; it sets both the file name and the
	 * length check on release.
	 */
	private long time;
	private boolean isHasRecorderPermission = false;
	/**
	 * Set, and saved through common, when starting the recorder throws. The tail of the touch
	 * handler clears it on the next event.
	 */
	private boolean isFirstrRequestPermission; // 是否是第一次请求录音权限
	private Common common;

	/**
	 * Selects behaviour: "1" shows the title right button, "2" reads ref_openid and isFans, and
	 * "3" reads the phone extra. It is also sent as user_type in every request.
	 */
	private String customer_type = "";
	// 商品收藏列表,表示给其推荐此商品
	private String goods_collection_openid = "";

	private String phone = ""; // 线下客户的电话号码 ,只有线下客户才会 用到此字段

	/**
	 * Whole seconds of the last recording, set just before uploadAudioFile and read in its success
	 * callback.
	 */
	private int seconds;

	/**
	 * Read only for customer type "2"; the avatar click then opens the info screen with this value
	 * as openid.
	 */
	private String ref_openid = "";

	/**
	 * For customer type "2", only the value "1" makes the customer's avatar clickable.
	 */
	private String isFans = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_msg);
		// Brings back the camera path saved in onSaveInstanceState before the camera result
		// arrives.
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
		}
	
		// These are read before initView and loadData, because both the first request and every
		// later one send them.
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");

		if (getIntent().hasExtra("openid")) {
			openid = getIntent().getStringExtra("openid");// 顾客标示
		}

		if (getIntent().hasExtra("customer_type")) {
			customer_type = getIntent().getStringExtra("customer_type");
			
			// ref_openid and isFans are read only for type "2"; for other types they stay empty
			// strings.
			if(customer_type.equals("2")){
				if(getIntent().hasExtra("ref_openid")){
					ref_openid = getIntent().getStringExtra("ref_openid");
				}
				
				if(getIntent().hasExtra("isFans")){
					isFans = getIntent().getStringExtra("isFans");
				}
			}
		}

		if (getIntent().hasExtra("goods_collection_openid")) {
			goods_collection_openid = getIntent().getStringExtra(
					"goods_collection_openid");
		}

		// Taken together, the checks pass only when customer_type is "3".
		if (!customer_type.equals("") && !customer_type.equals("null")
				&& customer_type.equals("3")) { // 离线客户获取其电话号码
			if (getIntent().hasExtra("phone")) {
				phone = getIntent().getExtras().getString("phone");
			}
		}

		if (getIntent().hasExtra("JPUSH")) {
			@SuppressWarnings("unused")
			String type = getIntent().getStringExtra("JPUSH"); // type用来标示是不是通过推送消息进来的
		}

		// The application object keeps the permission flags across screens; common.getBoolean
		// returns their saved values.
		common = (Common) getApplication();
		isHasRecorderPermission = common.getBoolean("isHasRecorderPermission");
		isFirstrRequestPermission = common
				.getBoolean("isFirstrRequestPermission");

		activity = this;

		// Registered here and unregistered in onDestroy. The receiver calls loadData, which needs
		// the views that initView sets up next.
		receiveBroadCast = new MessageReceiver();
		IntentFilter messageFilter = new IntentFilter();
		messageFilter.addAction(UPDATELIST);
		registerReceiver(receiveBroadCast, messageFilter);

		// initView must run before loadData, because the load callback uses listView and adapter.
		initView();
		loadData();
	}
 
	private void initView() {
		left = (TextView) findViewById(R.id.titleLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setOnClickListener(this);

		center = (TextView) findViewById(R.id.titleCeneter);
		center.setText("查看客户咨询");

		right = (TextView) findViewById(R.id.titleRight);
		right.setBackgroundResource(R.drawable.jiedai);
		right.setOnClickListener(this);

		// The right title button opens CustomerInfoActivity. It is hidden for every type other
		// than "1", including the default empty string.
		if (customer_type != null && !customer_type.equals("1")) {
			right.setVisibility(View.GONE);
		}

		speak_msg = (ImageView) findViewById(R.id.msg_speak);
		speak_msg.setOnClickListener(this);

		layout = (LinearLayout) findViewById(R.id.msg_ll_photoview);
		phov = (PhotoView) findViewById(R.id.msg_photoview);
		// The full-size picture viewer is sized to half the screen height before it is first
		// shown.
		phov.getLayoutParams().height = getWindowManager().getDefaultDisplay()
				.getHeight() / 2;
		// A tap anywhere on the overlay closes the picture preview that a picture row opens.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layout.setVisibility(View.GONE);
			}
		});

		longClickToSpeak = (TextView) findViewById(R.id.msg_longclicktospeak);
		// Hold-to-talk: ACTION_DOWN starts recording and ACTION_UP stops it and uploads when the
		// hold lasted at least 2 seconds. Returning true consumes each event, so the view keeps
		// getting the rest of the gesture, including the UP.
		longClickToSpeak.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!isRecorder) {
						// The start time is both the file name and the base for the length check
						// on release. The same path is rebuilt in ACTION_UP, and that file is
						// deleted once uploaded.
						time = System.currentTimeMillis();// 系统当前时间

						// Makes the Photo_LJ folder under the external storage root if it is
						// absent, before the recorder opens its file.
						File Folder = new File(
								Environment.getExternalStorageDirectory()
										+ "/Photo_LJ");
						if (!Folder.exists()) {
							Folder.mkdirs();
						}

						// isRecorder is set before prepare so that the catch below can clear it
						// again, and a second DOWN can't start a second recorder while one is
						// running.
						isRecorder = true;
						recorder = new MediaRecorder();// 创建录音对象
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音来源
						recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置录音输出的文件格式
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置录音的编码类型
						// The output path is FileUtils.SDPATH followed by the start millis and
						// ".mp3"; ACTION_UP rebuilds exactly this path from time.
						recorder.setOutputFile(FileUtils.SDPATH + time + ".mp3");// 设置保存文件的路径
						try {
							recorder.prepare();// 准备录制，捕获并准备媒体录制框架，要在setOutputFormat之后设置
							longClickToSpeak.setText("正在录音...");
							longClickToSpeak.setBackgroundColor(Color
									.parseColor("#FFF0F0F0"));
							recorder.start();
						} catch (Exception e1) {
							// When prepare or start throws, the label and frame are reset, the
							// user is asked to allow recording, and the first-request flag is set.
							// The early return skips the tail block for this event, so the tail
							// runs on the next event, such as the UP, and clears the flag.
							e1.printStackTrace();
							longClickToSpeak.setText("长按说话");
							longClickToSpeak.setTextColor(Color
									.parseColor("#FF000000"));
							longClickToSpeak
									.setBackgroundResource(R.drawable.shape_grayframe);

							showToast(activity, "请允许应用使用录音权限");
							common.putBoolean("isFirstrRequestPermission",
									true);
							isFirstrRequestPermission = true;
							isRecorder = false;
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					long time1 = System.currentTimeMillis();
					longClickToSpeak.setText("长按说话");
					longClickToSpeak.setTextColor(Color.parseColor("#FF000000"));
					longClickToSpeak
							.setBackgroundResource(R.drawable.shape_grayframe);

					if(isRecorder){
						// For a hold under 2000 ms no upload happens. For example, DOWN at t and
						// UP at t+1500 gives 1500 < 2000, so the too-short toast shows and the
						// recorder is stopped and released. stop sits in a try because
						// MediaRecorder throws when stopped with too little recorded data.
						if (time1 - time < 2000) {
							showToast(getApplicationContext(), "说话时间过短！");
							try {
								isRecorder = false;
								recorder.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							recorder.release();
							return true;
						}
						
						try {
							isRecorder = false;
							recorder.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						recorder.release();
						
						// The difference is cast to int and then divided, so a hold of 4700 ms
						// gives seconds = 4; this value travels to the server as voice_second.
						seconds = (int) (time1 - time) / 1000;
						uploadAudioFile(new File(FileUtils.SDPATH + time + ".mp3"));
					}
					break;
				default:
					break;
				}
				// Runs after any event once a start has failed (flag set, not recording). It
				// resets the label, clears the saved flag and releases the recorder from the
				// failed attempt.
				if (isFirstrRequestPermission && !isRecorder) {
					longClickToSpeak.setText("长按说话");
					longClickToSpeak.setTextColor(Color.parseColor("#FF000000"));
					longClickToSpeak
							.setBackgroundResource(R.drawable.shape_grayframe);

					common.putBoolean("isFirstrRequestPermission", false);
					isFirstrRequestPermission = false;
					isRecorder = false;
					recorder.release();
				}
				return true;
			}
		});

		pic = (ImageView) findViewById(R.id.msg_pic);
		pic.setOnClickListener(this);

		send = (TextView) findViewById(R.id.msg_send);
		send.setOnClickListener(this);

		edt = (EditText) findViewById(R.id.msg_edt);
		edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done or Enter only hides the keyboard here; sending happens only through the
				// send button.
				boolean handled = false;
				// 虚拟键盘完成键或回车键被敲击时
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					handled = true;
				}
				return handled;
			}
		});

		listView = (RefreshListView) findViewById(R.id.msg_listview);
		
		// Pull refresh starts disabled. loadData enables it after a page when more pages remain,
		// and each pull loads the next, older page.
		listView.setCanRefresh(false);
		listView.setOver(false);
		datas = new ArrayList<MessageModel>();
		adapter = new MyAdapter(datas);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The counter is advanced before loading; the server's now_page in the reply then
				// replaces it.
				now_page++;
				loadData();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// show is followed at once by hide, so a tap on a list row leaves the keyboard
				// closed.
				imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
				// 隐藏软件盘
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
			}
		});

		// A tap on the empty area under the list also closes the keyboard, in the same
		// show-then-hide way.
		findViewById(R.id.below_listview).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
						// 隐藏软件盘
						imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
					}
				});
	}

	private void uploadAudioFile(final File file) {
		// Posts the recording as the multipart field "uploadfile" with the token. On status 200 it
		// sends data.audio as a type "3" message carrying seconds, then deletes the local file.
		showProgressDialog();
		RequestParams params = new RequestParams();
		try {
			params.put("uploadfile", file);
			params.put("token", token);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Urls.customer_upload_audio_files_url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("post request onStart...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						super.onSuccess(statusCode, headers, jsonObject);
						dismissProgressDialog();
						try {
							// Only status 200 is acted on; any other status just closes the
							// dialog. seconds is read here at callback time, not when the upload
							// began.
							if (jsonObject.getInt("status") == 200) {
								JSONObject obj = jsonObject
										.getJSONObject("data");
								
								String content = obj.getString("audio");
								
								sendMessageToCustomer("3", content,
										seconds + "");
								// The uploaded recording itself is deleted; a newer recording may
								// already have changed time.
								Common.deleteFile(file);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject responseString) {

					}

					// onFailure is empty, so this is where the dialog closes after a network
					// failure.
					@Override
					public void onFinish() {
						System.out.println("post request onFinish...");
						dismissProgressDialog();
						super.onFinish();
					}
				});
	}

	private void loadData() {
		// Each call starts a new page list. The request carries user, token, shop, customer
		// openid, page number and customer_type as user_type.
		lists = new ArrayList<MessageModel>();

		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", preferences.getString("userId", ""));
		request.put("token", preferences.getString("token", ""));
		request.put("shop_id", shop_id);
		request.put("openid", openid);
		request.put("now_page", now_page + "");
		request.put("user_type", customer_type);
		AsyncHttpClient client = new AsyncHttpClient();
	
		client.post(Urls.custom_news, request, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				System.out.println("post request onStart...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				dismissProgressDialog();
				try {
					if (jsonObject.getInt("status") == 200) {

						JSONArray array = jsonObject.getJSONArray("data");
					
						// An empty page leaves datas as it is, ends both loading indicators and
						// turns pull refresh off.
						if (array.length() == 0) {
							listView.onLoadMoreComplete();
							listView.onRefreshComplete();
							listView.setAdapter(adapter);
							listView.setCanRefresh(false);
						} else {
							// The page number from the server replaces the local counter before it
							// decides between replacing and appending.
							now_page = Integer.parseInt(jsonObject
									.getString("now_page"));
							total_page = jsonObject.getInt("total_page");

							// admin_info is read only when the page has rows; addModelToList uses
							// it for the shop's own new rows.
							icon = jsonObject.getJSONObject("admin_info")
									.getString("icon");
							name = jsonObject.getJSONObject("admin_info")
									.getString("name");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);

								String custom_name = object
										.getString("custom_name");
								String custom_image = object
										.getString("custom_image");
								String content = object.getString("content");
								String voice_second = "";
								// voice_second is optional per row and defaults to the empty
								// string, which the adapter treats as no length to show.
								if (object.has("voice_second")) {
									voice_second = object
											.getString("voice_second");
								}
								int is_admin = object.getInt("is_admin");
								String createTime = object
										.getString("createTime");

								String openid = object.getString("openid");
								String content_type = object
										.getString("content_type");
								MessageModel model = new MessageModel(
										custom_name, custom_image, content,
										voice_second, is_admin, createTime,
										openid, content_type);
								lists.add(model);
							}
							
							// Page 1 replaces datas and the adapter's list with the same new list.
							// Selecting position lists.size() scrolls to the end, which under the
							// reversed drawing is the newest message at the bottom.
							if (now_page == 1) {
								datas = lists;
								adapter.setDatas(lists, false, null);
								listView.setAdapter(adapter);
								listView.onLoadMoreComplete();
								listView.setSelection(130);
								listView.setSelection(lists.size());
							} else {
								// Later pages append older rows to the end of datas, and the
								// adapter draws those at the top. With 10 new rows they take
								// positions 0..9, so selecting position 10 keeps the row that was
								// on top in view.
								adapter.addDatas(lists);
								listView.onRefreshComplete();
								listView.setSelection(lists.size());
							}

							// Refresh stays on while pages remain. For example, total_page 3 turns
							// it off once page 3 has loaded.
							if (now_page == total_page) {
								listView.setCanRefresh(false);
							} else {
								listView.setCanRefresh(true);
							}
						}
					} else if (jsonObject.getInt("status") == 205) {
						Toast.makeText(CustomerMessageActivity.this,
								"登录失效，请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(activity,
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("TAG", "MESSAGE");
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				System.out.println("post request onFinish...");
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads the newest page so messages that came in meanwhile
		// appear.
		now_page = 1;
		loadData();
	}

	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 only when the broadcast's openid and user_type both match this
			// screen's customer, so messages for other customers are ignored.
			if (intent != null) {
				String openid_message = intent.getStringExtra("openid");
				String user_type = intent.getStringExtra("user_type");

				if (openid_message.equals(openid)
						&& user_type.equals(customer_type)) {
					now_page = 1;
					loadData();
				}
			}
		}
	}

	// 展示popWindow
	public void showPopWindow() {
		// The popup is as large as the whole display and is anchored at the bottom over the list.
		// Its three entries route to this activity's onClick.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		View contentview = LayoutInflater.from(this).inflate(
				R.layout.select_photo_window, null);

		TextView cancelTextV = (TextView) contentview
				.findViewById(R.id.cancel_textView);
		TextView cameraTextV = (TextView) contentview
				.findViewById(R.id.pick_from_camera_textview);
		TextView phoneTextV = (TextView) contentview
				.findViewById(R.id.pick_from_phone_textview);

		cancelTextV.setOnClickListener(this);
		cameraTextV.setOnClickListener(this);
		phoneTextV.setOnClickListener(this);

		popWindow = new PopupWindow(contentview, width, height);
		// Focusable together with outside-touchable and a background drawable lets a tap outside
		// the content, or the back key, dismiss the popup.
		popWindow.setFocusable(true);//可获取焦点
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Caches the row layout kind: type 1 is the shop layout and 0 the customer layout, matching
	 * is_admin. Only gif is cached; the other views are looked up again on each bind.
	 */
	class ViewHolder {
		TextView msg;
		ImageView img;
		ImageView content_img;
		LinearLayout layout_talk;
		ImageView gif;
		ImageView talk_img;
		TextView time;
		TextView voiceSecond; // 语音时长
		int type = 0;

	}

	/**
	 * isSend and bitmap form a one-shot: the next time the newest row is a picture, it shows the
	 * local bitmap instead of loading its URL.
	 */
	class MyAdapter extends BaseAdapter {
		List<MessageModel> datas;
		boolean isSend;
		Bitmap bitmap;
		private AnimationDrawable animationDrawable;

		/**
		 * Replaces the list reference and arms or disarms the local-bitmap one-shot, then redraws.
		 */
		public void setDatas(List<MessageModel> datas, boolean isSend,
				Bitmap bitmap) {
			this.datas = datas;
			this.isSend = isSend;
			this.bitmap = bitmap;
			notifyDataSetChanged();
		}

		/**
		 * Appends into the list the adapter holds, which after page 1 is also the activity's
		 * datas.
		 */
		public void addDatas(List<MessageModel> datas) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}

		public MyAdapter(List<MessageModel> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public MessageModel getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			final int index = position;
			// Drawing runs backwards. With 5 items, list position 0 shows datas[4] and position 4
			// shows datas[0]. index keeps the unreversed position for startPlay.
			position = datas.size() - position - 1;
			int is_admin = datas.get(position).getIs_admin();
			String content_type = datas.get(position).getContent_type();
			ViewHolder viewHolder;
			// A new row is inflated from the shop layout or the customer layout according to
			// is_admin, with the matching talking animation.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (is_admin == 1) {
					convertView = LayoutInflater.from(
							CustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_admin, parent, false);
					viewHolder.type = 1;
					viewHolder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);
					viewHolder.gif.setImageResource(R.drawable.animation_talking_white);
				} else if (is_admin == 0) {
					convertView = LayoutInflater.from(
							CustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_other, parent, false);

					viewHolder.type = 0;
					viewHolder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);
					viewHolder.gif.setImageResource(R.drawable.animation_talking);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The adapter reports a single view type, so a recycled row may come from the other
			// sender's layout. When the holder type differs, a fresh row of the right layout is
			// inflated.
			if (viewHolder.type != is_admin) {
				viewHolder = new ViewHolder();
				if (is_admin == 1) {
					convertView = LayoutInflater.from(
							CustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_admin, parent, false);
					viewHolder.type = 1;
					viewHolder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);
					viewHolder.gif.setImageResource(R.drawable.animation_talking_white);
				} else if (is_admin == 0) {
					convertView = LayoutInflater.from(
							CustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_other, parent, false);

					viewHolder.type = 0;
					viewHolder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);
					viewHolder.gif.setImageResource(R.drawable.animation_talking);

					animationDrawable = (AnimationDrawable) viewHolder.gif
							.getDrawable();
				}

				convertView.setTag(viewHolder);
			}

			final ImageView gif = viewHolder.gif;
			final String content = datas.get(position).getContent();

			MessageModel messageModel = datas.get(position);
			// These views are looked up on every bind, because the holder keeps only type and gif
			// from creation.
			viewHolder.msg = (TextView) convertView.findViewById(R.id.msg_msg);
			viewHolder.content_img = (ImageView) convertView
					.findViewById(R.id.msg_msg_pic);
			viewHolder.layout_talk = (LinearLayout) convertView
					.findViewById(R.id.msg_msg_talk_layout);

			viewHolder.time = (TextView) convertView
					.findViewById(R.id.msg_time);

			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.msg_image);
			viewHolder.voiceSecond = (TextView) convertView
					.findViewById(R.id.msg_second);
			// The animation is hidden on every bind so that a recycled row does not keep playing
			// from an earlier voice message.
			viewHolder.gif.setVisibility(View.GONE);
			viewHolder.talk_img = (ImageView) convertView
					.findViewById(R.id.msg_talk_img);

			// content_type "1" is text and "2" is a picture; any other value is drawn as a voice
			// bubble.
			if (content_type.equals("1")) { // 文字消息
				viewHolder.msg.setText(datas.get(position).getContent());
				viewHolder.msg.setVisibility(View.VISIBLE);
				viewHolder.content_img.setVisibility(View.GONE);
				viewHolder.layout_talk.setVisibility(View.GONE);
			} else if (content_type.equals("2")) { // 图片消息
				viewHolder.content_img = (ImageView) convertView
						.findViewById(R.id.msg_msg_pic);
				// position here is the reversed index, so position 0 is datas[0], the row
				// addModelToList just inserted. That row shows the local bitmap once, and the flag
				// is then cleared so later binds load the URL.
				if (isSend && position == 0) {
					viewHolder.content_img.setImageBitmap(bitmap);
					isSend = false;
				} else {
					// A picture row with empty content shows the app logo in its place.
					if (!datas.get(position).getContent().equals("")) {
						imageloader.displayImage(datas.get(position)
								.getContent(), viewHolder.content_img);
					} else {
						viewHolder.content_img.setImageResource(R.drawable.afa_logo);
					}
				}

				viewHolder.msg.setVisibility(View.GONE);
				viewHolder.content_img.setVisibility(View.VISIBLE);
				viewHolder.layout_talk.setVisibility(View.GONE);
			} else { // 音频消息
				viewHolder.msg.setVisibility(View.GONE);
				viewHolder.content_img.setVisibility(View.GONE);
				viewHolder.layout_talk.setVisibility(View.VISIBLE);

				// The length is shown as the seconds followed by an apostrophe, for example "4'",
				// and only when voice_second is non-empty.
				if (datas.get(position).getVoice_second() != null
						&& datas.get(position).getVoice_second().length() > 0) {
					viewHolder.voiceSecond.setText(datas.get(position)
							.getVoice_second() + "'");
				}
			}

			// The avatar loads only when the URL is non-null and not the literal string "null".
			if (datas.get(position).getCustom_image() != null
					&& !datas.get(position).getCustom_image().equals("null")) { // 头像
				imageloader.displayImage(
						datas.get(position).getCustom_image(), viewHolder.img);
			}

			final ImageView talk_img = viewHolder.talk_img;

			viewHolder.time.setText(datas.get(position).getCreateTime());
			// Playback uses the row's content URL. The static icon is swapped for the running
			// animation here, and startPlay's completion listener swaps them back.
			viewHolder.layout_talk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!content.equals("")) {
						startPlay(content, index, talk_img, gif);
						talk_img.setVisibility(View.GONE);
						gif.setVisibility(View.VISIBLE);

						animationDrawable = (AnimationDrawable) gif
								.getDrawable();
						animationDrawable.start();

					}
				}
			});

			// A tap on a picture opens the half-height overlay with the same URL and keeps the
			// keyboard closed.
			viewHolder.content_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					layout.setVisibility(View.VISIBLE);
					imageloader.displayImage(content, phov);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
					// 隐藏软件盘
					imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
				}
			});

			// Only customer rows get an avatar action. Type "3" opens the offline info screen with
			// the phone, type "1" opens customer info, and type "2" does so only when isFans is
			// "1", passing ref_openid as the openid. Shop rows clear the listener, since a
			// recycled view may still carry one.
			if (is_admin == 0) {
				viewHolder.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						if (customer_type.equals("3")) {
							Intent intent = new Intent(activity,
									OfflineCustomerInfoActivity.class);
							intent.putExtra("phone", phone);
							intent.putExtra("openid", openid);
							intent.putExtra("customer_type", customer_type);
							activity.startActivity(intent);

						} else if (customer_type.equals("1")) {
							Intent intent = new Intent(
									getApplicationContext(),
									CustomerInfoActivity.class);
							intent.putExtra("openid", openid);
							intent.putExtra("goods_collection_openid",
									goods_collection_openid);
							intent.putExtra("customer_type", customer_type);
							startActivity(intent);
							
						} else if(customer_type.equals("2")){
							if(!isFans.equals("") && isFans.equals("1")){
								
								Intent intent = new Intent(
										getApplicationContext(),
										CustomerInfoActivity.class);
								intent.putExtra("openid", ref_openid);
								intent.putExtra("ref_openid", ref_openid);
								intent.putExtra("goods_collection_openid",
										goods_collection_openid);
								intent.putExtra("customer_type", customer_type);
								startActivity(intent);
								
							}
						}
					}
				});
			} else {
				viewHolder.img.setOnClickListener(null);
			}
			return convertView;
		}
	}

	private void startPlay(String url, int position, final ImageView talk_img,
			final ImageView gif) {
		// Releasing any earlier player first means only one clip plays at a time.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = createNetMp3(url);
		// createNetMp3 returns null when the URL can't be set as a data source, and the tap then
		// does nothing.
		if (mediaPlayer == null) {
			return;
		}
		boolean createState = true; // 播放器创建的状态 true
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases the finished player, but clears the field only if it is still
						// the same player, because a later startPlay may already have stored a
						// newer one.
						mp.release();
						if (mp == mediaPlayer) {
							mediaPlayer = null;
						}
						talk_img.setVisibility(View.VISIBLE);
						gif.setVisibility(View.GONE);
					}
				});
		try {
			if (createState) {
				// prepareAsync prepares the network stream off the UI thread, and playback begins
				// in onPrepared.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// If preparing throws IllegalStateException, the player is released and the field
			// cleared, so the next tap starts from a new player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleRight:
			Intent intent = new Intent(this, CustomerInfoActivity.class);
			intent.putExtra("openid", openid);
			intent.putExtra("goods_collection_openid", goods_collection_openid);
			intent.putExtra("customer_type", customer_type);
			startActivity(intent);
			break;
		case R.id.msg_speak:
			// Switches between voice mode (hold-to-talk label, text box hidden, keyboard closed)
			// and text mode, swapping the toggle icon each time.
			if (longClickToSpeak.getVisibility() == View.GONE) {
				speak_msg.setImageResource(R.drawable.talk);
				edt.setVisibility(View.GONE);
				hiddenSoftInput();

				longClickToSpeak.setVisibility(View.VISIBLE);
			} else {
				speak_msg.setImageResource(R.drawable.keyboard);
				edt.setVisibility(View.VISIBLE);
				longClickToSpeak.setVisibility(View.GONE);
			}
			break;
		case R.id.msg_pic:
			hiddenSoftInput();
			this.showPopWindow();
			break;
		case R.id.msg_send:
			// Text is sent only in text mode. Only the exact empty string is refused, so a message
			// of spaces is still sent; the box is cleared when the send returns.
			if (edt.getVisibility() != View.GONE) {
				String content = edt.getText().toString();
				if (content.equals("")) {
					showToast(this, "不能发送空消息！");
					return;
				} else {
					sendMessageToCustomer("1", content, null);
				}
			}
			break;
		case R.id.cancel_textView:
			popWindow.dismiss();
			break;
		case R.id.pick_from_camera_textview:
			getImageFromCamera();
			break;
		case R.id.pick_from_phone_textview:
			Intent it = new Intent();
			// Opens the gallery picker for images; the result arrives in onActivityResult under
			// SELECT_PIC_BY_PICK_PHOTO.
			it.setAction(Intent.ACTION_PICK);
			it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(it, SELECT_PIC_BY_PICK_PHOTO);
			break;
		}
	}

	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		// The camera is launched only when external storage is mounted, because the photo is
		// written to a file under FileUtils.SDPATH.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			String out_file_path = FileUtils.SDPATH;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The path is stored in capturePath before launch, because the camera writes to this
			// file and onActivityResult reads the photo from it.
			capturePath = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(capturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera, 1);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Puts a just-sent message at the front of datas as a shop row with the current time, then
	 * scrolls to the newest row. A new voice row shows its recorded length.
	 */
	private void addModelToList(String content,
			String content_type, String voice_second) {
		// Timestamp pattern with two spaces between date and time, used as the createTime of the
		// new row.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String creatString = formatter.format(curDate);
		MessageModel model = new MessageModel(name, icon, content, voice_second, 1,
				creatString, openid, content_type);
		// Inserting at index 0 puts the row at the bottom under the reversed drawing. setDatas
		// with isSend true lets a picture row show bm right away.
		datas.add(0, model);
		adapter.setDatas(datas, true, bm);

		// The last list position is the newest row, so this scrolls to the message just sent;
		// clearing the box follows.
		listView.setSelection(datas.size() - 1);
		edt.setText("");
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject jsonObject) {
		super.onSuccessForObject(flag, tag, jsonObject);
		Log.d("TAG", jsonObject.toString());
		if (flag == 1) {
			try {
				jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled camera or gallery falls straight through to
		// super.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				showProgressDialog();
				if (popWindow != null) {
					popWindow.dismiss();
				}
				// The camera photo is read from capturePath, compressed, wrapped as a JPEG data
				// URI, and uploaded to dir "5" as message type "2".
				bm = Common.compressImage(capturePath);
				picPath = "data:image/jpeg;base64," + Common.Image2Base64(bm);
				if (picPath != null)
					uploadFile(Urls.upload_image_url, picPath, "5", null,
							"2", null);
				break;
			case SELECT_PIC_BY_PICK_PHOTO:

				showProgressDialog();

				if (popWindow != null) {
					popWindow.dismiss();
				}

				if (resultCode == RESULT_OK) {
					if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
						if (data == null) {
							Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
									.show();
							return;
						}
						// Both a missing Intent and a missing Uri end the pick with the same error
						// toast.
						Uri photoUri = data.getData();
						if (photoUri == null) {
							Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
									.show();
							return;
						}

						try {
							bm = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), photoUri);

							// A file path is needed because both the EXIF read and compressImage
							// work on paths; a null path ends with an error toast.
							fileName = Common.imagePath(this, photoUri);
							if (fileName == null) {
								dismissProgressDialog();
								Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
										.show();
								return;
							}

							// The compressed bitmap is turned by the EXIF angle. A photo tagged
							// ROTATE_90 gives degree 90 and comes out upright before encoding.
							int degree = readPictureDegree(fileName);
							bm = Common.compressImage(fileName);
							bm = rotaingImageView(degree, bm);

							picPath = "data:image/jpeg;base64,"
									+ Common.Image2Base64(bm);
							if (picPath != null) {
								uploadFile(Urls.upload_image_url, picPath, "5",
										null, "2", null);
							}
							// A successful pick returns here, and so does a read error after its
							// toast.
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							dismissProgressDialog();
							Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
									.show();
							return;
						} catch (IOException e) {
							e.printStackTrace();
							dismissProgressDialog();
							Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
									.show();
							return;
						}
					}

					if (picPath == null
							|| !(picPath.endsWith(".png")
									|| picPath.endsWith(".PNG")
									|| picPath.endsWith(".jpg") || picPath
										.endsWith(".JPG"))) {
						Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadFile(String url, String imageString, String dir,
			final String ext, final String ms_type, final String voice_second) {
		showProgressDialog();
		RequestParams request = new RequestParams();
		// Sends the image as the base64 string imageString with the token and target dir. On
		// status 200 the URL in data.original is sent as a message of type ms_type.
		request.put("token", token);
		request.put("dir", dir);
		request.put("imageString", imageString);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, request, new JsonHttpResponseHandler() {
			private String medium;

			@Override
			public void onStart() {
				System.out.println("post request onStart...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				Log.d("TAG", jsonObject.toString());
				try {
					// The dialog is closed on both the 200 and the non-200 paths, and onFailure
					// closes it too, because onFinish here does not.
					if (jsonObject.getInt("status") == 200) {
						showToast(getApplicationContext(), "上传成功！");
						medium = jsonObject.getJSONObject("data").getString(
								"original");
						sendMessageToCustomer(ms_type, medium, voice_second);

					} else {
						showToast(getApplicationContext(), "上传失败！");
					}
					dismissProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject responseString) {
				dismissProgressDialog();
			}

			@Override
			public void onFinish() {
				System.out.println("post request onFinish...");
				super.onFinish();
			}
		});
	}

	// 回复顾客留言
	private void sendMessageToCustomer(final String ms_type,
			final String content, final String voice_second) {
		
		
		// Posts one reply: user, token, shop, customer, message type, content and customer_type as
		// user_type. goods_collection_openid goes only when non-empty, and voice_second only for
		// voice messages.
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", user_id);
		request.put("token", token);
		request.put("shop_id", shop_id);
		request.put("openid", openid);
		request.put("ms_type", ms_type);
		request.put("content", content);
		request.put("user_type", customer_type);
		if (!TextUtils.isEmpty(goods_collection_openid)) {
			request.put("goods_collection_openid", goods_collection_openid);
		}

		if (voice_second != null) {
			request.put("voice_second", voice_second);
		}

		if (voice_second != null) {
			request.put("voice_second", voice_second);
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Urls.send_messages, request, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				System.out.println("post request onStart...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				try {
					if (jsonObject.getInt("status") == 200) {
						// On success the row is added locally rather than by reloading the page.
						// Any other status shows the server's msg and clears the text box.
						addModelToList(content, ms_type, voice_second);
						dismissProgressDialog();
					} else {
						showToast(getApplicationContext(),
								jsonObject.getString("msg"));
						edt.setText("");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable,JSONObject obj) {
				// A network failure shows a toast and leaves the typed text in place; onFinish
				// still closes the dialog.
				showToast(getApplicationContext(), "发送失败！请检查网络连接！");
			}
			
			@Override
			public void onFinish() {
				System.out.println("post request onFinish...");
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}

	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to clockwise degrees 90, 180 or 270. Every other value,
		// including a missing tag or a read error, gives 0.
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

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotates about the origin; createBitmap then builds a new bitmap with the rotation
		// applied and filtering on. At 90 degrees a 400x300 image becomes 300x400.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 隐藏软件盘
	 */
	private void hiddenSoftInput() {
		InputMethodManager imm = (InputMethodManager) edt.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the text box's window token, so this closes the keyboard whether or not the box
		// currently has focus.
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	// 创建MediaPlayer
	public MediaPlayer createNetMp3(String url) {
		// Returns a player with only its data source set and not yet prepared, or null on a bad
		// URL or I/O error; startPlay prepares it.
		MediaPlayer mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(url);
			return mPlayer;
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate, and releases any player so playback stops when
		// the screen goes away.
		unregisterReceiver(receiveBroadCast);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera path across recreation; onCreate reads it back from the same key.
		outState.putString("capturePath", capturePath);
	}
}
