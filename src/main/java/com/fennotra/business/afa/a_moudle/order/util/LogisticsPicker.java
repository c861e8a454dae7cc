/*
 * A compound view that inflates a layout holding a ScrollerLogisticsPicker, fills it with a list
 * of ShippingModel entries and preselects one. When a scroll ends, the view checks the selection
 * and then posts a message to its own Handler, which calls the registered listener's
 * selected(true). getSelectedName and getSelectedId read the inner picker, as does setDataList, so
 * these work only after onFinishInflate has inflated the layout and found the picker.
 */
package com.fennotra.business.afa.a_moudle.order.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.ShippingModel;

import java.util.ArrayList;

public class LogisticsPicker extends LinearLayout {
	private OnSelectingListener onSelectingListener;
	private Context context;
	private ScrollerLogisticsPicker logisticsPicker;
	/**
	 * Holds the id from the last endSelect; starting at -1 makes the first endSelect with
	 * non-empty text take the changed-id branch.
	 */
	private int tempLogisticsIndex = -1;
	private Boolean isFirst = true;
	private ArrayList<ShippingModel> logisticsList = new ArrayList<ShippingModel>();

	public LogisticsPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The list given here reaches the picker in onFinishInflate, which this constructor calls
	 * itself since no layout inflation follows.
	 */
	public LogisticsPicker(Context context, ArrayList<ShippingModel> dataList) {
		super(context);
		this.context = context;
		logisticsList = dataList;
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.logistics_picker_layout, this);
		logisticsPicker = (ScrollerLogisticsPicker) findViewById(R.id.picker_logistics);
		// With a null or empty list, setData and setDefault are skipped, so the picker keeps
		// whatever the layout gives it.
		if (logisticsList != null && logisticsList.size() > 0) {
			logisticsPicker.setData(logisticsList);
			// The preselected index is 1 when there are two or more entries and 0 otherwise: three
			// entries select index 1, a single entry selects index 0.
			if (logisticsList.size() > 1) {
				logisticsPicker.setDefault(1);
			} else {
				logisticsPicker.setDefault(0);
			}
		}
		logisticsPicker
				.setOnSelectListener(new ScrollerLogisticsPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						// Empty text returns before tempLogisticsIndex is updated, so the listener
						// is not told.
						if (text == null || text.equals(""))
							return;
						// The selected text and bounds are checked only when the id differs from
						// the previous end.
						if (tempLogisticsIndex != id) {
							System.out.println("endselect");
							String selectedText = logisticsPicker
									.getSelectedText();
							if (selectedText == null || selectedText.equals(""))
								return;
							int listSize = Integer.valueOf(logisticsPicker
									.getListSize());
							// An id past the list size snaps the picker back to the last entry:
							// size 4 and id 5 give setDefault(3).
							if (id > listSize)
								logisticsPicker.setDefault(listSize - 1);
						}
						tempLogisticsIndex = id;

						// The listener is notified even when the id is unchanged.
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {

					}
				});
	}

	private static final int REFRESH_VIEW = 0x001;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		};
	};

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getSelectedName() {
		return logisticsPicker.getSelectedText();
	}

	public String getSelectedId() {
		return logisticsPicker.getSelectedId();
	}

	/**
	 * Applies the same default rule as onFinishInflate; an empty list selects index 0.
	 */
	public void setDataList(ArrayList<ShippingModel> dataList) {
		logisticsPicker.setData(dataList);
		if (dataList.size() > 1) {
			logisticsPicker.setDefault(1);
		} else {
			logisticsPicker.setDefault(0);
		}
	}

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

}
