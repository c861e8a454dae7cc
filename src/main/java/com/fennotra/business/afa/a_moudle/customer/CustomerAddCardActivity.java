/*
 * Hosts a three-step card setup wizard: base (0), receive (1) and use (2) fragments share one
 * frame_layout and are switched by hide/show. Each switch also sets the title and colours the
 * three tab indicator views. The step fragments share level_id, isFirst and level_type through
 * setInfo and the getters. The activity also owns the single loading dialog the fragments show and
 * dismiss. The title's left button returns to CustomerCardActivity.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.base.CustomFragActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.frame.components.LoadingDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddCardActivity extends CustomFragActivity implements
		OnClickListener
{
	private LoadingDialog loadingDialog;
	private Activity activity;
	private Context context;
	private LayoutInflater mInflater;

	private ImageView leftImageV;
	private FrameLayout contentLayout;
	private TextView centerTextView;

	private int index = 0;

	private FragmentManager manager;
	private CardBaseSettingFragment baseSetFragment;
	private CardReceiveSettingFragment receiveFragment;
	private CardUseSettingFragment useFragment;
	
	/**
	 * Stays empty until setInfo is called; CardUseSettingFragment sends this value as level_id.
	 */
	private String level_id = ""; //等级id
	
	/**
	 * Defaults to true until setInfo overwrites it.
	 */
	private boolean isFirst = true;
	
	private String level_type = "";//等级类型
	
	private View tag1View, tag2View, tag3View;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_card_setting_layout);
		activity = this;
		context = this;
		mInflater = LayoutInflater.from(context);
		manager = getSupportFragmentManager();

		initViews();

		initEvents();
	}

	private void initViews()
	{
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		contentLayout = (FrameLayout) findViewById(R.id.frame_layout);
		centerTextView = (TextView) findViewById(R.id.titleCeneter);

		// Only the base step is added at startup. The receive and use fragments are created lazily
		// the first time changeFragment reaches them.
		baseSetFragment = new CardBaseSettingFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.frame_layout, baseSetFragment);
		// commitAllowingStateLoss avoids an exception if state was already saved, but the
		// transaction may be lost on restore.
		transaction.commitAllowingStateLoss();
		
		tag1View = findViewById(R.id.card_01_view);
		tag2View = findViewById(R.id.card_02_view);
		tag3View = findViewById(R.id.card_03_view);
	}

	private void initEvents()
	{
		leftImageV.setOnClickListener(this);
	}

	/**
	 * Any index other than 0 or 1 selects the use step. For example, changeFragment(1) hides every
	 * created fragment, shows the existing receive fragment or adds a new one, colours tag2 as
	 * selected and the other two as unselected, and titles the page "receive settings".
	 */
	public void changeFragment(int index)
	{
		FragmentTransaction transaction = manager.beginTransaction();
		// Hiding runs in its own transaction, committed before this one. Because commits run in
		// order, all existing fragments are hidden before the chosen one is shown or added.
		hideFragment();
		if (index == 0)
		{
			if (baseSetFragment == null)
			{
				baseSetFragment = new CardBaseSettingFragment();
				transaction.add(R.id.frame_layout, baseSetFragment);
			} else
			{
				transaction.show(baseSetFragment);
			}
			centerTextView.setText("基础设置");
			tag1View.setBackgroundColor(getResources().getColor(R.color.pager_select_color));
			tag2View.setBackgroundColor(getResources().getColor(R.color.pager_unselect_color));
			tag3View.setBackgroundColor(getResources().getColor(R.color.pager_unselect_color));
		} else if (index == 1)
		{
			if (receiveFragment == null)
			{
				receiveFragment = new CardReceiveSettingFragment();
				transaction.add(R.id.frame_layout, receiveFragment);
			} else
			{
				transaction.show(receiveFragment);
			}
			tag2View.setBackgroundColor(getResources().getColor(R.color.pager_select_color));
			tag3View.setBackgroundColor(getResources().getColor(R.color.pager_unselect_color));
			tag1View.setBackgroundColor(getResources().getColor(R.color.pager_unselect_color));
			centerTextView.setText("领取设置");
		} else
		{
			if (useFragment == null)
			{
				useFragment = new CardUseSettingFragment();
				transaction.add(R.id.frame_layout, useFragment);
			} else
			{
				transaction.show(useFragment);
			}
			tag3View.setBackgroundColor(getResources().getColor(R.color.pager_select_color));
			tag2View.setBackgroundColor(getResources().getColor(R.color.pager_unselect_color));
			tag1View.setBackgroundColor(getResources().getColor(R.color.pager_unselect_color));
			centerTextView.setText("使用设置");
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Only fragments already created are hidden; a null field means that step was never added.
	 */
	private void hideFragment()
	{
		FragmentTransaction transaction = manager.beginTransaction();
		if (baseSetFragment != null)
		{
			transaction.hide(baseSetFragment);
		}
		if (receiveFragment != null)
		{
			transaction.hide(receiveFragment);
		}
		if (useFragment != null)
		{
			transaction.hide(useFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	private void loadCustomerCard()
	{
		// The request uses the credentials from the superclass's preferences field. The dialog is
		// dismissed on both success and failure.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", preferences.getString("token", ""));
		params.put("user_id", preferences.getString("userId", ""));
		params.put("shop_id", preferences.getString("shop_id", ""));

		Common.client.post(Urls.customer_card_list_url, params,
				new JsonHttpResponseHandler()
				{

					@Override
					public void onSuccess(int code, Header[] header,
							JSONObject result)
					{
						dismissProgressDialog();
						super.onSuccess(code, header, result);
						// Here code is the HTTP status. The body's own "status" is checked
						// separately inside.
						switch (code)
						{
						case 200:
							try
							{
								Gson gson = new Gson();
								int status = result.getInt("status");
								String msg = result.getString("msg");
								if (status == 200)
								{
									JSONArray arrays = result
											.getJSONArray("data");
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							Throwable arg0, JSONObject arg1)
					{
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		if (v == leftImageV)
		{
			// Same return path as after a successful save: CLEAR_TOP back to CustomerCardActivity,
			// then this wizard finishes.
			Intent intent = new Intent(this, CustomerCardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	public String getLevelId()
	{
		return level_id;
	}
	
	public boolean isFirst()
	{
		return isFirst;
	}
	
	/**
	 * Overwrites all three shared values at once; the getters then return them to any step
	 * fragment.
	 */
	public void setInfo(boolean first, String id, String type)
	{
		level_id = id;
		isFirst = first;
		level_type = type;
	}
	
	public String getLevelType()
	{
		return level_type;
	}

	@Override
	public void showProgressDialog()
	{
		// Reuses the current dialog if one exists. It can be cancelled with back but not by
		// touching outside.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(activity);
		}
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	@Override
	public void dismissProgressDialog()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			// Clearing the field means the next show builds a fresh dialog. A repeated dismiss
			// does nothing.
			loadingDialog = null;
		}
	}

}
