/*
 * Shows a swipeable intro of three pages, one for each entry in texts. The start button on the
 * last page opens HomePagerActivity with isFirst "true" and closes this screen. Pages are inflated
 * once in onCreate and kept in pages, and the pager adapter only attaches and detaches those same
 * views.
 */
package com.fennotra.business.afa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次安装或版本更新后显示，最后一页进入欢迎页
 */
public class GuideViewActivity extends Activity implements View.OnClickListener {

	/**
	 * There is one page per entry, so this array sets the page count, and its last index decides
	 * which page shows the start button.
	 */
	private String[] texts = { "开店：几步就能创建自己的微店", "管理：商品、订单、客户随时掌握", "沟通：及时回复每一位客户" };
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < texts.length; i++) {
			// Inflated with a null parent because the pager adds each page to its container later,
			// in instantiateItem.
			View page = inflater.inflate(R.layout.guide_item, null);
			((TextView) page.findViewById(R.id.guide_text)).setText(texts[i]);
			TextView start = (TextView) page.findViewById(R.id.guide_start);
			// 只有最后一页显示“立即体验”
			start.setVisibility(i == texts.length - 1 ? View.VISIBLE : View.GONE);
			// The listener goes on every page, but only the last page's button is visible, so only
			// that one can be tapped.
			start.setOnClickListener(this);
			pages.add(page);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so a reference
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed views stay in pages and are added again when the pager asks for that
				// position.
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// isFirst 为 "true" 时欢迎页记录当前版本，下次启动不再显示引导页
		Intent intent = new Intent(this, HomePagerActivity.class);
		intent.putExtra("isFirst", "true");
		startActivity(intent);
		// Finishing here means Back from the home page does not lead to the guide again.
		finish();
	}
}
