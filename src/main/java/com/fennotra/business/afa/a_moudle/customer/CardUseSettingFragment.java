/*
 * Third step of the card setup flow inside CustomerAddCardActivity: it collects a customer-service
 * phone number and usage notes, checks that neither is empty, and posts them together with the
 * stored login values and the host's level id. Token, user id and shop id are read once from the
 * "UserInfo" preferences in onCreate and reused for the request. A body status of 200 returns the
 * user to CustomerCardActivity. The previous button sends the host back to step index 1.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CardUseSettingFragment extends Fragment implements OnClickListener
{
	private Context context;
	private LayoutInflater mInflater;
	private CustomerAddCardActivity activity;
	private SharedPreferences preferences;
	private String token, user_id, shop_id;
	
	private EditText customer_tel;
	private EditText use_info;
	private TextView finishTextV;
	private TextView preTextV;
	
	private PopupWindow check_popwindow;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException under any other host. Later calls to
		// showProgressDialog, getLevelId and changeFragment all depend on it.
		activity = (CustomerAddCardActivity) getActivity();
		context = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		preferences = activity.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		// Missing keys give empty strings, and those are sent to the server unchanged.
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Uses the inflater built in onCreate rather than the one passed in. attachToRoot is false
		// because the FragmentManager attaches the view itself.
		return mInflater.inflate(R.layout.customer_card_use_setting_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		customer_tel = (EditText) view.findViewById(R.id.customer_tel);
		use_info = (EditText) view.findViewById(R.id.use_info);
		
		finishTextV = (TextView) view.findViewById(R.id.base_done_textview);
		preTextV = (TextView) view.findViewById(R.id.base_prenext_textview);
		
		finishTextV.setOnClickListener(this);
		preTextV.setOnClickListener(this);
	}

	/**
	 * Each call builds a new full-screen popup showing the given message. The field is reassigned,
	 * so the inner button always dismisses the most recent popup.
	 */
	public void check_popWindow(String text)
	{
		View popView = View.inflate(context, R.layout.shop_carriage_add_tip,
				null);
		TextView save_tip_text = (TextView) popView
				.findViewById(R.id.tip_text);
		save_tip_text.setText(text);
		TextView save_tip_know = (TextView) popView.findViewById(R.id.add_know);
		save_tip_know.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (check_popwindow != null)
				{
					check_popwindow.dismiss();
				}
			}
		});

		// The popup takes the full display size, so its tinted background covers the whole screen
		// behind the tip.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		check_popwindow = new PopupWindow(popView, width, height);
		check_popwindow.setAnimationStyle(R.style.AnimBottom);
		check_popwindow.setFocusable(true);
		check_popwindow.setOutsideTouchable(true);
		// Semi-transparent ARGB backdrop; having a background drawable is what lets the
		// outside-touch setting dismiss the popup.
		ColorDrawable dw = new ColorDrawable(
				0x30000000);

		check_popwindow.setBackgroundDrawable(dw);
		check_popwindow.update();
		check_popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * The phone is checked before the notes, and only the first empty field gets a popup. For
	 * example, if both are empty, only the phone prompt ("please enter customer service phone")
	 * appears and the method returns false.
	 */
	private boolean ischeck()
	{
		boolean complete = false;
		if (TextUtils.isEmpty(customer_tel.getText()))
		{
			check_popWindow("请输入客服电话");
		} else if (TextUtils.isEmpty(use_info.getText()))
		{
			check_popWindow("使用须知不能为空");
		} else
		{
			complete = true;
		}
		return complete;
	}

	private void setCardUseInfo()
	{
		activity.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("shop_id", shop_id);
		// Empty string if the host's setInfo was never called.
		params.put("level_id", activity.getLevelId());
		params.put("tel", customer_tel.getText().toString());
		params.put("remark", use_info.getText().toString());

		Common.client.post(Urls.customer_card_use_url, params,
				new JsonHttpResponseHandler()
				{

					@Override
					public void onSuccess(int tag, Header[] header,
							JSONObject result)
					{
						// The dialog is dismissed before parsing, so it closes even when the body
						// lacks "status" and a JSONException is thrown.
						activity.dismissProgressDialog();
						super.onSuccess(tag, header, result);
						try
						{
							// HTTP success alone does nothing here. Only a body status of 200
							// shows the toast and navigates; any other status leaves the page
							// silently.
							int status = result.getInt("status");
                            switch (status)
                            {
							case 200:
								Toast.makeText(context, "设置使用设置成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(activity, CustomerCardActivity.class);
								// CLEAR_TOP reuses an existing CustomerCardActivity in the task
								// and removes the activities above it. The host is then finished
								// explicitly.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								activity.finish();
								break;
							default:
								break;
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							Throwable arg0, JSONObject result)
					{
						activity.dismissProgressDialog();
						// Every failure shows the same "check network" toast, whatever the code.
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	public void onClick(View v)
	{
		// Done validates before submitting. Previous skips validation and just switches the host
		// to the receive step.
		if(v == finishTextV)
		{
			if(ischeck())
			{
				setCardUseInfo();
			}
		}else if(v == preTextV)
		{
		   activity.changeFragment(1);
		}
	}

}
