/*
 * Shows three customer lists in a ViewPager, one WeixinCustomerFragment per page, each given a
 * different "order" argument, with three tabs above them and an underline that slides as the pages
 * move. onCreate has to find the views first, then attach the listeners, then measure the tab
 * underline and finally build the pager, because the page listener reads screenWidth. The page
 * listener and onClick share index, currentIndex and sort1 to sort3. Tapping the tab of the page
 * already shown flips that page's sort between 1 and 2 and makes its fragment reload, while
 * tapping any other tab switches pages. The remaining buttons open other customer screens or close
 * this one.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.CustomFragActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信端的客户列表界面，以滑动的方式展现
 */
public class WeiXinCustomerListActivity extends CustomFragActivity implements View.OnClickListener{
	
	private ViewPager weixinViewPager;
	
	private LinearLayout mTabLineIv;
	private Activity activity;
	private Context context;
	private ImageView leftImageView;
	private TextView timeTextV;
	private TextView lastTextV;
	private TextView buyNumTextV;
	private ImageView timeImageV;
	private ImageView lastImageV;
	private ImageView buyImageV;
	private LinearLayout chat_ll;
	private LinearLayout friend_ll;
	private LinearLayout contacts_ll;
	private LinearLayout customerMLayout;
	private LinearLayout purchaseMLayout;
	private LinearLayout tagMLayout;
	private LinearLayout searchLayout;
	
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	
	/**
	 * Display width in pixels, set in initTabLineWidth; a third of it is both one tab's width and
	 * the underline's width.
	 */
	private int screenWidth;
	/**
	 * Page the underline is measured from; onPageScrolled offsets leftMargin relative to it, and
	 * only onPageSelected updates it, after the scroll settles on a page.
	 */
	private int currentIndex;
	
	private WeixinCustomerFragment listFragment1;
	private WeixinCustomerFragment listFragment2;
	private WeixinCustomerFragment listFragment3;
	
	/**
	 * Set both by tab clicks and by onPageSelected; onClick compares against it to decide whether
	 * a tab tap flips the sort or switches pages.
	 */
	private int index = 0;//当前界面索引
	/**
	 * Sort value for each page, starting at 2 to match the "sort" argument given in initPager; 1
	 * shows the up arrow and any other value shows the down arrow.
	 */
	private int sort1 = 2;
	private int sort2 = 2;
	private int sort3 = 2;
	
	
	
