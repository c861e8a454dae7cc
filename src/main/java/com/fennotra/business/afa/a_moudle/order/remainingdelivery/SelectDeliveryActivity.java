/*
 * Lists the shipping companies fetched for the shop and returns the picked company's name and id
 * with `RESULTCODE`. Names and models are kept in two lists at the same index. Typing in the
 * search box shows only the names that contain the text, and a tap finds the company's id by its
 * name. The name passed in as `logisticsName` is marked as checked once the list loads.
 */
package com.fennotra.business.afa.a_moudle.order.remainingdelivery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.SelectDeliveryAdapter;
import com.fennotra.business.afa.a_moudle.order.model.ShippingModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDeliveryActivity extends BaseActivity implements OnClickListener,OnItemClickListener,TextWatcher{
	
	public static final int RESULTCODE = 16;
	private TextView back,title;
	private EditText search;
	private ListView listView;
	private SelectDeliveryAdapter adapter;
	private SharedPreferences sharedPreferences;
	private String user_id,shop_id;
	private String token;
	/**
	 * `list` and `ships` are rebuilt together in `onSuccessForObject`, so index i of each
	 * describes the same company.
	 */
	private List<ShippingModel> list=new ArrayList<ShippingModel>();
	private List<String> ships=new ArrayList<String>();
	private String ship;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selectdelivery);
		sharedPreferences=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		token=sharedPreferences.getString("token", "");
		user_id=sharedPreferences.getString("userId", "");
		shop_id=sharedPreferences.getString("shop_id", "");
		ship=getIntent().getStringExtra("logisticsName");
		initView();
		loadData();
	}

	private void initView() {
		back=(TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		title=(TextView) findViewById(R.id.titleCeneter);
		title.setText("选择物流公司");
		search=(EditText) findViewById(R.id.selectdelivery_search);
		search.addTextChangedListener(this);
		listView=(ListView) findViewById(R.id.selectdelivery_listview);
		adapter=new SelectDeliveryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void loadData() {
		RequestParams params=new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("shop_id", shop_id);
		httpRequestForObject(1,Urls.order_get_shipping_company,params);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,	long arg3) {
		TextView textview=(TextView) view.findViewById(R.id.item_deliveryname);
		ship=textview.getText().toString();
		Intent intent=new Intent();
		intent.putExtra("delivery", ship);
		// the list may be filtered by the search, so find the company by its name
		int index=ships.indexOf(ship);
		// `indexOf` returns the first match, so a duplicate name always resolves to its first
		// company. The position is used only when the name is not in `ships`.
		intent.putExtra("shipCompanyId", list.get(index>=0?index:position).getShipId());
		setResult(RESULTCODE, intent);
		finish();
		
	}

	@Override
	public void afterTextChanged(Editable arg0) {}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// A case-sensitive substring filter; empty text matches, and so shows, every name.
		List<String> searchList=new ArrayList<String>();
		for(int i=0;i<ships.size();i++) {
			if(ships.get(i).contains(arg0.toString())) {
				searchList.add(ships.get(i));
			}
		}
		// Only names are passed, so the filtered positions no longer line up with `list`.
		adapter.setDatas(searchList);
	}

	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		super.onSuccessForObject(flag, statusCode, result);
		switch(flag){
		case 1:
			try {
				if (result.getInt("status")==200) {
					JSONArray array=result.getJSONArray("data");
					list=new ArrayList<ShippingModel>();
					ships=new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						JSONObject data=array.getJSONObject(i);
						String shipId=data.getString("companyId");
						String shipName=data.getString("companyName");
						ShippingModel model=new ShippingModel(shipId, shipName);
						list.add(model);
						ships.add(shipName);
						// Called once per company, so the adapter is refreshed after each
						// addition.
						adapter.setDatas(ships);
					}
					// Only the first name equal to `ship` is marked. If none matches, `setChecked`
					// is never called.
					boolean[] checked=new boolean[ships.size()];
					for(int i=0;i<ships.size();i++) {
						if(ships.get(i).equals(ship)) {
							checked[i]=true;
							adapter.setChecked(checked);
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

}
