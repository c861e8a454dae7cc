/*
 * Shows the pick-up time and remark of an order collected by the customer, taken from the first
 * record of the JSON "data" array in the "result" extra. Parsing and the round trip through
 * ChangeLogisticsActivity (request code 1003, result code 10, "model" extra) work the same way as
 * on the carrier screen. After an edit, only the remark is redrawn.
 */
package com.fennotra.business.afa.a_moudle.order.delivered;

import android.content.Intent;
import android.os.Bundle;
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

public class AllSelfActivity extends BaseActivity implements View.OnClickListener {
	private TextView back;
	private TextView title;
	private TextView right;    
	private TextView allself_time;
	private TextView allself_mark;
	private String result;
	private List<ShipingInfoModel> lists;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_deliveried_allself);
		result = getIntent().getExtras().getString("result");
		lists = new ArrayList<ShipingInfoModel>();
		try {
			// On a JSONException, the entries parsed before the failing one stay in lists.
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
		
		allself_time=(TextView) findViewById(R.id.allself_time);
		// initView reads element 0 directly, so it needs at least one parsed record.
		allself_time.setText(lists.get(0).getPickupTime());
		allself_mark=(TextView) findViewById(R.id.allself_mark);
		allself_mark.setText(lists.get(0).getRemark());		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			AllSelfActivity.this.finish();
			break;
		case R.id.titleRight:
			Intent intent = new Intent(this, ChangeLogisticsActivity.class);
			Bundle bundle = new Bundle();
			// The same model instance in lists is serialized into the extra, and the edit screen
			// works on its own deserialized copy.
			bundle.putSerializable("model", lists.get(0));
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 1003);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1003 && resultCode == 10) {
			ShipingInfoModel model = (ShipingInfoModel) data.getExtras().getSerializable("model");
			// A change of delivery type finishes this screen, although the updates below still
			// run.
			if (!lists.get(0).getType().equals(model.getType())) {
				AllSelfActivity.this.finish();
			}
			// Only these six fields are copied back. The pick-up time and the other-company name
			// keep their old values.
			lists.get(0).setShipOrderNo(model.getShipOrderNo());
			lists.get(0).setShipCompanyId(model.getShipCompanyId());
			lists.get(0).setShipCompanyName(model.getShipCompanyName());
			lists.get(0).setType(model.getType());
			lists.get(0).setRemark(model.getRemark());
			lists.get(0).setCompanyName(model.getCompanyName());
			// The remark is the only view refreshed. allself_time keeps the value shown at
			// creation.
			allself_mark.setText(lists.get(0).getRemark());
		}
	}
}