	/**
	 * The order matters: initEvents and initTabLineWidth use views found by initViews, and
	 * initPager's scroll listener relies on screenWidth from initTabLineWidth.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.customer_weixin_list_layout);
		initViews();
		initEvents();
		initTabLineWidth();
		initPager();
	}
	
	private void initViews() {
		weixinViewPager = (ViewPager) findViewById(R.id.id_page_view);
		mTabLineIv = (LinearLayout)findViewById(R.id.id_tab_line_iv);
		leftImageView = (ImageView)findViewById(R.id.titleLeft);
		timeTextV = (TextView)findViewById(R.id.id_time_tv);
		lastTextV = (TextView)findViewById(R.id.id_last_tv);
		buyNumTextV = (TextView)findViewById(R.id.id_buynum_tv);
		timeImageV = (ImageView)findViewById(R.id.time_icon_imageview);
		lastImageV = (ImageView)findViewById(R.id.last_icon_imageview);
		buyImageV = (ImageView)findViewById(R.id.buy_icon_imageview);
		chat_ll = (LinearLayout)findViewById(R.id.id_tab_chat_ll);
		friend_ll = (LinearLayout)findViewById(R.id.id_tab_friend_ll);
		contacts_ll = (LinearLayout)findViewById(R.id.id_tab_contacts_ll);
		customerMLayout = (LinearLayout)findViewById(R.id.customer_manage_layout);
		tagMLayout = (LinearLayout)findViewById(R.id.tag_manage_layout);
		purchaseMLayout = (LinearLayout)findViewById(R.id.purchase_manage_layout);
		searchLayout = (LinearLayout)findViewById(R.id.customer_search_layout);

		
	}
	
	private void initEvents() {
		leftImageView.setOnClickListener(this);
		chat_ll.setOnClickListener(this);
		friend_ll.setOnClickListener(this);
		contacts_ll.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		customerMLayout.setOnClickListener(this);
		tagMLayout.setOnClickListener(this);
		purchaseMLayout.setOnClickListener(this);
	}

	/**
	 * 初始化viewpager
	 */
	private void initPager() {
		// Pages 0, 1 and 2 get order 1, 2 and 3, and every page starts with sort 2, which matches
		// the initial values of sort1 to sort3.
		listFragment1 = new WeixinCustomerFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("order", 1);
		bundle1.putInt("sort", 2);
		listFragment1.setArguments(bundle1);
		
		listFragment2 = new WeixinCustomerFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("order", 2);
		bundle2.putInt("sort", 2);
		listFragment2.setArguments(bundle2);
		
		listFragment3 = new WeixinCustomerFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("order", 3);
		bundle3.putInt("sort", 2);
		listFragment3.setArguments(bundle3);
		
		mFragmentList.add(listFragment1);
		mFragmentList.add(listFragment2);
		mFragmentList.add(listFragment3);

		// The adapter keeps a reference to mFragmentList itself, so its instantiateItem can
		// replace entries in this same list.
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		weixinViewPager.setAdapter(mFragmentAdapter);
		weixinViewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps all of them attached, so a setSort call from a tab
		// tap reaches a fragment that still has its list view.
		weixinViewPager.setOffscreenPageLimit(2);
		weixinViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int arg2) {
				//滚动时动画效果
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				Log.e("offset:", offset + "");
				/**
				 * 利用currentIndex(当前所在页面)和position(下一个页面)以及offset来
				 * 设置mTabLineIv的左边距 滑动场景： 记3个页面,
				 * 从左到右分别为0,1,2 0->1; 1->2; 2->1; 1->0
				 */
				if (currentIndex == 0 && position == 0)// 0->1
				{
					// Moving right from page 0: offset grows from 0 to 1. For example, with
					// screenWidth 1080 and offset 0.5 this gives 0.5 * 360 + 0 * 360 = 180,
					// halfway toward the second tab. Combinations not listed here leave leftMargin
					// as it was.
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 1 && position == 0) // 1->0
				{
					// Moving left from page 1: the reported position is the page to the left, so
					// offset falls from 1 to 0. For example, with offset 0.25 this gives -(0.75) *
					// 360 + 1 * 360 = 90.
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));

				} else if (currentIndex == 1 && position == 1) // 1->2
				{
					// Same formula as the 0->1 case, starting one tab width further right: offset
					// 0.5 with screenWidth 1080 gives 180 + 360 = 540.
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				} else if (currentIndex == 2 && position == 1) // 2->1
				{
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3) + currentIndex
							* (screenWidth / 3));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// First every tab goes back to the default color and arrow, then the chosen tab is
				// highlighted and its arrow is taken from that page's own sort field.
				resetTextView();
				switch (position) {
				case 0:
					index = 0;
					timeTextV.setTextColor(getResources().getColor(com.fennotra.business.afa.R.color.pager_select_color));
					if(sort1 == 1){
						timeImageV.setImageResource(R.drawable.up_down_up);
					}else{
						timeImageV.setImageResource(R.drawable.up_down_down);
					}
					break;
				case 1:
					index = 1;
					lastTextV.setTextColor(getResources().getColor(com.fennotra.business.afa.R.color.pager_select_color));
					if(sort2 == 1){
						lastImageV.setImageResource(R.drawable.up_down_up);
					}else{
						lastImageV.setImageResource(R.drawable.up_down_down);
					}
					break;
				case 2:
					index = 2;
					buyNumTextV.setTextColor(getResources().getColor(com.fennotra.business.afa.R.color.pager_select_color));
					if(sort3 == 1){
						buyImageV.setImageResource(R.drawable.up_down_up);
					}else{
						buyImageV.setImageResource(R.drawable.up_down_down);
					}
					break;
				}
				// This is updated last, so the next scroll measures its offsets from the page just
				// selected.
				currentIndex = position;
			}
		});
	}

	/**
	 * 获取屏幕的宽度，设置下划线的宽度
	 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		// Uses the full display width, so the tab math assumes the three tabs span the whole
		// screen.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// For example, 1080 px gives an underline 360 px wide.
		lp.width = screenWidth / 3;
		mTabLineIv.setLayoutParams(lp);
	}
	
	private void resetTextView(){
		timeTextV.setTextColor(getResources().getColor(com.fennotra.business.afa.R.color.text_custom));
		lastTextV.setTextColor(getResources().getColor(com.fennotra.business.afa.R.color.text_custom));
		buyNumTextV.setTextColor(getResources().getColor(com.fennotra.business.afa.R.color.text_custom));
		timeImageV.setImageResource(R.drawable.up_down_default);
		lastImageV.setImageResource(R.drawable.up_down_default);
		buyImageV.setImageResource(R.drawable.up_down_default);
	}

	@Override
	public void onClick(View view) {
		if(view == leftImageView){
			this.finish();
		}else if(view == chat_ll){
			// If this tab's page is already showing, the sort toggles: 1 becomes 2, and any other
			// value becomes 1. The arrow changes and the fragment reloads from page 1. Otherwise
			// the pager moves to that page and onPageSelected restyles the tabs.
			if(index == 0){
				if(sort1 == 1){
					sort1 = 2;
					timeImageV.setImageResource(R.drawable.up_down_down);
				}else{
					sort1 = 1;
					timeImageV.setImageResource(R.drawable.up_down_up);
				}
				listFragment1.setSort(sort1);
			}else{
				index = 0;
				weixinViewPager.setCurrentItem(0);
			}
		}else if(view == friend_ll){
			// Same toggle-or-switch logic for page 1, using sort2 and listFragment2.
			if(index == 1){
				if (sort2 == 1) {
					sort2 = 2;
					lastImageV.setImageResource(R.drawable.up_down_down);
				} else {
					sort2 = 1;
					lastImageV.setImageResource(R.drawable.up_down_up);
				}
				listFragment2.setSort(sort2);
			}else{
				index = 1;
				weixinViewPager.setCurrentItem(1);
			}
		}else if(view == contacts_ll){
			// Same toggle-or-switch logic for page 2, using sort3 and listFragment3.
			if(index == 2){
				if (sort3 == 1) {
					sort3 = 2;
					buyImageV.setImageResource(R.drawable.up_down_down);
				} else {
					sort3 = 1;
					buyImageV.setImageResource(R.drawable.up_down_up);
				}
				listFragment3.setSort(sort3);
			}else{
				index = 2;
				weixinViewPager.setCurrentItem(2);
			}
		}else if(view == customerMLayout){
			// The other buttons only open screens and pass no extras.
			Intent intent = new Intent(activity,CustomerCardActivity.class);
			activity.startActivity(intent);
		}else if(view == tagMLayout){
			Intent intent = new Intent(activity,CustomerTagActivity.class);
			activity.startActivity(intent);
		}else if(view == purchaseMLayout){
			Intent intent = new Intent(activity,CustomerClubActivity.class);
			activity.startActivity(intent);
		}else if(view == searchLayout){
			Intent intent = new Intent(activity,CustomerSearchWeixinActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Serves the fragments built in initPager, or the ones the fragment manager restored. The page
	 * count is the list size, which is 3 here.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
	    
	    public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
	        super(fm);
	        this.fragmentList = fragmentList;
	    }
	    
	    /**
	     * Field initializers run before the constructor body, so this empty list is replaced by
	     * the list passed to the constructor.
	     */
	    List<Fragment> fragmentList = new ArrayList<Fragment>();

	    @Override
	    public Fragment getItem(int position) {
	        return fragmentList.get(position);
	    }

	    @Override
	    public int getCount() {
	        return fragmentList.size();
	    }

	    /**
	     * FragmentPagerAdapter's instantiateItem may return a fragment the FragmentManager already
	     * holds instead of calling getItem. Writing that result back into the list and into
	     * listFragment1 to 3 keeps onClick's setSort calls aimed at the fragment actually on
	     * screen. The cast assumes every page is a WeixinCustomerFragment.
	     */
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        Fragment fragment = (Fragment) super.instantiateItem(container, position);
	        fragmentList.set(position, fragment);
	        if (position == 0) {
	            listFragment1 = (WeixinCustomerFragment) fragment;
	        } else if (position == 1) {
	            listFragment2 = (WeixinCustomerFragment) fragment;
	        } else if (position == 2) {
	            listFragment3 = (WeixinCustomerFragment) fragment;
	        }
	        return fragment;
	    }
	    
	}


}
