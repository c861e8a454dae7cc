/*
 * Lists cash-register orders on four pager pages, one per status filter, with a row of tab labels
 * and an underline indicator kept in step with the page. Tabs are built in code at a quarter of
 * the window width each; a tab tap moves the pager, and the pager's page-change callback recolors
 * the tabs and moves the indicator, so both paths end in onPageSelected. Tapping the title toggles
 * a drop-down that switches to the general order list, with the title arrow swapped on open and
 * restored on every dismiss. The init methods run in a fixed order: labels before tabs, tabs
 * before the pager highlights its first tab.
 */
package com.fennotra.business.afa.a_moudle.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.CustomFragActivity;

import java.util.ArrayList;
import java.util.List;

public class CashOrderManageActivity extends CustomFragActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,PopupWindow.OnDismissListener{

	private RelativeLayout layout_title;
	private TextView textView_allOrder,textView_cashOrder;
	private TextView title,back,search;
	private HorizontalScrollView hsv;
	private LinearLayout layout;
	private TextView indicatrix;
	private RelativeLayout.LayoutParams indicatrixParams;
	private ViewPager viewPager;
	/**
	 * One fragment per tab, its index matching states and the "id" argument it receives.
	 */
	private List<CheckOutOrderFragment> views;
	private List<String> states;
	/**
	 * Width of each tab in pixels, windowWidth/4 after integer division, e.g. 270 on a 1080 px
	 * window.
	 */
	private double textWidth;
	private int windowWidth;
	private int change;
	
	/**
	 * False until the first onResume has placed the indicator; later resumes skip that step.
	 */
	private boolean isFirst;
	
