/*
 * Lets the user build a goods item's specifications as color–size pairs, each shown as a row with
 * its own stock field, and returns them as a JSON array. onCreate first rebuilds rows from an
 * optional "specArray" extra, then requests the shop's color and size options; when they arrive,
 * the first-row grid adapters are filled and any colors and sizes already used by those rows are
 * marked selected. New options typed by the user are posted to the server and appended to the
 * second-row adapters. checkStore adds or removes rows for one color or size, combining it with
 * every selected option of the other kind; DeleteListener removes a single row and then rebuilds
 * the selection from the rows that remain. storeViewMap is the shared state behind all of this,
 * keyed "colorId:sizeId"; confirm reads it into specArray and returns that through setResult.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.ColorGridViewAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.ColorModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CustomGridView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAddTypeActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private ImageView leftImageV;
	private TextView cancelTextV;
	private TextView confirmTextV;
	/**
	 * Grids come in pairs for each kind: the first grid shows the options loaded from the server,
	 * and the second grid shows options the user added on this screen.
	 */
	private CustomGridView firstGridView;// 颜色下gridView
	private ColorGridViewAdapter colorAdapter;// 颜色适配器
	/**
	 * Options parsed from the first element of the specifications response; sizeMList below is
	 * filled the same way for sizes.
	 */
	private List<ColorModel> colorMList;
	private CustomGridView secondGridView;// 颜色下方grid
	private ColorGridViewAdapter colorSAdapter;// 颜色适配器
	private CustomGridView sizeFGridView;
	private List<ColorModel> sizeMList;
	private ColorGridViewAdapter sizeAdapter;// 尺寸适配器
	private CustomGridView sizeSGridView;
	private ColorGridViewAdapter sizeSAdapter;
	private LinearLayout deletecolorLayout;// 删除颜色Layout
	private LinearLayout deletesizeLayout;
	private TextView deleteColorTextV;// 删除颜色TextView
	private TextView deleteSizeTextV;
	private ImageView deleteColorImageV;// 删除颜色imageView
	private ImageView deleteSizeImageV;
	private EditText addColorEditT;// 颜色编辑框
	private EditText addSizeEditT;
	private ImageView addColorImageV;// 添加按钮
	private ImageView addSizeImageV;
	private ImageView expendColorImageV;
	private ImageView expendSizeImageV;
	private LinearLayout storeLayout;
	private CheckBox checkbox;
	private TextView batchSpecTextV;

	private SharedPreferences preferences;
	private String shopId;
	/**
	 * Flips on each tap of the delete layout; it drives the label, the icon and the adapter's
	 * delete mode together.
	 */
	private boolean colordelete = false;// 颜色列表是否处于删除状态
	private boolean sizedelete = false;
	/**
	 * Starts true; the load response and each tap of the expand icon set it, so that it tracks
	 * which of changeDataList or resetDataList the next tap will call.
	 */
	private boolean colorIsExpend = true;// 颜色选项是否展开
	private boolean sizeIsExpend = true;
	/**
	 * Colors and sizes used by the current rows, rebuilt from specArray and pushed into the
	 * first-row adapters as their selection.
	 */
	private List<ColorModel> selectedColor;// 选择的颜色列表
	private List<ColorModel> selectedSize;
	/**
	 * One inflated stock row per key "colorId:sizeId". It is the source for getCurrentSpecArray,
	 * the confirm result and setSpecCount; a HashMap does not keep insertion order, so the output
	 * order can differ from the on-screen row order.
	 */
	private Map<String, View> storeViewMap = new HashMap<String, View>();
	/**
	 * Each entry holds stock, color, size, color_id and size_id as strings, in the same shape read
	 * from the "specArray" extra and written back as the result.
	 */
	private JsonArray specArray = new JsonArray();// 商品规格数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_add_type_main_layout);
		activity = this;
		context = this;
		inflater = LayoutInflater.from(context);
		// Mode 0 is Context.MODE_PRIVATE; the userId, token and shop_id read from here are sent
		// with every request.
		preferences = getSharedPreferences("UserInfo", 0);
		initViews();
		initEvents();

		// The rows are rebuilt before the options are requested, so selectedColor and selectedSize
		// already exist when the response arrives and the loaded options can be shown as selected.
		if (getIntent() != null) {
			if (getIntent().hasExtra("specArray")) {
				// The extra must be a JSON array string; parse and getAsJsonArray throw on
				// anything else.
				specArray = new JsonParser().parse(
						getIntent().getStringExtra("specArray"))
						.getAsJsonArray();
				if (specArray != null && specArray.size() > 0) {
					initSpecViews();
				}
			}
		}
		// Runs whether or not an extra was given; the result comes back through onSuccessForObject
		// with flag 1.
		loadGoodsSpecifiacations();
	}

	private void initViews() {
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		cancelTextV = (TextView) findViewById(R.id.cancel_textview);
		confirmTextV = (TextView) findViewById(R.id.confirm_textview);
		firstGridView = (CustomGridView) findViewById(R.id.color_gridview_first);
		secondGridView = (CustomGridView) findViewById(R.id.color_gridview_second);
		sizeFGridView = (CustomGridView) findViewById(R.id.size_gridview_first);
		sizeSGridView = (CustomGridView) findViewById(R.id.size_gridview_second);
		// The "1" adapters hold colors and the "2" adapters hold sizes, the same codes that
		// addSpecifications sends as type and that checkStore compares against spec_type.
		colorAdapter = new ColorGridViewAdapter(context,
				new ArrayList<ColorModel>(), "1", this);
		sizeAdapter = new ColorGridViewAdapter(context,
				new ArrayList<ColorModel>(), "2", this);
		colorSAdapter = new ColorGridViewAdapter(context,
				new ArrayList<ColorModel>(), "1", this);
		sizeSAdapter = new ColorGridViewAdapter(context,
				new ArrayList<ColorModel>(), "2", this);
		firstGridView.setAdapter(colorAdapter);
		secondGridView.setAdapter(colorSAdapter);
		sizeFGridView.setAdapter(sizeAdapter);
		sizeSGridView.setAdapter(sizeSAdapter);

		deletecolorLayout = (LinearLayout) findViewById(R.id.delete_color_layout);
		deletesizeLayout = (LinearLayout) findViewById(R.id.delete_size_layout);
		deleteColorTextV = (TextView) findViewById(R.id.delete_color_textview);
		deleteSizeTextV = (TextView) findViewById(R.id.delete_size_textview);
		deleteColorImageV = (ImageView) findViewById(R.id.delete_color_imageview);
		deleteSizeImageV = (ImageView) findViewById(R.id.delete_size_imageview);
		addColorEditT = (EditText) findViewById(R.id.add_color_edittext);
		addSizeEditT = (EditText) findViewById(R.id.add_size_edittext);
		addColorImageV = (ImageView) findViewById(R.id.imageView_add_color);
		addSizeImageV = (ImageView) findViewById(R.id.imageView_add_size);
		expendColorImageV = (ImageView) findViewById(R.id.expand_color_gridview_imageview);
		expendSizeImageV = (ImageView) findViewById(R.id.expand_size_gridview_imageview);
		storeLayout = (LinearLayout) findViewById(R.id.store_layout);
		batchSpecTextV = (TextView) findViewById(R.id.batch_spec_textview);
	}

	/**
	 * Every listener is this activity, so onClick tells the views apart by reference; each view
	 * used there must be registered here.
	 */
	private void initEvents() {
		leftImageV.setOnClickListener(this);
		cancelTextV.setOnClickListener(this);
		confirmTextV.setOnClickListener(this);
		deletecolorLayout.setOnClickListener(this);
		deletesizeLayout.setOnClickListener(this);
		addColorImageV.setOnClickListener(this);
		addSizeImageV.setOnClickListener(this);
		expendColorImageV.setOnClickListener(this);
		expendSizeImageV.setOnClickListener(this);
		batchSpecTextV.setOnClickListener(this);
	}

	/**
	 * Each spec entry becomes one stock row, and its color and size go into the selected lists. A
	 * missing key makes spec.get return null and the getAsString call fail, so every entry needs
	 * all five fields.
	 */
	private void initSpecViews() {
		if (selectedColor == null) {
			selectedColor = new ArrayList<ColorModel>();
		}
		if (selectedSize == null) {
			selectedSize = new ArrayList<ColorModel>();
		}
		for (int i = 0; i < specArray.size(); i++) {
			JsonObject spec = specArray.get(i).getAsJsonObject();
			ColorModel color = new ColorModel();
			color.setSpecId(spec.get("color_id").getAsString());
			color.setSpecName(spec.get("color").getAsString());
			ColorModel size = new ColorModel();
			size.setSpecId(spec.get("size_id").getAsString());
			size.setSpecName(spec.get("size").getAsString());
			// Deduplication uses contains and so depends on ColorModel equality. With entries
			// red/S and red/M, the goal is one red and two sizes.
			if (!selectedColor.contains(color)) {
				selectedColor.add(color);
			}
			if (!selectedSize.contains(size)) {
				selectedSize.add(size);
			}

			View view = inflater.inflate(R.layout.color_size_store_item, null);
			TextView colorTextv = (TextView) view
					.findViewById(R.id.color_item_textview);
			TextView sizeTextv = (TextView) view
					.findViewById(R.id.size_item_textview);
			EditText stockEidtV = (EditText) view
					.findViewById(R.id.store_item_edittext);
			ImageView deleteImageView = (ImageView) view
					.findViewById(R.id.delete_item_imageview);
			// The key must match the storeViewMap key added below, so that the listener removes
			// exactly this row's entry.
			deleteImageView.setOnClickListener(new DeleteListener(view, spec
					.get("color_id").getAsString()
					+ ":"
					+ spec.get("size_id").getAsString()));
			colorTextv.setText(spec.get("color").getAsString());
			// The ids are stored as view tags because the rows only display names;
			// getCurrentSpecArray and confirm read the ids back from these tags.
			colorTextv.setTag(spec.get("color_id").getAsString());
			sizeTextv.setText(spec.get("size").getAsString());
			sizeTextv.setTag(spec.get("size_id").getAsString());
			stockEidtV.setText(spec.get("stock").getAsString());
			storeLayout.addView(view);
			storeViewMap.put(spec.get("color_id").getAsString() + ":"
					+ spec.get("size_id").getAsString(), view);
		}
	}

	/**
	 * 获取当前规格数组
	 */
	private void getCurrentSpecArray() {
		// Rebuilt from the rows rather than edited in place, so the stock values the user has
		// typed are captured as well.
		specArray = new JsonArray();
		for (View view : storeViewMap.values()) {
			TextView colorTextv = (TextView) view
					.findViewById(R.id.color_item_textview);
			TextView sizeTextv = (TextView) view
					.findViewById(R.id.size_item_textview);
			EditText storeTextv = (EditText) view
					.findViewById(R.id.store_item_edittext);

			JsonObject obj = new JsonObject();
			obj.addProperty("stock", storeTextv.getText().toString());
			obj.addProperty("color", colorTextv.getText().toString());
			obj.addProperty("size", sizeTextv.getText().toString());
			obj.addProperty("color_id", (String) colorTextv.getTag());
			obj.addProperty("size_id", (String) sizeTextv.getTag());
			specArray.add(obj);
		}
	}

	/**
	 * 根据规格数组重建所有选中项
	 */
	private void selectitemList() {
		// Both lists are cleared before refilling, so an option whose last row was deleted drops
		// out of the selection.
		if (selectedColor == null) {
			selectedColor = new ArrayList<ColorModel>();
		} else {
			selectedColor.clear();
		}
		if (selectedSize == null) {
			selectedSize = new ArrayList<ColorModel>();
		} else {
			selectedSize.clear();
		}

		for (int i = 0; i < specArray.size(); i++) {
			JsonObject spec = specArray.get(i).getAsJsonObject();
			ColorModel color = new ColorModel();
			color.setSpecId(spec.get("color_id").getAsString());
			color.setSpecName(spec.get("color").getAsString());
			ColorModel size = new ColorModel();
			size.setSpecId(spec.get("size_id").getAsString());
			size.setSpecName(spec.get("size").getAsString());
			if (!selectedColor.contains(color)) {
				selectedColor.add(color);
			}
			if (!selectedSize.contains(size)) {
				selectedSize.add(size);
			}
		}
	}

	/**
	 * All three parameters fall back to an empty string when the preference is missing; the
	 * request is still sent.
	 */
	private void loadGoodsSpecifiacations() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		// Flag 1 is the key that onSuccessForObject switches on.
		httpRequestForObject(1, Urls.goods_specifications, params);
	}

	@Override
	public void onSuccessForObject(int flag, int tag, JSONObject result) {
		super.onSuccessForObject(flag, tag, result);
		switch (flag) {
		case 1:
			try {
				Gson gson = new Gson();
				// Only the first object of "data" is used. A missing or empty "data" array throws
				// JSONException, which the catch below turns into a failure toast.
				JSONObject data = result.getJSONArray("data").getJSONObject(0);
				if (data.has("color")) {
					JSONArray colorArray = data.getJSONArray("color");
					colorMList = gson.fromJson(colorArray.toString(),
							new TypeToken<List<ColorModel>>() {
							}.getType());
					colorAdapter.setDataList(colorMList);
					// The selection is pushed only when rows already exist, which happens when the
					// extra was given and initSpecViews ran first.
					if (selectedColor != null && selectedColor.size() > 0) {
						colorAdapter.setSelectItem(selectedColor);
					}
					// After changeDataList the flag is set to false, the same state the expand
					// icon's first branch leaves behind, so the next tap calls resetDataList.
					colorAdapter.changeDataList();// 改变数据列表
					colorIsExpend = false;
				}
				if (data.has("size")) {
					JSONArray sizeArray = data.getJSONArray("size");
					sizeMList = gson.fromJson(sizeArray.toString(),
							new TypeToken<List<ColorModel>>() {
							}.getType());

					sizeAdapter.setDataList(sizeMList);
					if (selectedSize != null && selectedSize.size() > 0) {
						sizeAdapter.setSelectItem(selectedSize);
					}
					sizeAdapter.changeDataList();// 改变数据列表
					sizeIsExpend = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(context, "获取规格失败", 0).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftImageV || v == cancelTextV) {
			finish();
		} else if (v == deletecolorLayout) {// 删除颜色
			// The first tap puts the color grid into delete mode and turns the button into a
			// confirm button; the second tap reverses all three changes. Only the first-row
			// adapter is switched.
			if (!colordelete) {
				deleteColorTextV.setText("确认颜色");
				deleteColorImageV.setImageResource(R.drawable.tick);
				colorAdapter.IsDelete(true);
				colordelete = true;
			} else {
				deleteColorTextV.setText("删除颜色");
				deleteColorImageV.setImageResource(R.drawable.delete_grey);
				colorAdapter.IsDelete(false);
				colordelete = false;
			}
			colorAdapter.notifyDataSetChanged();
		} else if (v == deletesizeLayout) {// 删除尺码
			if (!sizedelete) {
				deleteSizeTextV.setText("确认尺码");
				deleteSizeImageV.setImageResource(R.drawable.tick);
				sizeAdapter.IsDelete(true);
				sizedelete = true;
			} else {
				deleteSizeTextV.setText("删除尺码");
				deleteSizeImageV.setImageResource(R.drawable.delete_grey);
				sizeAdapter.IsDelete(false);
				sizedelete = false;
			}
			sizeAdapter.notifyDataSetChanged();
		} else if (v == addColorImageV) {// 添加颜色
			String color = addColorEditT.getText().toString();
			// getText().toString() does not return null, so in practice the empty-string test
			// decides; whitespace-only input is still sent.
			if (color != null && !"".equals(color)) {
				addSpecifications(color, "1");
			} else {
				Toast.makeText(context, "请输入颜色名称", 0).show();
			}
		} else if (v == addSizeImageV) {// 添加尺寸
			String size = addSizeEditT.getText().toString();
			if (size != null && !"".equals(size)) {
				addSpecifications(size, "2");
			} else {
				Toast.makeText(context, "请输入尺寸名称", 0).show();
			}
		} else if (v == expendColorImageV) {// 展开与收缩颜色分类
			// Each tap alternates between changeDataList and resetDataList and swaps the arrow
			// icon to match.
			if (colorIsExpend) {// 展开状态
				colorAdapter.changeDataList();// 改变数据列表
				colorIsExpend = false;
				expendColorImageV.setImageResource(R.drawable.arror_down);
			} else {
				colorAdapter.resetDataList();
				colorIsExpend = true;
				expendColorImageV.setImageResource(R.drawable.arror_up);
			}
		} else if (v == expendSizeImageV) {// 展开与收缩尺寸分类
			if (sizeIsExpend) {
				sizeAdapter.changeDataList();
				sizeIsExpend = false;
				expendSizeImageV.setImageResource(R.drawable.arror_down);
			} else {
				sizeAdapter.resetDataList();
				sizeIsExpend = true;
				expendSizeImageV.setImageResource(R.drawable.arror_up);
			}
		} else if (v == batchSpecTextV) {// 批量赋值
			// The dialog is shown before its content is added; addContentView at the end attaches
			// the layout to the window that is already showing.
			final Dialog dialog = new Dialog(context);
			 dialog.show();
			View contentview = inflater.inflate(
					R.layout.alertdialog_spec_layout, null);
			final EditText editText = (EditText) contentview
					.findViewById(R.id.dialog_edittext);
			TextView cancelView = (TextView) contentview
					.findViewById(R.id.dialog_cancel_textview);
			cancelView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			TextView confirmView = (TextView) contentview
					.findViewById(R.id.dialog_confirm_textview);
			confirmView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String count = editText.getText().toString();
					setSpecCount(count);
			        // The keyboard is hidden using the edit text's window token while the dialog
			        // is still attached, and only then is the dialog dismissed.
			        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
					dialog.dismiss();
				}
			});
			
			// ColorDrawable(0) is fully transparent, so only the inflated layout is visible and
			// the default dialog frame is not.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.addContentView(contentview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (v == confirmTextV) {
			// Builds the same array as getCurrentSpecArray. With no rows the result is "[]".
			specArray = new JsonArray();
			for (View view : storeViewMap.values()) {
				TextView colorTextv = (TextView) view
						.findViewById(R.id.color_item_textview);
				TextView sizeTextv = (TextView) view
						.findViewById(R.id.size_item_textview);
				EditText storeTextv = (EditText) view
						.findViewById(R.id.store_item_edittext);

				JsonObject obj = new JsonObject();
				obj.addProperty("stock", storeTextv.getText().toString());
				obj.addProperty("color", colorTextv.getText().toString());
				obj.addProperty("size", sizeTextv.getText().toString());
				obj.addProperty("color_id", (String) colorTextv.getTag());
				obj.addProperty("size_id", (String) sizeTextv.getTag());
				specArray.add(obj);
			}
			Intent intent = new Intent();
			intent.putExtra("specifications", specArray.toString());
			// The caller receives result code 10 with the array string under "specifications".
			setResult(10, intent);
			finish();
		}
	}

	/**
	 * 设置库存
	 */
	protected void setSpecCount(String count) {
		// Copies the same text, including an empty or non-numeric string, into every row's stock
		// field without checking it.
		for (View view : storeViewMap.values()) {
			EditText storeTextv = (EditText) view
					.findViewById(R.id.store_item_edittext);
			storeTextv.setText(count);
		}
	}

	/**
	 * 添加商品规格
	 * 
	 * @param value
	 *            规格参数
	 * @param type
	 *            规格类型:1颜色，2 尺寸
	 */
	private void addSpecifications(final String value, final String type) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("user_id", preferences.getString("userId", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));
		params.put("type", type);
		params.put("value", value);
		// Posted directly with Common.client instead of httpRequestForObject, so the response is
		// handled by this anonymous handler and not by onSuccessForObject.
		Common.client.post(Urls.goods_add_specification, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int tag, Header[] header,
							JSONObject result) {
						// The progress dialog is dismissed before the status is checked, so it
						// closes on every success path, including status 203 and a parse error.
						dismissProgressDialog();
						super.onSuccess(tag, header, result);
						switch (tag) {
						case 200:
							try {
								// Status 203 shows the server's message and adds nothing; any
								// other status is treated as success and must carry
								// data[0].specifications_id.
								if (result.getInt("status") == 203) {
									Toast.makeText(context,
											result.getString("msg"), 0).show();
									break;
								} else {
									JSONObject contentObj = result
											.getJSONArray("data").getJSONObject(
													0);
									String specId = contentObj
											.getString("specifications_id");
									ColorModel model = new ColorModel();
									model.setSpecId(specId);
									// The name is taken from the user's input, and only the id
									// comes from the server.
									model.setSpecName(value);
									List<ColorModel> list = new ArrayList<ColorModel>();
									list.add(model);
									// New options are appended only to the second-row adapters, so
									// they appear in the lower grid, apart from the loaded
									// options.
									if (type.equals("1")) {
										colorSAdapter.addDateList(list);
									} else if (type.equals("2")) {
										sizeSAdapter.addDateList(list);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context, "添加失败", 0).show();
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							Throwable arg0, JSONObject arg1) {
						super.onFailure(code, header, arg0, arg1);
						dismissProgressDialog();
						Toast.makeText(context, "添加失败", 0).show();
					}

				});

	}

	/*
	 * 选中或取消颜色/尺码：type 为 "select" 时加入库存展示列表，否则移除
	 */
	public void checkStore(ColorModel colorModel, String spec_type, String type) {
		// spec_type "1" means colorModel is a color paired with every size selected in both size
		// adapters; "2" is the mirror case. For example, selecting red (id 5) while sizes 1 and 2
		// are selected adds rows keyed "5:1" and "5:2"; any other type removes those keys where
		// they exist.
		if (spec_type.equals("1")) {
			List<ColorModel> sizeList = sizeAdapter.getSelectItem();
			if (sizeList == null) {
				sizeList = new ArrayList<ColorModel>();
			}
			// The selections of both size grids are merged, so sizes added on this screen are
			// paired as well as loaded ones.
			sizeList.addAll(sizeSAdapter.getSelectItem());
			// With no sizes selected, a color toggle adds and removes nothing, so a row needs at
			// least one option of each kind.
			if (sizeList != null && sizeList.size() > 0) {
				for (ColorModel size : sizeList) {
					if (type.equals("select")) {
						View view = inflater.inflate(
								R.layout.color_size_store_item, null);
						TextView colorTextv = (TextView) view
								.findViewById(R.id.color_item_textview);
						TextView sizeTextv = (TextView) view
								.findViewById(R.id.size_item_textview);
						ImageView deleteView = (ImageView) view
								.findViewById(R.id.delete_item_imageview);
						deleteView.setOnClickListener(new DeleteListener(view,
								colorModel.getSpecId() + ":"
										+ size.getSpecId()));
						colorTextv.setText(colorModel.getSpecName());
						sizeTextv.setText(size.getSpecName());
						colorTextv.setTag(colorModel.getSpecId());
						sizeTextv.setTag(size.getSpecId());
						storeLayout.addView(view);
						// put replaces any view already stored under the same key, so the map
						// keeps at most one view per color–size pair.
						storeViewMap.put(colorModel.getSpecId() + ":"
								+ size.getSpecId(), view);
					} else {
						if (storeViewMap.containsKey(colorModel.getSpecId()
								+ ":" + size.getSpecId())) {
							View view = storeViewMap.get(colorModel
									.getSpecId()
									+ ":"
									+ size.getSpecId());
							storeLayout.removeView(view);
							storeViewMap.remove(colorModel.getSpecId() + ":"
									+ size.getSpecId());
						}
					}
				}
			}
		}

		else if (spec_type.equals("2")) {
			// Colors from both color grids are collected; the size that was toggled goes in the
			// size column and each color in the color column, so keys keep the colorId:sizeId
			// order.
			List<ColorModel> colorList = colorAdapter.getSelectItem();
			if (colorList == null) {
				colorList = new ArrayList<ColorModel>();
			}
			colorList.addAll(colorSAdapter.getSelectItem());
			if (colorList != null && colorList.size() > 0) {
				for (ColorModel color : colorList) {
					if (type.equals("select")) {
						View view = inflater.inflate(
								R.layout.color_size_store_item, null);
						TextView colorTextv = (TextView) view
								.findViewById(R.id.color_item_textview);
						TextView sizeTextv = (TextView) view
								.findViewById(R.id.size_item_textview);
						ImageView deleteView = (ImageView) view
								.findViewById(R.id.delete_item_imageview);
						deleteView.setOnClickListener(new DeleteListener(view,
								color.getSpecId() + ":"
										+ colorModel.getSpecId()));
						colorTextv.setText(color.getSpecName());
						sizeTextv.setText(colorModel.getSpecName());
						colorTextv.setTag(color.getSpecId());
						sizeTextv.setTag(colorModel.getSpecId());
						storeLayout.addView(view);
						storeViewMap.put(color.getSpecId() + ":"
								+ colorModel.getSpecId(), view);
					} else {
						if (storeViewMap.containsKey(color.getSpecId() + ":"
								+ colorModel.getSpecId())) {
							View view = storeViewMap.get(color.getSpecId()
									+ ":" + colorModel.getSpecId());
							storeLayout.removeView(view);
							storeViewMap.remove(color.getSpecId() + ":"
									+ colorModel.getSpecId());
						}
					}
				}
			}
		}

	}

	/**
	 * Holds the row it deletes and that row's key, so removing it needs no search through the
	 * layout.
	 */
	class DeleteListener implements OnClickListener {
		private View view;
		private String key;

		public DeleteListener(View view, String key) {
			this.view = view;
			this.key = key;
		}

		@Override
		public void onClick(View v) {
			storeLayout.removeView(view);
			storeViewMap.remove(key);
			// When the last row is removed, both selections are cleared and pushed as empty lists,
			// because the code below only pushes non-empty lists.
			if (storeViewMap.size() == 0) {
				if (selectedColor == null) {
					selectedColor = new ArrayList<ColorModel>();
				}
				if (selectedSize == null) {
					selectedSize = new ArrayList<ColorModel>();
				}
				selectedColor.clear();
				selectedSize.clear();
				colorAdapter.setSelectItem(selectedColor);
				colorAdapter.notifyDataSetChanged();
				sizeAdapter.setSelectItem(selectedSize);
				sizeAdapter.notifyDataSetChanged();
			}
			// specArray is refreshed from the remaining rows and the selections are derived from
			// it. With rows "5:1" and "5:2", deleting "5:1" leaves color 5 and size 2, so size 1
			// is no longer selected.
			getCurrentSpecArray();
			selectitemList();
			// Only non-empty lists are pushed here; the empty case was already handled above.
			if (selectedColor != null && selectedColor.size() > 0) {
				colorAdapter.setSelectItem(selectedColor);
				colorAdapter.notifyDataSetChanged();
			}
			if (selectedSize != null && selectedSize.size() > 0) {
				sizeAdapter.setSelectItem(selectedSize);
				sizeAdapter.notifyDataSetChanged();
			}
		}
	}
}
