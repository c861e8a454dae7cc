/*
 * Shop-management screen that shows the shop header and routes each row to another screen or to a
 * share action. onCreate reads the session ids and cached certification flags from the "UserInfo"
 * preferences, and the pay and auth values from the launching intent. It builds the views and then
 * sends two requests: shop details under flag SHOPINFO and status under flag 1003.
 * onSuccessForObject dispatches on that flag. The detail reply fills the header, infoModel and the
 * share image. The status reply refreshes the four certification strings and writes them back to
 * preferences. onRestart and onActivityResult re-read edited values or resend a request.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.main.MainActivity;
import com.fennotra.business.afa.a_moudle.shop.model.ShopInfoModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.view.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的店铺
 *
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built lazily on the first tap of the share row, so the popup's cancel and platform cases in
     * onClick are only reachable after that.
     */
    private PopupWindow pop_share;
    private RelativeLayout shop_previe_layout;
    private RelativeLayout shop_manage_layout;
    private RelativeLayout shop_code_layout;
    private RelativeLayout share_layout;
    private RelativeLayout shop_trim;
    private RelativeLayout shop_brand_layout;
    private RelativeLayout shop_carriage_layout;
    private RelativeLayout shop_admin_manager_layout;
    private RelativeLayout shop_attestation_layout;
    private RelativeLayout noCarrageModel_layout;
    private RelativeLayout store_investgames_layout;
    private ImageView shop_info_detail;
    private CircleImageView logo;
    private TextView shop_name;
    private TextView shop_store;
    private LinearLayout top_layout;
    /**
     * Universal Image Loader singleton, used to load the logo URL into the circular header image.
     */
    public ImageLoader imageloader = ImageLoader.getInstance();
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate and sent as the three parameters of both the detail and the status
     * request.
     */
    private String token, user_id, shop_id;
    /**
     * Request flag passed to httpRequestForObject and echoed back to onSuccessForObject to pick
     * the detail branch; the status request uses the literal 1003 instead.
     */
    private final int SHOPINFO = 1001;
    /**
     * Filled by the detail reply. Share, copy, preview and QR-code actions read the name and link
     * from here, so they carry server values only once that reply has been parsed.
     */
    public ShopInfoModel infoModel = new ShopInfoModel();
    /**
     * Share thumbnail, assigned only when the detail reply succeeds: either the bundled logo
     * bitmap or the shop logo URL.
     */
    private UMImage image;
    private UMShareListener shareListener;
    private TextView titelLeft;
    private TextView titelCenter;
    private TextView set_carriageModel;
    private ImageView close_layout;
    private Context context;
    private Activity activity;
    private String isPay;
    private String isAuth;
    private String isDelivery;
    // 运费模板数量
    private int shipping_count;
    private String pay_mchid;
    private String pay_keys;
    private String auth_link;
    /**
     * Request code shared by the pay-type screen and the public-account binding screen;
     * onActivityResult separates their outcomes by result code (1, or 16 + 32 = 48).
     */
    private int REQUSTCODE = 16;
    /**
     * These four start empty, are replaced from preferences in onCreate, and are later replaced by
     * the status reply; onClick compares the first two against "0".
     */
    private String isCertifi = "";
    private String isCompanyCertify = "";
    private String companyCertify = "";
    private String personalCertify = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Same preference file that the status branch and the pay screens write to, so values
        // cached by an earlier visit are available before any reply arrives.
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");
        isCertifi = sharedPreferences.getString("isCertifi", "");
        isCompanyCertify = sharedPreferences.getString("isCompanyCertify", "");
        companyCertify = sharedPreferences.getString("companyCertify", "");
        personalCertify = sharedPreferences.getString("personalCertify", "");
        // The layout must be set before initView, because initView looks up every view by id in
        // it.
        setContentView(R.layout.shopmanage);
        // These extras are not parsed here; they are only forwarded to the pay-type and binding
        // screens. Any extra that is absent stays null.
        isPay = getIntent().getStringExtra("isPay");
        isAuth = getIntent().getStringExtra("isAuth");
        isDelivery = getIntent().getStringExtra("isDelivery");
        pay_mchid = getIntent().getStringExtra("pay_mchid");
        auth_link = getIntent().getStringExtra("auth_link");
        pay_keys = getIntent().getStringExtra("pay_keys");

        // Only a successful share gives feedback, a toast naming the platform; errors and
        // cancellations are silent.
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(activity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
        // Views must exist before the requests go out, because the reply handler writes directly
        // into shop_name, shop_store, logo and the no-template banner.
        initView();

        // Both requests are sent back to back and their replies are told apart only by flag in
        // onSuccessForObject.
        loadData();
        loadStatus();
    }

    /**
     * Looks up the header and row views and registers this activity as the click listener for
     * each, so all routing happens in onClick. The pay-type, transaction and pay-setting rows are
     * wired without keeping a field. The banner itself gets no listener; only its close image and
     * set-template text do.
     */
    private void initView() {
        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("店铺信息");
        shop_info_detail = (ImageView) findViewById(R.id.shop_info_detail);
        logo = (CircleImageView) findViewById(R.id.shop_info_logo);
        shop_name = (TextView) findViewById(R.id.shop_info_name);
        shop_store = (TextView) findViewById(R.id.shop_info_store);
        shop_previe_layout = (RelativeLayout) findViewById(R.id.shop_previe_layout);
        shop_previe_layout.setOnClickListener(this);
        shop_code_layout = (RelativeLayout) findViewById(R.id.shop_code_layout);
        shop_code_layout.setOnClickListener(this);
        shop_trim = (RelativeLayout) findViewById(R.id.shop_trim);
        shop_trim.setOnClickListener(this);
        shop_manage_layout = (RelativeLayout) findViewById(R.id.shop_manage_layout);
        shop_manage_layout.setOnClickListener(this);
        shop_admin_manager_layout = (RelativeLayout) findViewById(R.id.shop_admin_manager_layout);
        shop_admin_manager_layout.setOnClickListener(this);
        // 投资界面
        store_investgames_layout = (RelativeLayout) findViewById(R.id.store_investgames_layout);
        store_investgames_layout.setOnClickListener(this);
        shop_brand_layout = (RelativeLayout) findViewById(R.id.shop_brand_layout);
        shop_brand_layout.setOnClickListener(this);
        shop_carriage_layout = (RelativeLayout) findViewById(R.id.shop_carriage_layout);
        shop_carriage_layout.setOnClickListener(this);
        share_layout = (RelativeLayout) findViewById(R.id.share_layout);
        share_layout.setOnClickListener(this);
        findViewById(R.id.type_pay_layout).setOnClickListener(this);
        findViewById(R.id.transcation_layout).setOnClickListener(this);
        findViewById(R.id.setting_pay_layout).setOnClickListener(this);
        noCarrageModel_layout = (RelativeLayout) findViewById(R.id.noCarrageModel_layout);
        close_layout = (ImageView) findViewById(R.id.close_tip_image);
        close_layout.setOnClickListener(this);
        set_carriageModel = (TextView) findViewById(R.id.set_carriageModel);
        set_carriageModel.setOnClickListener(this);
        shop_attestation_layout = (RelativeLayout) findViewById(R.id.shop_attestation_layout);
        shop_attestation_layout.setOnClickListener(this);
        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        top_layout.setOnClickListener(this);
    }

    /**
     * Inflates the share sheet into a full-screen, focusable popup. The platform buttons and both
     * cancel controls route back to onClick through this; only the copy row has its own listener.
     */
    private void initSharePop() {
        // 初始化分享布局
        View view_share = LayoutInflater.from(activity).inflate(R.layout.share, null);
        LinearLayout share_weixin = (LinearLayout) view_share.findViewById(R.id.share_weixin);
        LinearLayout share_pengyouquan = (LinearLayout) view_share.findViewById(R.id.share_pengyouquan);
        LinearLayout share_qq = (LinearLayout) view_share.findViewById(R.id.share_qq);
        LinearLayout share_qqzone = (LinearLayout) view_share.findViewById(R.id.share_qqzone);
        LinearLayout cancle_layout = (LinearLayout) view_share.findViewById(R.id.cancel_share_layout);
        LinearLayout share_copy_layout = (LinearLayout) view_share.findViewById(R.id.share_copy_layout);
        share_copy_layout.setVisibility(View.VISIBLE);
        // Copies the shop link from infoModel to the clipboard as plain text labelled "text" and
        // confirms with a toast. Before the detail reply arrives it copies whatever link the model
        // holds.
        share_copy_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip;
                String text = infoModel.getShop_link();
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                showToast(getApplicationContext(), "店铺链接复制成功");
            }
        });
        TextView share_cancel = (TextView) view_share.findViewById(R.id.share_cancel);
        // MATCH_PARENT in both directions with focusable true, so the sheet covers the window and
        // takes input until it is dismissed.
        pop_share = new PopupWindow(view_share, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop_share.setFocusable(true);
        share_weixin.setOnClickListener(this);
        share_pengyouquan.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_qqzone.setOnClickListener(this);
        share_cancel.setOnClickListener(this);
        cancle_layout.setOnClickListener(this);
    }


    /**
     * Requests the shop details from Urls.shop_detailInfo under SHOPINFO. It is also called again
     * from onActivityResult when the binding or pay screen returns result code 48.
     */
    private void loadData() {
        showProgressDialog();
        RequestParams requset = new RequestParams();
        requset.put("token", token);
        requset.put("user_id", user_id);
        requset.put("shop_id", shop_id);
        httpRequestForObject(SHOPINFO, Urls.shop_detailInfo, requset);
    }

    /**
     * Requests the shop status from Urls.shop_home under flag 1003. It runs on create and again on
     * every onRestart, so the certification flags are refreshed after the user returns from
     * another screen.
     */
    private void loadStatus() {
        showProgressDialog();
        RequestParams requset = new RequestParams();
        requset.put("token", token);
        requset.put("user_id", user_id);
        requset.put("shop_id", shop_id);
        httpRequestForObject(1003, Urls.shop_home, requset);
    }

    /**
     * A tag of 200 sends the reply to the branch for its flag; any other tag shows the reply's
     * "msg" as a toast. Parse failures are only printed, so the screen keeps whatever it showed
     * before.
     */
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        dismissProgressDialog();
        if (tag == 200) {
            switch (flag) {
                case SHOPINFO:
                    JSONObject info;
                    try {
                        // The detail branch also checks the body's own status. The shop record is
                        // the first element of the "data" array, and a non-200 status shows "msg"
                        // instead.
                        if (result.getInt("status") == 200) {
                            info = result.getJSONArray("data").getJSONObject(0);
                            // The logo is only requested when the URL is non-empty. getString
                            // throws if "shop_logo" is absent, which skips the rest of this
                            // branch.
                            if (!info.getString("shop_logo").toString().equals("")) {
                                imageloader.displayImage(info.getString("shop_logo"), logo);
                            }
                            // Optional keys: a missing "store", "shop_name" or "shop_id" becomes
                            // an empty string in both the view and the model, not an error.
                            if (info.has("store")) {
                                shop_store.setText(info.getString("store").toString());
                                infoModel.setStore(info.getString("store").toString());
                            } else {
                                shop_store.setText("");
                                infoModel.setStore("");
                            }
                            if (info.has("shop_name")) {
                                shop_name.setText(info.getString("shop_name"));
                                infoModel.setShop_name(info.getString("shop_name").toString());
                            } else {
                                shop_name.setText("");
                                infoModel.setShop_name("");
                            }
                            if (info.has("shop_id")) {
                                infoModel.setShop_id(info.getString("shop_id").toString());
                            } else {
                                infoModel.setShop_id("");
                            }
                            // A count of zero shows the no-shipping-template banner. For example,
                            // 0 makes it visible and 3 hides it.
                            shipping_count = info.getInt("shipping_count");
                            if (shipping_count == 0) {
                                noCarrageModel_layout.setVisibility(View.VISIBLE);
                            } else {
                                noCarrageModel_layout.setVisibility(View.GONE);
                            }
                            // These keys are read without a has() check, so a missing one throws
                            // JSONException. Fields after it stay unset, and the share image is
                            // not built.
                            infoModel.setShop_logo(info.getString("shop_logo").toString());
                            infoModel.setShop_link(info.getString("shop_link").toString());
                            infoModel.setAppId(info.getString("appId").toString());
                            // The pay screens read the bound public account's appId from preferences.
                            sharedPreferences.edit().putString("appId", infoModel.getAppId()).commit();
                            infoModel.setAppSecret(info.getString("appSecret").toString());
                            infoModel.setMchId(info.getString("mchId").toString());
                            infoModel.setKeys(info.getString("keys").toString());
                            infoModel.setWxNumber(info.getString("wxNumber").toString());
                            // An empty logo URL falls back to the bundled 128-pixel logo decoded
                            // as a bitmap; otherwise the share thumbnail is loaded from the URL.
                            if (infoModel.getShop_logo().length() == 0) {
                                image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.afa_logo_128));
                            } else {
                                image = new UMImage(this, infoModel.getShop_logo());
                            }
                        } else {
                            showToast(context, result.getString("msg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Status data is a JSON object rather than an array, and there is no inner status
                // check. All four flags are replaced and committed so that a later onCreate starts
                // from these values.
                case 1003:
                    try {
                        JSONObject data = result.getJSONObject("data");
                        isCertifi = data.getString("isCertifi");
                        isCompanyCertify = data.getString("isCompanyCertify");
                        companyCertify = data.getString("companyCertify");
                        personalCertify = data.getString("personalCertify");
                        sharedPreferences.edit().putString("isCertifi", isCertifi).commit();
                        sharedPreferences.edit().putString("isCompanyCertify", isCompanyCertify).commit();
                        sharedPreferences.edit().putString("companyCertify", companyCertify).commit();
                        sharedPreferences.edit().putString("personalCertify", personalCertify).commit();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // On a non-200 tag the message is read from the top level of the reply.
            try {
                Toast.makeText(context, result.getString("msg"), Toast.LENGTH_SHORT)
                        .show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Item clicks reaching this listener are ignored; its handler is empty.
     */
    public class ListViewOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }

    }

    /**
     * Dispatches on view id for both the screen's rows and the share popup's controls, since both
     * register this activity as listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns to MainActivity with CLEAR_TOP, which removes any activities stacked
            // above an existing MainActivity, and then finishes this screen.
            case R.id.titleLeft:
                Intent backIntent = new Intent(this, MainActivity.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                finish();
                break;
            case R.id.top_layout:
                Intent detailIntent = new Intent(this, ShopDetaliActivity.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(detailIntent);
                break;
            case R.id.shop_manage_layout:
                Intent storeIntent = new Intent(this, StoreListActivity.class);
                storeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(storeIntent);
                break;
            case R.id.cancel_share_layout:
                pop_share.dismiss();
                break;
            // Each platform case builds a ShareAction with the shared listener, a title containing
            // the shop name, fixed body text, the shop link and the thumbnail, then dismisses the
            // popup. Only the Moments case uses a different title.
            case R.id.share_weixin:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withTitle("推荐一家好店：" + infoModel.getShop_name())
                        .withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。")
                        .withTargetUrl(infoModel.getShop_link())
                        .withMedia(image)
                        .share();
                pop_share.dismiss();
                break;
            case R.id.share_pengyouquan:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withTitle("特别的店，给特别的你  - "+infoModel.getShop_name() )
                        .withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。")
                        .withTargetUrl(infoModel.getShop_link())
                        .withMedia(image)
                        .share();
                pop_share.dismiss();
                break;
            case R.id.share_qq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withTitle("推荐一家好店：" + infoModel.getShop_name())
                        .withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。")
                        .withTargetUrl(infoModel.getShop_link())
                        .withMedia(image)
                        .share();
                pop_share.dismiss();
                break;
            case R.id.share_qqzone:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withTitle("推荐一家好店：" + infoModel.getShop_name())
                        .withText("所有的宁缺毋滥，只是因为你所遇见的并不够好。")
                        .withTargetUrl(infoModel.getShop_link())
                        .withMedia(image)
                        .share();
                pop_share.dismiss();
                break;
            case R.id.share_cancel:
                pop_share.dismiss();
                break;
            // Preview and QR code both receive the shop link from infoModel plus tag "info"; QR
            // code also receives the shop name.
            case R.id.shop_previe_layout:
                Intent previewIntent = new Intent(this, ShopPriViewWeb.class);
                previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                previewIntent.putExtra("shop_link", infoModel.getShop_link());
                previewIntent.putExtra("tag", "info");
                startActivity(previewIntent);
                break;
            case R.id.shop_code_layout:
                Intent codeIntent = new Intent(this, CreateShopQRCodeActivity.class);
                codeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                codeIntent.putExtra("shop_link", infoModel.getShop_link());
                codeIntent.putExtra("shop_name", infoModel.getShop_name());
                codeIntent.putExtra("tag", "info");
                startActivity(codeIntent);
                break;
            // The popup is created on first use and reused afterwards. It is shown at offset 0,0
            // with NO_GRAVITY, and because it is full-size it covers the whole window.
            case R.id.share_layout:
                if (pop_share == null) {
                    initSharePop();
                }
                pop_share.showAtLocation(share_layout, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.shop_trim:
                Intent fittingIntent = new Intent(this, ShopFittingActivity.class);
                fittingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(fittingIntent);
                break;
            case R.id.shop_brand_layout:
                Intent brandIntent = new Intent(this, BrandListActivity.class);
                brandIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(brandIntent);
                break;
            // Only when both personal and company certification flags equal "0" does the user get
            // the certification form, with type "1" and source "shopinfo". For example, isCertifi
            // "1" with isCompanyCertify "0" opens the status screen instead.
            case R.id.shop_attestation_layout:
                if (isCertifi.equals("0") && isCompanyCertify.equals("0")) {
                    Intent confirmIntent = new Intent(this, ShopAttestationActivity.class);
                    confirmIntent.putExtra("type", "1");
                    confirmIntent.putExtra("source", "shopinfo");
                    confirmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(confirmIntent);
                } else {
                    Intent confirmIntent = new Intent(this, ShopAttestationStatusActivity.class);
                    startActivity(confirmIntent);
                }
                break;
            // Forwards the six values received from the launching intent. A return with result
            // code 1 replaces isPay, isDelivery and isAuth, so the next tap forwards the updated
            // values.
            case R.id.type_pay_layout:
                Intent payTypeIntent = new Intent(this, MyPayTypeActivity.class);
                payTypeIntent.putExtra("isAuth", isAuth);
                payTypeIntent.putExtra("isPay", isPay);
                payTypeIntent.putExtra("isDelivery", isDelivery);
                payTypeIntent.putExtra("pay_mchid", pay_mchid);
                payTypeIntent.putExtra("pay_keys", pay_keys);
                payTypeIntent.putExtra("auth_link", auth_link);
                startActivityForResult(payTypeIntent, REQUSTCODE);
                break;
            case R.id.transcation_layout:
                Intent intent = new Intent(this, MyIncomingInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.shop_carriage_layout:
                Intent CarriageIntent = new Intent(this, ShopCarriageModelListActivity.class);
                CarriageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(CarriageIntent);
                break;
            case R.id.shop_admin_manager_layout:
                Intent adminIntent = new Intent(this, ShopAdministratorListActivity.class);
                adminIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(adminIntent);
                break;
            // Shares REQUSTCODE with the pay-type screen. isAuth here is a boolean read from the
            // preferences object, not the isAuth string field.
            case R.id.store_investgames_layout:
                Intent inetnt_bind = new Intent(ShopInfoActivity.this, BindWeixinPublicActivity.class);
                inetnt_bind.putExtra("auth_link", auth_link);
                inetnt_bind.putExtra("isBindPay", false);
                inetnt_bind.putExtra("isAuth", preferences.getBoolean("isAuth", false));
                startActivityForResult(inetnt_bind, REQUSTCODE);
                break;
            // Hides the banner only on screen; the next successful detail reply with a zero count
            // shows it again.
            case R.id.close_tip_image:
                noCarrageModel_layout.setVisibility(View.GONE);
                break;
            // Opens the template editor in "add" mode under request code 1006; onActivityResult
            // hides the banner when it reports success.
            case R.id.set_carriageModel:
                Intent carriageIntent = new Intent(this, ShopAddCarriageModelActivity.class);
                carriageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                carriageIntent.putExtra("type", "add");
                startActivityForResult(carriageIntent, 1006);
                break;
            default:
                break;
        }
    }


    /**
     * Runs on return from a screen that may have edited the shop. The name is always overwritten
     * and becomes empty if the key is absent. Store count and logo change only when their keys
     * exist. The details are not re-requested here, only the status.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String name = sharedPreferences.getString("shop_name", "");
        shop_name.setText(name);

        if (sharedPreferences.contains("store_num")) {
            shop_store.setText(sharedPreferences.getString("store_num", ""));
        }
        if (sharedPreferences.contains("shop_logo_change")) {
            String logopaht = sharedPreferences.getString("shop_logo_change",
                    "");
            imageloader.displayImage(logopaht, logo);
        }
        loadStatus();
    }

    /**
     * The result is first handed to the share API so platform callbacks complete, then matched
     * against this screen's own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the updated pay flags, which are read from the returned intent.
        if (requestCode == REQUSTCODE && resultCode == 1) {
            isPay = data.getStringExtra("isPay");
            isDelivery = data.getStringExtra("isDelivery");
            isAuth = data.getStringExtra("isAuth");
        } else if (requestCode == REQUSTCODE && resultCode == REQUSTCODE + 32) {
            loadData();
        } else if (requestCode == 1006 && resultCode == 1005) {
            if (data.hasExtra("success") && data.getStringExtra("success").equals("1")) {
                noCarrageModel_layout.setVisibility(View.GONE);
            }
        }

    }
}
