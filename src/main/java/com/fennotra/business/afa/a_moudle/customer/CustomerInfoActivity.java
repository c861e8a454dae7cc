/*
 * Shows one customer's profile fetched from the server and lets the user open that customer's
 * messages, favourites, orders, member details and tags, or change the member level through a
 * popup list. onCreate reads the intent extras, then initView wires every clickable view to this
 * activity, then loadData posts to the profile endpoint. On success it builds a CustomerInfoModel,
 * fills the views in initDataShow and then fetches the avatar in loadIcon. When customer_type is
 * "2", ref_openid replaces openid for the profile, favourites, orders and tags lookups. The level
 * popup is built lazily on the first tap, getLevels fills the shared levels list behind its
 * adapter, and a row tap calls setLevel.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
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
import com.fennotra.business.afa.a_moudle.customer.model.CustomerInfoModel;
import com.fennotra.business.afa.a_moudle.customer.model.LevelModel;
import com.fennotra.business.afa.a_moudle.goods.GoodsListCutomerActivity;
import com.fennotra.business.afa.a_moudle.order.SearchActivity;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every wired view and the dismiss listener of the level
 * popup, which lets onDismiss restore the title.
 */
public class CustomerInfoActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    private TextView left, center;
    private TextView order_count, collection_count, msg_count, area, remark, custom_name, averagePrice, level, tags;
    /**
     * Stays null until a profile response parses fully; initDataShow and loadIcon read it and run
     * only after it is built.
     */
    private CustomerInfoModel model;
    private ImageView custom_image;
    private ImageView sex;
    private RelativeLayout order_layout, sendMsg, left_layout;
    private RelativeLayout actionBarBk;
    /**
     * Created on the first tap of the level row; onClick checks it for null before asking whether
     * it is showing.
     */
    private PopupWindow pop_level;
    /**
     * Replaced by a fresh list each time getLevels runs; MyAdapter and the list item click both
     * index into it by position.
     */
    private List<LevelModel> levels = new ArrayList<>();
    private ListView lv;
    /**
     * Used for both the member-info and the tag screens; onActivityResult tells their results
     * apart by result code, not by request code.
     */
    private static final int REQUESTCODE = 1;
    private SharedPreferences preferences;
    private String openid;
    /**
     * The "" default is overwritten in onCreate by getStringExtra, which yields null when the
     * extra is absent.
     */
    private String goods_collection_openid = "";
    private LinearLayout layout_level;
    private LinearLayout layout_tags;
    //标签
    private String oldtags;

    private String customer_type;
    /**
     * Stays "" unless customer_type is "2" and the intent carries ref_openid.
     */
    private String ref_openid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_info);

        // Defaults to "1" when the extra is absent, so the later equals("2") checks have a value
        // to compare.
        if (getIntent().hasExtra("customer_type")) {
            customer_type = getIntent().getStringExtra("customer_type");
        } else {
            customer_type = "1";
        }

        if (customer_type.equals("2") && getIntent().hasExtra("ref_openid")) {
            ref_openid = getIntent().getStringExtra("ref_openid");
        }
        // openid is read for every type because the message and member-info screens always receive
        // it.
        openid = getIntent().getStringExtra("openid");
        goods_collection_openid = getIntent().getStringExtra("goods_collection_openid");
        // The token, userId and shop_id stored here are sent with every request this screen makes.
        preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // initView must run before loadData, because the response handler writes straight into the
        // views it looks up.
        initView();
        loadData();
    }

    private void initView() {
        // actionbar
        actionBarBk = (RelativeLayout) findViewById(R.id.actionBarBk);
        left = (TextView) findViewById(R.id.titleLeft);
        left.setBackgroundResource(R.drawable.back);
        left.setOnClickListener(this);
        center = (TextView) findViewById(R.id.titleCeneter);
        center.setText("客户资料");

        custom_image = (ImageView) findViewById(R.id.customer_info_img);
        sex = (ImageView) findViewById(R.id.info_sex);
        custom_name = (TextView) findViewById(R.id.info_name);
        area = (TextView) findViewById(R.id.info_area);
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


        // The message row and the send-message row open the same screen with the same extras.
        RelativeLayout layout_news = (RelativeLayout) findViewById(R.id.news);
        layout_news.setOnClickListener(this);

        RelativeLayout layout_favorite = (RelativeLayout) findViewById(R.id.favorite);
        layout_favorite.setOnClickListener(this);
    }

    private void loadData() {
        // The dialog is dismissed in onSuccess and again in onFinish, so it also closes when the
        // request fails.
        this.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("token", preferences.getString("token", ""));
        params.put("user_id", preferences.getString("userId", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));

        // For customer_type "2" with ref_openid "abc", the openid parameter sent is "abc"; any
        // other type sends openid.
        if(customer_type.equals("2"))params.put("openid", ref_openid);
        else params.put("openid", openid);

        Common.client.post(Urls.customer_info, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] header, JSONObject result) {
                        super.onSuccess(code, header, result);
                        dismissProgressDialog();
                        // Only HTTP 200 is parsed, and the body's own status must also be 200;
                        // otherwise the views keep their layout defaults.
                        switch (code) {
                            case 200:
                                try {
                                    int status = result.getInt("status");
                                    String msg = result.getString("msg");
                                    if (status == 200) {
                                        JSONObject data = result.getJSONObject("data");

                                        // Each getString and getInt throws JSONException when its
                                        // key is missing; the catch below then leaves model unset
                                        // and the views unchanged.
                                        String custom_name = data.getString("custom_name");

                                        String custom_image = data.getString("custom_image");
                                        String country = data.getString("country");
                                        String province = data.getString("province");
                                        String city = data.getString("city");
                                        String level = data.getString("level");
                                        String level_name = data.getString("level_name");
                                        String tags = data.getString("tags");
                                        // oldtags is updated here, before the remaining fields are
                                        // read, so it holds the new tags even if a later field
                                        // fails to parse.
                                        oldtags = tags;
                                        String remark = data.getString("remark");

                                        String mobile = data.getString("mobile");
                                        String address = data.getString("address");

                                        // sex is the only optional field; it stays "" when absent,
                                        // which leaves the sex icon as the layout draws it.
                                        String sex = "";
                                        if (data.has("sex"))
                                            sex = data.getString("sex");

                                        String averagePrice = data.getString("averagePrice");
                                        String last_talk_time = data.getString("last_talk_time");
                                        String subscribeTime = data.getString("subscribeTime");


                                        int order_count = data.getInt("order_count");
                                        int msg_count = data.getInt("msg_count");
                                        // The favourites count comes from the collection_goods_num
                                        // key.
                                        int collection_count = data.getInt("collection_goods_num");

                                        model = new CustomerInfoModel(custom_name, custom_image,
                                                country, province, city, level,
                                                level_name, tags, remark, mobile,
                                                address, sex, averagePrice,
                                                last_talk_time, subscribeTime,
                                                order_count, msg_count,
                                                collection_count
                                        );
                                        // Called only after model exists, since every view update
                                        // below reads it.
                                        initDataShow();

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
                    public void onFailure(int code, Header[] header, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(code, header, throwable, errorResponse);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Fills the views from model, using a placeholder name when the name getter returns null.
     */
    private void initDataShow() {
        if (model.getCustom_name() == null)
            custom_name.setText("游客");
        else
            custom_name.setText(model.getCustom_name());

        // Only the two exact values switch the icon; any other value, including "", keeps the
        // layout's image.
        if (model.getSex().equals("男"))
            sex.setImageResource(R.drawable.male);
        else if (model.getSex().equals("女")) {
            sex.setImageResource(R.drawable.female);
        }

        // Joined with single spaces, so "A", "B", "C" shows "A B C" and empty parts leave doubled
        // spaces.
        area.setText(model.getCountry() + " " + model.getProvince() + " " + model.getCity());

        // Prefixing "" turns the int into a String; TextView.setText(int) would instead treat the
        // number as a string resource id.
        msg_count.setText("" + model.getMsg_count());
        order_count.setText("" + model.getOrder_count());
        collection_count.setText("" + model.getCollection_goods_num());
        averagePrice.setText(model.getAveragePrice());
        level.setText(model.getLevel_name());
        // Both branches set the same grey colour; only the text differs, with a placeholder when
        // tags are null or empty.
        if(model.getTags() != null && model.getTags().length() > 0){
            tags.setText("" + model.getTags());
            tags.setTextColor(getResources().getColor(R.color.text_light_grey));
        }else {
            tags.setText("没有标签");
            tags.setTextColor(getResources().getColor(R.color.text_light_grey));
        }

        // The avatar is requested last, after all text fields are filled.
        loadIcon();
    }

    /**
     * Downloads model's image URL and decodes the bytes into a Bitmap; a failed request is ignored
     * and keeps the default image, while undecodable bytes make decodeByteArray return null, which
     * clears the image.
     */
    private void loadIcon() {
        Common.client.get(model.getCustom_image(), new RequestParams(),
                new BinaryHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        switch (statusCode) {
                            case 200:
                                if (body != null) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                                    custom_image.setImageBitmap(bitmap);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by the id of a view that initView registered with this listener.
        switch (v.getId()) {
            case R.id.titleLeft:
                // 退出
                if (pop_level == null || !pop_level.isShowing()) {
                    finish();
                } else {
                    pop_level.dismiss();
                }
                break;
            case R.id.left_layout:
                // Started for a result: result code 16 from it reloads the whole profile in
                // onActivityResult.
                Intent intentInfo = new Intent(CustomerInfoActivity.this, CustomerMemberInfoActivity.class);
                intentInfo.putExtra("customer_type", customer_type);
                intentInfo.putExtra("openid", openid);
                startActivityForResult(intentInfo, REQUESTCODE);
                break;
            case R.id.news://消息
                // Passes openid and customer_type as received, not the type-dependent ref_openid,
                // plus goods_collection_openid.
                Intent newsIntent = new Intent(this, CustomerMessageActivity.class);
                newsIntent.putExtra("openid", openid);
                newsIntent.putExtra("customer_type", customer_type);
                newsIntent.putExtra("goods_collection_openid", goods_collection_openid);
                startActivity(newsIntent);
                break;
            case R.id.favorite://关注
                // Checks the displayed text, so it only reflects the server count after a profile
                // load has set it.
                if (collection_count.getText().toString().equals("0")) {
                    showToast(getApplicationContext(), "该客户还没有关注的商品");
                } else {
                    Intent favoriteIntent = new Intent(this, GoodsListCutomerActivity.class);
                    if(customer_type.equals("2"))favoriteIntent.putExtra("openid", ref_openid);
                    else favoriteIntent.putExtra("openid", openid);
                    startActivity(favoriteIntent);
                }
                break;
            case R.id.order://订单
                Intent orderIntent = new Intent(this, SearchActivity.class);
                // Type "2" sends ref_openid as the order search key; "type" "normal" is sent with
                // every order search here.
                if(customer_type.equals("2"))orderIntent.putExtra("openid", ref_openid);
                else orderIntent.putExtra("openid", openid);
                orderIntent.putExtra("type", "normal");
                startActivity(orderIntent);
                break;
            case R.id.info_level_layout://会员等级 修改
                // The popup and its level list are built only once; later taps reuse both without
                // refetching.
                if (pop_level == null) {
                    initPopWindow();
                    getLevels();
                }
                // The title is switched to the level caption while the popup is open; onDismiss
                // switches it back.
                center.setText("会员等级");
                pop_level.showAsDropDown(actionBarBk);
                break;
            case R.id.info_tags_layout://会员 标签
                Intent intent = new Intent(CustomerInfoActivity.this, MemberTagActivity.class);
                // The tags belong to the same account the profile was loaded for.
                if(customer_type.equals("2"))intent.putExtra("openid", ref_openid);
                else intent.putExtra("openid", openid);
                // The current tags go along so the tag screen starts from them; its result code 1
                // carries the edited tags back.
                intent.putExtra("tags", oldtags);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.info_sendmsg://发消息
                Intent msgntent = new Intent(this,CustomerMessageActivity.class);
                msgntent.putExtra("openid", openid);
                msgntent.putExtra("customer_type", customer_type);
                msgntent.putExtra("goods_collection_openid", goods_collection_openid);
                startActivity(msgntent);
                break;
        }
    }

    private void initPopWindow() {
        // The popup fills the whole screen, both width and height.
        View view_level = LayoutInflater.from(this).inflate(R.layout.customer_level, null);
        pop_level = new PopupWindow(view_level, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lv = (ListView) view_level.findViewById(R.id.level_listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes levels directly, because MyAdapter shows levels in list order.
                LevelModel model = levels.get(position);
                String levelId = model.getId();
                final String levelName = model.getLevelName();
                setLevel(levelId, levelName);
            }
        });
        // Any key event on the list closes the popup and returns false, so the event still reaches
        // other handlers.
        lv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                pop_level.dismiss();
                return false;
            }
        });
        center.setText("会员等级");
        pop_level.setOnDismissListener(this);
        // Focusable lets the list receive key events; update applies the change to the popup.
        pop_level.setFocusable(true);
        pop_level.update();

        view_level.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取点击坐标
                if (event.getX() < 100 && event.getY() < 100) {
                    pop_level.dismiss();
                    return false;
                } else {
                    pop_level.setFocusable(false);
                }
                return true;
            }
        });

    }

    /**
     * Posts the chosen level id for openid; only a body status of 200 closes the popup and updates
     * the level text shown.
     */
    private void setLevel(String id_level, final String levelName) {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("token", preferences.getString("token", ""));
        params.put("user_id", preferences.getString("userId", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        params.put("openid", openid);
        params.put("level", id_level);
        Common.client.post(Urls.customer_set_level_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] header, JSONObject result) {
                super.onSuccess(code, header, result);
                dismissProgressDialog();
                switch (code) {
                    case 200:
                        try {
                            int status = result.getInt("status");
                            String msg = result.getString("msg");
                            if (status == 200) {
                                pop_level.dismiss();
                                showToast(getApplicationContext(), "等级修改成功！");
                                // Updating this text also changes which row MyAdapter marks as
                                // current the next time it draws.
                                level.setText(levelName);
                                pop_level.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            // A failure also closes the progress dialog here, besides onFinish.
            @Override
            public void onFailure(int code, Header[] header, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(code, header, throwable, errorResponse);
                dismissProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Starts from a new empty list, so a repeated call never appends to an older result.
     */
    private void getLevels() {
        levels = new ArrayList<>();
        this.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("token", preferences.getString("token", ""));
        params.put("user_id", preferences.getString("userId", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));

        Common.client.post(Urls.customer_filter_list_url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] header, JSONObject result) {
                        super.onSuccess(code, header, result);
                        dismissProgressDialog();
                        switch (code) {
                            case 200:
                                try {
                                    int status = result.getInt("status");
                                    if (status == 200) {
                                        JSONObject data = result.getJSONObject("data");
                                        // Each level_list entry becomes one LevelModel in the same
                                        // order; three entries give levels of size three.
                                        JSONArray array = data.getJSONArray("level_list");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            String id = jsonObject.getString("id");
                                            String levelName = jsonObject.getString("levelName");
                                            levels.add(new LevelModel(id, levelName));
                                        }
                                        // The adapter is set only after every entry parses; a
                                        // parse error leaves the list without an adapter.
                                        lv.setAdapter(new MyAdapter());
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
                    public void onFailure(int code, Header[] header, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(code, header, throwable, errorResponse);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Reads the activity's levels field on every call, so it shows whichever list is current.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public LevelModel getItem(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through a ViewHolder stored in the view's tag, inflating only when
         * none is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_level, parent, false);
                holder.level_textview = (TextView) convertView.findViewById(R.id.level_textview);
                // The row's original colours are captured once at inflation, so a reused row can
                // get them back.
                holder.level_colors = holder.level_textview.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.level_textview.setText(levels.get(position).getLevelName());
            // The row whose name equals the shown level is disabled and drawn in opaque black;
            // e.g. with "Gold" shown, only the Gold row is disabled. The else branch resets both,
            // since a recycled row keeps its last state.
            if (level.getText().toString().equals(levels.get(position).getLevelName())) {
                holder.level_textview.setEnabled(false);
                holder.level_textview.setTextColor(Color.parseColor("#FF000000"));
            } else {
                holder.level_textview.setEnabled(true);
                holder.level_textview.setTextColor(holder.level_colors);
            }
            return convertView;
        }

        class ViewHolder {
            TextView level_textview;
            ColorStateList level_colors;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the edited tags; 16 reloads the profile; any other result is
        // ignored.
        if (resultCode == 1 && requestCode == REQUESTCODE) {

            oldtags = data.getStringExtra("tags");

            // An empty tag string shows the placeholder; both branches use the same grey colour.
            if (oldtags.length() == 0) {
                tags.setText("没有标签");
                tags.setTextColor(getResources().getColor(R.color.text_light_grey));
            } else {
                tags.setText(oldtags);
                tags.setTextColor(getResources().getColor(R.color.text_light_grey));
            }

        } else if (resultCode == 16 && requestCode == REQUESTCODE) {
            loadData();
        }
    }

    @Override
    public void onDismiss() {
        center.setText("客户资料");
    }

}
