/*
 * Extends the goods add/edit screen with a wholesale price section that has at most one of three
 * modes active: a fixed price, per-level prices, or stair prices counted by the shop's wholesale
 * rule. onClick and fillGoods switch modes through setPriceMode, which keeps priceMode, the choice
 * labels and the three layouts in step. The overridden checkPrices and putPriceParams read back
 * from that state and from the on-screen rows. Level prices live in levelList and are mirrored row
 * for row in levelListLayout, while stair prices exist only as rows in stairListLayout. The shop
 * rule is loaded from preferences and changes only after the server confirms a save.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.adapter.DragGridWholesaleAdapter;
import com.fennotra.business.afa.a_moudle.goods.model.GoodsInfoModel;
import com.fennotra.business.afa.a_moudle.goods.model.LevelModel;
import com.fennotra.business.afa.a_moudle.goods.model.StairPriceListModel;
import com.fennotra.business.afa.a_moudle.goods.model.StairPriceModel;
import com.fennotra.business.afa.a_moudle.goods.util.ImageItem;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布 / 编辑批发商品（isWholeSale "2" 批发，"1,2" 零售和批发都有）。
 * 在零售表单之外设批发价：一口价、按客户等级定价，或按店铺批发规则（手码/手货/件数）的阶梯价。
 */
public class GoodsAddWholesaleActivity extends GoodsAddActivity {
	/**
	 * REQ_GRADE tags the grade-selection result in onActivityResult; FLAG_RULE tags the rule-save
	 * request so onSuccessForObject can tell its reply apart from the superclass's requests.
	 */
	private static final int REQ_GRADE = 9, FLAG_RULE = 4;
	/**
	 * Parallel to RULE_NAMES by index: the dialog lists RULE_NAMES and stores the RULES entry at
	 * the same position.
	 */
	private static final String[] RULES = { "ma", "huo", "shu" };
	private static final String[] RULE_NAMES = { "手码", "手货", "件数" };

