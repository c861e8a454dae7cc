/*
 * Form for creating or editing a goods item. Pictures sit in a draggable grid, while description,
 * specs, category, freight and shelf time come back from child screens through onActivityResult
 * and are held in fields until save. When editing, the item is first fetched under FLAG_DETAIL,
 * and fillGoods copies it into the form and downloads the existing images. save validates the
 * form, then uploadNext sends images without a URL one at a time, and submit posts the form only
 * after the last upload succeeds. Subclasses swap the grid adapter and the price handling through
 * the protected hooks.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.DragGridAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.CateInfoModel;
import com.fennotra.business.afa.a_moudle.goods.model.CateModel;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsInfoModel;
import com.fennotra.business.afa.a_moudle.goods.util.Bimp;
import com.fennotra.business.afa.a_moudle.goods.util.DragGridView;
import com.fennotra.business.afa.a_moudle.goods.util.ImageItem;
import com.fennotra.business.afa.a_moudle.goods.util.PublicWay;
import com.fennotra.business.afa.a_moudle.shop.model.BrandModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.clipImage.ClipActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.RoundProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布 / 编辑零售商品（isWholeSale "1"）。extras：goodsType、select_status（新商品），goodsId、isWholeSale（编辑）。
 * 保存时先逐张上传新图片（格内显示进度），再提交 Goods/release_goods_142 或 edit_goods_142。
 */
