/*
 * Shows a QR code for the "shop_link" extra (a 700-pixel bitmap from EncodingHandler) with the
 * shop name beneath it. The user can save that bitmap as a JPEG in an "Afa" folder on external
 * storage. saveImageToGallery records the outcome in the static lastSaveOk flag, and onClick reads
 * it immediately after the call, so the two steps must stay in that order. After a successful
 * save, a popup appears and the TimeCount timer closes it two seconds later. Back leads to
 * MainActivity or ShopInfoActivity depending on the "tag" extra.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.main.MainActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.google.zxing.WriterException;
import com.zxing.newencoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @summary: 店铺二维码
 */
public class CreateShopQRCodeActivity extends BaseActivity implements View.OnClickListener{

	private TextView titelLeft,titelCenter,saveImage;
	private ImageView qrImgImageView;//二维码
	private PopupWindow popwindow;
	private TimeCount time;
	
	private String shop_link;
	private TextView code_name;
	private String shop_name;
	private Context context;
	private Activity activity;
	private String tag;//标识,如果是main，则点击返回的时候，跳转到MainActivity
	private Bitmap bm;
	
	private String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
	private String mDataRootPath = null;
	private final static String FOLDER_NAME = "/Afa";
	/**
	 * This flag is static and therefore shared by every instance. Each save resets it to false
	 * first, and it turns true only when the JPEG is fully written and closed.
	 */
	private static boolean lastSaveOk;//最近一次保存是否成功

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_qrcode_create);
		context = this;
		activity = this;
		
		mDataRootPath = context.getCacheDir().getPath();
		//保存图片
		saveImage = (TextView) this.findViewById(R.id.saveImage);
		saveImage.setOnClickListener(this);
		
		qrImgImageView = (ImageView) this.findViewById(R.id.code_image);
		//获取传递过来的链接，来源页面由tag区分
		shop_link = this.getIntent().getExtras().getString("shop_link","");
		shop_name = this.getIntent().getExtras().getString("shop_name","");
		// "tag" has no default, and the back button calls tag.equals on it, so the starting intent
		// must supply this extra.
		tag = this.getIntent().getExtras().getString("tag");
		//生成二维码
		this.createQRCode(shop_link);
		code_name = (TextView) this.findViewById(R.id.code_name);
		code_name.setText(shop_name);
		
		titelLeft = (TextView) this.findViewById(R.id.titleLeft);
		titelLeft.setBackgroundResource(R.drawable.back);
		titelLeft.setOnClickListener(this);
		titelCenter=(TextView) this.findViewById(R.id.titleCeneter);
		titelCenter.setText("店铺二维码");
		
		// The timer runs for 2000 ms with 1000 ms ticks. Only onFinish does anything, so the
		// effect is a single two-second delay before the popup is dismissed.
		time = new TimeCount(2000, 1000);
	}
	
	/**
	 * 生成二维码
	 */
	public void createQRCode(String url){
		try {
			// With an empty link, bm stays null. A later save then returns at the null check with
			// lastSaveOk false, so no toast and no popup appear.
			if(!url.equals("")){
				bm = EncodingHandler.createQRCode(url, 700);
				qrImgImageView.setImageBitmap(bm);
			}else{
				showToast(context, "请在后台设置二维码链接~");
			}
		} catch (WriterException e) {
			// If encoding fails, bm is left unchanged and the image view keeps whatever it held
			// before.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleLeft:
			// Any tag other than "main" or "info" skips both launches and just finishes.
			if(tag.equals("main")){
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			}else if(tag.equals("info")){
				Intent infoIntent = new Intent(this,ShopInfoActivity.class);
				infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(infoIntent);
			}
			finish();
			break;
		case R.id.saveImage:
			// After a successful save the popup appears, and the timer started next dismisses it two seconds later.
			saveImageToGallery(context, bm);
			if (lastSaveOk) {
				popwindow = showPopwindow("保存成功", popwindow);//显示弹出框提示
				time.start();//启动倒计时
			}
			break;
		}
		
	}
	
	/**
	 * @summary: 保存Bitmap
	 * @param bitmap：传递进来的bitmap
	 */
	public static void saveImageToGallery(Context context,Bitmap bitmap){
		lastSaveOk = false;
		//没有生成二维码时无图可存
		if (bitmap == null) {
			return;
		}
		//生成路径
		File appDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"Afa");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		//文件名为时间
		String fileName=System.currentTimeMillis()+".jpg";
		File file=new File(appDir, fileName);
		FileOutputStream fos=null;
		try {
			fos=new FileOutputStream(file);
			// compress reports failure by returning false rather than throwing. Its result is
			// copied into lastSaveOk only after flush and close succeed, so any exception leaves
			// the flag false.
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Clearing fos tells the finally block that the stream is already closed, so it is not
			// closed a second time.
			fos=null;
			lastSaveOk = written;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The gallery scan and the path toast happen only on success; a failed write or
			// exception gets the failure toast instead.
			if (lastSaveOk) {
				//通知媒体库扫描该文件
				ScannerByMedia(context, file.getAbsolutePath());
				if (!bitmap.isRecycled()) {
					System.gc();//通知系统回收
				}
				Toast.makeText(context, "图片保存为"+file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
//     刷新图库
	private static void ScannerByMedia(Context context,String path){
		// scanFile runs asynchronously and is given no callback here, so it may still be scanning
		// when this method returns.
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
		Log.v("TAG", "media scanner completed");
	}
	
	
	/**
	 * An inner class, so onFinish can reach the activity's current popwindow field.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The null check matters because the timer is only started after a popup has been
			// assigned, yet popwindow may still be unset if that assignment produced nothing.
			if(popwindow!=null){
				popwindow.dismiss();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}

}