	private PopupWindow popupWindow_order;
	private Drawable drawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cashordermanage);
		initView();
		initIndicatrix();
		initpopupWindow();
		initViewPager();
	}
	private void initView() {
		//顶部栏
		layout_title=(RelativeLayout) findViewById(R.id.actionBarBk);
		title=(TextView) findViewById(R.id.titleCeneter);
		title.setText("收银台订单");
		title.setGravity(Gravity.CENTER);
		drawable= getResources().getDrawable(R.drawable.order_allorder_close);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		title.setCompoundDrawables(null, null, drawable, null);
		back=(TextView) findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		search=(TextView) findViewById(R.id.ordermanage_search);
		hsv=(HorizontalScrollView) findViewById(R.id.ordermanage_hsv);
		layout=(LinearLayout) findViewById(R.id.ordermanage_state_layout);
		indicatrix= (TextView) findViewById(R.id.ordermanage_indicatrix);
		indicatrixParams = (RelativeLayout.LayoutParams) indicatrix.getLayoutParams();
		viewPager = (ViewPager) findViewById(R.id.ordermanage_viewpager);
		
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		title.setOnClickListener(this);
		// Tab labels in page order: all, pending payment, paid, closed; initIndicatrix reads them,
		// so initView must run first.
		states = new ArrayList<String>();
		states.add("全部");
		states.add("待付款");
		states.add("已付款");
		states.add("已关闭");
	}
	//弹窗
	@SuppressWarnings("deprecation")
	private void initpopupWindow() {
		
		View view_order = LayoutInflater.from(this).inflate(R.layout.allorder_popwindow,null);
		// Before the first layout pass the title bar's measured height is 0, so the height passed
		// works out to MATCH_PARENT (-1).
		popupWindow_order= new PopupWindow(view_order, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT-layout_title.getMeasuredHeight());
		popupWindow_order.setOutsideTouchable(true);
		popupWindow_order.setFocusable(true);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// or Back dismiss the popup, which then calls onDismiss.
		popupWindow_order.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_order.setOnDismissListener(this);
		
		view_order.findViewById(R.id.allorder).setOnClickListener(this);
		// Hides the options of the shared popup layout that this screen does not offer.
		view_order.findViewById(R.id.self_take_order).setVisibility(View.GONE);
		view_order.findViewById(R.id.star_order).setVisibility(View.GONE);
		view_order.findViewById(R.id.allorder_layout).setVisibility(View.GONE);
		view_order.findViewById(R.id.order_pop_price_layout).setVisibility(View.GONE);
		view_order.findViewById(R.id.phone_order).setVisibility(View.GONE);
		view_order.findViewById(R.id.allorder_down).setOnClickListener(this);
		textView_allOrder=(TextView) view_order.findViewById(R.id.allorder);
		textView_cashOrder=(TextView) view_order.findViewById(R.id.checkout_order);
		
	}
	//viewpager初始化
	private void initViewPager() {
		views = new ArrayList<CheckOutOrderFragment>();
		// Four fragments to match the four tabs; each receives its filter index as the "id"
		// argument, 0 to 3.
		for (int i = 0; i < 4; i++) {
			CheckOutOrderFragment childFragment = new CheckOutOrderFragment(this);
			Bundle bundle = new Bundle();
			bundle.putInt("id", i);
			childFragment.setArguments(bundle);
			views.add(childFragment);
		}
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		//监听
		viewPager.addOnPageChangeListener(this);
		// change holds its default 0 here, so the pager starts on the first tab. Page 0 fires no
		// onPageSelected, so its tab is highlighted here.
		viewPager.setCurrentItem(change);
		TextView firstTab = (TextView) layout.getChildAt(change);
		firstTab.setTextColor(getResources().getColor(R.color.org));
		firstTab.setClickable(false);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Resets every tab to grey and clickable, then marks the selected one in org and makes it
		// unclickable, so tapping the current tab does nothing.
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setClickable(true);
			TextView textView=(TextView) layout.getChildAt(i);
			textView.setTextColor(getResources().getColor(R.color.text_medium_grey));
		}
		TextView textView = (TextView) layout.getChildAt(arg0);
		textView.setTextColor(getResources().getColor(R.color.org));
		textView.setClickable(false);
		moveIndicatrix(arg0);
	}
	private void moveIndicatrix(int index) {
		TextView tv = (TextView) layout.getChildAt(index);
		// The indicator takes the label's drawn text width, not the tab width.
		int width=(int) tv.getPaint().measureText(tv.getText().toString());
		
		indicatrixParams.width = (int) textWidth;
		// Centers the indicator under the label, e.g. tab width 270, index 2 and text width 60
		// give 540 + 105 = 645.
		indicatrixParams.leftMargin = (int) (0+textWidth*index+(textWidth-width)/2);
		indicatrixParams.width = width;
		indicatrix.setLayoutParams(indicatrixParams);
		// With a 1080 px window and index 3 this asks for scrollX 810 - 540 = 270;
		// HorizontalScrollView clamps the value to its scroll range, so negative results become 0.
		hsv.scrollTo((int) (index*textWidth)-windowWidth/2, 0);
	}
	private void initIndicatrix() {
		WindowManager wm=this.getWindowManager();
		windowWidth=wm.getDefaultDisplay().getWidth();
		
		textWidth = windowWidth/4;
		// Clears any tabs from the layout file before adding the four built here.
		layout.removeAllViews();
		for (int i = 0; i < 4; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)textWidth,
					LayoutParams.MATCH_PARENT);
			TextView textView = new TextView(this);
			textView.setText(states.get(i));
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(params);
			layout.addView(textView);
			// The tag carries the tab index read back in the click handler.
			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int index = (Integer) arg0.getTag();
					for (int i = 0; i < layout.getChildCount(); i++) {
						TextView textView=(TextView) layout.getChildAt(i);
						textView.setTextColor(getResources().getColor(R.color.text_medium_grey));
						textView.setClickable(true);
					}
					((TextView) arg0).setTextColor(getResources().getColor(R.color.orange));
					arg0.setClickable(false);
					viewPager.setCurrentItem(index);
				}
			});
		}
	}
	/**
	 * Serves the prebuilt fragments from views instead of creating them in getItem.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public CheckOutOrderFragment getItem(int position) {
			return views.get(position);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page 0 is set without firing onPageSelected, so the indicator is placed here, once.
		if (!isFirst) {
			moveIndicatrix(0);
			isFirst = true;
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleCeneter:
			if (popupWindow_order.isShowing()) {
				popupWindow_order.dismiss();
			}
			else {
				// Opening swaps the title arrow to the open image and marks the cash option as the
				// current, disabled choice.
				popupWindow_order.showAsDropDown(layout_title);
				drawable= getResources().getDrawable(R.drawable.order_allorder_open);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				title.setCompoundDrawables(null, null, drawable, null);
				textView_allOrder.setEnabled(true);
				textView_cashOrder.setEnabled(false);
				textView_cashOrder.setTextColor(getResources().getColor(R.color.orange));
			}
			break;
		case R.id.allorder:
			popupWindow_order.dismiss();
			// Opens the general order list without finishing, so this screen stays on the back
			// stack.
			Intent orderintent=new Intent(this, OrderManageActivity.class);
			startActivity(orderintent);
			break;
		case R.id.allorder_down:
			popupWindow_order.dismiss();
			break;
		case R.id.ordermanage_search:
			Intent intent=new Intent(this, SearchActivity.class);
			// Passes type cash, the same value this package's detail screen gives RemarkActivity.
			intent.putExtra("type", "cash");
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onDismiss() {
		drawable= getResources().getDrawable(R.drawable.order_allorder_close);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		title.setCompoundDrawables(null, null, drawable, null);
	}

}
