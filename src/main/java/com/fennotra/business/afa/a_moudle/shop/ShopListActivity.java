/*
 * Lets the user pick which shop to work in. onCreate asks the server for the user's shops, and
 * onSuccessForObject splits the reply into created and managed shops, then sets the title and an
 * adapter to match. Tapping a row saves the shop id and name, registers the id as the push alias
 * and reopens MainActivity.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.main.MainActivity;
import com.fennotra.business.afa.adapter.ShopListAdapter;
import com.fennotra.business.afa.adapter.ShopListRelationAdapter;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.TouchDelListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择店铺：我创建的店铺和被授权管理的店铺
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private TouchDelListView listView;
	/**
	 * Null until the shop list arrives; the row listener reads items from it, and it is replaced
	 * on every successful response.
	 */
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list);
		title = (TextView) findViewById(R.id.titleCeneter);
		findViewById(R.id.titleRight).setOnClickListener(this);
		listView = (TouchDelListView) findViewById(R.id.shop_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 删除按钮滑出时，点击只收回该行
				if (!listView.canClick()) {
					listView.turnToNormal();
					listView.setDeleteShown();
					return;
				}
				// Each item must be a map holding shop_id and shop_name as built by readShops, or
				// chooseShop throws.
				chooseShop((Map<String, Object>) adapter.getItem(position));
			}
		});
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		httpRequestForObject(1, Urls.shop_show, params);
	}

	public void setText(String text) {
		title.setText(text);
	}

	private void chooseShop(Map<String, Object> shop) {
		String shopId = shop.get("shop_id").toString();
		// Each value is committed separately, so shop_id is saved before shop_name.
		preferences.edit().putString("shop_id", shopId).commit();
		preferences.edit().putString("shop_name", shop.get("shop_name").toString()).commit();
		// The alias result is not used; navigation goes ahead without waiting for it.
		JPushInterface.setAlias(this, shopId, new TagAliasCallback() {
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes screens above an existing MainActivity in the task, and finish drops
		// this screen too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleRight) {
			Intent intent = new Intent(this, CreateShopActivity.class);
			intent.putExtra("type", "shoplist");
			startActivity(intent);
		}
	}

	/**
	 * data: { create: [{shop_id, shop_name, shop_image}], manage: [同上] }
	 */
	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		super.onSuccessForObject(flag, statusCode, result);
		try {
			// status is the code inside the JSON body, separate from the HTTP status; any other
			// value shows the server's msg and leaves the list empty.
			if (result.getInt("status") != 200) {
				showToast(this, result.getString("msg"));
				return;
			}
			JSONObject data = result.getJSONObject("data");
			// A missing create or manage array throws JSONException, which is only logged, so no
			// adapter is set.
			List<Map<String, Object>> createList = readShops(data.getJSONArray("create"));
			List<Map<String, Object>> manageList = readShops(data.getJSONArray("manage"));
			// E.g. create [] with two managed shops gives the managed title.
			setText(createList.size() > 0 ? "我创建的店铺" : "被授权管理的店铺");
			// 适配器只在构造时复制两个列表，所以数据齐全后再创建；只有被授权的店铺时用解除授权的适配器
			if (createList.size() > 0) {
				adapter = new ShopListAdapter(this, createList, manageList, this, listView);
			} else {
				adapter = new ShopListRelationAdapter(this, manageList, this, listView);
			}
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns a shop array into maps with the three fields. Any entry missing one of them aborts the
	 * whole parse, and an empty array gives an empty list.
	 */
	private List<Map<String, Object>> readShops(JSONArray array) throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("shop_id", obj.getString("shop_id"));
			map.put("shop_name", obj.getString("shop_name"));
			map.put("shop_image", obj.getString("shop_image"));
			list.add(map);
		}
		return list;
	}
}
