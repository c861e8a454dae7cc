/*
 * Callbacks for an order row's remark, price change and close actions, each keyed by list
 * position.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.widget.TextView;

public interface OnClickList {
	void onClickRemark(int position);
	void onClickChangePrice(int position,TextView original_price,TextView price);
	void onClickCloseOrder(int position);
}