public class GoodsAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Child-screen request codes. Several children answer with their own result codes (12, 10, 13)
	 * instead of RESULT_OK, and each case in onActivityResult checks its own.
	 */
	protected static final int REQ_CAMERA = 1, REQ_ALBUM = 2, REQ_CLIP = 3, REQ_DESC = 4, REQ_SPEC = 5,
			REQ_CATE = 6, REQ_FREIGHT = 7, REQ_TIME = 8;
	/**
	 * FLAG_UPLOAD is a base value: the upload for grid index i uses 100 + i, so flag 102 is the
	 * third image. Every flag of 100 or more is treated as an upload.
	 */
	private static final int FLAG_DETAIL = 1, FLAG_BRANDS = 2, FLAG_SAVE = 3, FLAG_UPLOAD = 100;

	private ImageView leftImageV;
	private TextView saveTextV;
	private DragGridView gridView;
	private DragGridAdapter adapter;
	private PopupWindow popWindow;
	private EditText nameEditT, salePriceEditT, marketPriceEditT, stockEditT, codeEditT;
	private TextView descTextV, specTextV, brandTextV, cateTextV, freightTextV;
	private TextView shelfNowTextV, shelfStoreTextV, shelfTimeTextV;
	protected LinearLayout retailLayout;

	/** 栏中的图片，Adapter 持有同一个列表 */
	protected ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
	/**
	 * Path of the photo being taken; set before the camera starts and read when it returns.
	 */
	private String imagePath;
	/**
	 * Null for a new item. When set, it changes the title, loads the details and selects the edit
	 * URL on submit.
	 */
	protected String goodsId;
	private String goodsType;
	/**
	 * Stays "1" when the extra is absent.
	 */
	protected String isWholeSale = "1";
	/** 图文描述 HTML */
	private String content = "";
	/** 规格 [{color_id,color,size_id,size,stock}] */
	private String specArray;
	/**
	 * An empty string means no brand.
	 */
	private String brandId = "";
	/**
	 * Null until the first fetch, then cached so later taps open the dialog without another
	 * request.
	 */
	private List<BrandModel> brandList;
	private ArrayList<CateModel> cateList = new ArrayList<CateModel>();
	/**
	 * Freight state: "1" is a flat fee, "2" a template, and "3" falls to setFreight's else branch,
	 * which shows free shipping.
	 */
	private String tranSet = "3", postage = "", shippingId = "";
	/** 上架方式：1 立即上架，0 放入仓库；定时上架为 0 且 dateTime 非空 */
	private String isshow = "1";
	private String dateTime = "";
	/**
	 * True while uploads and submit are running; save returns at once while it is set.
	 */
	private boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_add_layout);
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		goodsType = intent.getStringExtra("goodsType");
		if (intent.hasExtra("isWholeSale")) {
			isWholeSale = intent.getStringExtra("isWholeSale");
		}
		// 图片栏的静态数据属于上一个表单，先清空
		Bimp.tempBitmap.clear();
		Bimp.tempSelectBitmap.clear();
		// Resets the picture limit held in PublicWay before the grid is built.
		PublicWay.reNum();
		initViews();
		// 从“仓库中”列表来时默认放入仓库
		setShelf(intent.getIntExtra("select_status", 0) == 2 ? "0" : "1", "");
		// Fills the freight label from the defaults, so free shipping shows before any choice is
		// made.
		setFreight(tranSet, postage, shippingId, null);
		// Edit mode: the details arrive later in onSuccessForObject under FLAG_DETAIL.
		if (goodsId != null) {
			((TextView) findViewById(R.id.titleCeneter)).setText("编辑商品");
			RequestParams params = userParams();
			params.put("goods_id", goodsId);
			httpRequestForObject(FLAG_DETAIL, Urls.goods_product_detail, params);
		}
	}

	private void initViews() {
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		saveTextV = (TextView) findViewById(R.id.titleRight);
		gridView = (DragGridView) findViewById(R.id.goods_add_gridview);
		// Built before the other views are looked up; newGridAdapter also stores the adapter in
		// its field.
		gridView.setAdapter(newGridAdapter());
		nameEditT = (EditText) findViewById(R.id.goods_name_edittext);
		retailLayout = (LinearLayout) findViewById(R.id.retail_layout);
		salePriceEditT = (EditText) findViewById(R.id.sale_price_edittext);
		marketPriceEditT = (EditText) findViewById(R.id.market_price_edittext);
		stockEditT = (EditText) findViewById(R.id.goods_stock_edittext);
		codeEditT = (EditText) findViewById(R.id.goods_code_edittext);
		descTextV = (TextView) findViewById(R.id.goods_desc_textview);
		specTextV = (TextView) findViewById(R.id.goods_spec_textview);
		brandTextV = (TextView) findViewById(R.id.goods_brand_textview);
		cateTextV = (TextView) findViewById(R.id.goods_cate_textview);
		freightTextV = (TextView) findViewById(R.id.goods_freight_textview);
		shelfNowTextV = (TextView) findViewById(R.id.shelf_now_textview);
		shelfStoreTextV = (TextView) findViewById(R.id.shelf_store_textview);
		shelfTimeTextV = (TextView) findViewById(R.id.shelf_time_textview);
		int[] ids = { R.id.goods_desc_layout, R.id.goods_spec_layout, R.id.goods_brand_layout,
				R.id.goods_cate_layout, R.id.goods_freight_layout };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// All remaining click targets go to onClick, which switches on the view id.
		for (View v : Arrays.asList(leftImageV, saveTextV, shelfNowTextV, shelfStoreTextV, shelfTimeTextV)) {
			v.setOnClickListener(this);
		}
	}

	/** 图片栏的 Adapter；批发页面换成 DragGridWholesaleAdapter */
	protected BaseAdapter newGridAdapter() {
		// The assignment into adapter is needed: addImages, replaceImages and showUploadProgress
		// all use that field.
		return adapter = new DragGridAdapter(this, imageList, gridView);
	}

	/** 追加图片 */
	protected void addImages(ArrayList<ImageItem> items) {
		adapter.changeDate(items);
	}

	/** 换成编辑商品的原有图片 */
	protected void replaceImages(ArrayList<ImageItem> items) {
		adapter.changeInfoDate(items);
	}

	/** 第 index 张图片的上传进度；进度圈取当前显示在栏中的那些 */
	protected void showUploadProgress(int index, int percent) {
		// Counts only bars attached to a window, so the n-th attached bar stands for grid index n.
		// For example, with index 1, the second attached bar is shown. If fewer bars are attached,
		// nothing is drawn.
		int n = 0;
		for (RoundProgressBar bar : adapter.getBarList()) {
			if (bar.getWindowToken() != null && n++ == index) {
				bar.setVisibility(View.VISIBLE);
				bar.setProgress(percent);
				return;
			}
		}
	}

	/**
	 * Shared identity parameters from saved preferences; missing values are sent as empty strings.
	 */
	protected RequestParams userParams() {
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		return params;
	}

	/** 选择图片来源：拍照或相册，由图片栏的添加格调用 */
	public void showPopWindow() {
		// Hides the keyboard before the full-screen popup covers the form.
		hideIM(nameEditT, this);
		View contentview = getLayoutInflater().inflate(R.layout.select_photo_window, null);
		contentview.findViewById(R.id.cancel_textView).setOnClickListener(this);
		contentview.findViewById(R.id.pick_from_camera_textview).setOnClickListener(this);
		contentview.findViewById(R.id.pick_from_phone_textview).setOnClickListener(this);
		// Sized to the whole screen over a translucent dark background, and focusable so the popup
		// takes key input.
		popWindow = new PopupWindow(contentview, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
		// Anchored on the root content view, so the grid's add cell can open it regardless of
		// where that cell is.
		popWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Handles both the form's views and the popup's buttons, since the popup views share this
		// listener.
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleRight:
			save();
			break;
		case R.id.cancel_textView:
			popWindow.dismiss();
			break;
		case R.id.pick_from_camera_textview:
			popWindow.dismiss();
			takePhoto();
			break;
		case R.id.pick_from_phone_textview:
			popWindow.dismiss();
			// AlbumActivity is started without a tag, so its limit is PublicWay.num.
			startActivityForResult(new Intent(this, AlbumActivity.class), REQ_ALBUM);
			break;
		case R.id.goods_desc_layout:
			startActivityForResult(new Intent(this, GoodsAddPicDescActivity.class).putExtra("prodesc", content), REQ_DESC);
			break;
		case R.id.goods_spec_layout:
			Intent spec = new Intent(this, GoodsAddTypeActivity.class);
			// Existing specs are passed so the spec screen can start from them.
			if (specArray != null) {
				spec.putExtra("specArray", specArray);
			}
			startActivityForResult(spec, REQ_SPEC);
			break;
		case R.id.goods_brand_layout:
			// Fetched lazily: the first tap only requests brands, and the dialog opens from the
			// response.
			if (brandList == null) {
				httpRequestForObject(FLAG_BRANDS, Urls.goods_get_brands_url, userParams());
			} else {
				showBrandDialog();
			}
			break;
		case R.id.goods_cate_layout:
			Bundle bundle = new Bundle();
			bundle.putSerializable("selected", cateList);
			// Current categories are sent as a serializable list so the picker can preselect them.
			startActivityForResult(new Intent(this, GoodsAddcateListActivity.class).putExtras(bundle), REQ_CATE);
			break;
		case R.id.goods_freight_layout:
			startActivityForResult(new Intent(this, GoodsSetFreightActivity.class).putExtra("isWholeSale", isWholeSale)
					.putExtra("tranSet", tranSet).putExtra("postage", postage).putExtra("shippingId", shippingId),
					REQ_FREIGHT);
			break;
		case R.id.shelf_now_textview:
			setShelf("1", "");
			break;
		case R.id.shelf_store_textview:
			setShelf("0", "");
			break;
		case R.id.shelf_time_textview:
			startActivityForResult(new Intent(this, GoodsTimePickerActivity.class), REQ_TIME);
			break;
		}
	}

	private void takePhoto() {
		// Photos go to an afa folder on external storage, named by the current time in
		// milliseconds so each shot gets its own file.
		File dir = new File(Environment.getExternalStorageDirectory() + "/afa/");
		dir.mkdirs();
		imagePath = dir + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, REQ_CAMERA);
	}

	/** 1 立即上架 / 0 放入仓库；dateTime 非空为定时上架 */
	private void setShelf(String show, String time) {
		isshow = show;
		dateTime = time == null ? "" : time;
		boolean timed = !dateTime.equals("");
		// "1" highlights immediate listing. "0" with no time highlights the warehouse option. "0"
		// with a time highlights only the timed option and puts the time in its label.
		setChoice(shelfNowTextV, show.equals("1"));
		setChoice(shelfStoreTextV, show.equals("0") && !timed);
		setChoice(shelfTimeTextV, timed);
		shelfTimeTextV.setText(timed ? "定时上架 " + dateTime : "定时上架");
	}

	protected void setChoice(TextView v, boolean selected) {
		v.setBackgroundResource(selected ? R.drawable.shape_bluecorner_nopadding : R.drawable.shape_blackstrake_s);
		v.setTextColor(getResources().getColor(selected ? R.color.blue : R.color.text_custom));
	}

	private void showBrandDialog() {
		// An empty list stops before the dialog, and because it is cached, each later tap shows
		// the same toast.
		if (brandList.size() == 0) {
			showToast(this, "还没有品牌，可在店铺管理中添加");
			return;
		}
		// Slot 0 is "no brand", so dialog index which maps to brandList index which - 1; for
		// example, which 2 selects brandList.get(1).
		String[] names = new String[brandList.size() + 1];
		names[0] = "不选品牌";
		for (int i = 0; i < brandList.size(); i++) {
			names[i + 1] = brandList.get(i).getBrand_name();
		}
		new AlertDialog.Builder(this).setTitle("选择品牌").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				brandId = which == 0 ? "" : brandList.get(which - 1).getBrand_id();
				brandTextV.setText(which == 0 ? "" : brandList.get(which - 1).getBrand_name());
			}
		}).show();
	}

	/** 规格改动后，库存为各规格库存之和且不能直接修改 */
	private void setSpecs(String specs) {
		specArray = specs;
		int count = 0, stock = 0;
		if (specs != null) {
			// Each element of the parsed JSON array counts as one spec.
			for (JsonElement e : new JsonParser().parse(specs).getAsJsonArray()) {
				count++;
				try {
					// Stocks "5", "" and "3" sum to 8; the empty value throws and adds nothing.
					stock += Integer.parseInt(e.getAsJsonObject().get("stock").getAsString());
				} catch (NumberFormatException ex) {
					// 未填库存的规格按 0 计
				}
			}
		}
		specTextV.setText(count > 0 ? "已设置" + count + "个规格" : "");
		// With any spec, the stock field is locked and shows the sum; with none it is editable and
		// keeps whatever text it had.
		stockEditT.setEnabled(count == 0);
		if (count > 0) {
			stockEditT.setText(String.valueOf(stock));
		}
	}

	private void setCates(String names) {
		cateTextV.setText(names);
	}

	private void setFreight(String set, String fee, String shipId, String shipName) {
		tranSet = set;
		// Nulls are stored as empty strings, so submit always sends a value.
		postage = fee == null ? "" : fee;
		shippingId = shipId == null ? "" : shipId;
		// "1" shows the flat fee and "2" the template name; anything else, including null, shows
		// free shipping.
		if ("1".equals(set)) {
			freightTextV.setText("统一运费 ¥" + postage);
		} else if ("2".equals(set)) {
			freightTextV.setText("运费模板 " + (shipName == null ? "" : shipName));
		} else {
			freightTextV.setText("包邮");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CAMERA:
			if (resultCode == RESULT_OK) {
				ImageItem item = new ImageItem();
				item.setImagePath(imagePath);
				// A new photo goes through the same clip step as album picks.
				Bimp.tempSelectBitmap.add(item);
				clip();
			}
			break;
		case REQ_ALBUM:
			// If nothing was chosen, the album returns an empty list and clipping is skipped.
			if (resultCode == RESULT_OK && Bimp.tempSelectBitmap.size() > 0) {
				clip();
			}
			break;
		case REQ_CLIP:
			// 裁剪后的图片在 Bimp.tempSelectBitmap 中
			if (resultCode == RESULT_OK) {
				// A copy is passed, so the clear below does not empty the list handed to the
				// adapter.
				addImages(new ArrayList<ImageItem>(Bimp.tempSelectBitmap));
			}
			// Cleared even when clipping is cancelled, so these picks do not carry over to the
			// next add.
			Bimp.tempSelectBitmap.clear();
			break;
		case REQ_DESC:
			if (resultCode == 12) {
				// 12 is the description screen's success code; empty content clears the label.
				content = data.getStringExtra("content");
				descTextV.setText(content.equals("") ? "" : "已编辑");
			}
			break;
		case REQ_SPEC:
			if (resultCode == 10) {
				setSpecs(data.getStringExtra("specifications"));
			}
			break;
		case REQ_CATE:
			if (resultCode == 13) {
				// Replaces the categories with the picker's list; the picker also returns the
				// display names already joined.
				cateList = (ArrayList<CateModel>) data.getSerializableExtra("selectedList");
				setCates(data.getStringExtra("cateModelNames"));
			}
			break;
		case REQ_FREIGHT:
			if (resultCode == RESULT_OK) {
				setFreight(data.getStringExtra("tranSet"), data.getStringExtra("postage"),
						data.getStringExtra("shippingId"), data.getStringExtra("shippingName"));
			}
			break;
		case REQ_TIME:
			if (resultCode == RESULT_OK) {
				// A picked time always means warehouse plus that time, which setShelf shows as
				// timed.
				setShelf("0", data.getStringExtra("dateTime"));
			}
			break;
		}
	}

	/** 按照片的 EXIF 方向摆正后进入裁剪 */
	private void clip() {
		// Only items that already carry both a bitmap and a path are rotated; other items pass
		// through unchanged.
		for (ImageItem item : Bimp.tempSelectBitmap) {
			Bitmap bm = item.getBitmap();
			if (bm != null && item.getImagePath() != null) {
				item.setBitmap(GoodsAddPicDescActivity.rotaingImageView(
						GoodsAddPicDescActivity.readPictureDegree(item.getImagePath()), bm));
			}
		}
		startActivityForResult(new Intent(this, ClipActivity.class), REQ_CLIP);
	}

	/** 编辑时回填商品信息 */
	protected void fillGoods(GoodsInfoModel info) {
		// The type comes from the server, so an edit submits the stored type rather than the
		// launch extra.
		goodsType = info.getGoodsType();
		nameEditT.setText(info.getGoods_name());
		salePriceEditT.setText(info.getSale_price());
		marketPriceEditT.setText(info.getMarket_price());
		stockEditT.setText(info.getGoods_stock());
		codeEditT.setText(info.getGoods_code());
		content = info.getGoods_desc() == null ? "" : info.getGoods_desc();
		descTextV.setText(content.equals("") ? "" : "已编辑");
		// Only a non-empty spec list updates the spec label and locks stock; otherwise the loaded
		// stock stays editable.
		if (info.getSpecifications() != null && info.getSpecifications().size() > 0) {
			setSpecs(info.getSpecifications().toString());
		}
		brandId = info.getBrand_id() == null ? "" : info.getBrand_id();
		brandTextV.setText(info.getBrand_name());
		cateList.clear();
		String names = "";
		if (info.getGoods_cate() != null) {
			for (CateInfoModel c : info.getGoods_cate()) {
				CateModel cate = new CateModel();
				cate.setCatId(c.getCid());
				cate.setCatName(c.getCatName());
				cateList.add(cate);
				// Names are joined by commas, so categories A and B give "A,B".
				names += (names.equals("") ? "" : ",") + c.getCatName();
			}
		}
		setCates(names);
		setFreight(info.getTranSet(), info.getPostage(), info.getShippingId(), info.getShipping_name());
		// Any isshow other than "1" counts as warehouse; a non-empty dateTime then shows as timed.
		setShelf("1".equals(info.getIsshow()) ? "1" : "0", info.getDateTime());
		loadImages(info.getGoods_img());
	}

	/** 下载原有图片，全部完成后按原顺序放入栏中 */
	private void loadImages(final List<String> urls) {
		// An item without images leaves the grid unchanged.
		if (urls == null || urls.size() == 0) {
			return;
		}
		// Results are slotted by index, so the grid keeps the server's order whichever download
		// finishes first.
		final ImageItem[] items = new ImageItem[urls.size()];
		for (int i = 0; i < urls.size(); i++) {
			final int index = i;
			ImageLoader.getInstance().loadImage(urls.get(i), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					done(loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed download still fills its slot, with a null bitmap, so the grid is
					// still filled once every callback has arrived.
					done(null);
				}

				private void done(Bitmap bm) {
					ImageItem item = new ImageItem();
					item.setBitmap(bm);
					// Keeping the URL means uploadNext skips this image and submit sends the same
					// address.
					item.setImageUrl(urls.get(index));
					items[index] = item;
					// Returns until every slot is filled; the last callback to arrive does the
					// replace.
					for (ImageItem it : items) {
						if (it == null) {
							return;
						}
					}
					ArrayList<ImageItem> list = new ArrayList<ImageItem>(Arrays.asList(items));
					replaceImages(list);
					// changeInfoDate 不动 Bimp.tempBitmap，拖动排序需要两者一致
					Bimp.tempBitmap.clear();
					Bimp.tempBitmap.addAll(list);
				}
			});
		}
	}

	/** 检查价格，不通过时提示并返回 false */
	protected boolean checkPrices() {
		// The sale price is required only when the retail section is visible.
		if (retailLayout.getVisibility() == View.VISIBLE && salePriceEditT.getText().toString().trim().equals("")) {
			showToast(this, "请输入零售价");
			return false;
		}
		return true;
	}

	/** 价格参数；批发页面另加批发价 */
	protected void putPriceParams(RequestParams params) {
		params.put("sale_price", salePriceEditT.getText().toString().trim());
		params.put("market_price", marketPriceEditT.getText().toString().trim());
	}

	private void save() {
		if (saving) {
			return;
		}
		// Checks run in order, and only the first failing check shows its toast.
		if (imageList.size() == 0) {
			showToast(this, "请添加商品图片");
		} else if (nameEditT.getText().toString().trim().equals("")) {
			showToast(this, "请输入商品标题");
		} else if (checkPrices()) {
			// Stock is checked after prices; returning here leaves saving false.
			if (stockEditT.getText().toString().trim().equals("")) {
				showToast(this, "请输入库存");
				return;
			}
			saving = true;
			uploadNext();
		}
	}

	/** 上传下一张还没有地址的图片，都上传完后提交商品 */
	private void uploadNext() {
		// Scans from the start on every call and skips images that already have a URL. For
		// example, with images 0 and 2 pending, successive calls send 0, then 2, then submit.
		for (int i = 0; i < imageList.size(); i++) {
			ImageItem item = imageList.get(i);
			if (item.getImageUrl() == null) {
				RequestParams params = new RequestParams();
				params.put("token", preferences.getString("token", ""));
				// Sent as a JPEG data URI built from the in-memory bitmap.
				params.put("imageString", "data:image/jpeg;base64," + Common.Image2Base64(item.getBitmap()));
				params.put("dir", "1");
				showUploadProgress(i, 0);
				// No dialog is shown; progress is drawn on the grid cell instead.
				httpRequestForObjectNoDialog(FLAG_UPLOAD + i, Urls.upload_image_url, params);
				return;
			}
		}
		submit();
	}

	private void submit() {
		RequestParams params = userParams();
		// URLs are comma-joined in grid order, which is the order the user dragged them into.
		String imgs = "";
		for (ImageItem item : imageList) {
			imgs += (imgs.equals("") ? "" : ",") + item.getImageUrl();
		}
		String cates = "";
		for (CateModel cate : cateList) {
			cates += (cates.equals("") ? "" : ",") + cate.getCatId();
		}
		params.put("goods_name", nameEditT.getText().toString().trim());
		params.put("goods_img", imgs);
		params.put("goods_desc", content);
		params.put("goodsType", goodsType);
		params.put("isWholeSale", isWholeSale);
		putPriceParams(params);
		params.put("goods_stock", stockEditT.getText().toString().trim());
		params.put("goods_code", codeEditT.getText().toString().trim());
		// "[]" is sent when no spec was ever set.
		params.put("specifications", specArray == null ? "[]" : specArray);
		params.put("brand_id", brandId);
		params.put("cate", cates);
		params.put("tranSet", tranSet);
		params.put("postage", postage);
		params.put("shippingId", shippingId);
		params.put("isshow", isshow);
		params.put("dateTime", dateTime);
		if (goodsId != null) {
			params.put("goods_id", goodsId);
		}
		// Without goodsId the add URL is used; with it, the edit URL.
		httpRequestForObject(FLAG_SAVE, goodsId == null ? Urls.goods_add_product : Urls.goods_eidt_product, params);
	}

	@Override
	public void onProgressOver(int flag, long bytesWritten, long totalSize) {
		// Progress is a percentage of bytes sent, so 30000 of 120000 bytes shows 25. A zero
		// totalSize is skipped, which avoids dividing by zero.
		if (flag >= FLAG_UPLOAD && totalSize > 0) {
			showUploadProgress(flag - FLAG_UPLOAD, (int) (bytesWritten * 100 / totalSize));
		}
	}

	@Override
	public void onFailureObject(int flag, Throwable throwable, JSONObject errorResponse) {
		// Any failed request turns saving off so save can be tried again; drawn progress stays as
		// it is.
		saving = false;
	}

	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		super.onSuccessForObject(flag, statusCode, result);
		try {
			int status = result.getInt("status");
			// Upload responses are handled first and save responses second; for detail and brand
			// requests, a non-200 status only shows the message.
			if (flag >= FLAG_UPLOAD) {
				// 非 200 的提示已由 httpRequestForObjectNoDialog 显示
				if (status == 200) {
					showUploadProgress(flag - FLAG_UPLOAD, 100);
					// Storing the "medium" URL marks the item as uploaded, so uploadNext moves on
					// to the next image.
					imageList.get(flag - FLAG_UPLOAD).setImageUrl(result.getJSONObject("data").getString("medium"));
					uploadNext();
				} else {
					saving = false;
				}
			} else if (flag == FLAG_SAVE) {
				saving = false;
				showToast(this, result.getString("msg"));
				if (status == 200) {
					if (goodsId == null) {
						// A new item returns to the management list and clears the screens above
						// it; an edit returns RESULT_OK to its caller.
						startActivity(new Intent(this, GoodsManageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.putExtra("shopName", preferences.getString("shop_name", "")));
					} else {
						setResult(RESULT_OK);
					}
					finish();
				}
			} else if (status != 200) {
				showToast(this, result.getString("msg"));
			} else if (flag == FLAG_DETAIL) {
				fillGoods(new Gson().fromJson(result.getJSONObject("data").toString(), GoodsInfoModel.class));
			} else if (flag == FLAG_BRANDS) {
				// A TypeToken gives Gson the element type of the generic list.
				brandList = new Gson().fromJson(result.getJSONArray("data").toString(),
						new TypeToken<List<BrandModel>>() {
						}.getType());
				showBrandDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure also turns saving off.
			saving = false;
		}
	}
}
