/*
 * Collects a membership card's base settings (name, retail or wholesale type, shipping option,
 * discount and card background) and posts them to the server. Clicks on the form's labels open
 * pick-lists, the background image opens a chooser activity whose result updates the preview, and
 * the next button runs ischeck() before setCardBaseInfo(). The choices are held in fields
 * (wholeSale, privilege, ChooseColorValue, bg_index, picPath) until the request is built. On a 200
 * status the returned level_id is handed to the hosting CustomerAddCardActivity and the host
 * switches to fragment 1.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBaseSettingFragment extends Fragment implements OnClickListener {
	private CustomerAddCardActivity activity;
	private EditText cardNameEditText;
	private RelativeLayout wholse_sall_layout, resale_layout;
	private TextView nextTextV, levelTypeTextV, card_freight;
	private Context context;
	private LayoutInflater mInflater;
	private SharedPreferences preferences;
	private ImageView card_color_imageview;
	/**
	 * Background colour sent as bgcolor; if the chooser never returns a colour, this default is
	 * what the server receives.
	 */
	private String ChooseColorValue="#2094E2";
	private int colorPosition=0;
	/**
	 * Both start empty and become "0" or "1" only through the two pick-list dialogs; ischeck()
	 * tests the labels' text, not these fields.
	 */
	private String wholeSale = "", privilege = "";
	private String token, user_id, shop_id;
	/**
	 * Request code for the background chooser; onActivityResult switches on the result code, not
	 * on this value.
	 */
	private final int CHOOSECOLOR = 1;
	private String bg_index = "1";
	/**
	 * Empty means no picture was chosen, and the cardPic parameter is left out of the request.
	 */
	private String picPath = "";
	public ImageLoader imageloader = ImageLoader.getInstance();
	private final int flag = 2001;
	private String url = "";
	private EditText card_retail_discount, card_wholesale_discount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a CustomerAddCardActivity, or this cast throws ClassCastException.
		activity = (CustomerAddCardActivity) getActivity();
		context = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		preferences = activity.getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return mInflater.inflate(R.layout.customer_card_base_setting_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nextTextV = (TextView) view.findViewById(R.id.base_next_textview);
		cardNameEditText = (EditText) view
				.findViewById(R.id.base_card_name_edittext);
		nextTextV.setOnClickListener(this);
		levelTypeTextV = (TextView) view.findViewById(R.id.level_type_textview);
		levelTypeTextV.setOnClickListener(this);
		card_freight = (TextView) view.findViewById(R.id.card_freight);
		card_freight.setOnClickListener(this);

		card_retail_discount = (EditText) view
				.findViewById(R.id.card_retail_discount);
		card_wholesale_discount = (EditText) view
				.findViewById(R.id.card_wholesale_discount);
		card_color_imageview = (ImageView) view
				.findViewById(R.id.card_color_imageview);

		card_color_imageview.setOnClickListener(this);
		wholse_sall_layout = (RelativeLayout) view
				.findViewById(R.id.wholse_sall_layout);
		resale_layout = (RelativeLayout) view.findViewById(R.id.resale_layout);
	}

	@Override
	public void onClick(View v) {
		if (v == nextTextV) {
			if (ischeck()) {
			setCardBaseInfo();
		}
		} else if (v == levelTypeTextV) {
			hideIM(cardNameEditText);
			showDialog();
		} else if (v == card_freight) {
			hideIM(cardNameEditText);
			showFreightDialog();
		} else if (v == card_color_imageview) {
			// The chooser gets the current colour, background index and list position so it can
			// start from the present choice.
			Intent intent = new Intent(getActivity(),
					CustomerCardBackgroundChooseActivity.class);
			intent.putExtra("color", ChooseColorValue);
			intent.putExtra("bg_index", bg_index);
			Bundle bundle = new Bundle();
			bundle.putInt("position", colorPosition);
			intent.putExtras(bundle);
			startActivityForResult(intent, CHOOSECOLOR);
		}
	}

	/**
	 * Builds the request from the fields and the form, then posts it; the discount parameters are
	 * added only when their boxes hold text.
	 */
	private void setCardBaseInfo() {
		activity.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("user_id", user_id);
		params.put("shop_id", shop_id);
		params.put("level_name", cardNameEditText.getText().toString());
		params.put("wholeSale", wholeSale);
		params.put("privilege", privilege);
		if (!TextUtils.isEmpty(card_retail_discount.getText())) {
			params.put("sell_discount", card_retail_discount.getText()
					.toString());
		}
		if (!TextUtils.isEmpty(card_wholesale_discount.getText())) {
			params.put("wholesale_discount", card_wholesale_discount.getText()
					.toString());
		}
		if (!picPath.equals("")) {
			params.put("cardPic", picPath);
		}
		params.put("bg_index", bg_index);
		params.put("bgcolor", ChooseColorValue);
		// The host decides between creating ("1") and updating ("2") a level; only an update sends
		// the level_id the host holds.
		if (activity.isFirst()) {
			params.put("set_type", "1");
		} else {
			params.put("set_type", "2");
			String id = activity.getLevelId();
			params.put("level_id", id);
		}
		Common.client.post(Urls.customer_card_setbase_url, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int tag, Header[] header,
							JSONObject result) {
						super.onSuccess(tag, header, result);
						// Dismissed before parsing, so a JSONException below cannot leave the
						// progress dialog on screen.
						activity.dismissProgressDialog();
						try {
							int status = result.getInt("status");
							switch (status) {
							case 200:
								Toast.makeText(context, "会员卡基础设置成功", Toast.LENGTH_SHORT).show();
								// Only status 200 is acted on; any other status closes the dialog
								// and leaves the page as it is, with no message.
								JSONObject data = result.getJSONObject("data");
								String id = data.getString("level_id");
								// Passes false, the level_id the server returned and the chosen
								// wholeSale value to the host before moving on to fragment 1.
								activity.setInfo(false, id, wholeSale);
								activity.changeFragment(1);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, Header[] header,
							Throwable throwable, JSONObject result) {
						activity.dismissProgressDialog();
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int code, Header[] header,
							String responseString, Throwable throwable) {
						// Non-JSON failures share the JSON failure handling; the cast selects the
						// JSONObject overload over the JSONArray one.
						onFailure(code, header, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * Checks name, level type and freight in that order and shows only the first missing item;
	 * with both name and type empty, only the name prompt appears.
	 */
	private boolean ischeck() {
		boolean isValid = false;
		if (TextUtils.isEmpty(cardNameEditText.getText())) {
			check_popWindow("请填写会员卡名称");
		}
		else if (TextUtils.isEmpty(levelTypeTextV.getText())) {
			check_popWindow("请选择等级分类");
		}
		else if (TextUtils.isEmpty(card_freight.getText())) {
			check_popWindow("请选择运费设置");
		}
		else isValid=true;
		return isValid;
	}

	/**
	 * Shows the two-choice level type list; the choice sets the label, wholeSale and which
	 * discount row is visible.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();// 创建对话框
		dialog.show();
		final View contentview = mInflater.inflate(
				R.layout.alertdialog_leveltype_layout, null);
		final TextView saletypeTextV = (TextView) contentview
				.findViewById(R.id.sale_item_texview);
		final TextView salestypeTextV = (TextView) contentview
				.findViewById(R.id.sales_item_textview);
		saletypeTextV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				levelTypeTextV.setText(saletypeTextV.getText().toString());
				dialog.dismiss();
				// Retail is "0": the wholesale row is hidden and its discount cleared so a value
				// the user can no longer see is not sent.
				wholeSale = "0";
				levelTypeTextV.setTextColor(getResources().getColor(
						R.color.black));
				wholse_sall_layout.setVisibility(View.GONE);
				resale_layout.setVisibility(View.VISIBLE);
				card_wholesale_discount.setText("");
			}
		});
		salestypeTextV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				levelTypeTextV.setText(salestypeTextV.getText().toString());
				dialog.dismiss();
				// Wholesale is "1". The retail discount is cleared so a hidden value is not sent.
				wholeSale = "1";
				levelTypeTextV.setTextColor(getResources().getColor(
						R.color.black));
				wholse_sall_layout.setVisibility(View.VISIBLE);
				resale_layout.setVisibility(View.GONE);
				card_retail_discount.setText("");
			}
		});
		TextView cancelView = (TextView) contentview
				.findViewById(R.id.dialog_cancel_textview);
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.addContentView(contentview, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Reuses the level-type layout, relabels its two items as shipping options, and records the
	 * choice in privilege.
	 */
	private void showFreightDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();// 创建对话框
		dialog.show();
		final View contentview = mInflater.inflate(
				R.layout.alertdialog_leveltype_layout, null);
		final TextView saletypeTextV = (TextView) contentview
				.findViewById(R.id.sale_item_texview);
		final TextView salestypeTextV = (TextView) contentview
				.findViewById(R.id.sales_item_textview);
		saletypeTextV.setText("不包邮");
		salestypeTextV.setText("包邮");
		saletypeTextV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				card_freight.setText(saletypeTextV.getText().toString());
				// The first item stores "0" and the second stores "1", the same codes as the level
				// type dialog.
				privilege = "0";
				dialog.dismiss();
				card_freight.setTextColor(getResources().getColor(
						R.color.black));
			}
		});
		salestypeTextV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				card_freight.setText(salestypeTextV.getText().toString());
				dialog.dismiss();
				privilege = "1";
				card_freight.setTextColor(getResources().getColor(
						R.color.black));
			}
		});
		TextView cancelView = (TextView) contentview
				.findViewById(R.id.dialog_cancel_textview);
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.addContentView(contentview, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}
	private PopupWindow check_popwindow;
	/**
	 * Shows a full-screen tip popup with the given text; the shop_carriage_add_tip layout's button
	 * closes it.
	 */
	public void check_popWindow(String text) {
		View popView = View.inflate(context, R.layout.shop_carriage_add_tip,
				null);
		TextView save_tip_text = (TextView) popView
				.findViewById(R.id.tip_text);
		save_tip_text.setText(text);
		TextView save_tip_know = (TextView) popView
				.findViewById(R.id.add_know);

		save_tip_know.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the field at click time, so the button closes the most recently created
				// tip popup.
				if (check_popwindow != null) {
					check_popwindow.dismiss();
				}

			}

		});

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		check_popwindow = new PopupWindow(popView, width, height);
		check_popwindow.setAnimationStyle(R.style.AnimBottom);
		check_popwindow.setFocusable(true);
		check_popwindow.setOutsideTouchable(true);
		// Outside-touch dismissal of a PopupWindow depends on a background drawable being set;
		// this one also tints the screen behind the tip.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		check_popwindow.setBackgroundDrawable(dw);
		check_popwindow.update();
		check_popwindow.showAtLocation(popView, Gravity.NO_GRAVITY, 0, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 returns a solid colour and code 20 returns a picture; any other result code,
		// including a cancel, leaves the choice unchanged.
		switch (resultCode) {
		// 10 means a solid colour. parseColor throws IllegalArgumentException on an unparsable
		// string. picPath is cleared so an earlier picture path is not sent.
		case 10:
			picPath = "";
			String color = data.getStringExtra("color");
			bg_index=data.getStringExtra("bg_index");
			// Falls back to 0 when the chooser sends no position.
			int position = data.getIntExtra("position", 0);
			ChooseColorValue=color;
			colorPosition=position;
			card_color_imageview.setImageDrawable(null);
			card_color_imageview.setBackgroundColor(Color.parseColor(color));
			break;
		// The picture path and index are stored even when the preview is not updated.
		case 20:
			picPath = data.getExtras().getString("imagePath");
			bg_index = data.getExtras().getString("bg_index");
			// The preview is replaced only for index "2" with a non-empty path; the colour
			// background is then cleared so it does not show behind the image.
			if (bg_index.equals("2")&&!picPath.equals("")) {
				imageloader.displayImage(picPath, card_color_imageview);
				card_color_imageview.setBackground(null);
			}
			break;
		}
	}
	/**
	 * Hides the soft keyboard before a dialog opens; errors are only logged so a dialog still
	 * opens if hiding fails.
	 */
	private void  hideIM(View edt){
		try {
			InputMethodManager im=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// The token is null while the view is detached from a window, in which case there is
			// no keyboard to hide.
			if (windowToken!=null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
