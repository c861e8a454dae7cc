/*
 * Lets the user enter an amount and an optional remark, then returns them to the caller as "price"
 * and "remark" extras with RESULT_OK. A watcher on the amount field rewrites the text as it is
 * typed: it cuts input to two decimals, turns a lone "." into "0.", and drops a leading zero that
 * is not followed by a dot. The remark is edited in a full-screen popup built on first use. The
 * activity itself is the popup's TextWatcher and updates a character counter.
 */
package com.fennotra.business.afa.a_moudle.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * 设置金额
 * 
 *
 */
public class CashSetPriceActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private TextView back;
	private TextView cash_setremark;
	private TextView cash_submit;
	private TextView textnum;
	private TextView edittext;
	/**
	 * Built once by initPop and reused. edittext and textnum belong to it and stay null until it
	 * is first built.
	 */
	private PopupWindow pop;

	/**
	 * Stays null until a remark is confirmed, so the result may carry a null "remark".
	 */
	private String remark;
	private EditText cash_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_setprice_activity);
		initView();
		initEvent();
	}

	private TextView cash_remark;

	private void initView() {
		back = (TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		((TextView) findViewById(R.id.titleCeneter)).setText("设置金额");
		cash_remark = (TextView) findViewById(R.id.cash_remark);
		cash_setremark = (TextView) findViewById(R.id.cash_setremark);
		cash_price = (EditText) findViewById(R.id.cash_price);
		cash_submit = (TextView) findViewById(R.id.cash_submit);
		cash_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Counts digits after the dot. For "12.345" that is 6-1-2=3, which is more
					// than 2, so the text becomes "12.34", the cursor moves to the end and a toast
					// is shown.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						cash_price.setText(s);
						cash_price.setSelection(s.length());
						showToast(getApplicationContext(), "请输入正确的金额");
					}
				}
				// A bare "." becomes "0." with the cursor after it, at position 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					cash_price.setText(s);
					cash_price.setSelection(2);
				}

				// "05" becomes "5" with the cursor at 1, while "0.5" is kept because the second
				// character is a dot.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						cash_price.setText(s.subSequence(1, s.length()));
						cash_price.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initEvent() {
		back.setOnClickListener(this);
		cash_setremark.setOnClickListener(this);
		cash_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:// 返回
			finish();
			break;
		// These two ids belong to the popup's buttons, which initPop registers with this activity.
		case R.id.dialog_cancel:// 取消
			pop.dismiss();
			break;

		case R.id.dialog_submit:// 确认
			// An empty remark is rejected and the popup stays open.
			if (edittext.getText().toString().length() == 0) {
				showToast(this, "请输入备注");
			} else {
				remark = edittext.getText().toString();
				cash_remark.setText(remark);
				// After a remark is set, the trigger's label changes from add to edit.
				cash_setremark.setText("修改");
				pop.dismiss();
			}
			break;
		case R.id.cash_setremark:// 添加备注
			// Builds the popup lazily on the first tap, so edittext and textnum exist before the
			// dialog buttons can be clicked.
			if (pop == null) {
				initPop();
			}
			pop.showAsDropDown(findViewById(R.id.actionBarBk));

			break;
		case R.id.cash_submit:// 继续
			// Only emptiness is checked; whatever text the watcher left, such as "0.", is returned
			// as typed.
			if (cash_price.getText().toString().length() == 0) {
				showToast(this, "请输入金额");
			} else {
				Intent in = new Intent();
				// The amount is passed as the raw string, not as a parsed number.
				in.putExtra("price", cash_price.getText().toString());
				in.putExtra("remark", remark);
				setResult(RESULT_OK, in);
				finish();
			}
			break;

		}
	}

	/**
	 * 备注的popwindow
	 */
	private void initPop() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.cash_setremark_dialog, null);
		textnum = (TextView) view.findViewById(R.id.textnum);
		edittext = (TextView) view.findViewById(R.id.dialog_edittext);
		if (edittext != null) {
			edittext.addTextChangedListener(this);
		}
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(this);
		TextView submit = (TextView) view.findViewById(R.id.dialog_submit);
		submit.setOnClickListener(this);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Focusable so the popup's text field can receive keyboard input.
		pop.setFocusable(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textnum != null && edittext != null) {
			// For a 12-character remark this shows "12/40". The 40 is only shown here; no limit is
			// applied in this code.
			textnum.setText(edittext.getText().toString().length() + "/40");
		}

	}
}
