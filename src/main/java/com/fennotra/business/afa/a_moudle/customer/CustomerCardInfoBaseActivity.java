/*
 * Edits the basic settings of an existing membership card received as a CustomerCard: its name,
 * retail or wholesale customer type, shipping choice, discount and background colour or picture.
 * onCreate reads the session values, then initView binds the widgets and initData fills them from
 * the card and derives the codes wholeSale, privilege, bg_index, ChooseColorValue and picPath. The
 * two choice dialogs and the background chooser's result update those fields, and the next button
 * checks the form with ischeck before setCardBaseInfo posts it. On a 200 status, or when the left
 * title is tapped, the card goes back to the caller with result code 21 and the activity finishes.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerCard;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//会员卡基本设置界面
public class CustomerCardInfoBaseActivity extends BaseActivity implements OnClickListener{

	private PopupWindow check_popwindow;
	/**
	 * Initial colour, replaced in initData by the card's bgcolor and later by the chooser's
	 * result; it is always sent as bgcolor.
	 */
	private String ChooseColorValue = "#2094E2";
	/**
	 * Stays 0 until a colour result (code 10) arrives, and is handed back to the chooser under
	 * "position" on each launch.
	 */
	private int colorPosition = 0;
	private String wholeSale = ""; //0代表零售，1代表批发
	private String privilege = "";  //0代表不包邮，1代表包邮
	private Context context;
	private SharedPreferences preferences;
	private String token;
	private String user_id;
	private String shop_id;
	private Activity activity;
	/**
	 * Request code for the background chooser; onActivityResult ignores it and branches on the
	 * result code instead.
	 */
	private final int CHOOSECOLOR = 1;
	private EditText cardNameEditText;  //会员卡名称
	private TextView levelTypeTextV;  //客户等级
	private TextView card_freight;  //运费设置
	private EditText card_retail_discount; //零售折扣
	private EditText card_wholesale_discount; //批发折扣
	private RelativeLayout pifa_layout; // 批发布局
	private RelativeLayout resale_layout; // 零售布局
	private ImageView card_color_imageview; // 卡背景色（即卡背景图片）
	private TextView base_next_textview; // 下一步
	private TextView leftTitel;//完成
	private TextView titelCenter;//标题
	private LayoutInflater mInflater;
	/**
	 * Only the value "2" is tested in this class, as meaning a picture background; any other value
	 * makes initData paint bgcolor.
	 */
	private String bg_index = "1";  //默认为颜色选择
	/**
	 * An empty string means no picture, and setCardBaseInfo then leaves cardPic out of the
	 * request.
	 */
	private String picPath="";
	public ImageLoader imageloader = ImageLoader.getInstance();
	private final int flag = 2001;
	
	private String url="";
	/**
	 * Overwritten in onCreate by the "cardModel" extra; initData reads it, and the save and result
	 * paths write back into it.
	 */
	private CustomerCard cardModel = new CustomerCard(); //会员卡model
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_card_info_base);
		context = this;
		activity = this;
		// Session values default to empty strings when absent and are sent unchanged with the save
		// request.
		preferences = getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		user_id = preferences.getString("userId", "");
		shop_id = preferences.getString("shop_id", "");
		mInflater = LayoutInflater.from(context);
		// The card must be read before initData runs, and initView must bind the widgets first
		// because initData writes into them.
		cardModel = (CustomerCard)getIntent().getSerializableExtra("cardModel");
		initView();
		initData();
		
	}
	
	//初始化界面
	private void initView(){
		leftTitel = (TextView) this.findViewById(R.id.titleLeft);
		leftTitel.setBackgroundResource(R.drawable.back);
		leftTitel.setOnClickListener(this);
		titelCenter = (TextView) this.findViewById(R.id.titleCeneter);
		titelCenter.setText("基础设置");
		
		cardNameEditText = (EditText) findViewById(R.id.base_card_name_edittext); // 卡名称
		levelTypeTextV = (TextView) findViewById(R.id.level_type_textview); // 客户等级
		levelTypeTextV.setOnClickListener(this);
		card_freight = (TextView) findViewById(R.id.card_freight);  //运费设置
		card_freight.setOnClickListener(this);
		card_retail_discount = (EditText) findViewById(R.id.card_retail_discount); // 零售折扣
		card_wholesale_discount = (EditText) findViewById(R.id.card_wholesale_discount); // 批发折扣
		card_color_imageview = (ImageView) findViewById(R.id.card_color_imageview);
		card_color_imageview.setOnClickListener(this);
		base_next_textview = (TextView) findViewById(R.id.base_next_textview);
		base_next_textview.setOnClickListener(this);
		pifa_layout = (RelativeLayout) findViewById(R.id.pifa_layout);
		resale_layout = (RelativeLayout) findViewById(R.id.resale_layout);
		
		
	}
	
	//初始化数据
	private void initData(){
		cardNameEditText.setText(cardModel.getLevel_name());
		levelTypeTextV.setText(cardModel.getSale_type());
		levelTypeTextV.setTextColor(getResources().getColor(R.color.black));
		card_freight.setText(cardModel.getPrivilege());
		card_freight.setTextColor(getResources().getColor(R.color.black));
		// A stored discount of "10" or "0" is shown as a blank field, e.g. "10" gives "" while
		// "8.5" stays "8.5"; a blank field is then left out of the save request unless the user
		// types a value.
		if (!cardModel.getSell_discount().equals("10") && !cardModel.getSell_discount().equals("0")) {
			card_retail_discount.setText(cardModel.getSell_discount());
		}else {
			card_retail_discount.setText("");
		}
		if (!cardModel.getWholesale_discount().equals("10") && !cardModel.getWholesale_discount().equals("0")) {
			card_wholesale_discount.setText(cardModel.getWholesale_discount());
		}else {
			card_wholesale_discount.setText("");
		}
		
		// A picture is loaded only when bg_index is "2" and cardPic is non-empty; every other case
		// parses bgcolor, e.g. "#2094E2".
		if (cardModel.getBg_index().equals("2")) {
			if (cardModel.getCardPic().length()>0) {
				// The image is loaded in the background and set as the background once it is
				// ready.
				ImageLoader.getInstance().loadImage(cardModel.getCardPic(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						final Drawable drawable = new BitmapDrawable(loadedImage);
						card_color_imageview.setBackground(drawable);
					}
				});
			}else {
				card_color_imageview.setBackgroundColor(Color.parseColor(cardModel.getBgcolor()));
			}
		}else {
			card_color_imageview.setBackgroundColor(Color.parseColor(cardModel.getBgcolor()));
		}
		
		// Any sale type other than the retail label counts as wholesale, setting wholeSale to "1"
		// and showing the wholesale discount row instead of the retail one.
		if (cardModel.getSale_type().equals("零售客")) {
			wholeSale = "0";
			pifa_layout.setVisibility(View.GONE);
			resale_layout.setVisibility(View.VISIBLE);
		}else {
			wholeSale = "1";
			pifa_layout.setVisibility(View.VISIBLE);
			resale_layout.setVisibility(View.GONE);
		}
		
		// Same code mapping as showFreightDialog: the free-shipping label gives "1", anything else
		// "0".
		if (cardModel.getPrivilege().equals("包邮")) {
			privilege = "1";
		}else {
			privilege = "0";
		}
		
		// Copied so that saving without visiting the chooser resends the card's current
		// background.
		ChooseColorValue = cardModel.getBgcolor();
		picPath = cardModel.getCardPic();
		bg_index = cardModel.getBg_index();
	}
	
	
	//设置基础信息
	private void setCardBaseInfo(){
		 // Every response callback below dismisses this dialog, including the ones that show no
		 // message.
		 showProgressDialog();
		 RequestParams  params = new RequestParams();
		 params.put("token", token);
		 params.put("user_id", user_id);
		 params.put("shop_id", shop_id);
		 params.put("level_name", cardNameEditText.getText().toString());
		 params.put("wholeSale", wholeSale);
		 params.put("privilege", privilege);
		 // Each discount is sent only when its field holds text, so a blank field leaves that
		 // parameter out.
		 if(!TextUtils.isEmpty(card_retail_discount.getText())){
			 params.put("sell_discount", card_retail_discount.getText().toString());
		 }
		 if (!TextUtils.isEmpty(card_wholesale_discount.getText())) {
			 params.put("wholesale_discount", card_wholesale_discount.getText().toString());
		}
		 
		 if (!picPath.equals("")) {
			 params.put("cardPic",picPath);
		}
		 params.put("bg_index", bg_index);
		 params.put("bgcolor", ChooseColorValue);
		 params.put("set_type", "2");
		 params.put("level_id", cardModel.getLevel_id());
		 Common.client.post(Urls.customer_card_setbase_url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dismissProgressDialog();
				try {
					// Only status 200 is handled; any other status leaves the screen open with no
					// message.
					int status = response.getInt("status");
					switch (status) {
					case 200:
						Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
						System.out.println(cardNameEditText.getText().toString());
						// The form values are copied into the card so the caller receives what was
						// saved; sale type and shipping are stored as their display labels, which
						// is what initData compares against.
						cardModel.setLevel_name(cardNameEditText.getText().toString());
						cardModel.setSale_type(levelTypeTextV.getText().toString());
						cardModel.setBg_index(bg_index);
						// Discounts are stored as the field text, so a blank field becomes an
						// empty string in the returned card.
						cardModel.setSell_discount(card_retail_discount.getText().toString());
						cardModel.setWholesale_discount(card_wholesale_discount.getText().toString());
						cardModel.setPrivilege(card_freight.getText().toString());
						cardModel.setBgcolor(ChooseColorValue);
						Intent backIntent=new Intent();
						backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle=new Bundle();
						bundle.putSerializable("model", cardModel);
						backIntent.putExtras(bundle);
						// Result code 21 matches the one used by the left title in onClick, so the
						// caller gets the same kind of reply on either path.
						setResult(21, backIntent);
						finish();
						break;
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the progress dialog has already been
					// dismissed and the screen stays open.
					e.printStackTrace();
				}
			}

			// Called when the failure carries a JSON body; the overload below handles a plain-text
			// body, and both show the same network message.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dismissProgressDialog();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dismissProgressDialog();
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			 
		 });
	}
	
	//检测信息是否都填了
	private boolean ischeck(){
		// Fields are checked in order and only the first empty one is reported, so one popup
		// appears at a time; the discount fields are not checked.
		boolean complete = false;
		if (TextUtils.isEmpty(cardNameEditText.getText())) {
			check_popWindow("请填写会员卡名称");
		}else if (TextUtils.isEmpty(levelTypeTextV.getText())) {
			check_popWindow("请选择等级分类");
		}else if (TextUtils.isEmpty(card_freight.getText())) {
			check_popWindow("请选择运费设置");
		}else {
			complete=true;
		}
		return complete;
	}
	
	
	//显示选择弹窗
	private void showDialog(){
		// The dialog is shown first and its content added at the end; showFreightDialog reuses the
		// same layout and relabels the two items.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		View contentview = mInflater.inflate(R.layout.alertdialog_leveltype_layout, null);
		final TextView saletypeTextV = (TextView) contentview.findViewById(R.id.sale_item_texview);
		final TextView salestypeTextV = (TextView) contentview.findViewById(R.id.sales_item_textview);
		saletypeTextV.setOnClickListener(new OnClickListener() { //零售客
			
			@Override
			public void onClick(View v) {
				// The label comes from the layout item's own text, and this text is what later
				// gets saved as the sale type.
				levelTypeTextV.setText(saletypeTextV.getText().toString());
				dialog.dismiss();
				wholeSale = "0";  //0为零售，1为批发
				levelTypeTextV.setTextColor(getResources().getColor(R.color.black));
				pifa_layout.setVisibility(View.GONE);
				resale_layout.setVisibility(View.VISIBLE);
				// Choosing retail clears the wholesale discount so it is not sent. Choosing
				// wholesale likewise clears the retail discount.
				card_wholesale_discount.setText("");  //默认为空
			}
		});
		
		salestypeTextV.setOnClickListener(new OnClickListener() { // 批发客
			
			@Override
			public void onClick(View v) {
				levelTypeTextV.setText(salestypeTextV.getText().toString());
				dialog.dismiss();
				wholeSale = "1";  //0为零售，1为批发
				levelTypeTextV.setTextColor(getResources().getColor(R.color.black));
				pifa_layout.setVisibility(View.VISIBLE);
				resale_layout.setVisibility(View.GONE);
				card_retail_discount.setText("");
			}
		});
		
		TextView cancelView = (TextView) contentview.findViewById(R.id.dialog_cancel_textview);
		cancelView.setOnClickListener(new OnClickListener() { //取消
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.addContentView(contentview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	
	//运费设置弹框
	private void showFreightDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		View contentview = mInflater.inflate(R.layout.alertdialog_leveltype_layout, null);
		final TextView saletypeTextV = (TextView) contentview.findViewById(R.id.sale_item_texview);
		// Both items are relabelled because the layout is shared with the customer-type dialog.
		saletypeTextV.setText("不包邮");
		final TextView salestypeTextV = (TextView) contentview.findViewById(R.id.sales_item_textview);
		salestypeTextV.setText("包邮");
		saletypeTextV.setOnClickListener(new OnClickListener() { //不包邮
			
			@Override
			public void onClick(View v) {
				card_freight.setText(saletypeTextV.getText().toString());
				// Codes match initData: "0" for the not-free-shipping item, "1" for free shipping.
				privilege = "0";
				dialog.dismiss();
				card_freight.setTextColor(getResources().getColor(R.color.black));
			}
		});
		
		salestypeTextV.setOnClickListener(new OnClickListener() { // 包邮
			
			@Override
			public void onClick(View v) {
				card_freight.setText(salestypeTextV.getText().toString());
				dialog.dismiss();
				privilege = "1";
				card_freight.setTextColor(getResources().getColor(R.color.black));
			}
		});
		
		TextView cancelView = (TextView) contentview.findViewById(R.id.dialog_cancel_textview);
		cancelView.setOnClickListener(new OnClickListener() { //取消
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.addContentView(contentview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	
	//提示框
	public void check_popWindow(String text) {
		// Each call builds a new full-screen popup and stores it in check_popwindow, so the
		// confirm button always closes the latest one.
		View popView = View.inflate(context, R.layout.shop_carriage_add_tip, null);
		TextView save_tip_text = (TextView) popView.findViewById(R.id.tip_text);
		save_tip_text.setText(text);
		TextView save_tip_know = (TextView) popView.findViewById(R.id.add_know);
		save_tip_know.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				if (check_popwindow != null) {
					check_popwindow.dismiss();
				}
			}
		});
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		check_popwindow = new PopupWindow(popView, width , height);
		check_popwindow.setAnimationStyle(R.style.AnimBottom);
		
		check_popwindow.setFocusable(true);
		check_popwindow.setOutsideTouchable(true);
		// ARGB 0x30000000 is black at alpha 0x30, i.e. 48 of 255, about 19% opacity, which dims
		// the screen behind the tip.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		check_popwindow.setBackgroundDrawable(dw);
		check_popwindow.update();
		check_popwindow.showAtLocation(popView,
				Gravity.NO_GRAVITY, 0, 0);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 carries a colour, 20 a picture, and anything else changes nothing.
		switch (resultCode) {
		case 10:
			// An earlier picture path is cleared so it is not sent with the colour.
			picPath = "";
			String color = data.getStringExtra("color");
			bg_index = data.getStringExtra("bg_index");
			final int position = data.getIntExtra("position", 0);
			final String value = color;
			ChooseColorValue = value; 
			cardModel.setBgcolor(value);
			colorPosition = position;
			// The image is cleared because a picture set through displayImage would otherwise
			// cover the new background colour.
			card_color_imageview.setImageDrawable(null);
			card_color_imageview.setBackgroundColor(Color.parseColor(color));
			break;
		case 20:{
			Bundle bundle = data.getExtras();
			picPath = bundle.getString("imagePath");
			
			bg_index = bundle.getString("bg_index");
			// The picture is shown and stored in the card only when bg_index is "2" and the path
			// is non-empty; otherwise picPath and bg_index still change but the view keeps its old
			// look.
			if (bg_index.equals("2")) {
				if (!picPath.equals("")) {
					imageloader.displayImage(picPath,card_color_imageview);
					// The background is cleared so an earlier colour does not show around the
					// picture.
					card_color_imageview.setBackground(null);
					cardModel.setBg_index(bg_index);
					cardModel.setCardPic(picPath);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	
	// 关闭软键盘方法
	private void hideIM(View edt) {
		// Any error is only logged, and nothing happens when the view is not attached to a window
		// and has no token.
		try {
			InputMethodManager im = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Widgets are matched by identity against the fields bound in initView.
		if (v ==base_next_textview) {  //点击下一步
			if (ischeck()) {
				setCardBaseInfo();
			}
		}else if (v == levelTypeTextV) {  // 客户等级
			// The keyboard is hidden before a choice dialog opens so it does not stay over the
			// dialog.
			hideIM(cardNameEditText);
			showDialog();
		}else if (v == card_freight) {  //运费设置
			hideIM(cardNameEditText);
			showFreightDialog();
		}else if (v == card_color_imageview) { //选择背景图片
			Intent intent = new Intent(CustomerCardInfoBaseActivity.this,CustomerCardBackgroundChooseActivity.class);
			// The current colour, bg_index and position are passed on to the chooser.
			intent.putExtra("color", ChooseColorValue);
			intent.putExtra("bg_index", bg_index);
			Bundle bundle = new Bundle();
			bundle.putInt("position",colorPosition);
			intent.putExtras(bundle);
			startActivityForResult(intent, CHOOSECOLOR);
		}else if (v == leftTitel) {  //完成
			// Returns the card without posting, so it carries background changes already written
			// by onActivityResult but none of the typed text.
			Intent backIntent=new Intent();
			backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle=new Bundle();
			bundle.putSerializable("model", cardModel);
			backIntent.putExtras(bundle);
			setResult(21, backIntent);
			finish();
		}
	}

}
