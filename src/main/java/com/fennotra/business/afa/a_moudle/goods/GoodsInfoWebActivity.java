/*
 * Shows one product's detail page in a WebView and offers edit, shelve or unshelve, category and
 * delete actions for it. onCreate reads the GoodsModel from the "model" extra, builds the views
 * and requests the product detail. That reply supplies the page URL and the product's category
 * ids. Every server call goes through httpRequestForObject with a flag (1 status change, 2 delete,
 * 3 detail), and onSuccessForObject switches on the same flag to handle the reply. The goods field
 * is shared by the buttons and the replies, and its isshow value decides both the shelf label and
 * which status is sent next.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.model.CateInfoModel;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsInfoModel;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomAlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoWebActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity activity;
	private Context context;
	private ImageView leftImage;
	private TextView titleTextV;
	private LinearLayout editLayout, saleLayout, groupsLayout, deleteLayout;
	private GoodsModel goods;
	private WebView webview;
	private ProgressBar pBar;
	/**
	 * Null until the detail reply (flag 3) arrives; the category button checks it to know whether
	 * cateIdList has been filled.
	 */
	private GoodsInfoModel product;

	/**
	 * Category ids of this product, first filled from the detail reply and then replaced by the
	 * list returned from the category screen; it is handed to that screen as the current
	 * selection.
	 */
	private ArrayList<String> cateIdList = new ArrayList<String>();
	private TextView saleText;
	private ImageView saleImageV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		this.setContentView(R.layout.goods_info_webview_layout);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle.containsKey("model")) {
				goods = (GoodsModel) bundle.getSerializable("model");
			}
		}
		// initViews and loadProduct both dereference goods, so the extra has to be read before
		// they run.
		initViews();
		initEvents();
		loadProduct();

	}

	private void loadProduct() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("goods_id", goods.getGoods_id());
		httpRequestForObject(3, Urls.goods_product_detail, params);
	}

	private void initViews() {
		leftImage = (ImageView) findViewById(R.id.titleLeft);
		titleTextV = (TextView) findViewById(R.id.titleCeneter);
		webview = (WebView) findViewById(R.id.goods_info_webview);

		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings()
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.getSettings().setUseWideViewPort(true);
		String ua = webview.getSettings().getUserAgentString();
		webview.getSettings().setUserAgentString(ua);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 percent and shown again with the new value for any
				// lower figure, so each new page load brings it back.
				if (newProgress == 100) {
					pBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == pBar.getVisibility())
						pBar.setVisibility(View.VISIBLE);
					pBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		if (goods != null) {
			titleTextV.setText(goods.getGoods_name());
		}
		webview.setWebViewClient(new WebViewClient() {
			// Loading every link in this same WebView keeps the pages in its history, which the
			// back arrow and the back key rely on through canGoBack.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		editLayout = (LinearLayout) findViewById(R.id.web_edit_layout);
		saleLayout = (LinearLayout) findViewById(R.id.web_sale_layout);
		groupsLayout = (LinearLayout) findViewById(R.id.web_groups_layout);
		deleteLayout = (LinearLayout) findViewById(R.id.web_delete_layout);
		saleText = (TextView) findViewById(R.id.web_sale_textview);
		saleImageV = (ImageView) findViewById(R.id.web_sale_imageview);
		// An isshow of "1" means the product is on sale, so the button offers to take it off the
		// shelf; any other value offers to put it on sale.
		if (goods.getIsshow().equals("1")) {
			saleText.setText("下架");
			saleImageV.setImageResource(R.drawable.goods_tooff_w);
		} else {
			saleText.setText("上架");
			saleImageV.setImageResource(R.drawable.goods_tosale_w);
		}
		// pBar is only used by the progress callback, which has no page to report on until loadUrl
		// is called from the detail reply, so assigning it last here is early enough.
		pBar = (ProgressBar) findViewById(R.id.myProgressBar);
	}

	private void initEvents() {
		leftImage.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
		groupsLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == leftImage) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
		} else if (v == editLayout) {
			Intent intent;
			// An isWholeSale of "1" opens GoodsAddActivity and any other value opens
			// GoodsAddWholesaleActivity; both receive the goods id and the flag.
			if (goods.getIsWholeSale().equals("1")) {
				intent = new Intent(context, GoodsAddActivity.class);
			} else {
				intent = new Intent(context, GoodsAddWholesaleActivity.class);
			}
			intent.putExtra("goodsId", goods.getGoods_id());
			intent.putExtra("isWholeSale", goods.getIsWholeSale());
			startActivity(intent);
		} else if (v == saleLayout) {
			// A product on sale is sent status "2" and any other product is sent "1"; the local
			// isshow value only changes once the server replies.
			if (goods.getIsshow().equals("1")) {
				changeGoodsStatus("2");
			} else {
				changeGoodsStatus("1");
			}
		} else if (v == groupsLayout) {
			// cateIdList is only complete after the detail reply, so until product is set the
			// button just shows a loading notice.
			if (product == null) {
				Toast.makeText(context, "正在加载数据", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(context,
						GoodsUpdatecateActivity.class);
				intent.putStringArrayListExtra("cateIdList", cateIdList);
				intent.putExtra("goodsId", goods.getGoods_id());
				startActivityForResult(intent, 1);
			}
		} else if (v == deleteLayout) {
			CustomAlertDialog dialog = new CustomAlertDialog(this,
					R.layout.customer_club_dialog) {
				// Confirming sends the delete request; the activity only closes when the reply
				// arrives under flag 2.
				public void onClickSubmit() {
					super.onClickSubmit();
					deleteGoods();
					dismiss();
				}
			};
			dialog.setMsg("确定要删除这个商品吗？");
			dialog.setNegetiveMsg("取消");
			dialog.setPositiveMsg("确定");
		}
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request code 1 is the category screen; its selectList replaces the ids that were
				// sent to it.
				cateIdList = data.getStringArrayListExtra("selectList");
				break;
			}
		}
	}

	private void changeGoodsStatus(String status) {
		RequestParams requset = new RequestParams();
		requset.put("token", preferences.getString("token", ""));
		requset.put("user_id", preferences.getString("userId", ""));
		requset.put("shop_id", preferences.getString("shop_id", ""));
		requset.put("status", status);
		requset.put("goods_ids", goods.getGoods_id());
		httpRequestForObject(1, Urls.update_goods_status, requset);
	}

	private void deleteGoods() {
		RequestParams requset = new RequestParams();
		requset.put("token", preferences.getString("token", ""));
		requset.put("user_id", preferences.getString("userId", ""));
		requset.put("shop_id", preferences.getString("shop_id", ""));
		requset.put("goods_ids", goods.getGoods_id());
		httpRequestForObject(2, Urls.delete_goods, requset);
	}

	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag) {
		case 1:
			try {
				String msg = result.getString("msg");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// On success isshow flips between "1" and "0" and the label and icon are swapped,
				// so the next tap sends the opposite status.
				if (goods.getIsshow().equals("1")) {
					goods.setIsshow("0");
					saleText.setText("上架");
					saleImageV.setImageResource(R.drawable.goods_tosale_w);
				} else {
					goods.setIsshow("1");
					saleText.setText("下架");
					saleImageV.setImageResource(R.drawable.goods_tooff_w);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				String msg = result.getString("msg");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				JSONObject object = result.getJSONObject("data");
				Gson gson = new Gson();
				product = gson.fromJson(object.toString(),
						GoodsInfoModel.class);
				// The page comes from the link in the detail data, and each category's cid is
				// appended to cateIdList for the category screen.
				webview.loadUrl(product.getGoods_link());
				for (CateInfoModel model : product.getGoods_cate()) {
					cateIdList.add(model.getCid());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the WebView history first and only falls through to the default
		// handling when there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
