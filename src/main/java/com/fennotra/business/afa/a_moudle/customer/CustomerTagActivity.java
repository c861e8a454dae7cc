/*
 * Manages the shop's customer tags: it lists them, searches them by name, and adds, edits or
 * deletes a tag's auto rules through a full-screen popup. Every request reuses the params field,
 * and onSuccessForObject tells the replies apart by flag: 1 loads the list, 2 saves, 3 deletes and
 * 4 searches. The add/edit popup is rebuilt each time it opens, which replaces the tagName, rule
 * and member view fields. Meanwhile set_type, tag_id, position and isSearch record which tag the
 * popup shows and which list it came from. A successful save or delete reloads the main list and
 * closes the popup.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerTagListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerTagModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.fennotra.business.afa.view.AlertDialog;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTagActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		OnDismissListener {

	private RelativeLayout actionBarBk;
	private TextView titleLeft, titleCenter, titleRight;
	private PopupWindow pop_search, pop_addTag;
	private TextView textView_search, textView_nomsg;
	/**
	 * Main tag list; its click positions are one past the index in datas, so both onItemClick and
	 * the member click subtract one.
	 */
	private RefreshListView listView;
	private CustomerTagListAdapter adapter;
	private CustomerTagListAdapter adapter_search;
	private ListView listView_search;
	private EditText edit_search;
	private RelativeLayout emptyView;
	private TextView add_left, add_center, add_right;
	/**
	 * Shared by every request method and overwritten on each call, so it only holds the parameters
	 * of the latest request.
	 */
	private RequestParams params;
	private List<CustomerTagModel> datas;
	private List<CustomerTagModel> datas_search;
	private LinearLayout layout_search_pop, layout_background;
	private LinearLayout topbar;
	private LinearLayout layout_search;
	private LinearLayout layout_add_customer_tag;
	/**
	 * True when the open popup came from the search results; when the member row is tapped, it
	 * selects adapter_search over adapter.
	 */
	private boolean isSearch;
	private EditText tagName;
	private EditText tagTradingvolume;
	private EditText tagMonetary;
	private EditText tagScorecount;
	private String set_type = "1"; // 1 新增 2 编辑
	private String tag_id;// 标签ID
	/**
	 * Raw click position of the tag being edited, kept for the member row; it is offset by one for
	 * the main list but not for search results.
	 */
	private int position;
	private CustomAlertDialog dialog;
	private TextView tv_members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_tag_list);
		initView();
		initEvent();
		loadData();
	}

	/************************************* 加载视图 ******************************************/
	private void initView() {
		topbar = (LinearLayout) findViewById(R.id.top_customer);
		actionBarBk = (RelativeLayout) findViewById(R.id.actionBarBk);
		titleLeft = (TextView) findViewById(R.id.titleLeft);
		titleLeft.setBackgroundResource(R.drawable.back);
		titleCenter = (TextView) findViewById(R.id.titleCeneter);
		titleCenter.setText("标签管理");
		titleRight = (TextView) findViewById(R.id.titleRight);
		titleRight.setText("添加");
		layout_add_customer_tag = (LinearLayout) findViewById(R.id.add_customer_tag_layout);
		layout_search = (LinearLayout) findViewById(R.id.search_customer_tag_layout);
		textView_search = (TextView) findViewById(R.id.search_customer_tag_textview);
		listView = (RefreshListView) findViewById(R.id.refresh_listview);
		textView_nomsg = (TextView) findViewById(R.id.nomsg_customer_tag_textview);

	}

	private void initEvent() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		layout_add_customer_tag.setOnClickListener(this);
		textView_search.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new CustomerTagListAdapter(this);
		listView.setAdapter(adapter);
	}

	/************************************* 弹窗 ******************************************/
	private void initSearchPopWindow() {
		// Built once, on the first search tap; later taps reuse this popup, its adapter and its
		// listeners.
		View view = LayoutInflater.from(this).inflate(R.layout.customer_tag_list_search, null);
		ClearEditText search_customer_tag_list = (ClearEditText) view.findViewById(R.id.search_customer_tag_list);
		search_customer_tag_list.setHint("按标签名称查询");
		edit_search = (EditText) view.findViewById(R.id.search_customer_tag_list);
		edit_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Either the keyboard's done action or a hardware Enter key submits; event can be
				// null for editor actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					String keyword = edit_search.getText().toString();
					// The dim background is hidden once a search is submitted, uncovering
					// whichever of the results list or empty view the reply makes visible.
					layout_background.setVisibility(View.GONE);
					searchDatas(keyword);
					result = true;
				}
				return result;
			}
		});
		TextView cancel_search = (TextView) view.findViewById(R.id.cancel_customer_tag_list_search);
		cancel_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_search.dismiss();
			}
		});
		layout_search_pop = (LinearLayout) view.findViewById(R.id.search_customer_tag_list_layout_pop);
		layout_background = (LinearLayout) view.findViewById(R.id.background_customer_tag_list_layout);
		listView_search = (ListView) view.findViewById(R.id.listview_customer_tag_list_layout);
		adapter_search = new CustomerTagListAdapter(this);
		datas_search = new ArrayList<CustomerTagModel>();
		listView_search.setAdapter(adapter_search);
		// Shares this activity's onItemClick with the main list; the handler tells the two apart
		// by comparing parent.
		listView_search.setOnItemClickListener(this);
		emptyView = (RelativeLayout) view.findViewById(R.id.customer_tag_list_emptyview);
		// A background drawable is set so the popup can be closed by outside touches and the back
		// key.
		pop_search = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop_search.setOutsideTouchable(true);
		pop_search.setBackgroundDrawable(new BitmapDrawable());

	}

	private void initAddTagPopWindow(String type, boolean search) {
		// Each call inflates a fresh view and PopupWindow, so the field references below always
		// point at the popup most recently built.
		this.isSearch = search;
		View view = LayoutInflater.from(this).inflate(R.layout.customer_tag_addtag, null);
		add_left = (TextView) view.findViewById(R.id.titleLeft);
		add_center = (TextView) view.findViewById(R.id.titleCeneter);
		add_right = (TextView) view.findViewById(R.id.titleRight);
		add_left.setBackgroundResource(R.drawable.back);
		// The popup's back button shares R.id.titleLeft with the screen's own, so onClick
		// dismisses the popup when it is showing instead of finishing.
		add_left.setOnClickListener(this);
		add_center.setText("标签规则");
		add_right.setTextSize(14);
		add_right.setText("删除");
		add_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion sends flag 3 only after the dialog's submit; tag_id is the id set by
				// the last onItemClick.
				dialog = new CustomAlertDialog(CustomerTagActivity.this, R.layout.customer_deletetag_dialog) {

					@Override
					public void onClickSubmit() {
						super.onClickSubmit();
						params = new RequestParams();
						params.put("user_id", preferences.getString("userId", ""));
						params.put("token", preferences.getString("token", ""));
						params.put("shop_id", preferences.getString("shop_id", ""));
						params.put("tag_id", tag_id);
						httpRequestForObject(3, Urls.customer_del_member_tag, params);
					}
				};
			}
		});
		tagName = (EditText) view.findViewById(R.id.name_customer_tag_addtag_edittext);
		tagTradingvolume = (EditText) view.findViewById(R.id.tradingvolume_customer_tag_addtag_edittext);
		tagMonetary = (EditText) view.findViewById(R.id.monetary_customer_tag_addtag_edittext);
		tagScorecount = (EditText) view.findViewById(R.id.scorecount_customer_tag_addtag_edittext);
		tagScorecount.setImeOptions(EditorInfo.IME_ACTION_DONE);
		tagScorecount.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					result = true;
				}
				return result;
			}
		});
		TextView pop_save = (TextView) view.findViewById(R.id.save_customer_tag_addtag_textview);
		LinearLayout members = (LinearLayout) view.findViewById(R.id.members_customer_tag_addtag_layout);
		// The member-count row appears only when editing an existing tag.
		if (type.equals("edit")) {
			members.setVisibility(View.VISIBLE);
		} else {
			members.setVisibility(View.GONE);
		}
		tv_members = (TextView) view.findViewById(R.id.members_customer_tag_addtag_textview);
		members.setOnClickListener(this);
		pop_save.setOnClickListener(this);
		pop_addTag = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop_addTag.setOutsideTouchable(true);
		pop_addTag.setBackgroundDrawable(new BitmapDrawable());
		pop_addTag.setOnDismissListener(this);

	}

	/************************************* 实现接口 ******************************************/
	private void loadData() {
		// Flag 1 sends no keyword, unlike searchDatas, which posts to the same URL with a keyword
		// under flag 4.
		params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		httpRequestForObject(1, Urls.customer_get_member_tag_list, params);
	}

	private void searchDatas(String keyword) {
		params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("keyword", keyword);
		httpRequestForObject(4, Urls.customer_get_member_tag_list, params);
	}

	private void editCustomerTags(String tag_name, String excharge, String money, String score, String set_type,
			String tag_id) {
		params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("tagName", tag_name);
		params.put("set_type", set_type);
		// The rule fields go out with every save; only edits send tag_id.
		params.put("autoExchange", excharge);
		params.put("autoAmount", money);
		params.put("autoPoints", score);
		if (set_type.equals("2")) {
			params.put("tag_id", tag_id);
		}
		httpRequestForObject(2, Urls.customer_set_member_tag, params);

	}

	/************************************* 返回数据 ******************************************/
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject obj) {
		super.onSuccessForObject(flag, tag, obj);
		try {
			// Flag 1 always replaces the adapter data. An empty list shows the no-message text and
			// the add row, and hides search and the title-bar add button, so adding stays
			// reachable.
			if (flag == 1) {
				int status = obj.getInt("status");
				if (status == 200) {
					Gson gson = new Gson();
					JSONArray jsonArray = obj.getJSONArray("data");
					datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<CustomerTagModel>>() {
					}.getType());
					adapter.setDatas(datas);
					if (datas.size() > 0) {
						textView_nomsg.setVisibility(View.GONE);
						layout_add_customer_tag.setVisibility(View.GONE);
						layout_search.setVisibility(View.VISIBLE);
						titleRight.setVisibility(View.VISIBLE);
					} else {
						textView_nomsg.setVisibility(View.VISIBLE);
						layout_add_customer_tag.setVisibility(View.VISIBLE);
						layout_search.setVisibility(View.GONE);
						titleRight.setVisibility(View.GONE);
					}

				}
			} else if (flag == 2) {
				int status = obj.getInt("status");
				if (status == 200) {
					// getString and getJSONObject throw when msg, data or tag_id is missing, which
					// skips the toast, the reload and the dismissal.
					String msg = obj.getString("msg");
					JSONObject jsonObject = obj.getJSONObject("data");
					String tagId = jsonObject.getString("tag_id");
					showToast(getApplicationContext(), msg);
					loadData();
					// Dismissing here also runs onDismiss, clearing the form for the next open.
					pop_addTag.dismiss();
				}
			} else if (flag == 3) {
				int status = obj.getInt("status");
				if (status == 200) {
					String msg = obj.getString("msg");
					showToast(getApplicationContext(), msg);
					// dialog is only set by the delete button, so it is checked for null before
					// dismissing.
					if (dialog != null) {
						dialog.dismiss();
					}
					loadData();
					pop_addTag.dismiss();
				}
			} else if (flag == 4) {
				int status = obj.getInt("status");
				if (status == 200) {
					JSONArray jsonArray = obj.getJSONArray("data");
					Gson gson = new Gson();
					datas_search = gson.fromJson(jsonArray.toString(), new TypeToken<List<CustomerTagModel>>() {
					}.getType());
					// On an empty result the results list is hidden and the empty view shown.
					if (datas_search.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						listView_search.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						listView_search.setVisibility(View.VISIBLE);
						adapter_search.setDatas(datas_search);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/************************************* 点击事件 ******************************************/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleLeft:
			// pop_addTag is null until the first popup is built, so this check also covers a back
			// tap before any tag was opened.
			if (pop_addTag != null && pop_addTag.isShowing()) {
				pop_addTag.dismiss();
			} else {
				finish();
			}
			break;
		case R.id.titleRight:
			// set_type 1 marks a new tag, and the delete button is hidden because there is nothing
			// to delete yet.
			set_type = "1";
			initAddTagPopWindow("add", false);
			add_right.setVisibility(View.GONE);
			pop_addTag.showAsDropDown(topbar);
			break;
		case R.id.search_customer_tag_textview:
			// Built lazily on first use.
			if (pop_search == null) {
				initSearchPopWindow();
			}
			// Each opening resets the popup to its dim background, with the results and empty view
			// hidden, whatever the previous search showed.
			layout_background.setVisibility(View.VISIBLE);
			listView_search.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			pop_search.showAsDropDown(topbar);
			break;
		// Same path as the title-bar add button, reached from the row that is shown when the list
		// is empty.
		case R.id.add_customer_tag_layout:
			set_type = "1";
			initAddTagPopWindow("add", false);
			add_right.setVisibility(View.GONE);
			pop_addTag.showAsDropDown(topbar);
			break;
		case R.id.save_customer_tag_addtag_textview:
			if (tagName.getText().toString().length() == 0) {
				// The dialog width is the screen width minus 200 pixels; for example, a 1080-pixel
				// screen gives an 880-pixel dialog.
				new AlertDialog(this, "标签名称不能为空", getWindowManager().getDefaultDisplay().getWidth() - 200);
			} else {
				// The rule fields are sent as typed, even when empty; tag_id is passed but only
				// used when set_type is 2.
				editCustomerTags(tagName.getText().toString(), tagTradingvolume.getText().toString(), tagMonetary
						.getText().toString(), tagScorecount.getText().toString(), set_type, tag_id);
			}
			break;
		case R.id.members_customer_tag_addtag_layout:
			CustomerTagModel datas;
			// Finds the tag again from the list the popup was opened from, using the saved raw
			// position: main-list position 3 is adapter entry 2, while search position 3 is entry
			// 3.
			if (isSearch) {
				datas = adapter_search.getDatasList().get(position);
			} else {
				datas = adapter.getDatasList().get(position - 1);
			}
			// weixinMember is a count held as a string; exactly "0" blocks navigation, and any
			// other value opens the member list keyed by tag name.
			if (datas.getWeixinMember().equals("0")) {
				showToast(this, "没有会员哦~");
			} else {
				Intent intent = new Intent(this, CustomerTagMemberListActiviity.class);
				intent.putExtra("tagName", datas.getTagName());
				startActivity(intent);
				// Only the search popup is dismissed here; the add/edit popup stays as it is.
				if (isSearch) {
					pop_search.dismiss();
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saved before branching so the member row can later find the same tag.
		this.position = position;
		if (parent == listView) {
			// Main-list rows are offset by one; for example, position 1 maps to datas entry 0.
			CustomerTagModel datas2 = datas.get(position - 1);
			set_type = "2";
			initAddTagPopWindow("edit", false);
			// The popup is shown before its fields are filled, which works because
			// initAddTagPopWindow has already bound them to the new view.
			pop_addTag.showAsDropDown(topbar);
			tagName.setText(datas2.getTagName());
			tagTradingvolume.setText(datas2.getAutoExchange());
			tagMonetary.setText(datas2.getAutoAmount());
			tagScorecount.setText(datas2.getAutoPoints());
			add_right.setVisibility(View.VISIBLE);
			tag_id = datas2.getTag_id();
			// The member count is shown with a 人 suffix, for example "12人".
			tv_members.setText(datas2.getWeixinMember() + "人");
		} else if (parent == listView_search) {
			// Search rows are not offset, so position 0 maps to datas_search entry 0.
			CustomerTagModel datas2 = datas_search.get(position);
			set_type = "2";
			initAddTagPopWindow("edit", true);
			pop_addTag.showAsDropDown(topbar);
			tagName.setText(datas2.getTagName());
			tagTradingvolume.setText(datas2.getAutoExchange());
			tagMonetary.setText(datas2.getAutoAmount());
			tagScorecount.setText(datas2.getAutoPoints());
			add_right.setVisibility(View.VISIBLE);
			tag_id = datas2.getTag_id();
			tv_members.setText(datas2.getWeixinMember() + "人");
		}

	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal of the add/edit popup, whether after a save, a delete or a back
		// tap, so the next open starts empty unless onItemClick refills it.
		tagName.setText("");
		tagMonetary.setText("");
		tagScorecount.setText("");
		tagTradingvolume.setText("");
	}
}
