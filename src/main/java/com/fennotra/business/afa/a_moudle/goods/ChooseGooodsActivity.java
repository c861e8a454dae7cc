/*
 * Lets the user tick goods from a paged, searchable server list and submits the chosen goods ids
 * for the category passed in as goods_cateId, then returns them to the calling screen. onCreate
 * reads the login values and intent extras, and get_goods requests a page (flag 1).
 * onSuccessForObject either replaces the list (page 1) or appends to it. The adapter's getView
 * pre-checks rows whose goods_cate_selected contains goods_cateId and records checked rows by
 * position in selected. keepSelection turns those positions into goods ids before the list is
 * replaced; the done button merges kept, checked and incoming ids into totalid and submits them
 * (flag 2), and a 2-second timer then closes the screen with the result.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.ClearEditText;
import com.fennotra.frame.components.RefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGooodsActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private Activity activity;
	private TextView title_left, title_center, title_right;
	private RelativeLayout nodata_layout, nodata_add_goods_layout,
			search_nodata_layout;
	private RefreshListView listView;
	public List<JSONObject> dataList = new ArrayList<JSONObject>();
	private GoodsListAdapter adapter;
	public boolean flage = false;
	/**
	 * Started after a successful submit; only its onFinish does work, closing the screen after 2
	 * seconds.
	 */
	private TimeCount time;
	private SharedPreferences sharedPreferences;
	/**
	 * Read from the "UserInfo" preferences with "" as default, and sent with every request.
	 */
	private String token, shop_id, user_id;
	private PopupWindow successPop;
	private ClearEditText choose_search_content;
	/**
	 * Current search text; while it is empty, requests carry no goods_name filter.
	 */
	private String SearchContent = "";
	public String goods_cateId, classify_name;
	/**
	 * Checked rows, keyed by their position in dataList with the value equal to the key; positions
	 * only hold for the current list contents, which is why keepSelection runs before the list is
	 * replaced.
	 */
	private Map<Integer, Integer> selected = new HashMap<Integer, Integer>();
	/**
	 * Positions whose server-side goods_cate_selected has already been applied, so rebinding a row
	 * does not re-check a box the user has since unchecked.
	 */
	private Map<Integer, Integer> seeded = new HashMap<Integer, Integer>();
	/**
	 * Goods ids of rows that were checked before the list contents were replaced by a refresh or
	 * search.
	 */
	private List<String> keptIds = new ArrayList<String>();
	/**
	 * Comma-joined ids built by the done button, submitted as goods_ids and handed back to the
	 * caller.
	 */
	private StringBuffer totalid = new StringBuffer();
	private String goodids;
	/**
	 * Count shown on the done button as "完成(n)"; it starts at the number of incoming ids and moves
	 * by one on each checkbox click.
	 */
	private int length;
	/**
	 * curr_page and total_page come from each list response and stay 0 until the first one, which
	 * keeps load-more from firing early.
	 */
	private int curr_page = 0;
	private int total_page = 0;
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private boolean isrefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		sharedPreferences = getSharedPreferences("UserInfo", 0);
		token = sharedPreferences.getString("token", "");
		user_id = sharedPreferences.getString("userId", "");
		shop_id = sharedPreferences.getString("shop_id", "");
		setContentView(R.layout.choosegoods);
		// 2000 ms total with a 1000 ms tick; only the finish callback does any work.
		time = new TimeCount(2000, 1000);
		// The caller must supply goods_cateId, classify_name and goods_ids, because calling
		// toString on a missing extra throws NullPointerException.
		goods_cateId = getIntent().getExtras().getString("goods_cateId")
				.toString();
		classify_name = getIntent().getExtras().getString("classify_name")
				.toString();
		goodids = getIntent().getExtras().getString("goods_ids").toString();
		// The guard matters because "".split(",") yields one empty string, which would otherwise
		// be stored as an id and counted as one choice.
		if (!goodids.equals("")) {
			splitID();
		}
		// initView must run first because selectidinit writes to title_right; it also overwrites
		// the "完成(0)" text that initView sets.
		initView();
		get_goods(1);
		selectidinit();
	}

	/**
	 * 根据传回来的ID 初始化完成个数
	 */
	public void selectidinit() {
		if (!goodids.equals("")) {
			// For example, "12,15,20" gives length 3 and the button shows "完成(3)".
			String[] ids = goodids.split(",");
			length = ids.length;
			title_right.setText("完成(" + ids.length + ")");
		}
	}

	/**
	 * Used as a set of goods ids, with key and value equal; being a HashMap, its iteration order
	 * is not the insertion order.
	 */
	private Map<String, Object> hasIds = new HashMap<String, Object>();

	/**
	 * 把以前选择id存入集合
	 */
	private void splitID() {
		// For "12,15" this stores the keys "12" and "15"; a repeated id collapses into one entry.
		String[] id = goodids.split(",");
		for (int i = 0; i < id.length; i++) {
			hasIds.put(id[i], id[i]);
		}
	}

	/**
	 * 列表内容替换前把当前选择存入集合
	 */
	private void keepSelection() {
		// Must run while dataList still holds the rows these positions refer to, that is, before
		// it is cleared or replaced.
		for (Map.Entry<Integer, Integer> entry : selected.entrySet()) {
			try {
				keptIds.add(dataList.get(entry.getKey()).get("goods_id").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Clearing seeded lets the server-side selection be applied again to whatever rows the new
		// list puts at these positions.
		selected.clear();
		seeded.clear();
	}

	private void initView() {
		title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setOnClickListener(this);
		title_center = (TextView) findViewById(R.id.titleCeneter);
		title_center.setText(classify_name);
		title_right = (TextView) findViewById(R.id.titleRight);
		title_left.setBackgroundResource(R.drawable.back);
		title_right = (TextView) findViewById(R.id.titleRight);
		title_right.setText("完成(0)");
		title_right.setOnClickListener(this);
		choose_search_content = (ClearEditText) findViewById(R.id.choose_goods_search_content);
		// Makes the keyboard show a done action, which the listener below treats as a search.
		choose_search_content.setImeOptions(EditorInfo.IME_ACTION_DONE);
		choose_search_content
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The event can be null when the callback comes from an IME action, hence
						// the null check before reading the key code.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							SearchContent = choose_search_content.getText()
									.toString();
							// A search always starts from page 1, so the result replaces the list
							// through the page-1 branch in onSuccessForObject.
							get_goods(1);
							return true;
						}
						return false;
					}
				});
		search_nodata_layout = (RelativeLayout) findViewById(R.id.search_nodata_layout);
		listView = (RefreshListView) findViewById(R.id.choose_goods_listView);
		// Toggled again after each response: true while more pages remain, false once the last
		// page has loaded.
		listView.setOver(false);
		listView.setOnItemClickListener(new ListViewOnClickListener());
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Positions are converted to ids here because after the clear they would point at
				// different rows.
				keepSelection();
				dataList.clear();
				adapter.notifyDataSetChanged();
				get_goods(1);
			}
		});
		listView.setOnFooterClickListener(new RefreshListView.OnFooterCliclListener() {
			public void onLoadMore() {
				// curr_page > 0 means at least one page has loaded; for example, with curr 2 of 5
				// this requests page 3, and with curr 5 of 5 it does nothing.
				if ((curr_page < total_page) && (curr_page > 0)
						&& (total_page > 0)) {
					get_goods(curr_page + 1);
				}
			}
		});
		// The adapter keeps this same list object, so clearing dataList here also empties the
		// adapter, and onClick's position lookups read the rows the adapter shows.
		adapter = new GoodsListAdapter(context, dataList, activity);
		listView.setAdapter(adapter);
	}

	/**
	 * 显示所有商品
	 */
	private void get_goods(int page) {
		this.showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		if (!SearchContent.equals("")) {
			requset.put("goods_name", SearchContent);
		}
		requset.put("now_page", page + "");
		// Flag 1 routes the response to the list branch of onSuccessForObject.
		this.httpRequestForObject(1, Urls.goods_list, requset);
	}

	// 处理商品列表和提交选择的返回结果
	@Override
	public void onSuccessForObject(final int flag, int tag,
			JSONObject resultObject) {
		super.onSuccessForObject(flag, tag, resultObject);
		// A response is handled only when tag is 200; any other tag is ignored here.
		if (tag == 200) {
			switch (flag) {
			case 1:
				// 商品列表
				JSONArray putAwayArray;
				try {
					// Runs before parsing so the refresh indicator stops even when reading "data"
					// throws.
					listView.onRefreshComplete();
					putAwayArray = resultObject.getJSONArray("data");
					
					// A field missing from the response leaves the value from the previous page
					// unchanged.
					if (resultObject.has("now_page")) {
						curr_page =resultObject.getInt("now_page");
					}
					if (resultObject.has("total_page")) {
						total_page =resultObject.getInt("total_page");
					}
					// For example, page 3 of 3 hides further loading, while page 1 of 3 enables
					// it.
					if (curr_page==total_page) {
						listView.setOver(false);
					} else {	
						listView.setOver(true);
					}
					if (putAwayArray.length() > 0) {// 据此判断是否是 下拉刷新或没有更多数据时重复调用
						search_nodata_layout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						List<JSONObject> arrayList = new ArrayList<JSONObject>();
						for (int i = 0; i < putAwayArray.length(); i++) {
							JSONObject obj = putAwayArray.getJSONObject(i);
							arrayList.add(obj);
						}
						if(arrayList.size()>0){
							// Page 1 means a fresh list (first load, search or pull-to-refresh),
							// so the selection is saved as ids before the rows are swapped; on
							// pull-to-refresh keepSelection has already run, selected is empty,
							// and this call adds nothing.
							if (curr_page == 1) {
								keepSelection();
								adapter.changeData(arrayList);
								// 每次刷新时，加入所有元素进去
							} else {// 分页数据追加
								// Appended rows take positions after the existing ones, so the
								// positions already in selected stay valid.
								adapter.addData(arrayList);
							}
						}
					} else {
						search_nodata_layout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// 修改商品
				try {
					// A body status of 200 counts as success; any other status shows the server's
					// msg as a toast.
					if (resultObject.getInt("status") == 200) {
						successPop = this.showPopwindow("选择成功", successPop);
						time.start();
					} else {
						this.showToast(context,
								resultObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	// 完成点击加到已有的goodids集合里面后提交
	public void finishChooseGoods() {
		this.showProgressDialog();
		RequestParams requset = new RequestParams();
		requset.put("token", token);
		requset.put("user_id", user_id);
		requset.put("shop_id", shop_id);
		// totalid is rebuilt by the done button just before this is called; flag 2 routes the
		// reply to the submit branch.
		requset.put("goods_ids", totalid.toString());
		requset.put("cate_id", goods_cateId);
		this.httpRequestForObject(2, Urls.update_group_goods, requset);
	}

	public class ListViewOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	/**
	 * Binds goods rows and reads and writes the activity's selected and seeded maps, so check
	 * state follows list positions rather than recycled views.
	 */
	public class GoodsListAdapter extends BaseAdapter {
		private List<JSONObject> dataList = new ArrayList<JSONObject>();
		public ImageLoader imageloader = ImageLoader.getInstance();
		public DisplayImageOptions options;
		private Context mContext;
		private LayoutInflater inflater;
		public Common common;
		public PopupWindow popWindow;
		private Activity activity;

		public GoodsListAdapter(Context context, List<JSONObject> dataList,
				Activity activity1) {
			mContext = context;
			inflater = LayoutInflater.from(context);
			// Stores the caller's list object itself, so changes made through either reference are
			// seen by both.
			this.dataList = dataList;
			this.activity = activity1;
		}

		/**
		 * 添加数据
		 */
		public void addData(List<JSONObject> data) {
			dataList.addAll(data);
			this.notifyDataSetChanged();
		}

		/**
		 * 替换数据
		 */
		public void changeData(List<JSONObject> data) {
			// Replaces the contents in place, so the activity's dataList refers to the new rows as
			// well.
			dataList.clear();
			dataList.addAll(data);
			this.notifyDataSetChanged();
		}

		/**
		 * 获取ListView大小
		 */
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		/**
		 * 获取当前的Item
		 */
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		/**
		 * 获取当前Item的ID
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 创建ViewHolder类来存储 Item里面的每个view
		 */
		class ViewHolder {
			public RelativeLayout goods_list_itme_layout;
			public ImageView goods_image, ellipse_more;
			public TextView name, view_count, retail, tagPrice,
					goods_code, goods_stock, goods_sales;
			public CheckBox checkBox;
		}

		/**
		 * Reuses the holder stored in the view tag when a recycled view arrives, so findViewById
		 * runs only once per inflated view.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				view = inflater
						.inflate(R.layout.goods_list_item_layout, null);
				holder = new ViewHolder();
				holder.goods_list_itme_layout = (RelativeLayout) view
						.findViewById(R.id.goods_list_itme_layout);
				holder.goods_image = (ImageView) view
						.findViewById(R.id.goods_lits_itme_image);
				holder.name = (TextView) view.findViewById(R.id.goods_item_name);
				holder.view_count = (TextView) view.findViewById(R.id.view_count);
				holder.retail = (TextView) view.findViewById(R.id.goods_item_retail);
				holder.tagPrice = (TextView) view.findViewById(R.id.goods_item_Tagprice);
				holder.goods_code = (TextView) view.findViewById(R.id.goods_item_goodsNum);
				holder.goods_stock = (TextView) view.findViewById(R.id.goods_item_inventory);
				holder.goods_sales = (TextView) view.findViewById(R.id.goods_item_sales);
				holder.ellipse_more = (ImageView) view
						.findViewById(R.id.ellipse_more);
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				holder.checkBox.setVisibility(View.VISIBLE);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			JSONObject info = new JSONObject();
			if (dataList != null) {
				info = dataList.get(position);
				try {
					holder.name.setText(info.getString("goods_name").toString());
					holder.view_count.setText(info.getString("view_num").toString());
					holder.retail.setText("¥"+info.getString("sale_price").toString());
					holder.tagPrice.setText("¥"+info.getString("market_price").toString());
					holder.goods_code.setText(info.getString("goods_code").toString());
					holder.goods_stock.setText(info.getString("goods_stock").toString());
					holder.goods_sales.setText(info.getString("goods_sales").toString());
					holder.ellipse_more.setVisibility(View.GONE);
					if (!info.getString("goods_img").toString().equals("")) {
						imageloader.displayImage(info.getString("goods_img").toString(), holder.goods_image, options);
					}
					// For example, goods_cate_selected ["3","7"] with goods_cateId "7" puts this
					// position into selected; this happens once per position per list load because
					// seeded records it.
					JSONArray goods_cateid = info.getJSONArray("goods_cate_selected");
					if (goods_cateid.length() > 0 && !seeded.containsKey(position)) {
						seeded.put(position, position);
						for (int i = 0; i < goods_cateid.length(); i++) {
							String id = (String) goods_cateid.get(i);
							if (id.equals(goods_cateId)) {
								selected.put(position, position);
								holder.checkBox.setChecked(true);
							}
						}
					}
					holder.checkBox.setTag(Integer.valueOf(position));
					// The state is set in both branches because a recycled view may still show the
					// previous row's check.
					if (selected.containsKey(position)) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
					// The listener is rebound on every call so that it captures this row's current
					// position.
					addListener(holder, position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return view;
		}

		/**
		 * Click handler that opens the popup anchored at the given image.
		 */
		class PopListViewOnclick implements View.OnClickListener {
			ImageView iv;

			public PopListViewOnclick(ImageView image) {
				iv = image;
			}

			@Override
			public void onClick(View v) {
				showPopUp(iv);
			}

		}

		/**
		 * 显示popwindow
		 * 
		 * @param v 弹窗定位所依据的view
		 */
		private void showPopUp(View v) {
			View viewPop;
			LinearLayout.LayoutParams params;
			viewPop = View.inflate(mContext, R.layout.goods_popwindow_item,
					null);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			viewPop.setLayoutParams(params);
			// The popup is 620 by 240 pixels regardless of its content.
			popWindow = new PopupWindow(viewPop, 620, 240);
			popWindow.setFocusable(true);

			popWindow.setOutsideTouchable(true);
			// A background drawable is set so that outside touches dismiss the popup, which
			// PopupWindow needs on older platform versions.
			popWindow.setBackgroundDrawable(new BitmapDrawable());

			int[] location = new int[2];
			v.getLocationOnScreen(location);

			// Puts the popup to the left of the anchor and centres it vertically; for an anchor at
			// (700, 500) it opens at (80, 380).
			popWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
					- popWindow.getWidth(), location[1]
					- popWindow.getHeight() / 2);
		}

		/**
		 * 勾选框点击时更新选中集合和完成个数
		 */
		private void addListener(final ViewHolder holder, final int position) {
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isChecked already reflects the toggled state when the click arrives; for
					// example, checking a row while the button reads "完成(3)" changes it to
					// "完成(4)".
					if (holder.checkBox.isChecked()) {
						if (!selected.containsKey(position)) {
							selected.put(position, position);
						}
						length++;
						title_right.setText("完成(" + length + ")");
					} else {
						selected.remove(Integer.valueOf(position));
						length--;
						title_right.setText("完成(" + length + ")");
					}
				}
			});
		}
	}

	/**
	 * 点击完成按钮时 合并本次选择和原有的商品ID（去除重复）并提交到后台
	 * @see finishChooseGoods
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// Going back returns totalid, which is filled only after the done button has been
			// pressed.
			Intent intent1 = new Intent(this, Goods4Classify.class);
			intent1.putExtra("goods_cateId", goods_cateId);
			intent1.putExtra("classify_name", classify_name);
			if (totalid != null && totalid.toString().length() > 0) {
				intent1.putExtra("goods_ids", totalid.toString());
			} else {
				intent1.putExtra("goods_ids", "");
			}
			// The ids go back to the Goods4Classify below, which started this screen for a result.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_OK, intent1);
			finish();
			break;
		case R.id.titleRight:
			// Starts with the ids saved before list replacements, then adds the goods_id of each
			// row checked in the current list.
			List<String> idlist = new ArrayList<String>(keptIds);// 本次选择的所有值
			List<String> uploadList = new ArrayList<String>();
			for (Map.Entry<Integer, Integer> entry : selected.entrySet()) {
				try {
					System.out.println(dataList.get(entry.getKey())
							.get("goods_id").toString());
					idlist.add(dataList.get(entry.getKey()).get("goods_id")
							.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 存id
			if (idlist.size() > 0) {
				// 整合所选的id
				for (int i = 0; i < idlist.size(); i++) {
					// Merges into hasIds, which already holds the incoming ids; for example,
					// incoming "12,15" plus checked 15 and 20 gives {12, 15, 20}.
					if (!hasIds.containsKey(idlist.get(i))) {
						hasIds.put(idlist.get(i), idlist.get(i));
					}
				}
				for (Map.Entry<String, Object> entry : hasIds.entrySet()) {
					uploadList.add(entry.getKey());
				}
				// totalid is reset so that repeated done presses rebuild it rather than append to
				// it.
				totalid.setLength(0);
				for (int i = 0; i < uploadList.size(); i++) {
					totalid.append(uploadList.get(i));
					// Commas go only between ids, so three ids become "a,b,c" with no trailing
					// comma.
					if (i < uploadList.size() - 1) {
						totalid.append(",");
					}
				}
			}
			// When nothing was checked, totalid keeps its previous value; if it is still empty, a
			// toast is shown and nothing is submitted.
			if (totalid != null && !totalid.toString().equals("")) {
				this.finishChooseGoods();
			} else {
				this.showToast((Context) this, "请选择商品");
			}
			break;
		}
	}

	/**
	 * 自定义一个类继承CountDownTimer类，实现倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			if (successPop != null) {
				successPop.dismiss();
			}
			Intent successIntent = new Intent(ChooseGooodsActivity.this,
					Goods4Classify.class);
			successIntent.putExtra("goods_cateId", goods_cateId);
			successIntent.putExtra("classify_name", classify_name);
			if (totalid != null) {
				successIntent.putExtra("goods_ids", totalid.toString());
			} else {
				successIntent.putExtra("goods_ids", "");
			}
			successIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_OK, successIntent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Enter-key variant of the search action: it hides the keyboard and reloads page 1 with the
	 * current text.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled, so one key press triggers a single search instead of
			// one on the key-up as well.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				SearchContent = choose_search_content.getText().toString();
				get_goods(1);
				return true;
			}
			return false;
		}
	};

}
