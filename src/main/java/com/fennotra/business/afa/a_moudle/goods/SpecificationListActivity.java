/*
 * Shows the shop's goods specifications in a list, filters them from a search box and deletes one
 * on request. onCreate reads the token, user id and shop id from the "UserInfo" preferences,
 * builds the views, then loadData posts them. onSuccessForObject flattens the reply into dataList,
 * tagging color entries with spec_type "1" and size entries with "2". The search listener fills
 * searchList from dataList and rebinds the list to it, so the adapter shows one list or the other.
 * deleteSpec posts a delete and, on status 200, removes the row from both lists.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.GoodsSpecificationListAdapter;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecificationListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titelLeft, titelCenter, titelRight,nomsg_specification;
	private Context context;
	private Activity activity;
	private ListView listView;
	private SharedPreferences sharedPreferences;
	public List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	public List<Map<String, Object>> searchList =new ArrayList<Map<String,Object>>();
	private GoodsSpecificationListAdapter adapter;
	private String shop_id, user_id, token;
	private EditText search_view;
	private AsyncHttpClient asyncHttpClient = null;
	private final int SPECLIST = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content view is set, which Android requires
		// for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// A missing key gives an empty string, and that string is still sent as a request
		// parameter.
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		// initView looks views up in this layout, so it must come after setContentView. loadData
		// comes last so the list exists when the reply arrives.
		setContentView(R.layout.specification_list);
		initView();
		loadData();
	}

	private void initView() {
		titelLeft = (TextView) findViewById(R.id.titleLeft);
		titelLeft.setOnClickListener(this);
		titelCenter = (TextView) findViewById(R.id.titleCeneter);
		titelRight = (TextView) findViewById(R.id.titleRight);
		titelLeft.setBackgroundResource(R.drawable.back);
		titelCenter.setText("规格管理");
		titelRight.setText("添加");
		nomsg_specification = (TextView) findViewById(R.id.nomsg_specification);
		titelRight.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.specification_listview);
		

		search_view = (EditText) findViewById(R.id.search_view);
		// Setting the Done action lets the listener below recognise the keyboard button by
		// IME_ACTION_DONE.
		search_view.setImeOptions(EditorInfo.IME_ACTION_DONE);
		search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//对软键盘上的回车键的事件处理
		if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			//得到一个InputMethodManager 
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Each search starts empty and scans the full dataList, so it never narrows an earlier
			// result. A row matches when its spec_name contains the typed text. Failing that, the
			// exact text "颜色" matches every spec_type "1" row and "尺码" every spec_type "2" row.
			// Example: with the text "红" and the rows "红色" (type 1) and "XL" (type 2), only "红色"
			// is kept.
			searchList.clear();
			for (int i = 0; i < dataList.size(); i++) {
			    //检查是不是搜到了
			    if (dataList.get(i).get("spec_name").toString().contains(
			            search_view.getText().toString())) {
			    	searchList.add(dataList.get(i));
			    }else if(search_view.getText().toString().equals("颜色")){
			    	if(dataList.get(i).get("spec_type").toString().equals("1")){
			    		searchList.add(dataList.get(i));
			    	}
			    }else if(search_view.getText().toString().equals("尺码")){
			    	if(dataList.get(i).get("spec_type").toString().equals("2")){
			    		searchList.add(dataList.get(i));
			    	}
			    }
			}
			// The list shows the search result even when it is empty, so no earlier row stays.
			adapter = new GoodsSpecificationListAdapter(context,
			        searchList, activity);
			// From here on the adapter field refers to searchList, which deleteSpec relies on when
			// it resolves a position.
			listView.setAdapter(adapter);
			//如果搜索结果不为空
			if (searchList.size()> 0) {
				nomsg_specification.setVisibility(View.GONE);
			} else {
				nomsg_specification.setVisibility(View.VISIBLE);
			}
			// Returning true consumes the Done or Enter action; any other action returns false and
			// keeps its default handling.
			return true;
			}
			return false;
			}
			});

	}

	private void loadData() {
		showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		// The SPECLIST flag passed here is what onSuccessForObject checks to recognise this reply.
		httpRequestForObject(SPECLIST, Urls.goods_specifications, requset);
	}

	@Override
	public void onSuccessForObject(int flage, int tag, JSONObject result) {
		super.onSuccessForObject(flage, tag, result);
		// Only a reply with this flag and tag 200 is parsed; any other combination is ignored.
		if (flage == SPECLIST) {
			switch (tag) {
			case 200:
				try {
					// Only element 0 of "data" is read, and it may hold "color" and "size" arrays
					// of {specId, specName}. Example: data [{color:[{specId:"5",specName:"红"}]}]
					// adds the single row {spec_id:"5", spec_name:"红", spec_type:"1"}.
					JSONArray specArray = result.getJSONArray("data");
					if (specArray.length() > 0) {
						JSONObject obj = specArray.getJSONObject(0);
						JSONArray colorArray = null, sizeArray = null;
						if (obj.has("color")) {
							colorArray = obj.getJSONArray("color");
						}
						if (obj.has("size")) {
							sizeArray = obj.getJSONArray("size");
						}
						// Colors are added before sizes, so every color row is listed above every
						// size row.
						if (colorArray != null && colorArray.length() > 0) {
							for (int color = 0; color < colorArray.length(); color++) {
								Map<String, Object> specListData = new HashMap<String, Object>();
								JSONObject colorObject = colorArray
										.getJSONObject(color);
								specListData.put("spec_id",
										colorObject.getString("specId"));
								specListData.put("spec_name",
										colorObject.getString("specName"));
								specListData.put("spec_type", "1");
								dataList.add(specListData);
							}
						}
						if (sizeArray != null && sizeArray.length() > 0) {
							for (int size = 0; size < sizeArray.length(); size++) {
								Map<String, Object> specListData = new HashMap<String, Object>();
								JSONObject sizeObject = sizeArray
										.getJSONObject(size);
								specListData.put("spec_id",
										sizeObject.getString("specId"));
								specListData.put("spec_name",
										sizeObject.getString("specName"));
								specListData.put("spec_type", "2");
								dataList.add(specListData);
							}
						}
						// The adapter is bound only after both arrays parse. A JSONException skips
						// this step, but rows already appended stay in dataList.
						adapter = new GoodsSpecificationListAdapter(context,
								dataList, activity);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onFailureObject(int flag, Throwable throwable, JSONObject obj) {
		super.onFailureObject(flag, throwable, obj);
		// The same message is shown for every failure of this request.
		showToast(context, "获取数据失败，请检查网络是否正常~");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// Result code 17 goes to the calling activity before this screen closes.
			setResult(17);
			finish();
			break;
		case R.id.titleRight:
			Intent addGoodsClassifyIntent = new Intent(this,
					GoodsAddSpecificationActivity.class);
			startActivity(addGoodsClassifyIntent);
			// This screen finishes as the add screen opens, so leaving the add screen does not
			// return to this instance.
			finish();
			break;

		default:
			break;
		}
	}

	public class ListViewOnClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

	}
	
	/**
	 * position is the index in the shown list of the row removed once the server answers 200.
	 */
	public void deleteSpec(String spec_id,String spec_type,
			final int position) {
		showProgressDialog();
		// A new client is created for each call and stored in the field. The progress dialog is
		// dismissed in onSuccess, onFailure and onFinish.
		asyncHttpClient = new AsyncHttpClient();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		// Type "2" is sent with the spec id and spec type. ColorGridViewAdapter sends the same
		// type for its own deletes.
		requset.put("type", "2");
		requset.put("spec_id", spec_id);
		requset.put("spec_type", spec_type );
		
		asyncHttpClient.post(Urls.goods_spec_set, requset,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("post request onStart...");
						super.onStart();
					}

					@Override
					public void onSuccess(int code, Header[] header,
							JSONObject resultObject) {
						super.onSuccess(code, header, resultObject);
						dismissProgressDialog();
						try {
							// The decision rests on "status" in the JSON body, not on the HTTP
							// code. A status of 205 sends the user to LoginActivity with CLEAR_TOP
							// and closes this screen. Any other status only shows the server's
							// "msg".
							if (resultObject.getInt("status") == 200) {
								showToast(getApplicationContext(), "删除成功！");
								// position is in the shown list (the search result after a search)
								Object row = adapter.getItem(position);
								dataList.remove(row);
								searchList.remove(row);
								adapter.notifyDataSetChanged();
							} else if (resultObject.getInt("status") == 205) {
								showToast(context,
										resultObject.getString("msg")
												.toString());
								Intent intent = new Intent(
										SpecificationListActivity.this,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								showToast(context,
										resultObject.getString("msg")
												.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, Header[] headers,
							Throwable throwable, JSONObject errorObject) {
						// A transport failure only closes the dialog; no message is shown.
						dismissProgressDialog();

					}

					@Override
					public void onFinish() {
						System.out.println("post request onFinish...");
						super.onFinish();
						dismissProgressDialog();

					}
				});
	}
}