	/**
	 * Set by newGridAdapter; addImages and replaceImages delegate to it.
	 */
	private DragGridWholesaleAdapter adapter;
	private TextView fixedTextV, levelTextV, stairTextV, ruleTextV;
	private LinearLayout fixedLayout, levelLayout, stairLayout, levelListLayout, stairListLayout;
	private EditText fixedPriceEditT;
	/** 批发价方式：1 一口价，2 等级价，3 阶梯价 */
	private String priceMode = "";
	/**
	 * Entry i is shown as row i of levelListLayout; showLevels rebuilds the rows after each
	 * replacement so readLevelPrices can pair them by index.
	 */
	private ArrayList<LevelModel> levelList = new ArrayList<LevelModel>();
	/** 店铺批发规则，阶梯价的计数方式 */
	private String rule;
	/**
	 * Holds the pick between the dialog and the server's reply; it is stored and shown only when
	 * that reply has status 200.
	 */
	private String ruleToSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.wholesale_layout).setVisibility(View.VISIBLE);
		// 只批发的商品没有零售价
		retailLayout.setVisibility("2".equals(isWholeSale) ? View.GONE : View.VISIBLE);
		fixedTextV = (TextView) findViewById(R.id.price_fixed_textview);
		levelTextV = (TextView) findViewById(R.id.price_level_textview);
		stairTextV = (TextView) findViewById(R.id.price_stair_textview);
		ruleTextV = (TextView) findViewById(R.id.stair_rule_textview);
		fixedLayout = (LinearLayout) findViewById(R.id.fixed_price_layout);
		levelLayout = (LinearLayout) findViewById(R.id.level_price_layout);
		stairLayout = (LinearLayout) findViewById(R.id.stair_price_layout);
		levelListLayout = (LinearLayout) findViewById(R.id.level_list_layout);
		stairListLayout = (LinearLayout) findViewById(R.id.stair_list_layout);
		fixedPriceEditT = (EditText) findViewById(R.id.fixed_price_edittext);
		for (View v : Arrays.asList(fixedTextV, levelTextV, stairTextV, ruleTextV,
				findViewById(R.id.level_select_textview), findViewById(R.id.stair_add_textview))) {
			v.setOnClickListener(this);
		}
		// An empty stored rule shows the prompt label and makes choosing stair mode open the rule
		// dialog.
		setRule(preferences.getString("wholeSale_rule", ""));
		// Starts with no mode: all choices unselected and all three layouts hidden until the user
		// picks one or fillGoods restores one.
		setPriceMode("");
	}

	@Override
	protected BaseAdapter newGridAdapter() {
		return adapter = new DragGridWholesaleAdapter(this, imageList, findViewById(R.id.goods_add_gridview));
	}

	@Override
	protected void addImages(ArrayList<ImageItem> items) {
		adapter.changeDate(items);
	}

	@Override
	protected void replaceImages(ArrayList<ImageItem> items) {
		adapter.changeInfoDate(items);
	}

	/** 批发图片栏没有进度圈 */
	@Override
	protected void showUploadProgress(int index, int percent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.price_fixed_textview:
			setPriceMode("1");
			break;
		case R.id.price_level_textview:
			setPriceMode("2");
			break;
		case R.id.price_stair_textview:
			setPriceMode("3");
			// Stair prices need a counting rule, so picking stair mode without one asks for it at
			// once.
			if (rule.equals("")) {
				showRuleDialog();
			}
			break;
		case R.id.stair_rule_textview:
			showRuleDialog();
			break;
		case R.id.level_select_textview:
			// Typed prices are copied into levelList first so they go to the selection screen with
			// the list and can be kept on return.
			readLevelPrices();
			Bundle bundle = new Bundle();
			bundle.putSerializable("levelList", levelList);
			startActivityForResult(new Intent(this, GoodsSelectGradeActivity.class)
					.putExtra("isWholeSale", isWholeSale).putExtras(bundle), REQ_GRADE);
			break;
		case R.id.stair_add_textview:
			addStairRow("", "");
			break;
		default:
			super.onClick(v);
		}
	}

	private void setPriceMode(String mode) {
		priceMode = mode;
		setChoice(fixedTextV, mode.equals("1"));
		setChoice(levelTextV, mode.equals("2"));
		setChoice(stairTextV, mode.equals("3"));
		fixedLayout.setVisibility(mode.equals("1") ? View.VISIBLE : View.GONE);
		levelLayout.setVisibility(mode.equals("2") ? View.VISIBLE : View.GONE);
		stairLayout.setVisibility(mode.equals("3") ? View.VISIBLE : View.GONE);
	}

	private void setRule(String value) {
		rule = value == null ? "" : value;
		int i = Arrays.asList(RULES).indexOf(rule);
		// For example "huo" is index 1 and shows the 手货 label; any value outside RULES gives index
		// -1 and the prompt text.
		ruleTextV.setText(i < 0 ? "未设置批发规则，点击设置" : "批发规则：按" + RULE_NAMES[i] + "计");
	}

	/** 选择店铺的批发规则，保存到 Shop/whole_setting */
	private void showRuleDialog() {
		new AlertDialog.Builder(this).setTitle("批发规则").setItems(RULE_NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ruleToSave = RULES[which];
				RequestParams params = userParams();
				params.put("wholeSale_rule", ruleToSave);
				httpRequestForObject(FLAG_RULE, Urls.set_shop_wholesale, params);
			}
		}).show();
	}

	/** 等级价一行：等级名 + 价格 */
	private void showLevels() {
		levelListLayout.removeAllViews();
		for (LevelModel level : levelList) {
			View row = addRow(levelListLayout, level.getLevelName(), level.getProduct_price());
			// Level rows have no quantity field and no delete button; the set of levels changes
			// only through the selection screen.
			row.findViewById(R.id.price_item_min_edittext).setVisibility(View.GONE);
			row.findViewById(R.id.price_item_delete_imageview).setVisibility(View.GONE);
		}
	}

	/** 阶梯价一行：≥ 数量 + 价格，可删除 */
	private void addStairRow(String min, String price) {
		// The min field holds the quantity threshold, with "≥" shown as the row name.
		final View row = addRow(stairListLayout, "≥", price);
		((EditText) row.findViewById(R.id.price_item_min_edittext)).setText(min);
		row.findViewById(R.id.price_item_delete_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the view is enough, because readStairs reads whatever rows remain, in
				// order.
				stairListLayout.removeView(row);
			}
		});
	}

	private View addRow(LinearLayout parent, String name, String price) {
		// Inflated without attaching so the row can be added explicitly and returned for further
		// setup.
		View row = getLayoutInflater().inflate(R.layout.goods_add_price_item, parent, false);
		((TextView) row.findViewById(R.id.price_item_name_textview)).setText(name);
		((EditText) row.findViewById(R.id.price_item_price_edittext)).setText(price);
		parent.addView(row);
		return row;
	}

	private String rowText(int index, LinearLayout parent, int id) {
		// Expects a child at index that contains an EditText with the given id; the value is
		// trimmed, so blank input reads as "".
		return ((EditText) parent.getChildAt(index).findViewById(id)).getText().toString().trim();
	}

	/** 把输入的等级价记回 levelList */
	private void readLevelPrices() {
		for (int i = 0; i < levelList.size(); i++) {
			levelList.get(i).setProduct_price(rowText(i, levelListLayout, R.id.price_item_price_edittext));
		}
	}

	private List<StairPriceModel> readStairs() {
		List<StairPriceModel> list = new ArrayList<StairPriceModel>();
		for (int i = 0; i < stairListLayout.getChildCount(); i++) {
			StairPriceModel stair = new StairPriceModel();
			stair.setMin(rowText(i, stairListLayout, R.id.price_item_min_edittext));
			stair.setPrice(rowText(i, stairListLayout, R.id.price_item_price_edittext));
			list.add(stair);
		}
		return list;
	}

	@Override
	protected boolean checkPrices() {
		// The superclass checks run first and stop validation if they fail.
		if (!super.checkPrices()) {
			return false;
		}
		String msg = null;
		if (priceMode.equals("")) {
			msg = "请选择批发价方式";
		} else if (priceMode.equals("1") && fixedPriceEditT.getText().toString().trim().equals("")) {
			msg = "请输入一口价";
		} else if (priceMode.equals("2")) {
			readLevelPrices();
			// An empty selection and a level without a price are both rejected.
			if (levelList.size() == 0) {
				msg = "请选择等级";
			}
			for (LevelModel level : levelList) {
				if (level.getProduct_price().equals("")) {
					msg = "请输入等级价格";
				}
			}
		} else if (priceMode.equals("3")) {
			if (rule.equals("")) {
				msg = "请设置批发规则";
			} else if (stairListLayout.getChildCount() == 0) {
				msg = "请添加阶梯价";
			}
			// This loop runs after the rule and row-count checks of the same branch, so an
			// incomplete row's message replaces theirs.
			for (StairPriceModel stair : readStairs()) {
				if (stair.getMin().equals("") || stair.getPrice().equals("")) {
					msg = "请填写完整阶梯价";
				}
			}
		}
		if (msg != null) {
			showToast(this, msg);
		}
		// At most one toast is shown, with the last message set; the result is true only when no
		// message was set.
		return msg == null;
	}

	@Override
	protected void putPriceParams(RequestParams params) {
		super.putPriceParams(params);
		// Other modes send "0", which fillGoods later reads as no fixed price, since it requires a
		// value above 0.
		params.put("fixedPrice", priceMode.equals("1") ? fixedPriceEditT.getText().toString().trim() : "0");
		// Other modes send an empty JSON array, so levels left over after switching mode are not
		// sent.
		params.put("wholeSale_showLevle", new Gson().toJson(priceMode.equals("2") ? levelList : new ArrayList<LevelModel>()));
		// For example, rule "huo" and one row with min "10" and price "5" send a
		// StairPriceListModel of type "huo" holding that single entry, serialized by Gson.
		if (priceMode.equals("3")) {
			StairPriceListModel stairs = new StairPriceListModel();
			stairs.setType(rule);
			stairs.setList(readStairs());
			params.put("stairsPrice", new Gson().toJson(stairs));
		}
	}

	@Override
	protected void fillGoods(GoodsInfoModel info) {
		super.fillGoods(info);
		StairPriceListModel stairs = info.getStairsPrice();
		// Only one mode is restored, checked in the order fixed, stair, level.
		if (info.getFixedPrice() != null && Float.valueOf(info.getFixedPrice()) > 0) {
			fixedPriceEditT.setText(info.getFixedPrice());
			setPriceMode("1");
		} else if (stairs != null && stairs.getList() != null && stairs.getList().size() > 0) {
			// A rule already saved for the shop takes precedence over the type stored with the
			// goods.
			if (rule.equals("")) {
				setRule(stairs.getType());
			}
			for (StairPriceModel stair : stairs.getList()) {
				addStairRow(stair.getMin(), stair.getPrice());
			}
			setPriceMode("3");
		} else if (info.getWholeSale_showLevle() != null && info.getWholeSale_showLevle().size() > 0) {
			// Copied so later changes to levelList do not alter the list held by info.
			levelList = new ArrayList<LevelModel>(info.getWholeSale_showLevle());
			showLevels();
			setPriceMode("2");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_GRADE && resultCode == RESULT_OK) {
			// 已填过价格的等级保留价格
			ArrayList<LevelModel> selected = (ArrayList<LevelModel>) data.getSerializableExtra("selectLevel");
			for (LevelModel level : selected) {
				// indexOf matches by LevelModel's equals; a level new to the selection starts with
				// an empty price.
				int i = levelList.indexOf(level);
				level.setProduct_price(i < 0 ? "" : levelList.get(i).getProduct_price());
			}
			levelList = selected;
			showLevels();
		}
	}

	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		// Replies for any other flag go to the superclass.
		if (flag != FLAG_RULE) {
			super.onSuccessForObject(flag, statusCode, result);
			return;
		}
		try {
			if (result.getInt("status") == 200) {
				// Saved to preferences first so the next onCreate loads it, then rule and label
				// are updated.
				preferences.edit().putString("wholeSale_rule", ruleToSave).commit();
				setRule(ruleToSave);
			} else {
				showToast(this, result.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
