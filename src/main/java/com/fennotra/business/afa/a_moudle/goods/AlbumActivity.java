/*
 * Grid picker over the device's images. Paths are read once from MediaStore, newest first, and
 * tapping a cell toggles its path in selectList up to max. Only the done button copies the
 * selection into Bimp.tempSelectBitmap. Because onCreate clears that list, a caller finds it empty
 * after Back. Selection keeps tap order, and the title button shows the running count against max.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.util.Bimp;
import com.fennotra.business.afa.a_moudle.goods.util.ImageItem;
import com.fennotra.business.afa.a_moudle.goods.util.PublicWay;
import com.fennotra.business.afa.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机相册选图。选中的图片放进 Bimp.tempSelectBitmap 后返回 RESULT_OK；返回键不选图。
 * 商品图片最多选 PublicWay.num 张，图文描述（tag 为 "PIC_INFO"）一次最多选 PublicWay.MAX 张。
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	private ImageView leftImageV;
	private TextView rightTextV;
	private TextView nodataTextV;
	private GridView gridView;
	private List<String> pathList = new ArrayList<String>();
	private List<String> selectList = new ArrayList<String>();
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_album);
		// The limit is read once here, so changes to PublicWay while this screen is open do not
		// affect it.
		max = "PIC_INFO".equals(getIntent().getStringExtra("tag")) ? PublicWay.MAX : PublicWay.num;
		// Cleared before anything loads, so the result holds only this visit's choices.
		Bimp.tempSelectBitmap.clear();
		leftImageV = (ImageView) findViewById(R.id.titleLeft);
		rightTextV = (TextView) findViewById(R.id.titleRight);
		nodataTextV = (TextView) findViewById(R.id.album_nodata);
		gridView = (GridView) findViewById(R.id.album_gridview);
		leftImageV.setOnClickListener(this);
		rightTextV.setOnClickListener(this);
		loadImages();
		final AlbumAdapter adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = pathList.get(position);
				// Tapping a selected cell always deselects it, even at the limit. For example,
				// with max 9 and 9 chosen, a new cell shows the toast, while a chosen cell drops
				// the count to 8.
				if (selectList.contains(path)) {
					selectList.remove(path);
				} else if (selectList.size() >= max) {
					showToast(AlbumActivity.this, "最多选择" + max + "张图片");
				} else {
					selectList.add(path);
				}
				// The whole grid is refreshed so the tapped cell's tick is redrawn.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	/** 按拍摄时间倒序读取手机中的图片 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only projected column.
				pathList.add(cursor.getString(0));
			}
			cursor.close();
		}
		// The empty state depends only on this initial load, and a null cursor also counts as
		// empty.
		nodataTextV.setVisibility(pathList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void showCount() {
		rightTextV.setText("完成(" + selectList.size() + "/" + max + ")");
	}

	@Override
	public void onClick(View v) {
		if (v == leftImageV) {
			finish();
		} else if (v == rightTextV) {
			// Items carry only a path; no bitmap is set here.
			for (String path : selectList) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				Bimp.tempSelectBitmap.add(item);
			}
			// The result carries no Intent; the caller reads Bimp.tempSelectBitmap instead.
			setResult(RESULT_OK);
			finish();
		}
	}

	class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.goods_album_item, parent, false);
			}
			ImageView imageV = (ImageView) convertView.findViewById(R.id.album_item_imageview);
			ImageView checkImageV = (ImageView) convertView.findViewById(R.id.album_item_check);
			String path = pathList.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, imageV);
			// The tick is worked out from selectList on every bind, so recycled cells show the
			// correct mark.
			checkImageV.setImageResource(selectList.contains(path) ? R.drawable.tick : R.drawable.tick_none);
			return convertView;
		}
	}
}
