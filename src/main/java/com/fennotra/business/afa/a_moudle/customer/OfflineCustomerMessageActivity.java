/*
 * Runs a chat screen between the shop staff and one customer, identified by the openid extra: it
 * pages messages in from the server under an unread tab and a history tab, and sends text, photo
 * and voice messages. onCreate reads credentials and extras, builds the views, then calls
 * loadData, which parses each page into MessageModel objects and hands them to MyAdapter. Text
 * goes straight to sendMessageToCustomer. Photos pass through onActivityResult and uploadFile, and
 * voice recorded by the hold-to-talk listener passes through uploadAudioFile; each upload then
 * sends the returned URL. On success, addModelToList inserts a local copy into datas, which the
 * adapter draws in reverse order.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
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

public class OfflineCustomerMessageActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * The only player for voice playback: startPlay releases it before making a new one, its
	 * completion listener nulls it, and onDestroy releases whatever is left.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Set to true, in memory and in Common, when the recorder fails to start; the touch listener
	 * then clears it on the next event that finds no recording running.
	 */
	private boolean isFirstrRequestPermission;
	/**
	 * True from a successful start on ACTION_DOWN until ACTION_UP stops the recorder; a second
	 * ACTION_DOWN while it is true starts nothing.
	 */
	private boolean isRecorder; // 录音状态
	private MediaRecorder recorder;
	/**
	 * Start time of the current recording in milliseconds. It also names the audio file, which is
	 * rebuilt from this value at upload; the upload then deletes that same file.
	 */
	private long time;
	/**
	 * Whole seconds of the last recording, taken when the finger is lifted, e.g. 3500 ms gives 3.
	 * uploadAudioFile reads it when its response arrives and sends it as voice_second.
	 */
	private int seconds;

	private LinearLayout layout;
	private PhotoView phov;
	private View line_unread, line_history;
	/**
	 * lists holds only the page being parsed and is replaced on each loadData call; datas is the
	 * list that page 1 loads and that addModelToList inserts into.
	 */
	private List<MessageModel> lists, datas;
	private int total_page;// 共有几页
	private RefreshListView listView;
	private TextView longClickToSpeak;

	private TextView unread, history;// 未读和历史

	private TextView left, center, right;// 标题栏
	private ImageView pic, speak_msg;// 拍照、切换

	private TextView send;// 发送

	private MyAdapter adapter;

	private PopupWindow popWindow;// 拍照

	private EditText edt;
	/**
	 * token, user_id and shop_id come from preferences and are "" when missing; openid comes from
	 * the intent and goes with every load and send request.
	 */
	private String token, user_id, shop_id, openid;
	/**
	 * "1" requests the unread tab and "2" the history tab; it is sent with every loadData request.
	 */
	private String news_type = "1";
	private String customer_type;
	/**
	 * One-based page number for the next request. A pull raises it by one, a non-empty response
	 * replaces it with the server's value, and a tab switch or onRestart resets it to 1.
	 */
	private int now_page = 1;

	private String fileName;
	private Activity activity;
	private ImageLoader imageloader = ImageLoader.getInstance();
	private Common common;
	/**
	 * Holds a data URI made from the JPEG base64 of the photo being sent.
	 */
	private String picPath;
	/**
	 * The latest photo bitmap; addModelToList passes it to the adapter so the row just sent shows
	 * this bitmap rather than the uploaded URL.
	 */
	private Bitmap bm;
	/**
	 * icon and name come from admin_info in loadData and label the messages that addModelToList
	 * adds locally.
	 */
	private String icon;
	private String name;

	private boolean isHasRecorderPermission = false;
	/**
	 * Passed on unchanged to CustomerInfoActivity and to every send request.
	 */
	private String goods_collection_openid = "";

	/**
	 * Reads the login values and the intent extras before initView, because the title bar depends
	 * on customer_type. loadData runs last, since its callbacks use listView and adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_msg);

		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
		openid = getIntent().getStringExtra("openid");

		customer_type = getIntent().getStringExtra("customer_type");
		goods_collection_openid = getIntent()
				.getStringExtra("goods_collection_openid");

		if (getIntent().hasExtra("JPUSH")) {
			getIntent().getStringExtra("JPUSH");
		}
		// Assumes the Application object is a Common; the recorder flags below are read from it.
		common = (Common) this.getApplication();

		isHasRecorderPermission = common
				.getBoolean("isHasRecorderPermission");
		isFirstrRequestPermission = common
				.getBoolean("isFirstrRequestPermission");

		activity = this;
		initView();
		loadData();
	}

	/**
	 * Finds and wires every view. Most click handling goes to this activity's onClick; the
	 * hold-to-talk button, the list and the keyboard get their own listeners.
	 */
	private void initView() {
		left = (TextView) findViewById(R.id.titleLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setOnClickListener(this);

		center = (TextView) findViewById(R.id.titleCeneter);
		center.setText("查看客户咨询");

		right = (TextView) findViewById(R.id.titleRight);
		right.setBackgroundResource(R.drawable.jiedai);
		right.setOnClickListener(this);

		// The customer-info button stays visible only when customer_type is null or "1".
		if (customer_type != null && !customer_type.equals("1")) {
			right.setVisibility(View.GONE);
		}

		speak_msg = (ImageView) findViewById(R.id.msg_speak);
		speak_msg.setOnClickListener(this);

		unread = (TextView) findViewById(R.id.msg_unread);
		unread.setOnClickListener(this);
		line_unread = findViewById(R.id.msg_line_unread);

		history = (TextView) findViewById(R.id.msg_history);
		history.setOnClickListener(this);
		line_history = findViewById(R.id.msg_line_history);

		layout = (LinearLayout) findViewById(R.id.msg_ll_photoview);
		phov = (PhotoView) findViewById(R.id.msg_photoview);
		// Limits the image viewer to half the screen height.
		phov.getLayoutParams().height = getWindowManager().getDefaultDisplay()
				.getHeight() / 2;
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击隐藏
				layout.setVisibility(View.GONE);
			}
		});
		// 长按说话
		longClickToSpeak = (TextView) findViewById(R.id.msg_longclicktospeak);
		// Press and hold records and release sends. Every branch returns true, so the button
		// consumes each touch event and none reaches the view's own click handling.
		longClickToSpeak.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// 未在录音时开始录音
					if (!isRecorder) {

						// The same start time names the output file and measures the length of the
						// recording on ACTION_UP.
						time = System.currentTimeMillis();

						File file = new File(
								Environment.getExternalStorageDirectory()
										+ "/Photo_LJ");
						if (file.exists() == false) {
							file.mkdirs();
						}
						// Set before prepare; the catch below sets it back to false when prepare
						// or start throws.
						isRecorder = true;
						recorder = new MediaRecorder();
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
						// The file is named <start millis>.mp3 under FileUtils.SDPATH.
						// ACTION_UP rebuilds this exact path from time for uploadAudioFile, which
						// deletes that file once uploaded.
						recorder.setOutputFile((FileUtils.SDPATH + time + ".mp3"));
						// Any exception from prepare or start, such as a denied microphone
						// permission, restores the button, shows a permission toast and sets the
						// flag handled at the end of this method. It returns at once, so that
						// block does not run on this same event.
						try {
							recorder.prepare();
							longClickToSpeak.setText("正在录音...");
							longClickToSpeak
									.setBackgroundColor(Color
											.parseColor("#FFF0F0F0"));
							recorder.start();

						} catch (Exception e) {
							e.printStackTrace();

							longClickToSpeak.setText("长按说话");
							longClickToSpeak.setTextColor(Color
									.parseColor("#FF000000"));
							longClickToSpeak
									.setBackgroundResource(R.drawable.shape_grayframe);
							showToast(activity, "请允许应用使用录音权限");
							common.putBoolean(
									"isFirstrRequestPermission", true);
							isFirstrRequestPermission = true;
							isRecorder = false;
							return true;
						}

					}

					break;

				case MotionEvent.ACTION_UP:
					// Release time, compared with time to find the length of the recording.
					long locktime1 = System.currentTimeMillis();

					longClickToSpeak.setText("长按说话");
					longClickToSpeak.setTextColor(Color
							.parseColor("#FF000000"));
					longClickToSpeak
							.setBackgroundResource(R.drawable.shape_grayframe);

					if (isRecorder) {
						// E.g. pressed at 10000 ms and released at 11500 ms gives 1500 < 2000, so
						// the recorder is stopped and released and nothing is uploaded.
						if (locktime1 - time < 2000) {
							showToast(getApplicationContext(), "说话时间过短！");
							try {
								isRecorder = false;
								// stop can throw when the recorder has no usable data; the
								// exception is caught so release still runs.
								recorder.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							recorder.release();
							return true;
						} else {
							try {
								isRecorder = false;
								recorder.stop();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
							recorder.release();
						}
						// The cast applies to the difference before the division, so 2999 ms gives
						// 2 seconds.
						seconds = (int) (locktime1 - time) / 1000;

						uploadAudioFile(new File(FileUtils.SDPATH + time
								+ ".mp3"));
					}

					break;
				}

				// After a failed start, the next event (usually the UP of that same press) finds
				// the flag set with no recording running. It restores the button, clears the flag
				// in memory and in Common, and releases the recorder that failed.
				if (isFirstrRequestPermission && !isRecorder) {
					longClickToSpeak.setText("长按说话");
					longClickToSpeak.setTextColor(Color
							.parseColor("#FF000000"));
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

		// The Done key only hides the keyboard; sending happens only through the send button.
		edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 监听回车键
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 隐藏虚拟键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		}

		);

		listView = (RefreshListView) findViewById(R.id.msg_listview);
		// Paging stays off until a response shows that more pages exist.
		listView.setCanRefresh(false);// 不能刷新
		listView.setOver(false);
		datas = new ArrayList<MessageModel>();
		adapter = new MyAdapter(datas);
		listView.setAdapter(adapter);
		listView.setDivider(null);// 去掉分割线
		// A pull asks for the next page number; loadData then appends that page.
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				now_page++;
				loadData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(edt.getWindowToken(), 0); // 强制隐藏键盘
			}
		});
		// 点击聊天内容外侧综合隐藏虚拟键盘
		findViewById(R.id.below_listview).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
						imm.hideSoftInputFromWindow(edt.getWindowToken(), 0); // 强制隐藏键盘

					}
				});
	}

	/**
	 * Posts the recording as the multipart field uploadfile with the token, and shows a progress
	 * dialog that onFinish closes. On status 200 it sends the returned data.audio URL as message
	 * type "3" with seconds, then deletes the local file.
	 */
	private void uploadAudioFile(final File uploadFile) {

		this.showProgressDialog();
		RequestParams params = new RequestParams();
		try {
			params.put("uploadfile", uploadFile);
			params.put("token", token);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Urls.customer_upload_audio_files_url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						System.out.println("post request onStart...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dismissProgressDialog();
						try {
							if (response.getInt("status") == 200) {
								String my_data = response.getJSONObject("data")
										.getString("audio");
								sendMessageToCustomer("3", my_data, seconds
										+ "");
								// The uploaded recording itself is deleted; a newer recording
								// may already have changed time.
								Common.deleteFile(uploadFile);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// A failed upload shows nothing; onFinish still closes the progress dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {

					}

					@Override
					public void onFinish() {
						System.out.println("post request onFinish...");
						dismissProgressDialog();
						super.onFinish();
					}
				});
	}

	/**
	 * Requests one page of the current tab for this customer. Status 200 with an empty data array
	 * stops paging and leaves the rows as they are; a non-empty page is parsed into lists and
	 * either replaces page 1 or is appended. Status 205 sends the user to login.
	 */
	private void loadData() {
		lists = new ArrayList<MessageModel>();
		showProgressDialog();

		RequestParams request = new RequestParams();
		request.put("user_id", user_id);
		request.put("token", token);
		request.put("shop_id", shop_id);
		request.put("openid", openid);
		request.put("now_page", now_page + "");
		request.put("news_type", news_type);
		request.put("user_type", customer_type);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Urls.custom_news, request, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// called before request is started
				System.out.println("post request onStart...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();

				try {
					if (response.getInt("status") == 200) {
						JSONArray ja = response.getJSONArray("data");
						// An empty page ends the loading indicators and turns paging off; datas is
						// left unchanged.
						if (ja.length() == 0) {
							listView.onLoadMoreComplete();
							listView.onRefreshComplete();
							listView.setAdapter(adapter);
							listView.setCanRefresh(false);
						} else {
							// The server's page number, sent as a string, overrides the one that
							// was requested.
							now_page = Integer.parseInt(response
									.getString("now_page")); // 当前是第几页
							total_page = response.getInt("total_page");
							// Stored for addModelToList so that messages added locally carry the
							// admin avatar and name.
							icon = response.getJSONObject("admin_info")
									.getString("icon");
							name = response.getJSONObject("admin_info")
									.getString("name");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject item = ja.getJSONObject(i);

								String custom_name = item
										.getString("custom_name");
								String custom_image = item
										.getString("custom_image");
								String content = item.getString("content");

								// voice_second is optional and stays "" when the item lacks it.
								String voice_second = "";
								if (item.has("voice_second")) {
									voice_second = item
											.getString("voice_second");
								}
								// is_admin picks the layout in MyAdapter: 1 uses the admin row and
								// 0 the customer row.
								int is_admin = item.getInt("is_admin");
								String createTime = item
										.getString("createTime");
								String openid = item.getString("openid");

								String content_type = item
										.getString("content_type");

								MessageModel model = new MessageModel(
										custom_name, custom_image, content,
										voice_second, is_admin, createTime,
										openid, content_type);
								lists.add(model);
							}
							// On page 1, datas becomes the adapter's own list object, so
							// addModelToList's insert changes what the adapter shows.
							if (now_page == 1) {
								// 第一页
								datas = lists;
								adapter.setDatas(lists, false, null);
								listView.setAdapter(adapter);

								// 刷新完成
								listView.onLoadMoreComplete();

								// The second call overrides the first. Index lists.size() is past
								// the last row, which scrolls to the bottom; because of the
								// reversal, the bottom row holds lists' first element.
								listView.setSelection(130);
								listView.setSelection(lists.size());
							} else {
								// Appended items sit at the end of the list, so the reversed view
								// shows them at the top. E.g. 20 rows plus 10 appended: the new
								// ones take positions 0 to 9, and selecting 10 keeps the old top
								// row in view.
								adapter.addDatas(lists);
								datas = adapter.datas;
								// 将下一页的数据追加到现有数据上
								// 刷新完成
								listView.onRefreshComplete();
								// 当listView重新加载时候，跳到上次刷新的位置
								listView.setSelection(lists.size());
							}

							// Paging stays on only while the page differs from total_page: page 2
							// of 3 enables it and page 3 of 3 turns it off.
							if (now_page == total_page) {
								// 不能刷新
								listView.setCanRefresh(false);
							} else {
								// 可以刷新
								listView.setCanRefresh(true);
							}
						}
					} else if (response.getInt("status") == 205) {
						// Status 205 means the login has expired: the task is cleared,
						// LoginActivity starts with TAG set to MESSAGE, and this screen finishes.
						Toast.makeText(OfflineCustomerMessageActivity.this,
								"登录失效，请重新登录", Toast.LENGTH_SHORT).show();
						Intent mIntent = new Intent(activity,
								LoginActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mIntent.putExtra("TAG", "MESSAGE");
						startActivity(mIntent);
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

	/**
	 * Reloads page 1 of the current tab on return.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		now_page = 1;
		loadData();
	}

	/**
	 * Opens a full-screen popup anchored to the bottom, with camera, gallery and cancel options.
	 * Their clicks go to this activity's onClick, which also dismisses popWindow on cancel.
	 */
	public void showPopWindow() {// 显示PopWindow窗口

		int mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;// 获取屏幕分辨率宽度
		int mScreenHeight = this.getResources().getDisplayMetrics().heightPixels;// 获取屏幕分辨率高度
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
		popWindow = new PopupWindow(contentview, mScreenWidth, mScreenHeight);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// Mostly transparent black; setting a background drawable lets the outside-touchable
		// setting dismiss the popup.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Dispatches every click registered with this activity, both title-bar and popup buttons, by
	 * view id.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		// Opens the customer profile with the same openid, goods_collection_openid and
		// customer_type this screen received.
		case R.id.titleRight:
			Intent intent = new Intent(this, CustomerInfoActivity.class);
			intent.putExtra("openid", openid);
			intent.putExtra("goods_collection_openid", goods_collection_openid);
			intent.putExtra("customer_type", customer_type);
			startActivity(intent);
			break;
		// The new empty adapter reaches the list only when loadData's response calls setAdapter,
		// so the previous tab's rows stay on screen until then.
		case R.id.msg_unread:
			datas = new ArrayList<MessageModel>();
			adapter = new MyAdapter(datas);
			line_unread.setVisibility(View.VISIBLE);
			line_history.setVisibility(View.GONE);
			unread.setEnabled(false);
			unread.setTextColor(Color.RED);

			history.setEnabled(true);
			history.setTextColor(Color.BLACK);

			news_type = "1";
			now_page = 1;
			datas = new ArrayList<MessageModel>();
			loadData();
			break;
		case R.id.msg_history:
			datas = new ArrayList<MessageModel>();
			adapter = new MyAdapter(datas);

			line_unread.setVisibility(View.GONE);
			line_history.setVisibility(View.VISIBLE);
			unread.setEnabled(true);
			unread.setTextColor(Color.BLACK);

			history.setEnabled(false);
			history.setTextColor(Color.RED);

			news_type = "2";
			now_page = 1;
			datas = new ArrayList<MessageModel>();
			loadData();
			break;
		// Toggles between typing and hold-to-talk; the icon shows the mode that a tap will switch
		// to.
		case R.id.msg_speak:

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
			showPopWindow();
			break;
		case R.id.msg_send:
			// Works only in typing mode. Only the exact empty string is rejected, so text that is
			// only spaces is still sent.
			if (edt.getVisibility() != View.GONE) {
				String content = edt.getText().toString();
				if (content.equals("")) {
					showToast(this, "不能发送空消息！");
				} else {
					// 发送文字消息给顾客
					sendMessageToCustomer("1", content, null);
				}
			}

			break;

		case R.id.cancel_textView:
			popWindow.dismiss();
			break;
		// Request code 1 matches the camera case in onActivityResult, which reads the thumbnail
		// bitmap from the "data" extra.
		case R.id.pick_from_camera_textview:
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(openCameraIntent, 1);
			break;
		case R.id.pick_from_phone_textview:
			Intent selectIntent = new Intent();
			selectIntent.setAction(Intent.ACTION_PICK);
			selectIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// onActivityResult handles this request under the same constant.
			startActivityForResult(selectIntent, SELECT_PIC_BY_PICK_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a local admin message (is_admin 1) time-stamped now and inserts it at index 0 of
	 * datas, which the reversed adapter draws as the bottom row. isSend true with bm makes an
	 * image row at that index show the local bitmap once. The list scrolls to the bottom and the
	 * input is cleared.
	 */
	private void addModelToList(String content, String ms_type,
			String voice_second) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String creatString = formatter.format(curDate);
		MessageModel model = new MessageModel(name, icon, content, voice_second, 1,
				creatString, openid, ms_type);
		datas.add(0, model);
		adapter.setDatas(datas, true, bm);
		listView.setSelection(datas.size() - 1);
		edt.setText("");
	}

	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;// 从照片选取

	/**
	 * Ignores every result except RESULT_OK. Camera and gallery images are both compressed,
	 * base64-encoded into a data URI and passed to uploadFile with dir "5" and message type "2".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				showProgressDialog();
				if (popWindow != null) {
					popWindow.dismiss();
				}
				// The thumbnail is saved under a timestamp name, then reloaded from
				// FileUtils.SDPATH + name + ".JPEG" through compressImage.
				fileName = String.valueOf(System.currentTimeMillis());
				bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				// 压缩照片
				bm = Common.compressImage(FileUtils.SDPATH + fileName + ".JPEG");
				picPath = "data:image/jpeg;base64," + Common.Image2Base64(bm);

				uploadFile(Urls.upload_image_url, picPath, "5", null, "2", null);
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				showProgressDialog();
				if (popWindow != null) {
					popWindow.dismiss();
				}
				if (resultCode == RESULT_OK) {
					if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
						if (data == null) {
							Toast.makeText(this, "选择图片文件出错", 1).show();
							return;
						}
						Uri photoUri = data.getData();

						if (photoUri == null) {
							Toast.makeText(this, "选择图片文件出错", 1).show();
							return;
						}

						try {

							bm = MediaStore.Images.Media.getBitmap(
									getContentResolver(), photoUri);

							// A real file path is needed to read EXIF orientation; when the path
							// can't be resolved, the upload is abandoned.
							fileName = Common.imagePath(this, photoUri);
							if (fileName == null) {
								dismissProgressDialog();
								Toast.makeText(this, "选择图片文件出错", 1).show();
								return;
							}

							// Rotation is read from the original file and applied to the
							// compressed bitmap, so a photo tagged 90 degrees is uploaded upright.
							int degree = readPictureDegree(fileName);

							bm = Common.compressImage(fileName);
							bm = rotaingImageView(degree, bm);
							picPath = "data:image/jpeg;base64,"
									+ Common.Image2Base64(bm);
							if (picPath != null) {
								uploadFile(Urls.upload_image_url, picPath, "5",
										null, "2", null);
							}
							// Returning here skips the extension check below, so that check runs
							// only after a read error.
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						dismissProgressDialog();
					}

					// After a read error, picPath holds an earlier data URI or null. Neither ends
					// with one of these extensions, so the error toast appears.
					if (picPath != null
							&& (picPath.endsWith(".png")
									|| picPath.endsWith(".PNG")
									|| picPath.endsWith(".jpg") || picPath
										.endsWith(".JPG"))) {

					} else {
						Toast.makeText(this, "选择图片文件不正确", 1).show();
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the token, dir and base64 image string. On status 200 it reads data.medium and sends
	 * that URL through sendMessageToCustomer with the given type and voice_second; any other
	 * status shows a failure toast.
	 */
	private void uploadFile(String url, String imageString, String dir,
			final String filename, final String ms_type,
			final String voice_second) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("dir", dir);
		params.put("imageString", imageString);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new JsonHttpResponseHandler() {
			private String medium;

			@Override
			public void onStart() {
				// called before request is started
				System.out.println("post request onStart...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("status") == 200) {
						showToast(getApplicationContext(), "上传成功！");
						medium = response.getJSONObject("data").getString(
								"medium");
						sendMessageToCustomer(ms_type, medium, voice_second);
					} else {
						showToast(getApplicationContext(), "上传失败！");
					}
					// The dialog closes after either status but not on a JSON error; onFinish here
					// does not close it.
					dismissProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				dismissProgressDialog();
			}

			@Override
			public void onFinish() {

				System.out.println("post request onFinish...");
				super.onFinish();
			}
		});
	}

	// 将信息发送给粉丝
	private void sendMessageToCustomer(final String ms_type, final String content,
			final String voice_second) {
		// Posts one message of type ms_type: "1" text, "2" image URL or "3" voice URL with its
		// seconds. On status 200 the message is shown locally through addModelToList. Status 202
		// reports that the 48-hour window with this customer has passed and clears the input; a
		// network failure shows a toast.
		showProgressDialog();
		RequestParams request = new RequestParams();
		request.put("user_id", user_id);
		request.put("token", token);
		request.put("shop_id", shop_id);
		request.put("openid", openid);
		request.put("ms_type", ms_type);
		request.put("content", content);
		request.put("user_type", customer_type);

		request.put("goods_collection_openid", goods_collection_openid);
		// voice_second is added only for voice messages; text and image sends pass null.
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
				// called before request is started
				System.out.println("post request onStart...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("status") == 200) {
						// 显示发送的消息
						// 将输入的内容 添加到 datas中
						// 将 adapter 中的list 置为 datas
						addModelToList(content, ms_type, voice_second);
						dismissProgressDialog();

					} else if (response.getInt("status") == 202) {
						showToast(getApplicationContext(), "粉丝对话超过48小时，不能发送消息");
						edt.setText("");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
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

	/**
	 * Maps the EXIF orientation to degrees: 3 gives 180, 6 gives 90, 8 gives 270. Any other value,
	 * a missing tag (read as 1) or a read error gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					"Orientation", 1);
			switch (orientation) {
			case 3:
				degree = 180;
				break;
			case 6:
				degree = 90;
				break;
			case 8:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a bitmap rotated by angle degrees, with filtering, from the full bounds of the
	 * input.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Draws the rows in reverse order: position p shows datas[size - 1 - p]. With 3 items,
	 * position 0 shows index 2 and position 2 shows index 0, so index 0 is the bottom row.
	 */
	class MyAdapter extends BaseAdapter {
		Bitmap bitmap;
		boolean isSend;
		List<MessageModel> datas;

		/**
		 * Takes the caller's list itself rather than a copy; isSend and bitmap apply to the next
		 * bind of index 0.
		 */
		public void setDatas(List<MessageModel> datas, boolean isSend,
				Bitmap bitmap) {
			this.datas = datas;
			this.isSend = isSend;
			this.bitmap = bitmap;
			notifyDataSetChanged();
		}

		/**
		 * Appends in place to whatever list the adapter currently holds, which after page 1 is the
		 * activity's datas.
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

		private AnimationDrawable animationDrawable;

		/**
		 * Picks the admin or customer layout from is_admin, then fills the text, image or voice
		 * views according to content_type.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			int i = datas.size() - position - 1;
			ViewHolder holder;

			int is_admin = datas.get(i).getIs_admin();
			final String content_type = datas.get(i).getContent_type();

			if (convertView == null) {
				holder = new ViewHolder();
				if (is_admin == 1) {// 如果是管理员消息
					convertView = LayoutInflater.from(
							OfflineCustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_admin, parent, false);
					holder.type = 1;
					holder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);
					holder.gif
							.setImageResource(R.drawable.animation_talking_white);
				} else if (is_admin == 0) {// 如果是顾客消息
					convertView = LayoutInflater.from(
							OfflineCustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_other, parent, false);
					holder.type = 0;
					holder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);

					holder.gif.setImageResource(R.drawable.animation_talking);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled view from the other sender's layout can't be reused, so a new one of the
			// right kind is inflated.
			if (holder.type != is_admin) {
				holder = new ViewHolder();
				if (is_admin == 1) {// 如果是管理员消息
					convertView = LayoutInflater.from(
							OfflineCustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_admin, parent, false);
					holder.type = 1;
					holder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);
					holder.gif
							.setImageResource(R.drawable.animation_talking_white);
				} else if (is_admin == 0) {// 如果是顾客消息
					convertView = LayoutInflater.from(
							OfflineCustomerMessageActivity.this
									.getApplicationContext()).inflate(
							R.layout.item_msg_other, parent, false);
					holder.type = 0;
					holder.gif = (ImageView) convertView
							.findViewById(R.id.msg_talk_gif);

					holder.gif.setImageResource(R.drawable.animation_talking);
					animationDrawable = (AnimationDrawable) holder.gif
							.getDrawable();
				}

				convertView.setTag(holder);
			}

			// 定义动画控件：gif
			final ImageView gif = holder.gif;

			final String content = datas.get(i).getContent();
			final MessageModel model = datas.get(i);
			holder.msg = (TextView) convertView.findViewById(R.id.msg_msg);
			holder.content_img = (ImageView) convertView
					.findViewById(R.id.msg_msg_pic);
			holder.layout_talk = (LinearLayout) convertView
					.findViewById(R.id.msg_msg_talk_layout);

			holder.time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.img = (ImageView) convertView.findViewById(R.id.msg_image);

			holder.voiceSecond = (TextView) convertView
					.findViewById(R.id.msg_second);

			// The talking animation is hidden on each bind; only a click on a voice row shows it.
			holder.gif.setVisibility(View.GONE);

			holder.talk_img = (ImageView) convertView
					.findViewById(R.id.msg_talk_img);
			// "1" shows text and "2" shows an image; every other type shows the voice bar.
			if (content_type.equals("1")) {
				holder.msg.setText(datas.get(i).getContent());
				holder.msg.setVisibility(View.VISIBLE);
				holder.content_img.setVisibility(View.GONE);
				holder.layout_talk.setVisibility(View.GONE);

			} else if (content_type.equals("2")) {
				holder.content_img = (ImageView) convertView
						.findViewById(R.id.msg_msg_pic);
				// Only the index-0 row just added by addModelToList shows the local bitmap, and
				// only once. Clearing the flag makes later binds load from the content URL.
				if (isSend && i == 0) {
					holder.content_img.setImageBitmap(bitmap);
					isSend = false;
				} else {
					// An image message with empty content shows the app logo.
					if (!datas.get(i).getContent().equals("")) {
						imageloader.displayImage(datas.get(i).getContent(),
								holder.content_img);
					} else {
						holder.content_img.setImageResource(R.drawable.afa_logo);
					}

				}

				holder.msg.setVisibility(View.GONE);
				holder.content_img.setVisibility(View.VISIBLE);
				holder.layout_talk.setVisibility(View.GONE);
			} else {
				holder.msg.setVisibility(View.GONE);
				holder.content_img.setVisibility(View.GONE);
				holder.layout_talk.setVisibility(View.VISIBLE);

				// Shows the length with an apostrophe, e.g. "5'".
				if (datas.get(i).getVoice_second() != null
						&& datas.get(i).getVoice_second().length() > 0) {
					holder.voiceSecond.setText(datas.get(i).getVoice_second()
							+ "'");
				}
			}

			// The literal string "null" is treated as no avatar.
			if (datas.get(i).getCustom_image() != null
					&& !datas.get(i).getCustom_image().equals("null")) {
				imageloader.displayImage(datas.get(i).getCustom_image(),
						holder.img);
			}

			// 定义静态图片：talk_img
			final ImageView talk_img = holder.talk_img;

			holder.time.setText(datas.get(i).getCreateTime());

			// 根据留言类型，进入不同的监听
			holder.layout_talk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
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
			// Opens the full-screen viewer on the message's content URL; for text and voice rows
			// this view is hidden, so no click reaches it.
			holder.content_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					layout.setVisibility(View.VISIBLE);
					imageloader.displayImage(content, phov);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
					imm.hideSoftInputFromWindow(edt.getWindowToken(), 0); // 强制隐藏键盘
				}
			});
			// Only customer avatars open the profile. Admin rows clear the listener because their
			// views may be recycled from customer rows.
			if (is_admin == 0) {
				holder.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								CustomerInfoActivity.class);
						intent.putExtra("openid", openid);
						intent.putExtra("goods_collection_openid",
								goods_collection_openid);
						intent.putExtra("customer_type", customer_type);
						startActivity(intent);
					}
				});
			} else {
				holder.img.setOnClickListener(null);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's views; type records which layout the row came from so getView can spot a
	 * mismatched recycle.
	 */
	class ViewHolder {
		TextView msg, time, voiceSecond;
		ImageView img, talk_img, content_img, gif;
		// 判断是根据顾客还是管理员 布局的消息类型

		LinearLayout layout_talk;

		/**
		 * type starts at 0, which matches the customer layout until set.
		 */
		int type = 0;// 1 代表管理员 0 代表顾客
	}

	/**
	 * Releases any current player, builds one for the URL and starts it once asynchronous
	 * preparation ends. The talk_img and gif views are restored when playback completes.
	 */
	private void startPlay(String url, final int index, final ImageView talk_img, final ImageView gif) {

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = createNetMp3(url);
		// Null means setDataSource failed, so nothing plays.
		if (mediaPlayer == null) {
			return;
		}
		boolean isPrepared = true;
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				// Nulls the field only when it still points to this player, so a newer player
				// assigned since then is kept.
				if (mp == mediaPlayer) {
					mediaPlayer = null;
				}
				talk_img.setVisibility(View.VISIBLE);
				gif.setVisibility(View.GONE);
			}
		});

		try {
			if (isPrepared) {
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// 开始：
						mp.start();
					}
				});
				// prepareAsync returns at once and loads the URL in the background; playback
				// begins in onPrepared.
				mediaPlayer.prepareAsync();
			} else {
				// 开始：
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases any player that is still playing or preparing when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Hides the keyboard using the input field's window token.
	 */
	private void hiddenSoftInput() {
		InputMethodManager imm = (InputMethodManager) edt.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	/**
	 * 创建播放在线音频的MediaPlayer
	 * 
	 * @param path
	 *            远程url
	 * @return 设置好数据源的MediaPlayer，失败时为null
	 */
	public MediaPlayer createNetMp3(String path) {
		// Any of the three setDataSource exceptions makes the method return null.
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
		} catch (IllegalArgumentException e) {
			player = null;
		} catch (IllegalStateException e) {
			player = null;
		} catch (IOException e) {
			player = null;
		}
		return player;
	}

}
