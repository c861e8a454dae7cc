/*
 * Shows a paged list of club members fetched from the server, filtered by a row of status tabs,
 * with a search popup and an add popup laid over it. Every request goes through
 * httpRequestForObject with a numeric flag, and onSuccessForObject routes each reply by that flag:
 * 1 for list data, 2 for an added member. The shared fields pass_type, now_page and isSearch
 * decide what loadData asks for and which list a reply fills, so they are set before each loadData
 * call. Tapping a row opens an edit screen, and a result code of 1 from that screen reloads the
 * first page.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.adapter.CustomerClubListAdapter;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerClubModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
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

/**
 * The activity is the click listener for the title buttons, the add and search layouts and the add
 * popup's save button; the item listener for both the main and the search list; and the editor
 * listener for the add popup's two fields.
 */
public class CustomerClubActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener
{
	private RelativeLayout actionBarBk;
	private TextView titleLeft;
	private TextView titleCenter;
	private TextView titleRight;
	private LinearLayout topbar;
	private RefreshListView listView;//客户列表
	private ListView listView_search;//搜索客户列表
	private RequestParams params;
	
	private CustomerClubListAdapter adapter;//客户数据适配器
	private List<CustomerClubModel> datas;//客户数据
	private CustomerClubListAdapter adapter_search;//搜索客户数据适配器
	private List<CustomerClubModel> datas_search;//搜索客户数据
	private TextView textView_search;//搜索框
	private TextView textView_nomsg;
	private LinearLayout layout_add_customer_club;
	
	private TextView layout_all;//全部俱乐部会员
	private TextView layout_pass;//审核通过俱乐部会员
	private TextView layout_nopass;//审核不通过俱乐部会员
	private LinearLayout layout_stutas;//俱乐部类型
	private View line_all;
	private View line_pass;
	private View line_nopass;
	/**
	 * "0" for the first tab, "1" for the second, "2" for any later one; sent to the server as is,
	 * and also checked on reply to choose the empty placeholder and the status colour.
	 */
	private String pass_type = "0";
	/**
	 * Page 1 makes a reply replace the list, while any higher page appends to it, so every full
	 * reload resets this to 1 first.
	 */
	private int now_page = 1;//当前页数
	/**
	 * True from a search submit until the search popup is dismissed; onSuccessForObject reads it
	 * when the reply arrives, not when the request was sent.
	 */
	private boolean isSearch = false;
	
	/**
	 * Built lazily on first open and then reused, so its fields keep their text between openings
	 * unless cleared.
	 */
	private PopupWindow pop_add;
	private EditText name;
	private EditText cellphone;
	
