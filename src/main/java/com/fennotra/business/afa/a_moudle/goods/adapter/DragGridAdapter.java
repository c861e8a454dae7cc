/*
 * Backs a drag-sortable photo grid in which the ImageItem list is followed by one trailing add
 * cell, so getView draws images below index size and the add button at index size. addBitMap,
 * changeDate, the delete handler and reorderItems change the adapter's list and the static
 * Bimp.tempBitmap together, and the static PublicWay.num counter moves the other way: down on add,
 * up on delete. changeInfoDate replaces only the adapter's list. A drag controller calls
 * setHideItem to blank the dragged cell and reorderItems to move it. Each image cell's
 * RoundProgressBar is collected in barList and exposed through getBarList.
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
import com.fennotra.business.afa.a_moudle.goods.GoodsAddActivity;
import com.fennotra.business.afa.a_moudle.goods.util.Bimp;
import com.fennotra.business.afa.a_moudle.goods.util.DragGridBaseAdapter;
import com.fennotra.business.afa.a_moudle.goods.util.ImageItem;
import com.fennotra.business.afa.a_moudle.goods.util.PublicWay;
import com.fennotra.business.afa.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拖动grid的Adapter
 */
public class DragGridAdapter extends BaseAdapter implements DragGridBaseAdapter {
    /**
     * 拖拽时隐藏的条目位置
     */
    private int mHidePosition = -1;
    /**
     * 要拖动的内容
     */
    private ArrayList<ImageItem> dataList;

    /**
     * Progress bars of the image cells built by getView, in build order; handed out by getBarList
     * and emptied only by changeInfoDate.
     */
    private List<RoundProgressBar> barList = new ArrayList<>();

    private Context context;

    private LayoutInflater mInflater;
    private GoodsAddActivity activity;
    /**
     * Anchor view from the constructor; showPopWindow places its popup against this view's window.
     */
    private View view;
    private PopupWindow popWindow;

    public DragGridAdapter(Context context, ArrayList<ImageItem> dataList, View view) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        // The cast makes a GoodsAddActivity context a precondition: any other Context throws
        // ClassCastException here, and the add cell later calls this activity's showPopWindow.
        this.activity = (GoodsAddActivity) context;
        this.context = context;
        this.view = view;
    }

    public int getCount() {
        // One more cell than there are images, for the add button, so 3 images give 4 cells.
        return dataList == null ? 1 : dataList.size() + 1;
    }

    public Object getItem(int position) {
        return dataList == null ? position : dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Delete handler bound to one item. It removes by object through List.remove(Object), so the
     * first equal entry leaves both dataList and Bimp.tempBitmap, and PublicWay.num goes up by one
     * to return the slot.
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
        // An index equal to the list size is the trailing add cell; every lower index is an image.
        if (position == dataList.size()) {
            view = mInflater.inflate(R.layout.draggirdview_addphoto_layout, parent, false);
            TextView photoType = (TextView) view.findViewById(R.id.add_photo_type_textview);
            LinearLayout addPhoto = (LinearLayout) view.findViewById(R.id.addphoto_layout);
            addPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.showPopWindow();
                }
            });
            // Only the first cell keeps the layout's default label; later cells, the add cell
            // included, get the detail-image text.
            if (position > 0) {
                photoType.setText("细节图");
            }
            // At this position the grid already holds the most images allowed, so the add cell is
            // hidden and no more can be added.
            if (position == PublicWay.MAX) {
                addPhoto.setVisibility(View.GONE);
            }
        } else {
            view = mInflater.inflate(R.layout.draggirdview_imageview_layout, parent, false);
            ImageView selectorImage = (ImageView) view.findViewById(R.id.selector_photo_imageview);
            TextView photoTypeTextV = (TextView) view.findViewById(R.id.add_photo_type_textview);
            ImageView deleteImage = (ImageView) view.findViewById(R.id.delete_photo_imageview);
            final RoundProgressBar roundProBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
            // A bar is added each time an image cell is built, so the list grows with every redraw
            // until changeInfoDate clears it.
            barList.add(roundProBar);
            if (position > 0) {
                photoTypeTextV.setText("细节图");
            }
            if (dataList.get(position) != null) {
                selectorImage.setImageBitmap(dataList.get(position)
                        .getBitmap());
            }
            // INVISIBLE rather than GONE keeps the cell's space in the grid, so the dragged item's
            // old slot shows empty while the other cells stay put; the default -1 hides nothing.
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            }
            deleteImage.setOnClickListener(new DeletelOnClicker(dataList.get(position), position));
        }
        return view;
    }

    public void reorderItems(int oldPosition, int newPosition) {
        // Both indices must be real images, so a drop on the add cell (index size) is ignored.
        // Each step swaps neighbours in dataList and in Bimp.tempBitmap, so tempBitmap must hold
        // at least as many entries, in the same order. For example, moving [A,B,C] from 0 to 2
        // swaps 0,1 to give [B,A,C], then swaps 1,2 to give [B,C,A].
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
            // Writes the held item at the target index of both lists. After the swaps it already
            // sits there, and when the two indices are equal this is the only write.
            dataList.set(newPosition, temp);
            Bimp.tempBitmap.set(newPosition, temp);
        }

    }

    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // Redraws the grid so getView applies the new hidden index.
        notifyDataSetChanged();
    }

    private void showPopWindow() {
        int W = activity.getResources().getDisplayMetrics().widthPixels;
        int H = activity.getResources().getDisplayMetrics().heightPixels;
        View contentview = mInflater.inflate(R.layout.select_photo_window, null);
        // The popup is sized to the full display in pixels; the 0x30000000 background is black at
        // alpha 0x30, a light dim over the screen.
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
        // One fewer free slot, because PublicWay.num counts down as images are added.
        PublicWay.num--;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void changeDate(ArrayList<ImageItem> tempSelectBitmap) {
        dataList.addAll(tempSelectBitmap);
        Bimp.tempBitmap.addAll(tempSelectBitmap);
        // The counter drops by the size of the batch: for example, num 5 with 3 selected leaves 2.
        PublicWay.num -= tempSelectBitmap.size();
        notifyDataSetChanged();
    }

    /**
     * 修改或添加
     */
    public void changeInfoDate(ArrayList<ImageItem> tempSelectBitmap) {
        // PublicWay.reNum runs first, and the counter is then reduced by the new count. Unlike
        // addBitMap and changeDate, this method does not update Bimp.tempBitmap. barList is
        // cleared because its bars belong to the views of the old list.
        PublicWay.reNum();
        dataList.clear();
        barList.clear();
        dataList.addAll(tempSelectBitmap);
        PublicWay.num -= tempSelectBitmap.size();
        notifyDataSetChanged();
    }

    public List<RoundProgressBar> getBarList() {
        return barList;
    }

}
