/*
 * Lets the user pick member tags for one customer and saves them to the server. The top
 * flowlayout_edt holds the chosen tag chips, then the EditText, then at most one "add tag"
 * suggestion row while text is typed. The bottom flowLayout_bottom holds one checkbox for each
 * shop tag loaded by loadData. Checking a bottom box adds a chip before the EditText, unchecking
 * removes it, and typed text becomes a new chip through the suggestion row. Tapping Done joins the
 * chip texts with commas and posts them; if the server answers status 200, the activity returns
 * result code 1 with a "tags" extra.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.MemberTagModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.FlowLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户会员标签设置界面
 */
public class MemberTagActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener, TextWatcher {
	/**
	 * Filled once from the server response, in order; position i matches the Integer tag set on
	 * the i-th bottom checkbox, which onCheckedChanged uses to read the tag name back.
	 */
	private List<MemberTagModel> datas;
	private TextView left;
	private TextView center;
	private TextView right;
	private FlowLayout flowLayout_bottom;// 下方所有标签
	private FlowLayout flowlayout_edt;// 上方输入框以及用户选择的标签
	/**
	 * Sits after every chip in flowlayout_edt: getTags stops reading when it reaches this view,
	 * and addTags re-appends it after each new chip.
	 */
	private EditText edt;

	private SharedPreferences sharedPreferences;
	private String token;
	private String user_id;
	private String shop_id;
	private String openid;// 会员的openid
	private String oldtags;// 传递过来的当前会员标签
	private String tags;// 点击完成时提交的标签

	private String keyword;

	/**
	 * Starts empty so the pre-check loop in setTag2FlowLayout does nothing when no tags were
	 * passed in; otherwise it holds oldtags split on commas.
	 */
	private String[] strs = new String[] {};

