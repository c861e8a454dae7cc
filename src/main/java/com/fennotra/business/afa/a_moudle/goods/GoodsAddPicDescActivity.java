/*
 * Edits a product description whose HTML img tags are shown as inline pictures, and returns the
 * edited HTML to the caller. On start, each img tag in the incoming prodesc extra is swapped for a
 * placeholder word (image0, image1, …) and each picture is downloaded on its own thread. Once
 * every download has reported back, a handler covers the placeholders with ImageSpans. Camera
 * shots and album picks are appended the same way, numbered on from count. On save, the
 * placeholders still in the text are collected, pictures without a URL are uploaded, and each
 * placeholder is rewritten as an img tag before the text goes back with result code 12.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.LoginActivity;
import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.util.Bimp;
import com.fennotra.business.afa.a_moudle.goods.util.ImageItem;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAddPicDescActivity extends BaseActivity implements View.OnClickListener{
	private ImageView leftview;
	private TextView rightTextV;
	private Activity activity;
	private EditText contentEdit;
	private Context context;
	private ImageView textTypeImageV;
	private LayoutInflater mInflater;
	private TextView cancelTextV,cameraTextV,phoneTextV;
	private String textType="2";
	private PopupWindow popWindow;
	private String prodesc,content;
	/**
	 * Filled on each save with only the placeholder keys still found in the text; its values are
	 * the same model objects held in imageMap, so a URL set here is also seen there.
	 */
	private Map<String, ImageInfoModel> mapList = new HashMap<String, ImageInfoModel>();
	/**
	 * Every placeholder ever created, mapped to its picture model; synchronized because the
	 * download threads write bitmaps into these models.
	 */
	private Map<String, ImageInfoModel> imageMap = Collections.synchronizedMap(new HashMap<String, ImageInfoModel>());
	/**
	 * Placeholder keys in creation order; its size is the number of download reports the handler
	 * waits for.
	 */
	private List<String> bitmapstrList = new ArrayList<String>();
	/**
	 * Number for the next placeholder, shared by loaded, camera and album pictures so keys never
	 * repeat within one session.
	 */
	private int count = 0;
	/**
	 * Successful uploads in the current save; compared with imageCount to decide when to finish.
	 */
	private int iamgeS = 0;
	private String imagePath;   //图片路径
	private boolean hasNewImageV = false;  //判断是否有需要上传的新图片
	/**
	 * Uploads expected in the current save, which is mapList's size less the pictures that already
	 * have a URL.
	 */
	private int imageCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_add_desc_layout);
		activity = this;
		context = this;
		mInflater = LayoutInflater.from(context);
		if(getIntent() != null){
			prodesc = getIntent().getStringExtra("prodesc");
		}
		initViews();
		initEvents();
	}
	
	/**
	 * Binds the views and, if a description was passed in, turns it into plain text with numbered
	 * placeholders plus one download thread per picture.
	 */
	private void initViews(){
		leftview = (ImageView) findViewById(R.id.titleLeft);
		rightTextV = (TextView) findViewById(R.id.titleRight);
		contentEdit = (EditText) findViewById(R.id.content_desc_edittext);
		textTypeImageV = (ImageView) findViewById(R.id.text_bold_textview);
		if((prodesc!=null)&&(!prodesc.equals(""))){
			int num = 0; 
			// Each pass takes the first remaining tag. For example, text <img src="p.jpg"> end
			// becomes text image0 end, with image0 mapped to p.jpg.
			while(prodesc.contains("<img")){
				showProgressDialog();
				int start=0;
				int end=0;
				String imgTag;
				start = prodesc.indexOf("<img");
				end = prodesc.indexOf(">", start);
				imgTag = prodesc.substring(start, end+1);
				// replace swaps every identical copy of the tag at once, so repeated identical
				// tags share one placeholder and one download.
				prodesc = prodesc.replace(imgTag, "image"+num);
				String url = splitImagePath(imgTag); 
				ImageInfoModel image = new ImageInfoModel();
				image.setImageUrl(url);
				
				imageMap.put("image"+num, image);
				// Downloads run off the UI thread. Each one reports back through the handler,
				// which draws the pictures only after all have reported.
				Thread thread = new Thread(new MyRunable(url, "image"+num));
				thread.start();
				bitmapstrList.add("image"+num);
				num++;
				count++;
			}
			// The EditText shows the raw placeholder words until the handler replaces them with
			// pictures.
			contentEdit.setText(prodesc);
		}
	}
	
	// 取标签中第一个双引号内的内容作为图片地址
	private String splitImagePath(String imgTag){
		String url = "";
		// The lazy group stops at the next quote, so for <img src="a.jpg" alt="b"> the result is
		// a.jpg, whichever attribute comes first.
		Pattern p = Pattern.compile("\"(.*?)\"");
		Matcher m = p.matcher(imgTag);
		if(m.find()){
			url = m.group(1);
		}
		return url;
	}
	
	// Longer keys come first, so image10 is not read as image1 followed by a 0.
	private Pattern keyPattern(Collection<String> keys){
		List<String> sorted = new ArrayList<String>(keys);
		Collections.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String k : sorted) {
			if (sb.length() > 0) sb.append('|');
			// Pattern.quote makes each key match literally inside the alternation.
			sb.append(Pattern.quote(k));
		}
		return Pattern.compile(sb.toString());
	}
	
	/**
	 * Rewrites every placeholder that is a key of mapList into an img tag carrying that model's
	 * URL. For example, image0 with URL u.jpg becomes <img src="u.jpg">. Callers invoke it only
	 * when mapList is non-empty.
	 */
	private String replaceImageKeys(String text){
		Matcher m = keyPattern(mapList.keySet()).matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps any $ or backslash in a URL from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement("<img src=\""+mapList.get(m.group()).getImageUrl()+"\">"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	private void initEvents(){
		leftview.setOnClickListener(this);
		rightTextV.setOnClickListener(this);
		textTypeImageV.setOnClickListener(this);
		
		// All three callbacks are empty, so typing changes no state; placeholders are read back
		// only on save.
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Inflates a full-screen chooser anchored at the bottom of the root view. Its cancel, camera
	 * and album entries route to onClick on this activity.
	 */
	public void showPopWindow(){
		View parent = ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
		int width = activity
				.getResources().getDisplayMetrics().widthPixels;
		int height = activity
				.getResources().getDisplayMetrics().heightPixels;
		View contentview = mInflater.inflate(
				R.layout.select_photo_window, null);
		// These fields are reassigned on every call, and onClick compares by identity, so only the
		// latest popup's entries are recognised.
		cancelTextV = (TextView) contentview.findViewById(R.id.cancel_textView);
		cameraTextV = (TextView) contentview.findViewById(R.id.pick_from_camera_textview);
		phoneTextV = (TextView) contentview.findViewById(R.id.pick_from_phone_textview);
		cancelTextV.setOnClickListener(this);
		cameraTextV.setOnClickListener(this);
		phoneTextV.setOnClickListener(this);
		
		popWindow = new PopupWindow(contentview, width, height);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		
		// 采用以下方式选中setBackgroundDrawable才能使屏幕其他地方能够点击dismiss
		// 否则点击其他地方无法dismiss popWindow
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);

		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}
	
	@Override
	public void onClick(View v) {
		// The title-left button closes the screen without a result; the title-right button saves.
		if(v == leftview){
			finish();
		}else if(v == rightTextV){
			content = contentEdit.getText().toString();
			// The map is rebuilt on every save, so a retry after a failed upload sees the current
			// text.
			mapList.clear();
			// Only placeholders still in the text are kept, so pictures the user deleted are
			// neither uploaded nor written back. Keys match longest first, so image10 does not
			// keep image1.
			if(bitmapstrList.size() > 0){
				Matcher matcher = keyPattern(bitmapstrList).matcher(content);
				while(matcher.find()){
					mapList.put(matcher.group(), imageMap.get(matcher.group()));
				}
			}
			// Pictures that are still present go through upload; with none, the text is returned
			// as is.
			if(mapList.size() > 0){
				uploadProductImage();
			}else{
				Intent intent = new Intent();
				intent.putExtra("content", content);
				// Result code 12 with extra content is what the caller receives on every
				// successful path.
				setResult(12, intent);
				finish();
			}
		}else if(v == textTypeImageV){
			showPopWindow();
		}else if(v == cancelTextV){
			popWindow.dismiss();
		}else if(v == cameraTextV){
			//拍照
			photo();
		}else if(v == phoneTextV){
			Intent intent = new Intent(this, AlbumActivity.class);
			intent.putExtra("tag", "PIC_INFO");
			// Request code 100 is handled in onActivityResult by reading the shared selection
			// list.
			startActivityForResult(intent, 100);
		}
		
	}
	
		// 拍照页面
	public void photo(){
		// Starts the camera with request code 101, asking it to write a timestamp-named JPEG into
		// the afa folder on external storage.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		String pathUrl = Environment.getExternalStorageDirectory()+ "/afa/";
		String imageName = String.valueOf(System.currentTimeMillis())+".jpg";
		File file = new File(pathUrl);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Kept in a field because onActivityResult reads this path to load and rotate the shot.
		imagePath = pathUrl+imageName;
		File out = new File(pathUrl+imageName);
		Uri uri = Uri.fromFile(out);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, 101);
	}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Both branches close the chooser first. Request 100 calls updateAdapter whatever the
			// result code, and that method does nothing when the selection list is empty.
			switch (requestCode) {
			case 100:
				if(popWindow != null && popWindow.isShowing()){
					popWindow.dismiss();
				}
				updateAdapter(data);
				break;
			case 101:
				if(popWindow != null && popWindow.isShowing()){
					popWindow.dismiss();
				}
				// A cancelled capture adds nothing.
				if (resultCode == RESULT_OK) {
					int degree = readPictureDegree(imagePath); 
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(imagePath);
					// The stored path drives both the EXIF angle and the bitmap, so the picture is
					// shown upright.
					Bitmap bm = rotaingImageView(degree, takePhoto.getBitmap());
					
					ImageSpan imageSpan = new ImageSpan(context, bm);      
					String tempStr = "image"+count;
					SpannableString spannableString = new SpannableString(tempStr);      
					spannableString.setSpan(imageSpan,0,tempStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The span covers the placeholder text, so the user sees the picture while
					// toString still yields the key for saving.
					contentEdit.append(spannableString);
					ImageInfoModel model = new ImageInfoModel();
					model.setBitmap(bm);
					imageMap.put(tempStr, model);
					bitmapstrList.add(tempStr);
					count++;
				}
				break;
			}
		}
		
		/**
		 * Appends one placeholder span per picture in Bimp.tempSelectBitmap, each followed by a
		 * newline, and registers each in imageMap and bitmapstrList.
		 */
		private void updateAdapter(Intent data){
			if(Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size()>0){
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					ImageItem item = Bimp.tempSelectBitmap.get(i);
					int degree = readPictureDegree(item.getImagePath()); 
					Bitmap bm = rotaingImageView(degree, item.getBitmap());
					
					ImageSpan imageSpan = new ImageSpan(context, bm);      
					String tempStr = "image"+count;
					SpannableString spannableString = new SpannableString(tempStr);      
					spannableString.setSpan(imageSpan,0,tempStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					contentEdit.append(spannableString);
					contentEdit.append("\n");
					
					ImageInfoModel image = new ImageInfoModel();
					image.setBitmap(bm);
					
					imageMap.put(tempStr, image);
					bitmapstrList.add(tempStr);
					
					count++;
				}
				
				// The static list is emptied so the same picks are not appended again on the next
				// return from the album.
				Bimp.tempSelectBitmap.clear();
			}
		}
		
		
		/** 
		* 旋转图片 
		* @param angle 旋转角度
		* @param bitmap 原图
		* @return Bitmap 
		*/ 
		public static Bitmap rotaingImageView(int angle , Bitmap bitmap) { 
		Bitmap returnBm = null; 

		// 根据旋转角度，生成旋转矩阵 
		Matrix matrix = new Matrix(); 
		matrix.postRotate(angle); 
		System.out.println("angle2=" + angle); 


		// The rotated copy swaps width and height for 90 or 270 degrees; for example, 400x300 at
		// 90 degrees becomes 300x400.
		returnBm = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
		
		return returnBm; 
		} 



		/** 
		* 读取图片属性：旋转的角度 
		* @param path 图片绝对路径 
		* @return degree旋转的角度 
		*/ 
		public static int readPictureDegree(String path) { 
		int degree = 0; 
		try { 
		ExifInterface exifInterface = new ExifInterface(path); 
		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, 
		ExifInterface.ORIENTATION_NORMAL); 
		// Only the three plain rotations map to an angle. Normal, flipped or missing orientation,
		// and a failed read, all give 0.
		switch (orientation) { 
		case ExifInterface.ORIENTATION_ROTATE_90: 
		degree = 90; 
		break; 
		case ExifInterface.ORIENTATION_ROTATE_180: 
		degree = 180; 
		break; 
		case ExifInterface.ORIENTATION_ROTATE_270: 
		degree = 270; 
		break; 
		} 
		} catch (IOException e) { 
		e.printStackTrace(); 
		} 
		return degree; 
		} 
	
	/**
	 * Uploads each collected picture that has no URL. When the successful uploads reach
	 * imageCount, or when nothing needed uploading, it rewrites the placeholders and returns the
	 * text.
	 */
	private void uploadProductImage(){
		showProgressDialog();
		iamgeS = 0;
		hasNewImageV = false;
		// Starts at every collected picture and is reduced below for each one that already has a
		// URL. For example, 3 pictures with 1 URL means 2 uploads are awaited.
		imageCount = mapList.size();
		for(Iterator iter = mapList.entrySet().iterator(); iter.hasNext();){
			Map.Entry entry = (Map.Entry) iter.next();
            final String key=(String) entry.getKey(); 
            ImageInfoModel model= (ImageInfoModel) entry.getValue();
			// A model without a URL is a camera or album picture, or a loaded picture whose tag
			// had no quoted value.
			if(model.getImageUrl() == null || "".equals(model.getImageUrl())){
				hasNewImageV = true;
			}else{
				imageCount--;
				continue;
			}
			
			RequestParams params = new RequestParams();
			params.put("token", preferences.getString("token", ""));
			// The bitmap goes to the server as a JPEG data-URI string in a form field.
			params.put("imageString", "data:image/jpeg;base64,"+Common.Image2Base64(model.getBitmap()));
			params.put("dir", "3");
			Common.client.post(Urls.upload_image_url, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							dismissProgressDialog();
							super.onSuccess(statusCode, headers, response);
							switch (statusCode) {
							case HttpStatus.SC_OK:
								try {
									int status = response.getInt("status");
									if (status == 200) {
										// Counts successful uploads, and the result is built only
										// when this reaches imageCount.
										iamgeS++;
										JSONObject data = response.getJSONObject("data");
										String path = data.getString("medium");
										// Writing the returned path into the shared model means a
										// later retry skips pictures that already uploaded.
										ImageInfoModel model = mapList.get(key);
										if(model != null){
											model.setImageUrl(path);
										}
										if(iamgeS == imageCount){
											//保存编辑的内容界面
											content = replaceImageKeys(content);
											Intent intent = new Intent();
											intent.putExtra("content", content);
											setResult(12, intent);
											finish();
										}
									} else if (status == 205) {
										Toast.makeText(activity, "令牌失效", 0)
												.show();
										Intent intent = new Intent(activity,
												LoginActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
								// A failed upload leaves iamgeS short of imageCount, so the screen
								// stays open and saving again retries the remaining pictures.
								dismissProgressDialog();
								showToast(context, "编辑失败,请检查网络");
						}
						
						@Override
						public void onFinish() {
							dismissProgressDialog();
							super.onFinish();
						}
					});
			
		}
		// Reached when every collected picture already had a URL; no request was sent, so the
		// result is returned straight away.
		if(!hasNewImageV){
			content = replaceImageKeys(content);
			Intent intent = new Intent();
			intent.putExtra("content", content);
			setResult(12, intent);
			finish();
		}
	}
	
	@Override
	public void onSuccessForObject(int flag, int statusCode, JSONObject response) {
		super.onSuccessForObject(flag, statusCode, response);
		switch (flag) {
		default:
			break;
		}
	}
	
	/**
	 * Carries one URL and its placeholder key into a worker thread.
	 */
	class MyRunable implements Runnable{
		private String imageURl;
		private String key;
		public MyRunable(String url,String key){
			this.imageURl = url;
			this.key = key;
		}
		@Override
		public void run(){
			getImageFromNetwork(imageURl, key);
		}
	}
    
	/**
	 * Loads one picture into the model for the key and then always posts message 10, even on
	 * failure, so the handler's count still reaches the total.
	 */
	private Bitmap getImageFromNetwork(String imageUrl,String key){
		URL myFileUrl = null; 
		Bitmap bitmap = null; 
		try { 
			myFileUrl = new URL(imageUrl); 
		} catch(MalformedURLException e) { 
			e.printStackTrace(); 
			// An unparsable URL, such as the empty one from a tag without quotes, leaves that
			// model's bitmap null.
			handler.sendEmptyMessage(10);
			return bitmap;
		}
		
		try { 
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection(); 
			conn.setDoInput(true); 
			conn.connect(); 
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			 ImageInfoModel model = imageMap.get(key);
			 if(model != null){
				 model.setBitmap(bitmap);
			 }else{
				 ImageInfoModel models = new ImageInfoModel();
				 models.setBitmap(bitmap);
			 }
			 is.close(); 
			 Message msg = new Message();
			 msg.what = 10;
			 // Posting rather than touching views keeps UI work off this worker thread.
			 handler.sendMessage(msg);
			} catch(IOException e) { 
			e.printStackTrace(); 
			handler.sendEmptyMessage(10);
			} 
		return bitmap;
	}
	
	// 所有网络图片加载完成后，将占位文字替换为图片
	private Handler handler = new Handler(new Handler.Callback() {
		// Counts download reports for the life of the activity; it is never reset.
		private int num = 0;
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				num++;
				// Runs once, when the reports equal the number of placeholders. Pictures whose
				// bitmap is still null stay as plain placeholder text.
				if(num == bitmapstrList.size()){
					dismissProgressDialog();
					// Spans are laid over the placeholder text from initViews, so offsets found in
					// prodesc line up with the builder.
					SpannableStringBuilder builder = new SpannableStringBuilder(prodesc);
					
					for(int i = 0;i < bitmapstrList.size();i++){
						ImageInfoModel model = imageMap.get(bitmapstrList.get(i));
						Bitmap bm = model.getBitmap();
						// The pattern matches every key, longest first, and only matches of this
						// key get its picture.
						Pattern pattern = keyPattern(bitmapstrList);
						Matcher matcher = pattern.matcher(prodesc);
						// Matches of other keys are skipped, and the longest-first pattern keeps
						// image1 from claiming the start of image10.
						while(bm != null && matcher.find()){
							if(!matcher.group().equals(bitmapstrList.get(i))){
								continue;
							}
							ImageSpan imageSpan = new ImageSpan(context, bm);
							builder.setSpan(imageSpan, matcher.start(), matcher.end(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						contentEdit.setText(builder);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Pairs a hosted URL with a display bitmap. An empty or null URL marks a picture that must be
	 * uploaded on save.
	 */
	class ImageInfoModel{
		private String imageUrl;
		private Bitmap bitmap;
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
	}
}
