/*
 * Collects two choices, a goods category and a sale mode, and opens the matching goods-add screen.
 * Each option click highlights that option, resets its two siblings, and stores a string code in
 * goodsType or saleType. Choosing a category reveals the sale-mode area. "Next" checks the
 * category first and then the sale mode, and routes by saleType while forwarding goodsType and
 * select_status. This screen stays on the back stack after the next one starts.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * Description:商品类别选择
 * 
 * @文件名：GoodsSelectTypeActivity.java
 */

public class GoodsSelectTypeActivity extends BaseActivity implements View.OnClickListener {

	private Activity activity;

	/** 返回按钮 */
	private TextView leftText;
	/** 下一步 */
	private TextView nextView;
	/** 女装 */
	private TextView selWomanTextV;
	/** 男装 */
	private TextView selManTextV;
	/** 其他 */
	private TextView selOtherTextV;
	/** 零售 */
	private TextView saleLoneTextV;
	/** 批发 */
	private TextView saleWhoelsaleTextV;
	/** 全部 */
	private TextView saleAllTextV;
	/** 商品销售方式 */
	private LinearLayout saleTypeLayout;

	/** 选择商品分类（1女装/2男装/3其他） */
	private String goodsType;
	/** 选择销售模式的标记1：零售 2:批发 3:全部 */
	private String saleType;

	/**
	 * Stays 0 when the "select_status" extra is absent, and is passed to the next screen
	 * untouched.
	 */
	private int select_status;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.goods_select_type);
		activity = this;
		context = this;
		if (getIntent() != null && getIntent().hasExtra("select_status")) {
			select_status = getIntent().getIntExtra("select_status", 0);
		}

		initViews();
		initEvents();
	}

	/** 初始化控件 */
	private void initViews() {
		leftText = (TextView) findViewById(R.id.titleLeft);
		nextView = (TextView) findViewById(R.id.next_textview);
		selWomanTextV = (TextView) findViewById(R.id.select_woman_textview);
		selManTextV = (TextView) findViewById(R.id.select_man_textview);
		selOtherTextV = (TextView) findViewById(R.id.select_other_textview);
		saleLoneTextV = (TextView) findViewById(R.id.sale_lone_textview);
		saleWhoelsaleTextV = (TextView) findViewById(R.id.sale_wholesale_textview);
		saleAllTextV = (TextView) findViewById(R.id.sale_all_textview);
		saleTypeLayout = (LinearLayout) findViewById(R.id.goods_sale_type_select_layout);

	}

	/** 初始化事件 */
	private void initEvents() {
		leftText.setOnClickListener(this);
		nextView.setOnClickListener(this);
		selWomanTextV.setOnClickListener(this);
		selManTextV.setOnClickListener(this);
		selOtherTextV.setOnClickListener(this);
		saleLoneTextV.setOnClickListener(this);
		saleWhoelsaleTextV.setOnClickListener(this);
		saleAllTextV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == leftText) {
			finish();
		} else if (v == nextView) {
			// The category is checked before the sale mode, so with neither chosen only the
			// category toast shows.
			if (goodsType == null || "".equals(goodsType)) {
				Toast.makeText(context, "请选择商品分类", Toast.LENGTH_SHORT).show();
			} else if (saleType == null || "".equals(saleType)) {
				Toast.makeText(context, "请选择销售模式", Toast.LENGTH_SHORT).show();
			} else {
				// Retail opens GoodsAddActivity without any isWholeSale extra, while the other two
				// modes share GoodsAddWholesaleActivity.
				if (saleType.equals("1")) {// 零售模式
					Intent intent = new Intent(context, GoodsAddActivity.class);
					intent.putExtra("goodsType", goodsType);
					intent.putExtra("select_status", select_status);
					activity.startActivity(intent);
				} else if (saleType.equals("2")) {// 批发模式
					Intent intent = new Intent(context, GoodsAddWholesaleActivity.class);
					intent.putExtra("goodsType", goodsType);
					intent.putExtra("isWholeSale", "2");
					intent.putExtra("select_status", select_status);
					activity.startActivity(intent);
				} else {// 全部
					Intent intent = new Intent(context, GoodsAddWholesaleActivity.class);
					intent.putExtra("goodsType", goodsType);
					intent.putExtra("select_status", select_status);
					intent.putExtra("isWholeSale", "1,2");
					activity.startActivity(intent);
				}
			}
		} else if (v == selWomanTextV) {
			setSelectTextView(selWomanTextV);
			setUnSelectTextView(selManTextV);
			setUnSelectTextView(selOtherTextV);
			goodsType = "1";
			// The sale-mode area is made visible only after a category is chosen; no branch hides
			// it again.
			saleTypeLayout.setVisibility(View.VISIBLE);
		} else if (v == selManTextV) {
			setSelectTextView(selManTextV);
			setUnSelectTextView(selWomanTextV);
			setUnSelectTextView(selOtherTextV);
			goodsType = "2";
			saleTypeLayout.setVisibility(View.VISIBLE);
		} else if (v == selOtherTextV) {
			setSelectTextView(selOtherTextV);
			setUnSelectTextView(selWomanTextV);
			setUnSelectTextView(selManTextV);
			goodsType = "3";
			saleTypeLayout.setVisibility(View.VISIBLE);
		} else if (v == saleLoneTextV) {
			// Each sale-mode branch resets the other two options so exactly one looks selected,
			// matching the single code kept in saleType.
			setSelectTextView(saleLoneTextV);
			setUnSelectTextView(saleWhoelsaleTextV);
			setUnSelectTextView(saleAllTextV);
			saleType = "1";
		} else if (v == saleWhoelsaleTextV) {
			setSelectTextView(saleWhoelsaleTextV);
			setUnSelectTextView(saleLoneTextV);
			setUnSelectTextView(saleAllTextV);
			saleType = "2";
		} else if (v == saleAllTextV) {
			setSelectTextView(saleAllTextV);
			setUnSelectTextView(saleWhoelsaleTextV);
			setUnSelectTextView(saleLoneTextV);
			saleType = "3";
		}

	}

	/**
	 * Shared highlight style for the chosen option in either group.
	 */
	private void setSelectTextView(TextView v) {
		v.setBackgroundResource(R.drawable.shape_bluecorner_nopadding);
		v.setTextColor(getResources().getColor(R.color.blue));
	}

	/**
	 * Restores the default style, undoing setSelectTextView when another option in the same group
	 * is chosen.
	 */
	private void setUnSelectTextView(TextView v) {
		v.setBackgroundResource(R.drawable.shape_blackstrake_s);
		v.setTextColor(getResources().getColor(R.color.text_custom));
	}

}
