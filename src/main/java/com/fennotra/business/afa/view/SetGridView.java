/*
 * Behaves as CustomGridView does and only passes the inflation constructor through.
 */
package com.fennotra.business.afa.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 CustomGridView
 */
public class SetGridView extends CustomGridView {

	public SetGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
