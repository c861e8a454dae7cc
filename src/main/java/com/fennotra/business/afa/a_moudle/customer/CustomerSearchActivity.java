/*
 * Search entry page for customers. It reads the optional userType and noRe extras, hides the
 * custom type layout and waits for the keyboard's search action. On search it opens
 * CustomerSearchListViewActivity with the typed keyword, the type "searchName", userType and, when
 * noRe was "noRe", that same marker. The two info text views open BaseSearchInfoActivity and
 * GradeSearchInfoActivity, and the right title text closes the page.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * 客户接待——搜索页
 */
public class CustomerSearchActivity extends BaseActivity implements View.OnClickListener{

	private Activity activity;
	private Context context;
	private TextView rightView;
	private TextView baseInfoView;
	private TextView gradeInfoView;
	private EditText searchView;
	private String userType;
	private LinearLayout custom_type_layout;
	private String noRe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_search_main_layout);
		activity = this;
		context = this;
		// Each extra is read only when present; otherwise userType and noRe stay null and are
		// forwarded or skipped as such.
		if(getIntent().hasExtra("userType")){
			userType = getIntent().getStringExtra("userType");
		}
		if(getIntent().hasExtra("noRe")){
			noRe = getIntent().getStringExtra("noRe");
		}
		initViews();
		initEvents();
	}
	
	private void initViews(){
		rightView = (TextView) findViewById(R.id.right_title_textview);
		baseInfoView = (TextView) findViewById(R.id.customer_info_search_textview);
		gradeInfoView = (TextView) findViewById(R.id.customer_grade_filter_textview);
		searchView = (EditText)findViewById(R.id.search_edittext);
		custom_type_layout = (LinearLayout) findViewById(R.id.custom_type_layout);
		custom_type_layout.setVisibility(View.GONE);
	}
	
	private void initEvents(){
		rightView.setOnClickListener(this);
		baseInfoView.setOnClickListener(this);
		gradeInfoView.setOnClickListener(this);
		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for the IME search action, so any other editor action falls
				// back to default handling.
				boolean isConsume = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// The text is sent exactly as typed, including when it is empty.
					String name = searchView.getText().toString();
					Intent intent = new Intent(activity, CustomerSearchListViewActivity.class);
					intent.putExtra("keyword", name);
					intent.putExtra("type", "searchName");
					intent.putExtra("userType", userType);
					// The null check comes first, so a page opened without noRe does not forward
					// the marker.
					if(noRe != null && noRe.equals("noRe")){
						intent.putExtra("noRe", "noRe");
					}
					startActivity(intent);
					isConsume = true;
				}
				
				return isConsume;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v == rightView){
			finish();
		}else if(v == baseInfoView){
			Intent intent = new Intent(activity, BaseSearchInfoActivity.class);
			startActivity(intent);
		}else if(v == gradeInfoView){
			Intent intent = new Intent(activity, GradeSearchInfoActivity.class);
			startActivity(intent);
		}
	}

}
