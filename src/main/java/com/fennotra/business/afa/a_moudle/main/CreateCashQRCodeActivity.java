/*
 * Shows a QR code holding a payment link for the current shop, made once on start without an
 * amount and again whenever CashSetPriceActivity returns a price and remark. The bitmap last made
 * is kept in bm, so the save button passes the image currently shown to
 * CreateShopQRCodeActivity.saveImageToGallery. shop_name and shop_id come from the inherited
 * preferences.
 */
package com.fennotra.business.afa.a_moudle.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.cash.CashSetPriceActivity;
import com.fennotra.business.afa.a_moudle.shop.CreateShopQRCodeActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.newencoding.EncodingHandler;

/**
 * 收款二维码：顾客扫码付款，可设置金额和备注
 */
public class CreateCashQRCodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to accept the price screen's result.
	 */
	private static final int SETPRICE = 1;

	private ImageView codeImage;
	private TextView priceText;
	private TextView remarkText;
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_qrcode_create);
		TextView back = (TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.titleCeneter)).setText("收款二维码");
		((TextView) findViewById(R.id.code_name)).setText(preferences.getString("shop_name", ""));
		String logo = getIntent().getStringExtra("logo");
		// The logo is optional; a missing or empty extra leaves the logo view as the layout
		// defines it.
		if (logo != null && !logo.equals("")) {
			ImageLoader.getInstance().displayImage(logo, (ImageView) findViewById(R.id.cash_logo));
		}
		codeImage = (ImageView) findViewById(R.id.code_image);
		priceText = (TextView) findViewById(R.id.cash_price_text);
		remarkText = (TextView) findViewById(R.id.cash_remark_text);
		findViewById(R.id.cash_set_price).setOnClickListener(this);
		findViewById(R.id.saveImage).setOnClickListener(this);
		createQRCode(null, null);
	}

	/**
	 * 付款链接：不带金额时由顾客输入金额（代码中没有现成的接口常量）
	 */
	private void createQRCode(String price, String remark) {
		String link = Urls.BASE + "?m=api&c=common&a=cashPay&platId=" + preferences.getString("shop_id", "");
		// The remark is free text and is URL-encoded, the price is appended as given; price 12.5
		// and remark "A B" add &price=12.5&remark=A%20B.
		if (price != null) {
			link += "&price=" + price;
		}
		if (remark != null) {
			link += "&remark=" + Uri.encode(remark);
		}
		try {
			bm = EncodingHandler.createQRCode(link, 700);
			codeImage.setImageBitmap(bm);
		} catch (WriterException e) {
			// On failure the previous image and bm stay as they were.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.cash_set_price:
			startActivityForResult(new Intent(this, CashSetPriceActivity.class), SETPRICE);
			break;
		case R.id.saveImage:
			CreateShopQRCodeActivity.saveImageToGallery(this, bm);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SETPRICE && resultCode == RESULT_OK) {
			// data is read only after RESULT_OK; a missing remark shows as empty text and is left
			// out of the link.
			String price = data.getStringExtra("price");
			String remark = data.getStringExtra("remark");
			priceText.setText("￥" + price);
			priceText.setVisibility(View.VISIBLE);
			remarkText.setText(remark == null ? "" : remark);
			createQRCode(price, remark);
		}
	}
}