	private PopupWindow pop_search;//搜索模块popWindow
	private LinearLayout layout_search;
	private EditText edit_search;//输入搜索字段
	private LinearLayout layout_search_pop;
	private LinearLayout layout_background;
	private View emptyView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_club_list);
		initView();
		initEvent();
		loadData("");
	}
	
	private void initView()
	{
		topbar = (LinearLayout) findViewById(R.id.top_customer);
		actionBarBk = (RelativeLayout)findViewById(R.id.actionBarBk);
		titleLeft = (TextView)findViewById(R.id.titleLeft);
		titleCenter = (TextView)findViewById(R.id.titleCeneter); 
		titleRight = (TextView)findViewById(R.id.titleRight); 
		titleLeft.setBackgroundResource(R.drawable.back);
		titleCenter.setText("采购商管理");
		titleRight.setText("添加");
		
		layout_add_customer_club = (LinearLayout)findViewById(R.id.add_customer_club_layout); 
		layout_search = (LinearLayout)findViewById(R.id.search_customer_club_layout);
		textView_search = (TextView) findViewById(R.id.search_customer_club_textview);
		listView = (RefreshListView)findViewById(R.id.refresh_listview);
		textView_nomsg = (TextView)findViewById(R.id.nomsg_customer_club_textview);
		
		layout_stutas = (LinearLayout)findViewById(R.id.stutas_customer_club_list_layout);
		
		layout_all = (TextView)findViewById(R.id.allclub_customer_club_list);
		layout_pass = (TextView)findViewById(R.id.passclub_customer_club_list);
		layout_nopass = (TextView)findViewById(R.id.nopassclub_customer_club_list);
		line_all = findViewById(R.id.allline_customer_club_list);
		line_pass = findViewById(R.id.passline_customer_club_list);
		line_nopass = findViewById(R.id.nopassline_customer_club_list);
		
		// Each tab child is tagged with its index so the shared click logic can tell which tab was
		// tapped.
		for (int i = 0; i < layout_stutas.getChildCount(); i++) {
			layout_stutas.getChildAt(i).setTag(i);
			layout_stutas.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					for(int j=0;j<layout_stutas.getChildCount();j++)
					{
						layout_stutas.getChildAt(j).setEnabled(true);
						layout_all.setTextColor(Color.BLACK);
						layout_pass.setTextColor(Color.BLACK);
						layout_nopass.setTextColor(Color.BLACK);
					}
					// A disabled view fires no click listener, so tapping the active tab again
					// does nothing until another tab re-enables it; at start no tab is disabled.
					arg0.setEnabled(false);
					int index = (Integer) arg0.getTag();
					
					// Index 0 maps to pass_type "0", index 1 to "1", and any other index to "2".
					if(index == 0)
					{
						line_all.setVisibility(View.VISIBLE);
						line_nopass.setVisibility(View.GONE);
						line_pass.setVisibility(View.GONE);
						pass_type = "0";
						layout_all.setTextColor(getResources().getColor(R.color.orange));
					}
					else if(index == 1)
					{
						line_all.setVisibility(View.GONE);
						line_pass.setVisibility(View.VISIBLE);
						line_nopass.setVisibility(View.GONE);
						pass_type = "1";
						layout_pass.setTextColor(getResources().getColor(R.color.orange));
					}
					else
					{
						line_all.setVisibility(View.GONE);
						line_pass.setVisibility(View.GONE);
						line_nopass.setVisibility(View.VISIBLE);
						pass_type = "2";
						layout_nopass.setTextColor(getResources().getColor(R.color.orange));
					}
					// Resetting to page 1 makes the reply replace the list instead of being
					// appended.
					now_page = 1;
					loadData("");
				}
			});
		}
		
		
	}
	
	private void initEvent()
	{
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		layout_add_customer_club.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		adapter = new CustomerClubListAdapter(this);
		datas = new ArrayList<CustomerClubModel>();
		listView.setAdapter(adapter);
		adapter.setDatas(datas);
		

		layout_search.setVisibility(View.VISIBLE);
		layout_search.setOnClickListener(this);
		layout_stutas.setVisibility(View.VISIBLE);
		
		layout_add_customer_club.setVisibility(View.GONE);
		
		// setOver starts true here; onSuccessForObject later sets it by comparing the reply's
		// current and total page numbers.
		listView.setCanRefresh(true);
		listView.setOver(true);
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull to refresh reloads from page 1, so the reply replaces the whole list.
				now_page = 1;
				loadData("");
			}
		});
		listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {

			@Override
			public void onLoadMore() {
				// The page is incremented before the request, so the reply arrives with now_page
				// above 1 and is appended.
				now_page ++;
				loadData("");
			}
		});
	}
	
	private void initAddClubPopupWindow()
	{
		View addClubView = LayoutInflater.from(this).inflate(R.layout.customer_club_list_addclub, null);
		
		name = (EditText)addClubView.findViewById(R.id.name_customer_club_list_addclub_edittext);
		name.setOnEditorActionListener(this);
		cellphone = (EditText)addClubView.findViewById(R.id.cellphone_customer_club_list_addclub_edittext);

		// Only the phone field gets the Done action; the name field keeps its layout-defined
		// action but still goes through onEditorAction.
		cellphone.setImeOptions(EditorInfo.IME_ACTION_DONE);
		cellphone.setOnEditorActionListener(this);
		
		TextView left_pop = (TextView) addClubView.findViewById(R.id.titleLeft);
		left_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The popup is reused, so the back button clears both fields before closing.
				name.setText("");
				cellphone.setText("");
				pop_add.dismiss();
			}
		});
		TextView center_pop = (TextView) addClubView.findViewById(R.id.titleCeneter);
		TextView save_pop = (TextView) addClubView.findViewById(R.id.save_customer_club_addclub_textview);
		
		left_pop.setBackgroundResource(R.drawable.back);
		center_pop.setText("添加采购商");
		save_pop.setOnClickListener(this);
		
		// The focusable flag lets the popup's EditTexts take keyboard input.
		pop_add = new PopupWindow(addClubView,  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop_add.setOutsideTouchable(true);
		pop_add.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void initSearchPopWindow()
	{
		View searchView = LayoutInflater.from(this).inflate(R.layout.customer_tag_list_search, null);
		layout_background = (LinearLayout)searchView.findViewById(R.id.background_customer_tag_list_layout);
		edit_search = (EditText)searchView.findViewById(R.id.search_customer_tag_list);
		edit_search.setHint("按客户姓名/手机号查询");
		edit_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_DONE
	                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                
	            	// Hiding the keyboard first keeps it from covering the result list.
	            	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	                
	                String keyword = edit_search.getText().toString();
	                layout_background.setVisibility(View.GONE);
	                // isSearch must be true before loadData so the request asks for page 1 and the
	                // reply fills the search list.
	                isSearch = true;
	                loadData(keyword);
	                
	                handled = true;
	            }
	            return handled;
			}
		});
		
		TextView cancel_search = (TextView)searchView.findViewById(R.id.cancel_customer_tag_list_search);
		cancel_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop_search.dismiss();
			}
		});
		
		layout_search_pop = (LinearLayout)searchView.findViewById(R.id.search_customer_tag_list_layout_pop);
		layout_background = (LinearLayout)searchView.findViewById(R.id.background_customer_tag_list_layout);
		
		listView_search = (ListView)searchView.findViewById(R.id.listview_customer_tag_list_layout);
		adapter_search = new CustomerClubListAdapter(this);
		datas_search = new ArrayList<CustomerClubModel>();
		listView_search.setAdapter(adapter_search);
		listView_search.setOnItemClickListener(this);
		
		emptyView = (RelativeLayout)searchView.findViewById(R.id.customer_tag_list_emptyview);
		
		pop_search = new PopupWindow(searchView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop_search.setOutsideTouchable(true);
		pop_search.setBackgroundDrawable(new BitmapDrawable());
		// Clearing isSearch on every dismissal (cancel button, outside touch or onActivityResult)
		// makes later replies fill the main list again.
		pop_search.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				isSearch = false;
			}
		});
	}

	/**
	 * Used by both the main list and search. A search carries the current pass_type and asks for
	 * page 1, whatever page the main list has loaded.
	 */
	private void loadData(String keyword)
	{
		// The params field is rebuilt on every call, so nothing from an earlier request carries
		// over.
		params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("pass_type", pass_type);
		params.put("keyword", keyword);
		// Example: with the main list on page 3, a search still sends "1".
		params.put("now_page", "" + (isSearch ? 1 : now_page));
		
		// Flag 1 marks the reply as list data in onSuccessForObject.
		httpRequestForObject(1, Urls.customer_get_club_member_list, params);
	}
	
	/**
	 * The caller picks the flag; onClick passes 2, which onSuccessForObject treats as an add
	 * result.
	 */
	private void  addClub(int flag, String club_member_name, String mobile)
	{
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("club_member_name", club_member_name);
		params.put("mobile", mobile);
		
		httpRequestForObject(flag, Urls.customer_add_club_member, params);
	}
	
	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		
		try {
			if(flag == 1)
			{
				// Only a status of 200 is handled; any other status leaves the views unchanged.
				if(result.getInt("status") == 200)
				{
					JSONArray array = result.getJSONArray("data");
					Gson gson = new Gson();
					List<CustomerClubModel> lists = gson.fromJson(array.toString(), new TypeToken<List<CustomerClubModel>>(){}.getType());
					// Routing uses isSearch at reply time, so a search reply that arrives after
					// the popup closes goes to the main list.
					if(isSearch == false)
					{
						// The add placeholder replaces the screen only when the unfiltered tab is
						// empty; an empty filtered tab keeps the tabs visible so another tab can
						// be picked.
						if(lists.size() == 0 && pass_type.equals("0"))
						{
							layout_search.setVisibility(View.GONE);
							layout_stutas.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							layout_add_customer_club.setVisibility(View.VISIBLE);
							titleRight.setVisibility(View.GONE);
							listView.setOver(true);
						}
						else
						{
							layout_search.setVisibility(View.VISIBLE);
							layout_stutas.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
							textView_nomsg.setVisibility(View.GONE);
							layout_add_customer_club.setVisibility(View.GONE);
							titleRight.setVisibility(View.VISIBLE);
						}
						
						// Any tab other than the first switches the adapter's status colouring on.
						if(!pass_type.equals("0"))
						{
							adapter.setStutasColor(true);
						}
						else
						{
							adapter.setStutasColor(false);
						}
						
						
						// Page 1 replaces the adapter data and ends the refresh; later pages
						// append and end the load-more.
						if(now_page == 1)
						{
							adapter.setDatas(lists);
							listView.onRefreshComplete();
						}
						else
						{
							adapter.addDatas(lists);
							listView.onLoadMoreComplete();
						}
						
						// Uses the server's page numbers, not the local now_page: page 3 of 3
						// gives setOver(false), page 2 of 3 gives setOver(true).
						if(result.getInt("now_page") == result.getInt("total_page"))
						{
							listView.setOver(false);
						}
						else
						{
							listView.setOver(true);
						}
					}
					else
					{
						// No results show the popup's empty view; either way the background layer
						// stays hidden.
						if(lists.size() == 0)
						{
							emptyView.setVisibility(View.VISIBLE);
							layout_background.setVisibility(View.GONE);
							listView_search.setVisibility(View.GONE);
						}
						else
						{
							emptyView.setVisibility(View.GONE);
							layout_background.setVisibility(View.GONE);
							listView_search.setVisibility(View.VISIBLE);
						}
						
						if(!pass_type.equals("0"))
						{
							adapter_search.setStutasColor(true);
						}
						else
						{
							adapter_search.setStutasColor(false);
						}
						
						
						adapter_search.setDatas(lists);
						datas_search = lists;
					}
					
				}
			}
			else if(flag == 2)
			{
				if(result.getInt("status") == 200)
				{
					// On a successful add the server's message is shown, the popup closes, and
					// page 1 is reloaded so the new member appears.
					showToast(this, result.getString("msg"));
					pop_add.dismiss();
					now_page = 1;
					loadData("");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleRight:
			// Both the title button and the placeholder layout build the add popup on first use
			// and then reuse it.
			if(pop_add == null)
			{
				initAddClubPopupWindow();
			}
			// The popup is anchored below the top_customer_club view.
			pop_add.showAsDropDown(findViewById(R.id.top_customer_club));
			break;
		case R.id.add_customer_club_layout:
			if(pop_add == null)
			{
				initAddClubPopupWindow();
			}
			pop_add.showAsDropDown(findViewById(R.id.top_customer_club));
			break;
		case R.id.search_customer_club_layout:
			if(pop_search == null)
			{
				initSearchPopWindow();
			}
			pop_search.showAsDropDown(findViewById(R.id.top_customer_club));
			
			// The reused search popup is reset on each opening: empty text, background layer
			// shown, results and empty view hidden.
			edit_search.setText("");
			layout_background.setVisibility(View.VISIBLE);
			listView_search.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		case R.id.save_customer_club_addclub_textview:
			// Inputs are trimmed, so whitespace alone counts as blank; a blank name shows the
			// dialog with its layout text, while a blank phone also sets a message on it.
			if(name.getText().toString().trim().length() == 0)
			{
				new CustomAlertDialog(this, R.layout.customer_club_dialog);
			}
			else if(cellphone.getText().toString().trim().length() == 0)
			{
				CustomAlertDialog dialog = new CustomAlertDialog(this, R.layout.customer_club_dialog);
				dialog.setMsg("手机号不能为空");
			}
			else
			{
				// Flag 2 routes the reply to the add branch of onSuccessForObject.
				addClub(2, name.getText().toString().trim(), cellphone.getText().toString().trim());
			}
			break;
		default:
			break;
		}
		
	}
	
	private View convertView;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped row view is kept in a field.
		convertView = arg1;
		if(arg0 == listView)
		{
			// the refresh list has a header row, so positions are shifted by one
			CustomerClubModel model = adapter.getDataslist().get(arg2 - 1);
			Intent intent = new Intent(this,CustomerEditClubActivity.class);
			// The model goes along as an extra and the position as a string; request code 1 is
			// matched in onActivityResult.
			intent.putExtra("model", model);
			intent.putExtra("position", (arg2 - 1) + "");
			startActivityForResult(intent, 1);
		}
		else if(arg0 == listView_search)
		{
			// The plain search list has no header row, so its position indexes the data directly.
			CustomerClubModel model = adapter_search.getDataslist().get(arg2);
			Intent intent = new Intent(this,CustomerEditClubActivity.class);
			intent.putExtra("model", model);
			intent.putExtra("position", arg2 + "");
			startActivityForResult(intent, 1);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 1 for a reload.
		if(resultCode == 1 && requestCode ==1)
		{
			if(pop_search != null && pop_search.isShowing())
			{
				// Dismissing first runs the dismiss listener, which clears isSearch, so the reload
				// reply fills the main list.
				pop_search.dismiss();
			}
			now_page = 1;
			loadData("");
		}
	}
	
	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        	InputMethodManager imm = (InputMethodManager) arg0.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
        	
            handled = true;
        }
        return handled;
		
	}

}
