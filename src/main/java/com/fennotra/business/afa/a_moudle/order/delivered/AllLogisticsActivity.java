/*
 * Shows the carrier and tracking number of a delivered order, taken from the first record of a
 * JSON response passed in the "result" extra. onCreate parses every entry of the "data" array into
 * ShipingInfoModel objects, but the screen shows and edits only the first one. The title-bar right
 * button sends that record to ChangeLogisticsActivity under request code 1003. When that screen
 * returns result code 10, onActivityResult copies the edited fields into the same first record and
 * redraws the line.
 */
package com.fennotra.business.afa.a_moudle.order.delivered;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.ShipingInfoModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLogisticsActivity extends BaseActivity implements View.OnClickListener {
	private TextView back;
	private TextView title;
	private TextView right;
	private TextView distribution_ordercode;
	private List<ShipingInfoModel> lists;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distribution);
		result = getIntent().getExtras().getString("result");
		lists = new ArrayList<ShipingInfoModel>();
		try {
			// A JSONException stops parsing at the failing entry and keeps the entries read before
			// it. For example, a bad entry at index 2 leaves entries 0 and 1 in lists, and
			// initView still runs.
			JSONArray data = new JSONObject(result).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				ShipingInfoModel model = JSONUtils.getOrderShipingInfoModelFromJSON(obj);
				lists.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleCeneter);
		title.setText("物流信息");
		right = (TextView) findViewById(R.id.titleRight);
		right.setText("修改");
		right.setOnClickListener(this);
        
		distribution_ordercode=(TextView) findViewById(R.id.distribution_ordercode);
		// With an empty list the line keeps the layout's default text. Otherwise only element 0 is
		// shown.
		if(lists.size() != 0){
			// A company name of "其他" means the carrier was typed in by hand, so the free-text
			// otherCompany is shown instead of shipCompanyName. For example, otherCompany "X" with
			// number "123" displays "X(123)".
			if(lists.get(0).getCompanyName().equals("其他"))
			distribution_ordercode.setText(lists.get(0).getOtherCompany()+"("+lists.get(0).getShipOrderNo()+")");
			else distribution_ordercode.setText(lists.get(0).getShipCompanyName()+"("+lists.get(0).getShipOrderNo()+")");
		}
	
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			AllLogisticsActivity.this.finish();
			break;
		case R.id.titleRight:
			// Returning early keeps lists.get(0) from throwing when parsing produced no records.
			if (lists.isEmpty()) {
				break;
			}
			Intent intent = new Intent(this, ChangeLogisticsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", lists.get(0));
			intent.putExtras(bundle);
			// 1003 is the request code that onActivityResult checks for.
			this.startActivityForResult(intent, 1003);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChangeLogisticsActivity sets result code 10 only after the server accepts the edit.
		// Leaving that screen with its back button returns a different code, so nothing here
		// changes.
		if (requestCode == 1003 && resultCode == 10) {
			ShipingInfoModel model = (ShipingInfoModel) data.getExtras().getSerializable("model");
			Log.d("TAG", model.toString());
			// When the edit switched between the "shipping" and "delivery" types, this screen is
			// finished. The copying below still runs on the finishing instance.
			if (!lists.get(0).getType().equals(model.getType())) {
				AllLogisticsActivity.this.finish();
			}
			// The fields are copied into the existing element 0 instead of replacing it, so the
			// next edit starts from the updated values.
			lists.get(0).setShipOrderNo(model.getShipOrderNo());
			lists.get(0).setShipCompanyId(model.getShipCompanyId());
			lists.get(0).setShipCompanyName(model.getShipCompanyName());
			lists.get(0).setCompanyName(model.getCompanyName());
			lists.get(0).setType(model.getType());
			lists.get(0).setRemark(model.getRemark());
			lists.get(0).setOtherCompany(model.getOtherCompany());					
			if(model.getCompanyName().equals("其他"))
				distribution_ordercode.setText(model.getOtherCompany()+"("+model.getShipOrderNo()+")");
				else distribution_ordercode.setText(model.getShipCompanyName()+"("+model.getShipOrderNo()+")");
					
		}
	}
}
