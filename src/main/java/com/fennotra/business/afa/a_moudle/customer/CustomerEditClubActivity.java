/*
 * Edits one club member record passed in as the serializable extra "model". The screen fills the
 * form, lets the user flip a pass/fail switch, and then saves with postDatas (flag 1) or, after a
 * confirmation dialog, deletes with deleteClub (flag 2). onSuccessForObject tells the two replies
 * apart by flag; on status 200 it shows a toast, sets result code 1 and closes. Pressing back
 * compares the name, mobile and switch with the values loaded and asks for confirmation before
 * leaving if any differ.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerClubModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerEditClubActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleLeft;
	private TextView titleCenter;
	private TextView titleRight;

	private EditText edt_name;
	private EditText edt_cellphone;
	private TextView adminName;
	private TextView createtime;
	private ImageView switch_back;

	private EditText remark;
	private TextView save;
	private CustomerClubModel model;

	/**
	 * Index 0 is the closed switch image and index 1 the open one; the index always matches isPass
	 * (false → 0, true → 1).
	 */
	private int[] statusResIds;
	/**
	 * Switch state at load time; the back button compares against it to detect an unsaved toggle.
	 */
	private boolean firstStatus;
	private boolean isPass;//true 时保存 status 为 1，否则为 2

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_club_editclub);

		statusResIds = new int[]{R.drawable.switch_close,R.drawable.switch_open};
		// The model must be present, since initEvent reads its getters right away.
		model=(CustomerClubModel) getIntent().getSerializableExtra("model");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		initView();
		initEvent();
	}

	private void initView() {
		titleLeft=(TextView) findViewById(R.id.titleLeft);
		titleCenter=(TextView) findViewById(R.id.titleCeneter);
		titleRight=(TextView) findViewById(R.id.titleRight);

		edt_name=(EditText) findViewById(R.id.name_customer_club_list_editclub_edittext);
		edt_cellphone=(EditText) findViewById(R.id.cellphone_customer_club_list_editclub_edittext);
		adminName=(TextView) findViewById(R.id.adminname_customer_club_list_editclub_textview);
		createtime=(TextView) findViewById(R.id.createtime_customer_club_list_editclub_textview);
		switch_back=(ImageView) findViewById(R.id.switchview_customer_back);

		remark=(EditText) findViewById(R.id.remark_customer_club_list_editclub_edittext);
		save=(TextView) findViewById(R.id.save_customer_club_editclub_textview);

	}

	private void initEvent() {
		titleLeft.setBackgroundResource(R.drawable.back);
		titleCenter.setText("采购商管理");
		titleRight.setText("删除");

		edt_name.setText(model.getClub_member_name());
		edt_cellphone.setText(model.getMobile());
		adminName.setText(model.getAdminName());
		createtime.setText(model.getCreateTime());
		remark.setText(model.getRemark());

		// Only the exact string "1" turns the switch on; "2" or any other value shows it closed
		// with isPass false.
		if(model.getStatus().equals("1")){
			switch_back.setImageResource(statusResIds[1]);

			isPass=true;
			firstStatus=true;
		}else{
			switch_back.setImageResource(statusResIds[0]);

			isPass=false;
			firstStatus=false;
		}

		// Done on the remark field only hides the keyboard, and it returns true just in that case
		// so other actions get default handling.
		remark.setImeOptions(EditorInfo.IME_ACTION_DONE);
		remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {  

			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				boolean handled = false;  
				// The event is null for IME actions, so it is checked for null before its key code
				// is read.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))  
				{  
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
					handled = true;  
				}  
				return handled;  
			}  
		});  

		titleLeft.setOnClickListener(this);
		save.setOnClickListener(this);
		switch_back.setOnClickListener(this);
		titleRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.titleLeft:
			// Name: the edited and stored values are both trimmed. Mobile: only the edited value
			// is trimmed before comparing.
			boolean nameUnchanged=edt_name.getText().toString().trim().equals(model.getClub_member_name().trim());
			boolean mobileUnchanged=edt_cellphone.getText().toString().trim().equals(model.getMobile());
			boolean currentStatus=isPass?true:false;
			// Any difference opens a confirmation dialog, and confirming it closes the screen
			// without saving.
			if(!nameUnchanged||!mobileUnchanged||currentStatus!=firstStatus){
				new CustomAlertDialog(CustomerEditClubActivity.this, R.layout.customer_club_editclub_dialog){
					@Override
					public void onClickSubmit() {
						super.onClickSubmit();
						finish();
					}};
			}else if(nameUnchanged&&mobileUnchanged&&currentStatus==firstStatus){
				finish();
			}
			break;
		case R.id.titleRight:
			// The delete request is sent only after the user confirms this dialog.
			new CustomAlertDialog(CustomerEditClubActivity.this, R.layout.customer_deletetag_dialog){
				@Override
				public void onClickSubmit() {
					super.onClickSubmit();
					deleteClub();
				}}.setMsg("你确定要删除采购商资料吗？");

			break;
		case R.id.switchview_customer_back:
			// Toggling changes only the local state and the image; nothing is sent until save is
			// pressed.
			if(isPass){
				isPass=false;
				switch_back.setImageResource(statusResIds[0]);
			}else{
				isPass=true;
				switch_back.setImageResource(statusResIds[1]);
			}

			break;
		case R.id.save_customer_club_editclub_textview:
			// The name and the mobile must be non-blank after trimming.
			if(edt_name.getText().toString().trim().equals("")){
				new CustomAlertDialog(CustomerEditClubActivity.this, R.layout.customer_club_dialog).setMsg("姓名不能为空");
			}else if(edt_cellphone.getText().toString().trim().equals("")){
				CustomAlertDialog dialog = new CustomAlertDialog(CustomerEditClubActivity.this, R.layout.customer_club_dialog);
				dialog.setMsg("手机号不能为空");
				dialog.setNegetiveMsg("知道了");
			}else if(isPass){
				postDatas("1");
			}else{
				postDatas("2");
			}
			break;
		}

	}


	/**
	 * str is the status code to store; the reply comes back under flag 1.
	 */
	private void postDatas(String str) {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("club_member_id", model.getClub_member_id());
		params.put("mobile", edt_cellphone.getText().toString().trim());
		// The name and mobile are sent trimmed; the remark is sent as typed.
		params.put("club_member_name",edt_name.getText().toString().trim());
		params.put("remark", remark.getText().toString() + "");
		params.put("status", str);
		httpRequestForObject(1, Urls.customer_set_club_member, params);
	}

	/**
	 * Identifies the record by its club_member_id alone; the reply comes back under flag 2.
	 */
	private void deleteClub(){
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("club_member_id", model.getClub_member_id());
		httpRequestForObject(2, Urls.customer_del_club_member, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		try {
			if(flag==1){
				// A status other than 200 leaves the screen open, and no message is shown here.
				if(result.getInt("status")==200){
					showToast(getApplicationContext(), "修改成功！");
					// Result code 1 is set for both a save and a delete, so the caller gets the
					// same code either way.
					setResult(1);
					finish();
				}
			}else if(flag==2){
				if(result.getInt("status")==200){
					showToast(getApplicationContext(), "删除成功！");
					setResult(1);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
