/*
 * Only the two-argument constructor exists, so it can be inflated from XML but not built from a
 * Context alone.
 */
package com.fennotra.business.afa.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 密码输入框：与 ClearEditText 相同（清除按钮、晃动提示），密文由布局的 inputType 决定
 */
public class PassWordEditText extends ClearEditText {

	public PassWordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
