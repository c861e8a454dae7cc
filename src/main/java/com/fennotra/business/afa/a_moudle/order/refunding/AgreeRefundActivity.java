/*
 * Shows the agree-refund or refuse-refund screen for one order, chosen by the "isAgree" extra,
 * along with the payment method and the order amount passed in by the caller. onCreate reads the
 * extras into fields, and initView then builds the title, the notice text and the amount label
 * from them. The back button and the submit button both close the screen, and the refusal reason
 * box only hides the soft keyboard when its Done or Enter key is pressed.
 */
package com.fennotra.business.afa.a_moudle.order.refunding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

public class AgreeRefundActivity extends BaseActivity implements
		OnClickListener {
	private TextView back, title, submit;
	private EditText refuse;
	private RelativeLayout layout;

	private Intent intent;
	private boolean isAgree;
	private String order_code, order_sum, payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title window feature has to be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreerefund);
		intent = getIntent();
		order_code = intent.getStringExtra("order_code");
		// Without the extra, isAgree defaults to false, so the screen opens in refuse mode.
		isAgree = intent.getBooleanExtra("isAgree", false);
		payType=intent.getStringExtra("payType");
		order_sum=intent.getStringExtra("order_sum");

		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleCeneter);
		TextView top = (TextView) findViewById(R.id.agreerefund_top);
		TextView sum = (TextView) findViewById(R.id.agreerefund_countdetail);
		refuse = (EditText) findViewById(R.id.agreerefund_edt_refuse);
		refuse.setImeOptions(EditorInfo.IME_ACTION_DONE);
		refuse.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
	              // Since && binds tighter than ||, this reads as Done, or a non-null Enter key
	              // event.
	              if (actionId == EditorInfo.IME_ACTION_DONE ||event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	        	    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	      		    imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
	      		    handled = true;
	                  }
			      return handled; 
			}
		});
		submit = (TextView) findViewById(R.id.agreerefund_submit);
		submit.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.agreerefund_layout_refuse);

		if (isAgree)
		{
			title.setText("同意退款");
			// Agree mode hides the refusal reason box and keeps the submit label from the layout.
			layout.setVisibility(View.GONE);
		}
		else
		{
			title.setText("拒绝退款");
			submit.setText("拒绝退款");
		}
		String pay_way="该笔订单通过“"+payType+"”付款，需您同意退款申请，买家才能退货给您；买家退货后您需要再次确认收货后，退款将自动原路返回至买家付款账户;";
		SpannableStringBuilder span=new SpannableStringBuilder(pay_way);
		// The notice is only applied when payType is non-empty; otherwise the layout's own text
		// for that view stays.
		if(payType!=null&&!payType.equals(""))
		{		
		// The span runs from index 6, the opening quote, up to but not including length + 7, so it
		// colors the quote and the pay type. For example, with payType "微信" (length 2), it covers
		// indices 6 to 8.
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF7031")), 6, payType.length()+6+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		top.setText(span);
		}
		sum.setText("￥"+order_sum);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.agreerefund_submit:
			if (isAgree) {
				finish();
			} else {
				finish();
			}
			break;
		}

	}

}