	private ScrollView sv;
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_tag);
		sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		openid = getIntent().getStringExtra("openid");
		oldtags = getIntent().getStringExtra("tags");
		
		datas = new ArrayList<MemberTagModel>();
		initView();
		// Runs before loadData so strs is filled by the time the server list arrives and
		// setTag2FlowLayout can pre-check the matching boxes.
		setOldTags();
		loadData();// 请求网络
	}

	/**
	 * Each passed-in tag becomes a chip through addTags with isFirstAdd true, because no
	 * suggestion row exists yet to remove. Example: "VIP,New" gives two chips ahead of the
	 * EditText.
	 */
	private void setOldTags() {
		if (oldtags != null && oldtags.length() != 0) {
			strs = oldtags.split(",");
			for (int i = 0; i < strs.length; i++) {
				addTags(strs[i], true);
			}
		}
	}

	private void initView() {
		left = (TextView) findViewById(R.id.titleLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setOnClickListener(this);
		center = (TextView) findViewById(R.id.titleCeneter);
		center.setText("会员标签");
		right = (TextView) findViewById(R.id.titleRight);
		right.setText("完成");
		right.setOnClickListener(this);
		flowLayout_bottom = (FlowLayout) findViewById(R.id.tag_flowlayout);
		flowlayout_edt = (FlowLayout) findViewById(R.id.tag_flowlayout_edt);
		edt = (EditText) findViewById(R.id.tag_edt);
		edt.addTextChangedListener(this);
		edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Done or Enter only hides the soft keyboard and consumes the event; it does not create a
		// tag, which is left to the suggestion row.
		edt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		sv = (ScrollView) findViewById(R.id.tag_sv);
	}

	/**
	 * 请求网络获取会员标签列表
	 */
	private void loadData() {
		showProgressDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("shop_id", shop_id);
		// The response callbacks arrive on the thread that made the call, so they can update views
		// and the progress dialog directly.
		client.post(Urls.get_member_tag_list, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						System.out.println("post request onStart...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						dismissProgressDialog();
						try {
							int status = response.getInt("status");
							if (status == 200) {
								JSONArray jsonArray = response
										.getJSONArray("data");
								// Each entry must have all eight keys; getString throws on a
								// missing one, which jumps to the catch, so the bottom layout is
								// never built and datas keeps only the entries parsed so far.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									String tag_id = jsonObject
											.getString("tag_id");
									String tagName = jsonObject
											.getString("tagName");
									String autoExchange = jsonObject
											.getString("autoExchange");
									String autoAmount = jsonObject
											.getString("autoAmount");
									String autoPoints = jsonObject
											.getString("autoPoints");
									String shop_id = jsonObject
											.getString("shop_id");
									String weixinMember = jsonObject
											.getString("weixinMember");
									String createTime = jsonObject
											.getString("createTime");
									MemberTagModel model = new MemberTagModel(
											tag_id, tagName, autoExchange,
											autoAmount, autoPoints, shop_id,
											weixinMember, createTime);
									datas.add(model);
								}
								// 将标签设置到流布局中
								setTag2FlowLayout(datas);
							} else {
								showToast(getApplicationContext(),
										"获取会员标签列表失败！请检查网络");
							}
						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						dismissProgressDialog();
						showToast(getApplicationContext(), "请检查网络");
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleRight:
			// The saved string is whatever chips lie before the EditText at the moment of the tap.
			tags = getTags().toString();
			setTags(tags);// 点击设置会员标签并让界面消失返回之前的界面
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户选择的标签，即输入框之前的所有标签
	 * 
	 * @return
	 */
	private StringBuilder getTags() {
		// Every chip adds a leading comma and its text. Example: chips "VIP" and "New" give
		// ",VIP,New", and the first comma is dropped on reaching edt, giving "VIP,New".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < flowlayout_edt.getChildCount(); i++) {
			if (flowlayout_edt.getChildAt(i) != edt) {
				CheckBox cb = (CheckBox) flowlayout_edt.getChildAt(i)
						.findViewById(R.id.tag_textview);
				builder.append("," + cb.getText());
			} else {
				// Reaching edt both strips the first comma and ends the scan, so the suggestion
				// row after edt is never read as a tag.
				if (builder.length() > 0) {
					builder.deleteCharAt(0);
				}
				break;
			}
		}
		return builder;
	}

	/**
	 * 点击设置会员标签
	 * 
	 * @param tags
	 *            标签
	 */
	private void setTags(final String tags) {
		// An empty string is sent when no chips are chosen.
		showProgressDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("shop_id", shop_id);
		params.put("openid", openid);
		params.put("tags", tags);
		client.post(Urls.customer_set_tag, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("post request onStart...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						dismissProgressDialog();
						try {
							int status = response.getInt("status");
							if (status == 200) {
								showToast(getApplicationContext(), "更新标签成功！");
								Intent intent = new Intent();
								intent.putExtra("tags", tags);
								// Result code 1 and the "tags" extra carry the saved comma list
								// back to the caller; on any other status the screen stays open.
								setResult(1, intent);
								finish();
							} else {
								showToast(getApplicationContext(), "更新标签失败！请检查网络");
							}
						} catch (JSONException e) {
							dismissProgressDialog();
							showToast(getApplicationContext(), "更新标签失败！");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						dismissProgressDialog();
						showToast(getApplicationContext(), "更新标签失败！请检查网络");
					}
				});
	}

	/**
	 * 设置所有标签
	 * 
	 * @param datas
	 */
	private void setTag2FlowLayout(List<MemberTagModel> datas) {
		// The index i is stored as the checkbox tag, so onCheckedChanged can map the box back to
		// datas.get(i).
		for (int i = 0; i < datas.size(); i++) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.tag_tv_gray, null);
			CheckBox cb = (CheckBox) ll.findViewById(R.id.tag_textview);
			cb.setTag(i);// 设置checkbox的tag
			cb.setText(datas.get(i).getTagName());
			// 设置已选中的标签显示状态
			for (int j = 0; j < strs.length; j++) {
				if (datas.get(i).getTagName().equals(strs[j])) {
					// Checked before the listener is attached, so pre-checking does not fire
					// onCheckedChanged and add a second chip next to the one setOldTags already
					// made.
					cb.setChecked(true);
					break;
				}
			}
			flowLayout_bottom.addView(ll);
			// 设置checkbox监听
			cb.setOnCheckedChangeListener(this);
		}
	}

	private void crollerToBottom() {
		// Scrolls only when the top layout is taller than the ScrollView. Example: 500 px of
		// content in a 300 px view gives off 200, so it scrolls to y 200.
		int off = flowlayout_edt.getMeasuredHeight() - sv.getHeight();
		if (off > 0) {
			sv.scrollTo(0, off);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only bottom checkboxes have this listener and all carry an Integer tag.
		int index = (Integer) buttonView.getTag();// tag为index，因此这里取出
		final CheckBox checkBox = (CheckBox) buttonView;
		if (isChecked == false) {
			// 取消选中时，将对应标签从上方移除
			for (int i = 0; i < flowlayout_edt.getChildCount(); i++) {
				CheckBox view = (CheckBox) flowlayout_edt.getChildAt(i)
						.findViewById(R.id.tag_textview);
				// Chips made by addTags carry no index, so text is tried first; the EditText and
				// the suggestion row have no tag_textview child and give null here.
				if (view != null
						&& view.getText().equals(
								buttonView.getText().toString())) {
					// 文字相同的标签，直接移出上方输入框
					flowlayout_edt.removeViewAt(i);
					return;
				} else if (flowlayout_edt.getChildAt(i).getTag() != null) {
					// 否则通过tag值来判断是否为对应的标签
					int j = (Integer) flowlayout_edt.getChildAt(i).getTag();
					// Chips made by checking a box carry that box's index on their LinearLayout,
					// set below.
					if (j == index) {
						flowlayout_edt.removeViewAt(i);
						return;
					}
				}
			}
		} else {
			// 选中时将标签添加到上方输入框处
			final LinearLayout ll = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.tag_tv_gray, null);
			final CheckBox cb = (CheckBox) ll.findViewById(R.id.tag_textview);
			cb.setText(datas.get(index).getTagName());
			cb.setChecked(true);
			drawable = getResources().getDrawable(R.drawable.close);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			cb.setCompoundDrawables(null, null, drawable, null);
			cb.setCompoundDrawablePadding(10);
			// 把添加的标签放在输入框之前
			if (flowlayout_edt.getChildAt(flowlayout_edt.getChildCount() - 1) == edt) {
				flowlayout_edt.addView(ll, flowlayout_edt.getChildCount() - 1);
			} else {
				// The else case covers a trailing suggestion row after edt. Example: children
				// [chipA, edt, row] with count 3 insert at index 1, just before edt.
				flowlayout_edt.addView(ll, flowlayout_edt.getChildCount() - 2);
			}
			// Records which bottom box owns this chip, for removal when that box is unchecked.
			ll.setTag(index);
			newThread2Bottom();
			cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unchecking the bottom box re-enters onCheckedChanged, which finds this chip
					// by text and removes it; the removeView that follows then has nothing left to
					// do.
					checkBox.setChecked(false);
					flowlayout_edt.removeView(ll);
				}
			});
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, int start, int before,
			int count) {
		// Typing an 18th character shows a dialog and a toast, then cuts the text back to 17
		// characters with the cursor at the end. That setText fires this method again with 17
		// characters, which takes the else branch.
		if (s.length() >= 18) {
			new AlertDialog.Builder(this).setMessage("最多输入18个字符!")
					.setNegativeButton("确定", null).show();
			showToast(this, "最多输入18个字符！");
			edt.setText(s.subSequence(0, 17));
			edt.setSelection(17);
		} else {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.membertag_item_edt_tv, null);
			final TextView tv = (TextView) ll.findViewById(R.id.tag_edt_tv);
			// Width is set to the top layout's measured width so the row takes a line of its own.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					flowlayout_edt.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			tv.setText("添加标签:" + s);
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text is read when the row is clicked, not when the row is built.
					if (s.toString().contains(" ")) {
						showToast(getApplicationContext(), "新建标签中不能包含空格！");
						return;
					}
					if(!s.toString().equals("")){
						// Duplicates are checked only among chips before edt; the loop stops at
						// the first child without tag_textview, which is the EditText.
						for (int i = 0; i < flowlayout_edt.getChildCount(); i++) {
							CheckBox cb = (CheckBox) flowlayout_edt.getChildAt(i).findViewById(R.id.tag_textview);
							if(cb == null) {
								break;
							}
							if (cb.getText().toString().equals(s.toString())) {
								showToast(getApplicationContext(), "已添加该标签！不需要重复添加！");
								return;
							}
						}
					} else {
						showToast(getApplicationContext(), "不能创建空标签！");
						return;
					}
					addTags(s, false);// 把标签添加到已选标签中
				}
			});
			// 如果edt不是最后一个，则把最后一个tv移除
			if (flowlayout_edt.getChildAt(flowlayout_edt.getChildCount() - 1) != edt) {
				// Only one suggestion row is kept: any row already after edt is dropped before the
				// new one is added.
				flowlayout_edt
						.removeViewAt(flowlayout_edt.getChildCount() - 1);
			}
			flowlayout_edt.addView(ll);
			newThread2Bottom();
			// Empty text still goes through the add, then removes the row at once, so clearing the
			// field leaves no row.
			if (s.length() == 0) {
				flowlayout_edt.removeView(ll);
			}
		}
	}

	/**
	 * 将标签添加到顾客标签中
	 * 
	 * @param s
	 */
	private void addTags(CharSequence s, boolean isFirstAdd) {
		// Called for passed-in tags at start (isFirstAdd true) and from the suggestion row
		// (false). These chips have no index tag and are linked to bottom boxes by text only.
		final LinearLayout ll = (LinearLayout) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.tag_tv_gray, null);
		final CheckBox cb = (CheckBox) ll.findViewById(R.id.tag_textview);
		cb.setText(s);
		cb.setChecked(true);
		drawable = getResources().getDrawable(R.drawable.close);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		cb.setCompoundDrawables(null, null, drawable, null);
		cb.setCompoundDrawablePadding(10);
		// After edt is taken out, the suggestion row is the last child; removing it when
		// isFirstAdd is false, then appending the chip and edt, keeps edt at the end.
		flowlayout_edt.removeView(edt);
		if (!isFirstAdd) {
			flowlayout_edt.removeViewAt(flowlayout_edt.getChildCount() - 1);
		}
		flowlayout_edt.addView(ll);
		// Clearing the text next fires onTextChanged with length 0, which adds and removes an
		// empty row, leaving nothing after edt.
		flowlayout_edt.addView(edt);
		newThread2Bottom();
		// 将文本框清空
		edt.setText("");
		edt.setFocusable(true);
		edt.setFocusableInTouchMode(true);
		edt.requestFocus();
		// 移出标签监听
		cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecking the matching bottom box fires onCheckedChanged, which finds no chip
				// left to remove.
				flowlayout_edt.removeView(ll);
				for (int i = 0; i < flowLayout_bottom.getChildCount(); i++) {
					CheckBox cb = (CheckBox) flowLayout_bottom.getChildAt(i)
							.findViewById(R.id.tag_textview);
					if (s.toString().equals(cb.getText().toString())) {
						cb.setChecked(false);
						break;
					}
				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit, including the 17-character cut, asks for a scroll to the bottom.
		newThread2Bottom();
	}

	// 重新起线程再次向下拉动
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The handler is created during field setup on the main thread, so crollerToBottom
			// runs there with access to the views.
			if (msg.what == 1) {
				crollerToBottom();
			}
		}
	};
	/**
	 * The background thread only posts message 1, so the scroll runs later as its own main-thread
	 * message rather than in the middle of the current view change.
	 */
	private void newThread2Bottom() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
}
