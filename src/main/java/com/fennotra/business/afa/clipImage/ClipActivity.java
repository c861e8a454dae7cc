/*
 * Crops a batch of selected images one at a time. onCreate moves every ImageItem out of the shared
 * Bimp.tempSelectBitmap list into clipBitmap and shows the first one in a freshly inflated
 * ClipImageLayout. Each tap on the title's right view clips the current image and appends the
 * result back to Bimp.tempSelectBitmap. It then shows the next queued image, or returns RESULT_OK
 * and finishes.
 */
package com.fennotra.business.afa.clipImage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.util.Bimp;
import com.fennotra.business.afa.a_moudle.goods.util.ImageItem;
import com.fennotra.business.afa.base.BaseActivity;

import java.util.ArrayList;

public class ClipActivity extends BaseActivity implements View.OnClickListener  {
	private ClipImageLayout mClipImageLayout;
	private LinearLayout clipLayout;
	/**
	 * Queue of images still waiting to be cropped; its head is removed as each one is shown.
	 */
	private ArrayList<ImageItem> clipBitmap = new ArrayList<ImageItem>();
	private TextView clipTextView;
	
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		clipBitmap.addAll(Bimp.tempSelectBitmap);
		// Cleared so that the shared list ends up holding only cropped results, in the order they
		// were cropped. The list must not be empty here, because remove(0) below throws on an
		// empty queue.
		Bimp.tempSelectBitmap.clear();
		this.inflater=LayoutInflater.from(this);
		
		initViews();
		clipTextView =  (TextView)findViewById(R.id.titleRight);
		clipTextView.setOnClickListener(this);
		
		View imgVeiw = inflater.inflate(R.layout.activity_clip_layout, null);
		mClipImageLayout =(ClipImageLayout)imgVeiw.findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setImageView(clipBitmap.remove(0).getBitmap());
		clipLayout.addView(imgVeiw);
	}
	private void initViews() {
		clipLayout =(LinearLayout) findViewById(R.id.clip_layout);
	}

	@Override
	public void onClick(View v) {
		if(v == clipTextView){
			Bitmap bitmap = mClipImageLayout.clip();
			ImageItem item =new ImageItem();
			item.setBitmap(bitmap);
			Bimp.tempSelectBitmap.add(item);
			mClipImageLayout.recyleImage();
			if(clipBitmap.size() > 0){
				clipLayout.removeAllViews();
				View imgVeiw = inflater.inflate(R.layout.activity_clip_layout, null);
				mClipImageLayout =(ClipImageLayout)imgVeiw.findViewById(R.id.id_clipImageLayout);
				mClipImageLayout.setImageView(clipBitmap.remove(0).getBitmap());
				clipLayout.addView(imgVeiw);
			}else{
				setResult(RESULT_OK);
				finish();
			}
			
		}
		
	}

}
