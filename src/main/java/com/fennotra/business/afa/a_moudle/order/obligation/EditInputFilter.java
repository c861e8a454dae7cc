/*
 * Validates each edit to an amount field by the full text it would produce.
 */
package com.fennotra.business.afa.a_moudle.order.obligation;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 金额输入限制：只收数字和小数点，最多两位小数，且不得超过max
 */
public class EditInputFilter implements InputFilter {
	private Context context;
	private double max;

	public EditInputFilter(Context context, double max) {
		this.context = context;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// E.g. "12.5" plus a typed "0" gives "12.50", which is accepted; one more digit gives
		// "12.505", which is refused.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (result.length() == 0) {
			return null;
		}
		// 例如 "12"、"12."、"12.5"、"12.50"
		if (!result.matches("\\d+(\\.\\d{0,2})?")) {
			// An empty string drops the typed characters.
			return "";
		}
		// With max 100, "100.5" is refused with a message.
		if (Double.parseDouble(result) > max) {
			Toast.makeText(context, "金额不得超过" + max, Toast.LENGTH_SHORT).show();
			return "";
		}
		return null;
	}
}
