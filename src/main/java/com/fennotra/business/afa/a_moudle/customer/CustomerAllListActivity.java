/*
 * Shows customer lists in a three-page pager of CustomerAllFragment instances: page 0 has no
 * status argument, page 1 gets "allow" and page 2 gets "reject". onCreate finds the views, sends
 * every clickable view to onClick, then builds the pager. The tab underline is sized only on the
 * first window focus, because layout widths are measured by then. onPageSelected recolors the tab
 * labels and stores the page in index and currentIndex, while onPageScrolled slides the underline
 * in thirds of its track. The type and source popups share the popwindow field, and the row picked
 * in either one pushes its tag to all three fragments.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.CustomFragActivity;
import com.fennotra.business.afa.view.CustomViewPager;
import com.fennotra.frame.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表
 * 
 */
public class CustomerAllListActivity extends CustomFragActivity implements
		View.OnClickListener {
	private ImageView leftImageView;
	private TextView centerTextV;

	private RelativeLayout titleLayout;
	private ImageView titleAddImageV;
	private TextView channelView;

	private LinearLayout customerMLayout;
	private LinearLayout tagMLayout;
	private LinearLayout purchaseMLayout;

	// 页卡tab
	private LinearLayout chat_ll;
	private LinearLayout friend_ll;
	private LinearLayout contacts_ll;

	// 页卡tab文字
	private TextView timeTextV;
	private TextView lastTextV;
	private TextView buyNumTextV;

	private ImageView timeImageV;
	private ImageView lastImageV;
	private ImageView buyImageV;

	private FragmentAdapter mFragmentAdapter;
	private CustomViewPager viewPager;// 页面容器
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Display width minus the measured width of typelayut. It stays zero until initTabLineWidth
	 * runs, so the underline has no width or offset before the first window focus.
	 */
	private int screenWidth;// TAB划线可用的总宽度
	/**
	 * Page last reported by onPageSelected. onPageScrolled pairs it with the scroll position to
	 * tell which way the user is swiping.
	 */
	private int currentIndex;// 当前页卡编号
	private LinearLayout mTabLineIv;

	private int width;
	private int height;
	private LinearLayout typelayut;
	private Drawable drawable;
	private CustomerAllFragment listFragment1;
	private CustomerAllFragment listFragment2;
	private CustomerAllFragment listFragment3;

	private LinearLayout allowLayout;
	private LinearLayout rejectLayout;
	private LinearLayout searchLayout;

	/**
	 * Page chosen by a tab click or by a swipe. onClick compares against it so that clicking the
	 * tab that is already shown does nothing.
	 */
	private int index = 0;

	/**
	 * Becomes true after the first focus change, so initTabLineWidth runs only once even though
	 * focus changes again whenever a popup or another activity takes it.
	 */
	private boolean isFirst = false;

	private int widths;
	private Activity activity;
	private Context context;

	/**
	 * Holds whichever popup was built last; each builder replaces it. The isShowing checks in
	 * onClick and the dismiss calls in the listeners act on that latest instance.
	 */
	private PopupWindow popwindow;

	private boolean isAuth;

	/** 数据来源 */
	private String source = "all";

	
	private TextView titleAddTextV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_all_list_layout);
		// Full screen size in pixels; initWindow uses width and height so the type and source
		// popups cover the whole screen.
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
		initViews();
		initEvents();
		initPager();
	}

	private void initViews() {
		viewPager = (CustomViewPager) findViewById(R.id.id_page_view);
		mTabLineIv = (LinearLayout) findViewById(R.id.id_tab_line_iv);

		leftImageView = (ImageView) findViewById(R.id.titleLeft);
		centerTextV = (TextView) findViewById(R.id.titleCeneter);

		timeTextV = (TextView) findViewById(R.id.id_time_tv);
		lastTextV = (TextView) findViewById(R.id.id_last_tv);
		buyNumTextV = (TextView) findViewById(R.id.id_buynum_tv);

		timeImageV = (ImageView) findViewById(R.id.time_icon_imageview);
		lastImageV = (ImageView) findViewById(R.id.last_icon_imageview);
		buyImageV = (ImageView) findViewById(R.id.buy_icon_imageview);

		// 跳转按钮
		customerMLayout = (LinearLayout) findViewById(R.id.customer_manage_layout);
		tagMLayout = (LinearLayout) findViewById(R.id.tag_manage_layout);
		purchaseMLayout = (LinearLayout) findViewById(R.id.purchase_manage_layout);

		searchLayout = (LinearLayout) findViewById(R.id.customer_search_layout);

		typelayut = (LinearLayout) findViewById(R.id.id_tab_contacts_resouce);
		titleLayout = (RelativeLayout) findViewById(R.id.actionBarBk);
		
		titleAddTextV = (TextView) findViewById(R.id.title_add_textview);
		titleAddImageV = (ImageView) findViewById(R.id.titleRight);

		// preferences is inherited from the base activity. When the stored isAuth flag is false or
		// absent, the purchase entry is removed from the layout.
		isAuth = preferences.getBoolean("isAuth", false);
		if (!isAuth) {
			purchaseMLayout.setVisibility(View.GONE);
		}

		chat_ll = (LinearLayout) findViewById(R.id.id_tab_chat_ll);

		allowLayout = (LinearLayout) findViewById(R.id.id_tab_allow_ll);
		rejectLayout = (LinearLayout) findViewById(R.id.id_tab_reject_ll);

		// Uses the same id as timeTextV, so picking a source renames the first tab's label to the
		// chosen source.
		channelView = (TextView) findViewById(R.id.id_time_tv);
	}

	private void initEvents() {
		leftImageView.setOnClickListener(this);

		chat_ll.setOnClickListener(this);

		allowLayout.setOnClickListener(this);
		rejectLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);

		customerMLayout.setOnClickListener(this);
		tagMLayout.setOnClickListener(this);
		purchaseMLayout.setOnClickListener(this);
		centerTextV.setOnClickListener(this);
		typelayut.setOnClickListener(this);
		titleAddTextV.setOnClickListener(this);
		titleAddImageV.setOnClickListener(this);
	}

	private void initPager() {
		// The list order below sets the page positions 0, 1 and 2, which match the tabs chat_ll,
		// allowLayout and rejectLayout and the cases in onPageSelected.
		listFragment1 = new CustomerAllFragment();
		listFragment2 = new CustomerAllFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("status", "allow");
		listFragment2.setArguments(bundle2);

		listFragment3 = new CustomerAllFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putString("status", "reject");
		listFragment3.setArguments(bundle3);

		mFragmentList.add(listFragment1);
		mFragmentList.add(listFragment2);
		mFragmentList.add(listFragment3);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		viewPager.setAdapter(mFragmentAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 2 with three pages keeps every fragment attached, so the setWhoasale and
		// setChannel calls reach all three lists, not only the visible one.
		viewPager.setOffscreenPageLimit(2);// 保留三个页卡实例
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				Log.e("offset:", offset + "");
				/*
				 * 利用currentIndex(当前所在页卡)和position(下一个页卡)以及offset来
				 * 设置mTabLineIv的左边距 滑动场景：
				 * 记3个页卡，
				 * 从左到右分别为0,1,2
				 * 0->1; 1->2; 2->1; 1->0
				 */

				if (currentIndex == 0 && position == 0) { // 0->1
					// Moving right from page 0, the margin grows from 0 toward one third. For
					// example, with screenWidth 900 and offset 0.5 the margin is 0.5*300 + 0 =
					// 150. The first term uses double division and the second uses int division,
					// so for widths that are not multiples of 3 the two thirds can differ by a
					// pixel.
					lp.leftMargin = (int) (offset
							* (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 1 && position == 0) { // 1->0
					// When swiping back from page 1, position reports page 0 and offset falls from
					// 1 toward 0. With screenWidth 900 and offset 0.25 the margin is -(0.75)*300 +
					// 300 = 75. Pairs not listed, such as a jump from page 0 to page 2, leave the
					// margin unchanged.
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				} else if (currentIndex == 1 && position == 1) { // 1->2
					lp.leftMargin = (int) (offset
							* (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				}

				else if (currentIndex == 2 && position == 1) { // 2->1
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				}
				// The margin change only takes effect once the layout params are set back on the
				// view.
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// All labels go back to the default color first, so only the new page's label
				// stays highlighted. currentIndex is updated last, after the switch.
				resetTextView();
				switch (position) {
				case 0:
					index = 0;
					timeTextV.setTextColor(getResources().getColor(
							R.color.pager_select_color));
					break;
				case 1:
					index = 1;
					lastTextV.setTextColor(getResources().getColor(
							R.color.pager_select_color));
					break;
				case 2:
					index = 2;
					buyNumTextV.setTextColor(getResources().getColor(
							R.color.pager_select_color));
					break;
				}
				currentIndex = position;
			}
		});
	}

	/**
	 * 设置划线标签的宽度
	 */
	private void initTabLineWidth() {
		// Measured width is zero before layout, which is why onWindowFocusChanged calls this
		// method. The typelayut width is subtracted so the underline moves only across the three
		// tabs.
		widths = typelayut.getMeasuredWidth();

		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels - widths;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// Each tab gets one third of the track; the underline is that wide and steps by that
		// amount.
		lp.width = screenWidth / 3;
		mTabLineIv.setLayoutParams(lp);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!isFirst) {
			initTabLineWidth();
			isFirst = true;
		}
	}

	/**
	 * 把所有文字设为默认颜色
	 */
	private void resetTextView() {
		timeTextV.setTextColor(getResources().getColor(R.color.text_custom));
		lastTextV.setTextColor(getResources().getColor(R.color.text_custom));
		buyNumTextV.setTextColor(getResources().getColor(R.color.text_custom));
	}

	@Override
	public void onClick(View v) {
		if (v == leftImageView) {
			finish();
		} else if (v == chat_ll) {
			// Setting the current item fires onPageSelected, which recolors the labels and updates
			// currentIndex.
			if (index != 0) {
				index = 0;
				viewPager.setCurrentItem(0);
			}
		} else if (v == allowLayout) {
			if (index != 1) {
				index = 1;

				viewPager.setCurrentItem(1);
			}
		} else if (v == rejectLayout) {
			if (index != 2) {
				index = 2;
				viewPager.setCurrentItem(2);
			}
		} else if (v == customerMLayout) {
			Intent intent = new Intent(activity, CustomerCardActivity.class);
			activity.startActivity(intent);
		} else if (v == tagMLayout) {
			Intent intent = new Intent(activity, CustomerTagActivity.class);
			activity.startActivity(intent);
		} else if (v == purchaseMLayout) {
			Intent intent = new Intent(activity, WeiXinCustomerListActivity.class);
			activity.startActivity(intent);
		} else if (v == searchLayout) {
			Intent intent = new Intent(activity, CustomerSearchWeixinActivity.class);
			activity.startActivity(intent);
		} else if (v == centerTextV) {
			// The title toggles the type popup. While the popup is open the arrow shows the close
			// icon, and the dismiss listener set in customerTypePopwindows switches it back to the
			// open icon.
			if (popwindow != null && popwindow.isShowing()) {
				popwindow.dismiss();
			} else {
				drawable = getResources().getDrawable(
						R.drawable.order_allorder_close);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				centerTextV.setCompoundDrawables(null, null, drawable, null);
				customerTypePopwindows(1);
				popwindow.showAsDropDown(titleLayout);
			}
		} else if (v == typelayut) {
			if (popwindow != null && popwindow.isShowing()) {
				popwindow.dismiss();
			} else {
				// Each open builds a new popup, so the highlighted row always reflects the current
				// source.
				customerResouce();
				popwindow.showAsDropDown(typelayut);
			}
		} else if(v== titleAddImageV){
			showPopUp(titleAddImageV);
		}

	}

	/**
	 * Each row's view tag is the value that TypeSelectListener passes to the fragments, or
	 * "weixin" to open a separate screen.
	 */
	private void customerTypePopwindows(int select) {
		View popView = View.inflate(this,
				R.layout.customer_type_popwindow_list, null);

		TextView allTextV = (TextView) popView
				.findViewById(R.id.item_all_customer);
		TextView whoasaleTextV = (TextView) popView
				.findViewById(R.id.item_whoasale_customer);
		TextView saleTextV = (TextView) popView
				.findViewById(R.id.item_sale_customer);
		TextView weixinTextV = (TextView) popView
				.findViewById(R.id.item_weixin_customer);

		allTextV.setOnClickListener(new TypeSelectListener());
		whoasaleTextV.setOnClickListener(new TypeSelectListener());
		saleTextV.setOnClickListener(new TypeSelectListener());
		weixinTextV.setOnClickListener(new TypeSelectListener());
		initWindow(popView);
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				drawable = getResources().getDrawable(
						R.drawable.order_allorder_open);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				centerTextV.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}
	private void customerResouce() {
		View popView = View.inflate(this, R.layout.customer_source_popwindow_list, null);

		TextView allTextV = (TextView) popView.findViewById(R.id.item_all_customer);
		TextView weiTextV = (TextView) popView.findViewById(R.id.item_wei_customer);
		TextView addTextV = (TextView) popView.findViewById(R.id.item_add_textview);
		TextView fennotraTextV = (TextView) popView.findViewById(R.id.item_fennotra_customer);

		allTextV.setOnClickListener(new SourceSelectListener());
		weiTextV.setOnClickListener(new SourceSelectListener());
		addTextV.setOnClickListener(new SourceSelectListener());
		fennotraTextV.setOnClickListener(new SourceSelectListener());

		// Marks the row whose tag equals the current source with orange text and a check icon on
		// the right.
		TextView selectT = (TextView) popView.findViewWithTag(source);
		selectT.setTextColor(getResources().getColor(R.color.orange));
		drawable = getResources().getDrawable(R.drawable.orange_checked);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		selectT.setCompoundDrawables(null, null, drawable, null);

		initWindow(popView);
	}
	
	
	
	/**
	 * Builds a small menu sized to its content and anchors it directly under the given view. It
	 * replaces popwindow, so the title toggles then act on this menu until another popup is built.
	 */
	private void showPopUp(View v) {
		View anchor = v;
		View popView = View.inflate(context, R.layout.customer_manager, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popView.setLayoutParams(layoutParams);
		TextView addTextV = (TextView) popView
				.findViewById(R.id.add_customer_textview);
		TextView batchMTextV = (TextView) popView
				.findViewById(R.id.batchm_customer_textview);
		addTextV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		batchMTextV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity,
						CustomerBatchMagActivity.class);
				startActivity(intent);
			}
		});
		popwindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);

		// On older Android versions, a background drawable is what lets setOutsideTouchable
		// dismiss the popup on outside taps.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		DeviceUtil.dip2px(context, 30f);
		popwindow.showAsDropDown(anchor, 0, 0);

	}
	private void initWindow(View view) {
		// Full-screen popup with a translucent dark background, which dims the screen behind the
		// list.
		popwindow = new PopupWindow(view, width, height);
		popwindow.setAnimationStyle(R.style.AnimBottom);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popwindow.setBackgroundDrawable(dw);
		popwindow.update();
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
	 * position. After recreation it returns restored instances instead.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<Fragment>();

		public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			// The list is the activity's own mFragmentList, so the set calls in instantiateItem
			// update the activity's copy too.
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			// Replaces the stored entry and the matching listFragment field with the instance the
			// FragmentManager actually shows. That way the filter listeners update the visible
			// fragments, not ones created in initPager and never attached.
			fragmentList.set(position, f);
			if (position == 0) {
				listFragment1 = (CustomerAllFragment) f;
			} else if (position == 1) {
				listFragment2 = (CustomerAllFragment) f;
			} else if (position == 2) {
				listFragment3 = (CustomerAllFragment) f;
			}
			return f;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	class TypeSelectListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			String tag = (String) view.getTag();
			// The "weixin" row opens its own screen and changes no filter. Every other tag goes to
			// all three fragments, and the title shows that row's text.
			if ("weixin".equals(tag)) {
				Intent intent = new Intent(activity,
						WeiXinCustomerListActivity.class);
				startActivity(intent);
			} else {
				listFragment1.setWhoasale(tag);
				listFragment2.setWhoasale(tag);
				listFragment3.setWhoasale(tag);
				centerTextV.setText(((TextView) view).getText().toString());
			}

			// Dismissing also runs the dismiss listener, which restores the open arrow on the
			// title.
			popwindow.dismiss();
		}
	}
	
	class SourceSelectListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			String tag = (String) view.getTag();
			TextView textView = (TextView) view;
			// Choosing the current source again changes nothing and only closes the popup.
			if(!source.equals(tag)){
				listFragment1.setChannel(tag);
				listFragment2.setChannel(tag);
				listFragment3.setChannel(tag);
				source = tag;
				channelView.setText(textView.getText().toString());
				//更改标签
				if(tag.equals("wx")||tag.equals("all")){
					viewPager.setScrollable(true);
					allowLayout.setVisibility(View.VISIBLE);
					rejectLayout.setVisibility(View.VISIBLE);
					mTabLineIv.setVisibility(View.VISIBLE);
				}else{
					viewPager.setCurrentItem(0);
					allowLayout.setVisibility(View.INVISIBLE);
					rejectLayout.setVisibility(View.INVISIBLE);
					viewPager.setScrollable(false);
					mTabLineIv.setVisibility(View.GONE);
				}
				//更改标题
				if(tag.equals("all")){
					titleAddTextV.setVisibility(View.VISIBLE);
					titleAddImageV.setVisibility(View.GONE);
				}else{
					titleAddTextV.setVisibility(View.GONE);
					titleAddImageV.setVisibility(View.VISIBLE);
				}
			}
			popwindow.dismiss();
		}
	}

}
