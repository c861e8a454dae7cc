/*
 * Shows one offline customer's profile, fetched by phone number for the logged-in shop, and lets
 * the user change the customer's member level and tags or open related message, order, favorite
 * and member screens. onCreate reads the intent extras and the "UserInfo" preferences, wires the
 * views, then requests the profile; the reply reaches onSuccessForObject under flag 1, is parsed
 * into model and drawn by initDataShow. Tapping the level row builds a popup list once, loads the
 * levels under flag 2 into levels for MyAdapter, and picking one posts the new level through
 * setLevel. Results from the member-info and tag screens come back through onActivityResult.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.LevelModel;
import com.fennotra.business.afa.a_moudle.customer.model.OfflineCustomerInfo;
import com.fennotra.business.afa.a_moudle.goods.GoodsListCutomerActivity;
import com.fennotra.business.afa.a_moudle.order.SearchActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCustomerInfoActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    private RelativeLayout actionBarBk;
    private TextView center;
    private TextView left;
    /**
     * Holds "1", "2" or "3"; it picks which openid of model is forwarded and, for "3", which name
     * is shown. It is dereferenced without a null check, so callers are expected to pass the
     * extra.
     */
    private String customer_type;
    /**
     * Tag string last returned by MemberTagActivity; handed back to that screen on the next open,
     * and null until the first return.
     */
    private String oldtags;
    private ImageView custom_image;
    private ImageView sex;
    private TextView custom_name;
    private TextView remark;
    private TextView msg_count;
    private TextView order_count;
    private TextView collection_count;

    private TextView area;
    private TextView averagePrice;

    private RelativeLayout left_layout;
    /**
     * Created on the first tap of the level row and reused afterwards, so null also means the
     * level list has not been requested yet.
     */
    private PopupWindow pop_level;

    private LinearLayout layout_level;
    private LinearLayout layout_tags;
    private TextView level;
    private TextView tags;
    private RelativeLayout order_layout;
    private RelativeLayout sendMsg;
    private SharedPreferences preferences;
    private String wholesale;
    /**
     * Only exists after initPopWindow has run; the flag 2 reply sets its adapter.
     */
    private ListView lv;
    /**
     * Replaced by getLevels before each request and filled by the flag 2 reply; MyAdapter reads
     * this field directly.
     */
    private List<LevelModel> levels = new ArrayList<LevelModel>();

    /**
     * Shared by the member-info and tag screens, so onActivityResult tells their replies apart by
     * result code only.
     */
    private static final int REQUESTCODE = 1;

    /**
     * Empty-string defaults mean a request still sends "" when the caller omits an extra.
     */
    private String openid = "";
    private String goods_collection_openid = "";
    private OfflineCustomerInfo model;
    /**
     * Key for the profile fetch, the level update, the favorites list and the order search.
     */
    private String phone = "";
    /**
     * Set when a level row is clicked and shown by the flag 3 branch on success.
     */
    private String update_level_name;

    private String OldOpenid ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_info);

        // Each extra is read only when present, so wholesale and customer_type stay null
        // otherwise.
        if (getIntent().hasExtra("openid")) {
            openid = getIntent().getStringExtra("openid");
        }

        if (getIntent().hasExtra("phone")) {
            phone = getIntent().getStringExtra("phone");
        }
        if(getIntent().hasExtra("wholesale")){
            wholesale = getIntent().getStringExtra("wholesale");
        }
        if (getIntent().hasExtra("customer_type")) {
            customer_type = getIntent().getStringExtra("customer_type");
        }
        if (getIntent().hasExtra("goods_collection_openid")) {
            goods_collection_openid = getIntent().getStringExtra("goods_collection_openid");
        }
        // Must be assigned before loadDatas, which reads the user id, token and shop id from it.
        preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);

        initView();
        loadDatas();
    }


    private void initView() {
        actionBarBk = (RelativeLayout) findViewById(R.id.actionBarBk);
        left = (TextView) findViewById(R.id.titleLeft);
        left.setBackgroundResource(R.drawable.back);
        left.setOnClickListener(this);
        center = (TextView) findViewById(R.id.titleCeneter);
        center.setText("客户资料");

        custom_image = (ImageView) findViewById(R.id.customer_info_img);
        sex = (ImageView) findViewById(R.id.info_sex);
        custom_name = (TextView) findViewById(R.id.info_name);
        area = (TextView) findViewById(R.id.info_area);//电话

        remark = (TextView) findViewById(R.id.info_remark);
        msg_count = (TextView) findViewById(R.id.info_msg_count);
        order_count = (TextView) findViewById(R.id.info_order_count);
        collection_count = (TextView) findViewById(R.id.info_collection_count);
        averagePrice = (TextView) findViewById(R.id.info_discount_count);

        layout_level = (LinearLayout) findViewById(R.id.info_level_layout);
        layout_level.setOnClickListener(this);
        level = (TextView) findViewById(R.id.info_level);
        layout_tags = (LinearLayout) findViewById(R.id.info_tags_layout);
        layout_tags.setOnClickListener(this);
        tags = (TextView) findViewById(R.id.info_tags);
        sendMsg = (RelativeLayout) findViewById(R.id.info_sendmsg);
        sendMsg.setOnClickListener(this);
        left_layout = (RelativeLayout) findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);
        order_layout = (RelativeLayout) findViewById(R.id.order);
        order_layout.setOnClickListener(this);
        RelativeLayout layout_news = (RelativeLayout) findViewById(R.id.news);
        layout_news.setOnClickListener(this);
        RelativeLayout layout_favorite = (RelativeLayout) findViewById(R.id.favorite);
        layout_favorite.setOnClickListener(this);
    }


    /**
     * 获取客户资料数据
     */
    private void loadDatas() {
        // Flag 1 routes the reply to the first case of onSuccessForObject; also called again when
        // a child screen returns result code 16.
        RequestParams params = new RequestParams();
        params.put("user_id", preferences.getString("userId", ""));
        params.put("token", preferences.getString("token", ""));
        params.put("shop_id",preferences.getString("shop_id",""));
        params.put("phone",phone);
        httpRequestForObject(1, Urls.offLineMember_customer_info, params);
    }

    /**
     * The flag is the one given to httpRequestForObject. Only a body status of 200 changes the
     * screen; any other status is ignored and a JSONException is only printed.
     */
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        Log.d("TAG", result.toString());
        switch (flag) {
            case 1:
                try {
                    int status = result.getInt("status");
                    if (status == 200) {
                        Gson gson = new Gson();
                        JSONObject obj = result.getJSONObject("data");
                        // Gson maps the "data" object onto OfflineCustomerInfo; the screen is
                        // filled only if parsing yields an object.
                        model = gson.fromJson(obj.toString(), new TypeToken<OfflineCustomerInfo>() {
                        }.getType());
                        if (model != null) {
                            initDataShow();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    int status = result.getInt("status");
                    if (status == 200) {
                        // Each entry needs "id" and "levelName"; a missing key throws, stops the
                        // loop with earlier entries kept, and the adapter is not set.
                        JSONArray array = result.getJSONObject("data").getJSONArray("level_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            String id = data.getString("id");
                            String levelName = data.getString("levelName");
                            levels.add(new LevelModel(id, levelName));
                        }
                        // The adapter is attached only after the list is filled, so the popup is
                        // empty until this reply arrives.
                        lv.setAdapter(new MyAdapter());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    int status = result.getInt("status");
                    // Same success handling as setLevel, using the name saved in
                    // update_level_name.
                    if (status == 200) {
                        pop_level.dismiss();
                        showToast(getApplicationContext(), "等级修改成功！");
                        level.setText(update_level_name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initDataShow() {
        // Type "3" shows the buyer name; every other type shows the real name.
        if (customer_type.equals("3")) {
            custom_name.setText(model.getBuyer_name());
        } else {
            custom_name.setText(model.getRealName());
        }

        // The sex field is compared with the male and female strings; any other value, including
        // null, hides the icon.
        if ("男".equals(model.getSex()))
            sex.setImageResource(R.drawable.male);
        else if ("女".equals(model.getSex())) {
            sex.setImageResource(R.drawable.female);
        } else {
            sex.setVisibility(View.GONE);
        }

        area.setText(model.getPhone());
        // Counts are turned into text by appending ""; the favorite click later compares this text
        // with "0".
        msg_count.setText(model.getMsg_count() + "");
        order_count.setText(model.getOrder_count() + "");
        collection_count.setText(model.getCollection_goods_num() + "");
        level.setText(model.getLevel_name());

        // Null and empty tags both show the placeholder; both branches use the same light grey
        // color.
        if (model.getTags() != null && model.getTags().length() > 0) {
            tags.setText(model.getTags() + "");
            tags.setTextColor(getResources().getColor(R.color.text_light_grey));
        } else {
            tags.setText("未设置");
            tags.setTextColor(getResources().getColor(R.color.text_light_grey));
        }
        // Universal Image Loader fetches and sets the avatar asynchronously from the given
        // address.
        ImageLoader.getInstance().displayImage(model.getBuyer_image(), custom_image);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleLeft:
                // Back closes the level popup first if it is showing; only a second press finishes
                // the activity.
                if (pop_level != null && pop_level.isShowing()) {
                    pop_level.dismiss();
                } else
                    finish();
                break;
            case R.id.left_layout:
                Intent intentInfo = new Intent(OfflineCustomerInfoActivity.this, CustomerMemberInfoActivity.class);
                intentInfo.putExtra("customer_type", customer_type);
                intentInfo.putExtra("openid", openid);
                startActivityForResult(intentInfo, REQUESTCODE);
                break;
            case R.id.news:
                Intent newsIntent = new Intent(OfflineCustomerInfoActivity.this, CustomerMessageActivity.class);
                // The intent is built before the check, but nothing starts until the profile has
                // loaded.
                if (model == null) {
                    break;
                }
                // Types 3, 2 and 1 map to the buyer, custom and tourist openid; any other type
                // sends no openid extra.
                if (customer_type.equals("3")) {
                    newsIntent.putExtra("openid", model.getBuyer_openid());
                } else if (customer_type.equals("2")) {
                    newsIntent.putExtra("openid", model.getCustom_openid());
                } else if (customer_type.equals("1")) {
                    newsIntent.putExtra("openid", model.getTourist_openid());
                }

                newsIntent.putExtra("customer_type", customer_type);
                newsIntent.putExtra("goods_collection_openid", goods_collection_openid);
                startActivity(newsIntent);
                break;
            case R.id.favorite:
                // Goes by the displayed count, so before the profile loads this compares the
                // layout's default text.
                if(collection_count.getText().toString().equals("0")){
                    showToast(getApplicationContext(),"该客户还没有关注的商品");
                }
                else{
                    Intent favoriteIntent = new Intent(OfflineCustomerInfoActivity.this, GoodsListCutomerActivity.class);
                    favoriteIntent.putExtra("phone",phone);
                    startActivity(favoriteIntent);
                }
                break;
            case R.id.order:
                Intent orderIntent = new Intent(OfflineCustomerInfoActivity.this, SearchActivity.class);
                orderIntent.putExtra("phone", phone);
                orderIntent.putExtra("type", "normal");
                startActivity(orderIntent);
                break;
            case R.id.info_level_layout:
                // The first tap builds the popup and fetches levels; later taps show the same
                // popup without refetching.
                if(pop_level == null) {
                    initPopWindow();
                    getLevels();
                }
                // The title changes while the popup is open; onDismiss restores it.
                center.setText("会员等级");
                // Anchored under the action bar so the full-size popup starts below the title.
                pop_level.showAsDropDown(actionBarBk);
                break;
            case R.id.info_tags_layout:
                Intent intent = new Intent(OfflineCustomerInfoActivity.this,MemberTagActivity.class);
                intent.putExtra("openid",openid);
                intent.putExtra("tags",oldtags);
                // Uses the shared request code; the tag screen returns result code 1 with a "tags"
                // extra.
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.info_sendmsg:
                Intent clintent = new Intent(OfflineCustomerInfoActivity.this, CustomerMessageActivity.class);
                if (model == null) {
                    break;
                }
                if (customer_type.equals("3")) {
                    clintent.putExtra("openid", model.getBuyer_openid());
                } else if (customer_type.equals("2")) {
                    clintent.putExtra("openid", model.getCustom_openid());
                } else if (customer_type.equals("1")) {
                    clintent.putExtra("openid", model.getTourist_openid());
                }
                clintent.putExtra("customer_type", customer_type);
                clintent.putExtra("goods_collection_openid", goods_collection_openid);
                startActivity(clintent);
                break;
        }
    }

    /**
     * 初始化等级设置窗口
     */
    private void initPopWindow() {
        // Inflated with a null parent; the MATCH_PARENT sizes passed to the PopupWindow
        // constructor give it its size.
        View view_level = LayoutInflater.from(this).inflate(R.layout.customer_level, null);
        pop_level = new PopupWindow(view_level, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lv = (ListView) view_level.findViewById(R.id.level_listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String id = levels.get(i).getId();
                String levelName = levels.get(i).getLevelName();
                update_level_name = levelName;
                setLevel(id, levelName);
            }
        });
        // Any key event on the list closes the popup; returning false lets the event continue to
        // other handlers.
        lv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                pop_level.dismiss();
                return false;
            }
        });
        center.setText("会员等级");
        pop_level.setOnDismissListener(this);
        // Focusable so the list can receive key events while the popup is showing.
        pop_level.setFocusable(true);
        pop_level.update();
        view_level.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch within 100 pixels of both the left and top edges of the popup root
                // closes it, e.g. (50, 80); elsewhere, e.g. (50, 150), focus is turned off and the
                // event is consumed.
                if (motionEvent.getX() < 100 && motionEvent.getY() < 100) {
                    pop_level.dismiss();
                } else {
                    pop_level.setFocusable(false);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 设置客户等级
     */
    private void setLevel(final String id, final String levelName) {
        // Posts through Common.client directly rather than the flag-based path, so the reply is
        // handled here. The progress dialog is dismissed in success, failure and finish, so it
        // closes on every outcome.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("token", preferences.getString("token", ""));
        params.put("user_id", preferences.getString("userId", ""));
        params.put("shop_id",preferences.getString("shop_id",""));
        params.put("phone",phone);
        params.put("level", id);
        Common.client.post(Urls.OffLineMember_update_member_level, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);
                dismissProgressDialog();
                // Switches on the HTTP status code; only 200 is handled.
                switch (i) {
                    case 200:
                        try {
                            int status = jsonObject.getInt("status");
                            // The "msg" value is not kept, but if the key is absent getString
                            // throws and the level text is not updated.
                            jsonObject.getString("msg");
                            if (status == 200) {
                                pop_level.dismiss();
                                showToast(getApplicationContext(), "等级修改成功！");
                                // Uses the name captured by this call, so the label matches the
                                // level that was posted.
                                level.setText(levelName);
                                pop_level.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                super.onFailure(i, headers, throwable, jsonObject);
                dismissProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }


    private void getLevels() {
        // A fresh list is created so repeated loads do not append to old entries.
        levels = new ArrayList<LevelModel>();
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("token", preferences.getString("token", ""));
        // Sent as read from the intent, which may be null if the extra was absent.
        params.put("wholesale",wholesale);
        params.put("shop_id",preferences.getString("shop_id",""));
        httpRequestForObject(2, Urls.OffLineMember_getLevel, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the edited tags; result code 16 asks for the profile to be
        // reloaded. Any other result is ignored.
        if (resultCode == 1 && requestCode == REQUESTCODE) {
            oldtags = data.getStringExtra("tags");
            // An empty tag string shows the no-tags placeholder instead of blank text.
            if (oldtags.length() == 0) {
                tags.setText("没有标签");
                tags.setTextColor(getResources().getColor(R.color.text_light_grey));
            } else {
                tags.setText(oldtags);
                tags.setTextColor(getResources().getColor(R.color.text_light_grey));
            }
        }else if(resultCode == 16 && requestCode == REQUESTCODE){
            loadDatas();
        }
    }

    @Override
    public void onDismiss() {
        center.setText("客户资料");
    }

    /**
     * Reads levels live, so its count and rows follow whatever list the field currently holds.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public LevelModel getItem(int i) {
            return levels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id; levels carry their own string id for the update
            // request.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled rows reuse their holder; the text colors are captured once per inflated
            // view so they can be restored later.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_level, viewGroup, false);
                holder.level_textview = (TextView) view.findViewById(R.id.level_textview);
                holder.level_colors = holder.level_textview.getTextColors();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.level_textview.setText(levels.get(i).getLevelName());
            // The row whose name equals the current level text is disabled and drawn black; e.g.
            // with "Gold" shown, only the "Gold" row is marked, and every other row gets its
            // captured colors back, undoing the marking when a view is recycled.
            if (level.getText().toString().equals(levels.get(i).getLevelName())) {
                holder.level_textview.setEnabled(false);
                holder.level_textview.setTextColor(Color.parseColor("#FF000000"));
            } else {
                holder.level_textview.setEnabled(true);
                holder.level_textview.setTextColor(holder.level_colors);
            }

            return view;
        }

        class ViewHolder {
            /**
             * level_colors keeps the layout's original color state list of level_textview.
             */
            TextView level_textview;
            ColorStateList level_colors;
        }
    }

}
