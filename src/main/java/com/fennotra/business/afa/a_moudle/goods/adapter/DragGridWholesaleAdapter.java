/*
 * Drives the drag-sortable photo grid of the wholesale goods screen: image cells for each
 * ImageItem, then one add cell that opens the activity's photo picker. Adding and deleting keep
 * the adapter list, the static Bimp.tempBitmap and the static PublicWay.num counter in step; num
 * falls as images are added and rises on delete. A drag controller blanks the dragged cell through
 * setHideItem and moves it with reorderItems, which shuffles both lists alike. changeInfoDate
 * swaps in a whole new list without touching Bimp.tempBitmap.
 */
package com.fennotra.business.afa.a_moudle.goods.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.GoodsAddWholesaleActivity;
import com.fennotra.business.afa.a_moudle.goods.util.Bimp;
import com.fennotra.business.afa.a_moudle.goods.util.DragGridBaseAdapter;
import com.fennotra.business.afa.a_moudle.goods.util.ImageItem;
import com.fennotra.business.afa.a_moudle.goods.util.PublicWay;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 拖动grid的Adapter
 */
public class DragGridWholesaleAdapter extends BaseAdapter implements DragGridBaseAdapter {
    /**
     * 拖拽时隐藏的条目位置
     */
    private int mHidePosition = -1;
    /**
     * 要拖动的内容
     */
    private ArrayList<ImageItem> dataList;

    private Context context;

    private LayoutInflater mInflater;
    private GoodsAddWholesaleActivity activity;
    /**
     * View that showPopWindow anchors its popup to.
     */
    private View view;
    private PopupWindow popWindow;

    public DragGridWholesaleAdapter(Context context, ArrayList<ImageItem> dataList, View view) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        // The context must be a GoodsAddWholesaleActivity, or this cast throws; the add cell calls
        // that activity's showPopWindow.
        this.activity = (GoodsAddWholesaleActivity) context;
        this.context = context;
        this.view = view;
    }

    public int getCount() {
        // Size plus one for the add cell: 2 images make 3 cells.
        return dataList == null ? 1 : dataList.size() + 1;
    }

    public Object getItem(int position) {
        return dataList == null ? position : dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Handler for one image's delete button. It removes the bound item by object from both lists
     * rather than by index, then gives one slot back to PublicWay.num and redraws.
     */
    class DeletelOnClicker implements View.OnClickListener {

        private ImageItem item;
        private int index;

        public DeletelOnClicker(ImageItem item, int index) {
            this.item = item;
            this.index = index;
        }

        public void onClick(View v) {
            dataList.remove(item);
            Bimp.tempBitmap.remove(item);
            PublicWay.num++;
            notifyDataSetChanged();
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final View view;
        // The cell just past the last image is the add button.
        if (position == dataList.size()) {
            view = mInflater.inflate(R.layout.draggirdview_addphoto_layout, parent, false);
            TextView photoType = (TextView) view.findViewById(R.id.add_photo_type_textview);
            LinearLayout addPhoto = (LinearLayout) view.findViewById(R.id.addphoto_layout);
            addPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.showPopWindow();
                }
            });
            // When there are already images, the add cell is labelled with the detail-image text;
            // with none it keeps the layout's default.
            if (position > 0) {
                photoType.setText("细节图");
            }
            // With the most images allowed in the grid the add cell is hidden, which caps the grid.
            if (position == PublicWay.MAX) {
                addPhoto.setVisibility(View.GONE);
            }
        } else {
            view = mInflater.inflate(R.layout.draggirdview_imageview_layout, parent, false);
            ImageView selectorImage = (ImageView) view.findViewById(R.id.selector_photo_imageview);
            TextView photoTypeTextV = (TextView) view.findViewById(R.id.add_photo_type_textview);
            ImageView deleteImage = (ImageView) view.findViewById(R.id.delete_photo_imageview);
            if (position > 0) {
                photoTypeTextV.setText("细节图");
            }
            // A null entry still gets a cell and a delete handler, but no bitmap is set on it.
            if (dataList.get(position) != null) {
                selectorImage.setImageBitmap(dataList.get(position)
                        .getBitmap());
            }
            // The dragged item's cell stays in the layout but is not drawn, so neighbouring cells
            // do not shift while it floats.
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            }
            deleteImage.setOnClickListener(new DeletelOnClicker(dataList.get(position), position));
        }
        return view;
    }

    public void reorderItems(int oldPosition, int newPosition) {
        // Moves the item from oldPosition to newPosition by a chain of neighbour swaps, mirrored
        // in Bimp.tempBitmap, which must be at least as long and in the same order. Indices at or
        // past the image count, such as the add cell, leave everything unchanged. For example,
        // moving [A,B,C,D] from 3 to 1 swaps 3,2 and then 2,1, giving [A,D,B,C].
        if (dataList.size() > newPosition && dataList.size() > oldPosition) {
            ImageItem temp = dataList.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(dataList, i, i + 1);
                    Collections.swap(Bimp.tempBitmap, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(dataList, i, i - 1);
                    Collections.swap(Bimp.tempBitmap, i, i - 1);
                }
            }
            // Puts the moved item at its target index in both lists; this covers the case where
            // old and new positions are equal.
            dataList.set(newPosition, temp);
            Bimp.tempBitmap.set(newPosition, temp);
        }

    }

    public void setHideItem(int hidePosition) {
        // Redraw so the new hidden index takes effect.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    private void showPopWindow() {
        int W = activity.getResources().getDisplayMetrics().widthPixels;
        int H = activity.getResources().getDisplayMetrics().heightPixels;
        View contentview = mInflater.inflate(R.layout.select_photo_window, null);
        // Full-screen popup sized from display pixels, with a faint black background of alpha
        // 0x30.
        popWindow = new PopupWindow(contentview, W, H);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 添加数据
     */
    public void addBitMap(ImageItem list) {
        dataList.add(list);
        Bimp.tempBitmap.add(list);
        // Each added image uses one slot from PublicWay.num.
        PublicWay.num--;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void changeDate(ArrayList<ImageItem> tempSelectBitmap) {
        dataList.addAll(tempSelectBitmap);
        Bimp.tempBitmap.addAll(tempSelectBitmap);
        // Counts the whole batch off at once: num 4 with 2 selected leaves 2.
        PublicWay.num -= tempSelectBitmap.size();
        notifyDataSetChanged();
    }

    /**
     * 修改或添加
     */
    public void changeInfoDate(ArrayList<ImageItem> tempSelectBitmap) {
        // PublicWay.reNum is called before the new count is subtracted. The adapter list is
        // cleared and refilled, while Bimp.tempBitmap is left as it is.
        PublicWay.reNum();
        dataList.clear();
        dataList.addAll(tempSelectBitmap);
        PublicWay.num -= tempSelectBitmap.size();
        notifyDataSetChanged();
    }

}
