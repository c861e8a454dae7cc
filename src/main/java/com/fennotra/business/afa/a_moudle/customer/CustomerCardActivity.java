/*
 * Shows the shop's customer cards in a pull-to-refresh list and links to the screens for card
 * details, adding a card and the card record. onCreate finds the views, attaches the listeners and
 * then posts one request with the token, user id and shop id from preferences. The callback parses
 * the returned data array into cardList and tells CardAdapter to redraw. cardList is the only
 * state shared by the network callback, the adapter and the item click handler, and it stays null
 * until a load succeeds. Each row is drawn either as a solid colour card or as a picture card,
 * depending on the card's bg_index.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.customer.model.CustomerCard;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.MyRoundImageView;
import com.fennotra.frame.components.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券包
 */
public class CustomerCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both this field and context hold this same activity instance; the listeners use activity as
     * the source of their intents.
     */
    private Activity activity;
    private Context context;
    private RefreshListView relistView;
    private ImageView leftImageV;
    private TextView titleRight;

    private LinearLayout addCardLayout;
    private CardAdapter adapter;
    /**
     * Null until the first successful response. Each parse replaces the whole list rather than
     * appending to it.
     */
    private List<CustomerCard> cardList;
    /**
     * The shared loader singleton; the adapter uses it to cancel image loads still pending on
     * recycled rows.
     */
    public ImageLoader imageloader = ImageLoader.getInstance();
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.customer_card_list);
        activity = this;
        context = this;
        mInflater = LayoutInflater.from(context);
        // The order matters: initEvents attaches listeners to the views that initViews stores, and
        // the adapter must exist before the load callback calls notifyDataSetChanged.
        initViews();
        initEvents();
        loadCustomerCard();
    }

    private void initViews() {
        relistView = (RefreshListView) findViewById(R.id.refresh_listview);
        adapter = new CardAdapter();
        relistView.setAdapter(adapter);
        leftImageV = (ImageView) findViewById(R.id.titleLeft);
        titleRight = (TextView) findViewById(R.id.titleRight);
        addCardLayout = (LinearLayout) findViewById(R.id.add_customer_card_layout);
    }

    private void initEvents() {
        leftImageV.setOnClickListener(this);
        relistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, CustomerCardInfoActivity.class);
                Bundle bundle = new Bundle();
                // the list has a header row, so item positions are offset by one
                bundle.putSerializable("cardInfo", (Serializable) cardList.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        addCardLayout.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    private void loadCustomerCard() {
        // The dialog shown here is dismissed in the success callback and in both failure
        // callbacks.
        showProgressDialog();
        RequestParams params = new RequestParams();
        // Each value falls back to an empty string, so a missing preference is sent as "" and not
        // left out.
        params.put("token", preferences.getString("token", ""));
        params.put("user_id", preferences.getString("userId", ""));
        params.put("shop_id", preferences.getString("shop_id", ""));
        Common.client.post(Urls.customer_card_list_url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] header, JSONObject result) {
                // The dialog is dismissed before parsing, so it still closes if the JSON handling
                // throws.
                dismissProgressDialog();
                super.onSuccess(code, header, result);
                // Only HTTP 200 is handled. Any other success code leaves the list as it was.
                switch (code) {
                    case 200:
                        try {
                            Gson gson = new Gson();
                            int status = result.getInt("status");
                            result.getString("msg");
                            // The body carries its own status apart from the HTTP code. The list
                            // is replaced only when this status is also 200.
                            if (status == 200) {
                                JSONArray array = result.getJSONArray("data");
                                // The anonymous TypeToken subclass keeps the generic
                                // List<CustomerCard> type, which Gson needs to build typed
                                // elements instead of maps.
                                cardList = gson.fromJson(array.toString(), new TypeToken<List<CustomerCard>>() {
                                }.getType());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject response) {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The views are compared by identity with the stored fields, so only these three views
        // trigger an action.
        if (v == leftImageV) {
            finish();
        } else if (v == addCardLayout) {
            Intent intent = new Intent(activity, CustomerAddCardActivity.class);
            startActivity(intent);

        } else if (v == titleRight) {
            Intent recordIntent = new Intent(activity, CustomerGetCardRecordActivity.class);
            // With CLEAR_TOP, if the record screen is already in the task, the activities above it
            // are closed and it comes back to the top instead of a second copy being stacked.
            recordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(recordIntent);
        }
    }


    /**
     * Reads the outer cardList directly and keeps no copy, so a reload shows up as soon as
     * notifyDataSetChanged runs.
     */
    class CardAdapter extends BaseAdapter {
        private boolean flag;

        @Override
        public int getCount() {
            // Returning 0 while cardList is null keeps the list empty until the first load
            // finishes.
            return cardList == null ? 0 : cardList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A new row is inflated only when there is no recycled view. Its child views are
            // looked up once and cached in a Holder stored as the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.customer_card_list_item, parent, false);
                holder = new Holder();
                holder.card_layout = (RelativeLayout) convertView.findViewById(R.id.card_layout);
                holder.nameTextV = (TextView) convertView.findViewById(R.id.card_name_textview);
                holder.typeTextV = (TextView) convertView.findViewById(R.id.card_type_textview);
                holder.detailTextV = (TextView) convertView.findViewById(R.id.card_detail_textview);
                holder.numTextV = (TextView) convertView.findViewById(R.id.weixin_number_textView);
                holder.imageview = (MyRoundImageView) convertView.findViewById(R.id.item_imageview);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            CustomerCard card = cardList.get(position);
            holder.nameTextV.setText(card.getLevel_name());
            holder.typeTextV.setText(card.getSale_type());
            holder.detailTextV.setText(card.getPrivilege());
            holder.numTextV.setText("已有" + card.getWeixinMember() + "人");
            // "1" selects a solid card coloured by getBgcolor, for example "#2094E2". Any other
            // value takes the picture branch.
            if (card.getBg_index().equals("1")) {
                holder.imageview.setVisibility(View.GONE);
                holder.card_layout.setBackgroundResource(R.drawable.shape_card_bg);
                // The shape drawable from the resource shares its state with every other row.
                // mutate gives this row its own copy, so setColor does not tint every card.
                myGrad = (GradientDrawable) holder.card_layout.getBackground().mutate();
                myGrad.setColor(Color.parseColor(card.getBgcolor()));
            } else {
                // When bg_index is not "1" and cardPic is empty, the image is hidden and the
                // default card background is restored.
                if (!card.getCardPic().equals("")) {
                    ImageLoader imageloda = ImageLoader.getInstance();
                    String url = card.getCardPic();
                    // The card's top corners are rounded to frame the picture, and the image is
                    // shown once the loader delivers it.
                    holder.card_layout.setBackgroundResource(R.drawable.shape_card_bg);
                    myGrad = (GradientDrawable) holder.card_layout.getBackground();
                    holder.imageview.setCorner(true, true, false, false);
                    imageloda.displayImage(url, holder.imageview);
                    holder.imageview.setVisibility(View.VISIBLE);
                    // This replaces the shape background set a few lines above with an empty
                    // BitmapDrawable, so no card shape is drawn behind the picture.
                    holder.card_layout.setBackground(new BitmapDrawable());
                } else {
                    // A recycled row may still have an image load pending for an earlier card.
                    // Cancelling it stops that picture from landing on a card that has no picture.
                    imageloader.cancelDisplayTask(holder.imageview);
                    holder.imageview.setVisibility(View.GONE);
                    holder.card_layout.setBackgroundResource(R.drawable.shape_card_bg);
                }
            }
            return convertView;

        }

        /**
         * A single field shared by every getView call. It holds the background drawable of the row
         * drawn most recently.
         */
        private GradientDrawable myGrad;

        /**
         * Caches the row's child views so that recycled rows skip the findViewById calls.
         */
        class Holder {
            RelativeLayout card_layout;
            TextView nameTextV;
            TextView typeTextV;
            TextView detailTextV;
            TextView numTextV;
            MyRoundImageView imageview;
        }
    }

}
