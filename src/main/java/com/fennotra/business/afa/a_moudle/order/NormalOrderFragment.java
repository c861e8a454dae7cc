/*
 * Shows the order list as seven status tabs in a horizontal scroll strip, above a ViewPager with
 * one OrderFragment page per tab. onActivityCreated runs initView, then initIndicatrix, then
 * initViewPager, and each step needs the one before it: the tab labels feed the tab views, and the
 * tab views set the page count. upData stores a new filter, writes it into every page's arguments,
 * marks every UpdateModel changed and reloads the visible page. When a marked page is selected
 * later, onPageSelected broadcasts the filter so that page can reload. The selected tab is orange
 * and not clickable, and a moving underline (indicatrix) sits under its text.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.model.UpdateModel;
import com.fennotra.business.afa.a_moudle.order.model.OrderModel;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.AlertDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalOrderFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Set in onCreate by a cast, so the host activity must be an OrderManageActivity or the cast
	 * throws.
	 */
	private OrderManageActivity activity;
	private HorizontalScrollView hsv;
    private LinearLayout layout;	// 状态布局
	private TextView indicatrix;	// 指示条
    private TextView search;       // 搜索
    /**
     * One shared params object that moveIndicatrix changes in place on each tab change.
     */
    private RelativeLayout.LayoutParams indicatrixParams;
    private ViewPager viewPager;
	
	/** 状态文字列表 */
	private List<String> states;
	/** 显示内容 */
	private List<OrderFragment> views;
	
	/** 屏幕宽度 */
	private int windowWidth;
	/** 状态宽 */
	private double textWidth;
	// 是否改变
	private boolean isChange;
	/**
	 * 该fragment只初始化一次，当其他子界面发生改变的時候需要将此界面的标志修改为true，下次需要切换此界面的時候需要重新加载数据
	 */
	private List<UpdateModel> updatemodels;
	/**
	 * The current filter, 0 until upData stores a new one.
	 */
	private double order_price_less;
	private double order_price_more;
	private int days;
	// 配送方式
	private int delivery;
	private View view;
	private boolean isFirst;
	/**
	 * Static, so it holds the page that was current at the last upData call, and the tab click
	 * listener reuses it.
	 */
	public static OrderFragment fragment;
	
	/**
	 * 改变返回的OrderFragment
	 * @param days 时间
	 * @param order_price_less 金额
	 * @param order_price_more
	 * @param delivery 配送方式
	 */
	public void upData(int days,double order_price_less,double order_price_more,int delivery){
		// views and viewPager exist only after onActivityCreated, so calling upData before then
		// throws a NullPointerException.
		fragment = views.get(viewPager.getCurrentItem());
		// 将标记都修改为true
		for (int j = 0; j < updatemodels.size(); j++) {
			updatemodels.get(j).setChanged(true);
		}
		this.delivery = delivery;
		this.days = days;
		this.order_price_less = order_price_less;
		this.order_price_more = order_price_more;
		// pages not built yet start with the filter
		for (OrderFragment page : views) {
			// getArguments is non-null here because initViewPager gives every page a Bundle.
			page.getArguments().putInt("days", days);
			page.getArguments().putInt("delivery", delivery);
			page.getArguments().putDouble("order_price_less", order_price_less);
			page.getArguments().putDouble("order_price_more", order_price_more);
		}
		// Only the visible page reloads now; the others stay marked and reload when they are
		// selected.
		fragment.updataList(days, order_price_less, order_price_more,delivery);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (OrderManageActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.order_normalorderfragment, container, false);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// 获取布局控件
		initView();
		// 初始化指示条
		initIndicatrix();
		// Must run after initIndicatrix, since the page count comes from layout's child count.
		initViewPager();
	}

	private void initView() {
		search = (TextView) view.findViewById(R.id.ordermanage_search);
		hsv = (HorizontalScrollView) view.findViewById(R.id.ordermanage_hsv);
		layout = (LinearLayout) view.findViewById(R.id.ordermanage_state_layout);
		indicatrix = (TextView) view.findViewById(R.id.ordermanage_indicatrix);
		// The cast holds only while the indicatrix's parent is a RelativeLayout.
		indicatrixParams = (RelativeLayout.LayoutParams) indicatrix.getLayoutParams();
		viewPager = (ViewPager) view.findViewById(R.id.ordermanage_viewpager);
		
		// 初始化状态文字
		states = new ArrayList<String>();
		// List index is the tab and page index, so this order fixes which page each label opens.
		states.add("全部");
		states.add("待付款");
		states.add("待发货");
		states.add("部分发货");
		states.add("已发货");
		states.add("已完成");
		states.add("已取消");
		search.setOnClickListener(this);
	}
	
	private void initViewPager() {
		// 初始化模块的状态
		updatemodels = new ArrayList<>();
		// 所有界面的标记初始为false
		for (int i = 0; i < states.size(); i++) {
			UpdateModel model=new UpdateModel(i, false);
			updatemodels.add(model);
		}
		// 初始化要显示的内容
		views = new ArrayList<OrderFragment>();
		// Seven tabs exist by now, so seven pages are built in tab order.
		for (int i = 0; i < layout.getChildCount(); i++) {
			OrderFragment fragment = new OrderFragment(getActivity());
			Bundle bundle = new Bundle();
			// Page ids run 0, 1, 2, 7, 4, 5, 6: the tab at index 3 sends id 7, and every other
			// page sends its own index.
			if (i == 3) {
				bundle.putInt("id", 7);
			}else
				bundle.putInt("id", i);
			// On the first build delivery is still 0 unless upData already ran.
			bundle.putInt("delivery", delivery);
			fragment.setArguments(bundle);
			views.add(fragment);
		}
		viewPager.setAdapter(new MyPagerAdapter(activity.getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Resets every tab to grey and clickable, then highlights the selected one and
				// makes it unclickable, so tapping the current tab does nothing.
				for (int i = 0; i < layout.getChildCount(); i++) {
					layout.getChildAt(i).setClickable(true);
					TextView textView = (TextView) layout.getChildAt(i);
					textView.setTextColor(getResources().getColor(R.color.text_medium_grey));
				}
				TextView textView = (TextView) layout.getChildAt(position);
				textView.setTextColor(getResources().getColor(R.color.org));
				textView.setClickable(false);
				moveIndicatrix(position);
				
        		// 筛选条件改变过，需要重新加载
        		if(updatemodels.get(position).isChanged()){
        			// The broadcast carries the whole current filter under the
        			// OrderFragment.UPDATELIST action.
        			Intent update_intent=new Intent();
        			update_intent.putExtra("days", days);
        			update_intent.putExtra("order_price_less", order_price_less);
        			update_intent.putExtra("order_price_more", order_price_more);
        			update_intent.putExtra("delivery", delivery);
        			update_intent.setAction(OrderFragment.UPDATELIST);
        			activity.sendBroadcast(update_intent);
        		}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int position) {}
		});
		// The pager already starts on page 0, so only a non-zero requested page needs setting.
		// Page 0 fires no onPageSelected, so its tab is highlighted here.
		if (activity.change!=0) {
			viewPager.setCurrentItem(activity.change);
		} else {
			TextView firstTab = (TextView) layout.getChildAt(0);
			firstTab.setTextColor(getResources().getColor(R.color.org));
			firstTab.setClickable(false);
		}
	}
	
	private void initIndicatrix() {
		windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Fits about 4.5 tabs on screen; at 1080 px wide each tab is 240 px and seven tabs span
		// 1680 px, so the strip scrolls.
		textWidth = windowWidth / 4.5;
		// Clears any children from the layout file so only the generated tabs remain.
		layout.removeAllViews();
		for (int i = 0; i < 7; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) textWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			TextView textView = new TextView(getActivity());
			textView.setText(states.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(params);
			layout.addView(textView);
			// The click handler reads the index back from this tag.
			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag=(Integer) v.getTag();
					for (int j = 0; j < layout.getChildCount(); j++) {
						TextView textView=(TextView) layout.getChildAt(j);
						textView.setTextColor(getResources().getColor(R.color.text_medium_grey));
						textView.setClickable(true);
					}
					((TextView)v).setTextColor(getResources().getColor(R.color.orange));
					v.setClickable(false);
					// Switching the page also runs onPageSelected, which recolours the tabs and
					// moves the underline.
					viewPager.setCurrentItem(tag);
					if (isChange) {
						fragment.updataList(days, order_price_less, order_price_more,delivery);
					}
				}
			});
		}
	}

	private void moveIndicatrix(int i) {
		TextView tv=(TextView) layout.getChildAt(i);
		// The underline is as wide as the label's measured text in pixels, not the whole tab.
		int indicatrixWidth=(int) tv.getPaint().measureText(tv.getText().toString());
		indicatrixParams.width = (int) textWidth;
		// Centres the underline under the text: with textWidth 240, tab 2 and text width 120, the
		// margin is 480 + 60 = 540 px.
		double indicatrixMoveDis = textWidth * i + (textWidth - indicatrixWidth) / 2;
		indicatrixParams.leftMargin = (int) indicatrixMoveDis;
		indicatrixParams.width = indicatrixWidth;
		indicatrix.setLayoutParams(indicatrixParams);
		// Scrolls so the tab's left edge sits near mid-screen: tab 5 at 1080 px wide gives 1200 −
		// 540 = 660; for early tabs the result is negative and HorizontalScrollView clamps it.
		hsv.scrollTo((int) (textWidth*i)-(windowWidth/2), 0);
	}
	
	/**
	 * Hands out the pages built in initViewPager, so the pager holds exactly the same instances as
	 * views.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public OrderFragment getItem(int position) {
			return views.get(position);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the search screen with type "normal".
		case R.id.ordermanage_search:
			Intent intent=new Intent(activity,SearchActivity.class);
			intent.putExtra("type", "normal");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for page 1 of orders with status 3, using the user id, token and shop id from the
	 * activity's preferences, and sends message 1 to the handler when the list is non-empty.
	 */
	private void IsHasRefunding() {
		final List<OrderModel> orders=new ArrayList<OrderModel>();
		RequestParams params = new RequestParams();
		params.put("user_id", activity.preferences.getString("userId", ""));
		params.put("token", activity.preferences.getString("token", ""));
		params.put("shop_id", activity.preferences.getString("shop_id", ""));
		params.put("now_page", "1");
		params.put("order_status", "3");
		Common.client.post(Urls.order_list_seach, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog shown here is dismissed in onFinish, and onFailure also
				// dismisses it.
				activity.showProgressDialog();
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				activity.showToast(activity, "请检查网络连接");
				activity.dismissProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				activity.dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				try {
					int status = object.getInt("status");
					// Only status 200 with a non-empty data array triggers the dialog; any other
					// response is ignored.
					if (status == 200) {
						JSONArray data = object.getJSONArray("data");
						if (data.length()>0) {
							handler.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				// Builds the refund warning dialog 80 px narrower than the screen.
				AlertDialog dialog = new AlertDialog(activity,"请先处理完退款商品后再进行发货",activity.getWindowManager().getDefaultDisplay().getWidth()-80);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// isFirst starts false, so only the first resume places the underline under tab 0.
		if (!isFirst) {
			moveIndicatrix(0);
			isFirst=true;
		}
		// The activity's isResult flag asks for the underline to move to activity.change; it is
		// cleared here so that happens once.
		if (activity.isResult) {
			moveIndicatrix(activity.change);
			activity.isResult=false;
		}
	}
	
}
