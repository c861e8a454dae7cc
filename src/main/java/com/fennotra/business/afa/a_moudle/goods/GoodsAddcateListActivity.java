/*
 * Lets the user pick several goods categories from the shop's category list, hand them back to the
 * caller, and create a new category from a popup. onCreate restores any earlier selection from the
 * "selected" extra, builds the views and requests the list. onSuccessForObject fills cateList for
 * request 1; after a create (request 2) it toasts the server message and reloads. The adapter
 * draws cateList and toggles rows in and out of selectedList. The bottom bar joins that selection
 * into comma-separated id and name strings and returns them, together with the list itself, under
 * result code 13.
 */
package com.fennotra.business.afa.a_moudle.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.goods.model.CateModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAddcateListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ListView cateListView;
    private RelativeLayout actionBarRelayout;
    private ImageView leftImage;
    private TextView rightView;
    private TextView titleNameTextV;
    private TextView addCateTextV;
    private LinearLayout bottomTextV;
    /**
     * Starts empty so that a launch without a "selected" extra returns an empty selection;
     * otherwise the caller's list object is used and changed directly.
     */
    private ArrayList<CateModel> selectedList = new ArrayList<>();
    /**
     * Replaced as a whole on each successful load; the adapter reads this field on every call, so
     * it always sees the newest list.
     */
    private List<CateModel> cateList = new ArrayList<>();
    private CateModel selectModel;
    private Activity activity;
    private ListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Both this field and addCateTextV stay null until the right title view first builds the
     * popup.
     */
    private EditText text;
    private String cateName;
    private PopupWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(R.layout.goods_add_cate_layout);
        inflater = LayoutInflater.from(context);
        if (getIntent() != null) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                // Unchecked cast: a value under "selected" that is not an ArrayList throws
                // ClassCastException here.
                ArrayList<CateModel> selected = (ArrayList<CateModel>) bundle.getSerializable("selected");
                if (selected != null) {
                    selectedList = selected;
                }
            }
        }
        // initViews must run before initEvents, which attaches listeners to the views it finds.
        // The adapter must also be set before the load, so that notifyDataSetChanged has a list to
        // refresh.
        initViews();
        initEvents();
        loadcateList();
    }

    private void initViews() {
        leftImage = (ImageView) findViewById(R.id.titleLeft);
        rightView = (TextView) findViewById(R.id.titleRight);
        bottomTextV = (LinearLayout) findViewById(R.id.bottom_layout);
        cateListView = (ListView) findViewById(R.id.cate_listview);
        actionBarRelayout = (RelativeLayout) findViewById(R.id.actionBarBk);
        titleNameTextV = (TextView) findViewById(R.id.titleCeneter);
        adapter = new ListAdapter();
        cateListView.setAdapter(adapter);
    }

    private void initEvents() {
        leftImage.setOnClickListener(this);
        rightView.setOnClickListener(this);
        bottomTextV.setOnClickListener(this);
    }

    private void loadcateList() {
        super.showProgressDialog();
        RequestParams params = new RequestParams();
        // preferences comes from BaseActivity; a missing key is sent as an empty string.
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        // Request 1 is answered in the case 1 branch of onSuccessForObject.
        super.httpRequestForObject(1, Urls.goods_list_cate, params);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        switch (flag) {
            case 1:
                try {
                    Gson gson = new Gson();
                    JSONArray obj = result.getJSONArray("data");
                    // If "data" is missing, a JSONException is printed and the old list stays on
                    // screen.
                    cateList = gson.fromJson(obj.toString(), new TypeToken<List<CateModel>>() {
                    }.getType());
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String msg = result.getString("msg");
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    // The list is reloaded so the new category shows; selectedList is kept across
                    // the reload.
                    loadcateList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void addCate() {
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        params.put("cate_name", cateName);
        params.put("type", "1");
        // Request 2 is answered in the case 2 branch, which toasts "msg" and reloads the list.
        super.httpRequestForObject(2, Urls.goods_classify_add, params);
    }

    @Override
    public void onClick(View v) {
        if (v == leftImage) {
            this.finish();
        } else if (v == rightView) {
            initPopwindow();
            popWindow.showAsDropDown(actionBarRelayout);
        } else if (v == bottomTextV) {
            Intent intent = new Intent();
            String ids = "";
            String names = "";
            // Example: a selection with ids 3 and 7 and names A and B gives "3,7" and "A,B"; an
            // empty selection gives two empty strings.
            for (int i = 0; i < selectedList.size(); i++) {
                CateModel cate = selectedList.get(i);
                ids += cate.getCatId();
                names += cate.getCatName();
                if (i != selectedList.size() - 1) {
                    ids += ",";
                    names += ",";
                }
            }

            intent.putExtra("cateModelId", ids);
            intent.putExtra("cateModelNames", names);

            Bundle bundle = new Bundle();
            // The list travels back as well, so the caller can pass it in again as "selected" on
            // its next launch.
            bundle.putSerializable("selectedList", selectedList);
            intent.putExtras(bundle);

            this.setResult(13, intent);
            this.finish();
        } else if (v == addCateTextV) {
            cateName = text.getText().toString();
            // toString never returns null, so only the empty check matters; a name of only spaces
            // passes and is sent.
            if (cateName == null || cateName.equals("")) {
                Toast.makeText(context, "请输入分组名", Toast.LENGTH_SHORT).show();
            } else {
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                addCate();
            }
        }
    }

    private void initPopwindow() {
        // A new popup and EditText are built on every tap, replacing the references held in
        // popWindow and text.
        View view = inflater.inflate(R.layout.goods_add_cate_window, actionBarRelayout, false);
        addCateTextV = (TextView) view.findViewById(R.id.add_cate_textview);
        addCateTextV.setOnClickListener(this);
        text = (EditText) view.findViewById(R.id.cate_name_edittext);
        // -1 is MATCH_PARENT for both width and height, so the popup covers the area below the
        // action bar.
        popWindow = new PopupWindow(view, -1, -1);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        // A non-null background lets outside touches dismiss the popup on platform versions that
        // need one.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the title change made when the popup was built, whichever way it closes.
                titleNameTextV.setText("店内分组");
            }
        });
        titleNameTextV.setText("添加分组");
    }


    class ListAdapter extends BaseAdapter {
        private int index = 0;

        @Override
        public int getCount() {
            return cateList.size();
        }

        @Override
        public Object getItem(int position) {
            return cateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.goods_add_cate_item_layout, null);
                holder.textview = (TextView) view.findViewById(R.id.item_title_name);
                holder.imageView = (ImageView) view.findViewById(R.id.item_right_icon);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_relayout);
                holder.countTextV = (TextView) view.findViewById(R.id.item_count_name);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            final CateModel cate = cateList.get(position);

            holder.textview.setText(cate.getCatName());
            // The listener is set again on every bind because a recycled row may now show a
            // different category.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains and remove compare entries with CateModel.equals.
                    if (selectedList.contains(cate)) {
                        selectedList.remove(cate);
                    } else {
                        selectedList.add(cate);
                    }
                    ListAdapter.this.notifyDataSetChanged();
                }
            });

            // The tick is redrawn from selectedList on every bind, so recycled rows never keep a
            // stale mark.
            if (selectedList.contains(cate)) {
                holder.imageView.setImageResource(R.drawable.tick);
            } else {
                holder.imageView.setImageResource(R.drawable.tick_none);
            }

            holder.countTextV.setText("共" + cate.getGoods_count() + "件商品");
            return view;
        }

        class Holder {
            TextView textview;
            ImageView imageView;
            LinearLayout itemLayout;
            TextView countTextV;
        }
    }
}
