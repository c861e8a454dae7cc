/*
 * Wraps one ScrollerNumberPicker, inflated from a layout into this LinearLayout in
 * onFinishInflate, and fills it from a list of strings. When the picker reports endSelect with
 * non-empty text, the index is recorded and a message goes to an inner Handler, which tells the
 * registered listener that a selection was made. getSelectedName and setDataList use the inner
 * picker, so they need onFinishInflate to have run first.
 */
package com.fennotra.business.afa.a_moudle.shop.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.citiUtil.ScrollerNumberPicker;

import java.util.ArrayList;

/**
 * 滚动选择器封装
 * 
 */
public class BankPicker extends LinearLayout {
	private static final int REFRESH_VIEW = 0x001;
	private Context context;
	private ScrollerNumberPicker bankPicker;
	private OnSelectingListener onSelectingListener;
	/**
	 * Index from the last finished selection; starting at -1 makes the first endSelect run the
	 * range check.
	 */
	private int tempBankIndex = -1;
	private Boolean isFirst = true;
	private ArrayList<String> bankList = new ArrayList<String>();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;

			default:
				break;
			}
		}
	};

	public BankPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BankPicker(Context context, ArrayList<String> dataList) {
		super(context);
		this.context = context;
		bankList = dataList;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.shop_bank_picker_layout, this);
		bankPicker = (ScrollerNumberPicker) findViewById(R.id.picker_bank);

		// More than one entry starts on index 1, the second item; a single entry starts on index
		// 0.
		if (bankList != null && bankList.size() > 0) {
			bankPicker.setData(bankList);
			if (bankList.size() > 1) {
				bankPicker.setDefault(1);
			} else {
				bankPicker.setDefault(0);
			}
		}

		bankPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				// An empty or null text means no real item, so it returns without updating
				// tempBankIndex or notifying.
				if (text == null || text.equals(""))
					return;
				if (tempBankIndex != id) {
					System.out.println("endselect");
					String selectedText = bankPicker.getSelectedText();
					if (selectedText == null || selectedText.equals(""))
						return;
					int listSize = new Integer(bankPicker.getListSize());
					// Pulls an index past the end back to the last item: id 6 with 5 items goes to
					// index 4.
					if (id > listSize) {
						bankPicker.setDefault(listSize - 1);
					}
				}
				tempBankIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				// The listener is called from handleMessage, not here, so it runs later on the
				// thread whose looper the Handler was created with.
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getSelectedName() {
		return bankPicker.getSelectedText();
	}

	/**
	 * Same default rule as onFinishInflate; dataList must not be null, and bankList is left
	 * unchanged.
	 */
	public void setDataList(ArrayList<String> dataList) {
		bankPicker.setData(dataList);
		if (dataList.size() > 1) {
			bankPicker.setDefault(1);
		} else {
			bankPicker.setDefault(0);
		}
	}

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

}
