/*
 * Hosts four tab views built in onCreate, each given this activity and its container, and switches
 * between them by visibility so each keeps its state while hidden. It also receives the profile
 * tab's avatar results: the picked image is sent as base64 with the UPLOADIMAGE flag, and the
 * returned medium address is then saved as the user's icon with the ALTERICON flag. Only after
 * that second request succeeds does the profile view show the new bitmap.
 */
package com.fennotra.business.afa.a_moudle.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：店铺、会话、消息、我的 四个标签页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Flags passed to httpRequestForObject and handed back in onSuccessForObject to tell the two
	 * chained requests apart.
	 */
	private static final int UPLOADIMAGE = 1;
	private static final int ALTERICON = 2;

	// 是否有未回复的客户，由 ShopIndexView 和 CustomerView 写入
	public boolean ishasnoReceiverCustomer = false;

	private LinearLayout[] containers = new LinearLayout[4];
	private LinearLayout[] tabs = new LinearLayout[4];
	private TextView[] tabTexts = new TextView[4];
	private ImageView messageImage;

	private ShopIndexView shopIndexView;
	private CustomerView customerView;
	private NewsView newsView;
	private ProfileView profileView;

	/**
	 * Kept between the upload and the profile update so the ALTERICON step shows the same bitmap;
	 * each new pick replaces it.
	 */
	private Bitmap avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		containers[0] = (LinearLayout) findViewById(R.id.main_shop_layout);
		containers[1] = (LinearLayout) findViewById(R.id.main_customer_layout);
		containers[2] = (LinearLayout) findViewById(R.id.main_news_layout);
		containers[3] = (LinearLayout) findViewById(R.id.main_profile_layout);
		tabs[0] = (LinearLayout) findViewById(R.id.tab_shop);
		tabs[1] = (LinearLayout) findViewById(R.id.tab_customer);
		tabs[2] = (LinearLayout) findViewById(R.id.tab_news);
		tabs[3] = (LinearLayout) findViewById(R.id.tab_profile);
		tabTexts[0] = (TextView) findViewById(R.id.tab_shop_text);
		tabTexts[1] = (TextView) findViewById(R.id.tab_customer_text);
		tabTexts[2] = (TextView) findViewById(R.id.tab_news_text);
		tabTexts[3] = (TextView) findViewById(R.id.tab_profile_text);
		messageImage = (ImageView) findViewById(R.id.tab_customer_image);
		for (LinearLayout tab : tabs) {
			tab.setOnClickListener(this);
		}
		// 每个标签页把自己的布局加在自身上，再由这里放进对应容器
		shopIndexView = new ShopIndexView(this, this, containers[0]);
		containers[0].addView(shopIndexView);
		customerView = new CustomerView(this, this, containers[1]);
		containers[1].addView(customerView);
		newsView = new NewsView(this, this, containers[2]);
		containers[2].addView(newsView);
		profileView = new ProfileView(this, this, containers[3]);
		containers[3].addView(profileView);
		selectTab(0);
	}

	/**
	 * Shows only the container at index and colours its label blue, hiding the other three with
	 * GONE so they take no space; an index outside 0 to 3 would hide all four.
	 */
	private void selectTab(int index) {
		for (int i = 0; i < 4; i++) {
			containers[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
			tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.text_medium_grey));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 4; i++) {
			if (v == tabs[i]) {
				selectTab(i);
			}
		}
	}

	/**
	 * 设置会话标签的图标（有未回复的客户时为红点图标）
	 */
	public void setMessageImage(int drawableRes) {
		messageImage.setImageResource(drawableRes);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 其他页面可能修改了店铺名称和logo
		String logo = preferences.contains("shop_logo_change") ? preferences.getString("shop_logo_change", "") : null;
		shopIndexView.setTitle(preferences.getString("shop_name", ""), logo, null);
		shopIndexView.loadDatas();
		customerView.onRestart();
		newsView.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded before the OK check, so the share library sees every result, cancels included.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// 1：拍照，2：相册选择，结果都作为头像上传
		if (requestCode == 1 && data.getExtras() != null) {
			profileView.setPopVisible(false);
			// The camera result carries its bitmap in the "data" extra rather than as a file.
			avatar = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == ProfileView.SELECT_PIC_BY_PICK_PHOTO) {
			profileView.setPopVisible(false);
			Uri uri = data.getData();
			try {
				// Any failure reading the picked image, a null uri included, leaves avatar null
				// and shows a toast, so no upload starts.
				avatar = uri == null ? null : MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			} catch (Exception e) {
				avatar = null;
			}
			if (avatar == null) {
				showToast(this, "选择图片文件出错");
			}
		} else {
			// Other request codes stop here and start no upload.
			return;
		}
		// A camera result without a bitmap also ends here, with no upload and no toast.
		if (avatar != null) {
			RequestParams params = new RequestParams();
			params.put("token", preferences.getString("token", ""));
			// The image is sent inline as a data URI string rather than as a file part.
			params.put("imageString", "data:image/jpeg;base64," + Common.Image2Base64(avatar));
			// 1 是头像图片文件夹
			params.put("dir", "1");
			httpRequestForObject(UPLOADIMAGE, Urls.upload_image_url, params);
		}
	}

	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject result) {
		super.onSuccessForObject(flag, statusCode, result);
		try {
			// Any status other than 200 ends the chain with a toast, so a failed upload never
			// reaches ALTERICON.
			if (result.getInt("status") != 200) {
				showToast(this, "操作失败，请稍后重试！");
				return;
			}
			switch (flag) {
			case UPLOADIMAGE:
				RequestParams params = new RequestParams();
				params.put("user_id", preferences.getString("userId", ""));
				params.put("token", preferences.getString("token", ""));
				// The upload reply's data.medium becomes the new icon; a missing key throws
				// JSONException, which is only printed.
				params.put("icon", result.getJSONObject("data").getString("medium"));
				httpRequestForObject(ALTERICON, Urls.user_alter, params);
				break;
			case ALTERICON:
				profileView.setBitmap(avatar);
				showToast(this, "修改个人信息成功！");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
