/*
 * Hosts the shop certification screen with two tabs, personal (index 0) and business (index 1),
 * each backed by a fragment in R.id.frame_layout. onCreate reads user flags from the "UserInfo"
 * preferences and reads the launching intent's "type" extra. Type "1" shows the sliding tab
 * indicator on the personal tab. Any other type hides the indicator, shows setData_layout and
 * opens the tab named by the "entry" extra. initViews must run before InitWidth and
 * changeFragment, which use the views, fragment and manager it sets up. Tab clicks slide the
 * indicator by offset pixels, update currIndex and swap fragments through changeFragment.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.ShopCertificationModel;
import com.fennotra.business.afa.base.CustomFragActivity;

/**
 * 门店认证
 */
public class ShopAttestationActivity extends CustomFragActivity implements View.OnClickListener {

    private Context context;
    private Activity activity;
    private ImageView leftImageV;
    private TextView rightText;
    private TextView centerText;
    /**
     * Public and never assigned in this class, so it stays null unless other code sets it.
     */
    public ShopCertificationModel certificationModel;
    private FrameLayout contentLayout;
    private TextView business;
    private TextView personal;
    /**
     * Created on the first switch to index 1, or recovered by its "business" tag when the activity
     * is restored.
     */
    private BusinessAttestationFragment businessFragment;
    /**
     * Non-null once initViews has run, either recovered by its "personal" tag or newly added
     * there.
     */
    private PersonalAttestationFragment personalFragment;
    private LinearLayout layout;
    private LayoutInflater mInflater;

    /**
     * Obtained in onCreate before initViews, which uses it for the tag lookups and the first add.
     */
    private FragmentManager manager;
    private int screenWidth;
    private LinearLayout mTabLineIv;
    /**
     * Pixel distance between the two tab positions, set by InitWidth to half the screen width; 0
     * until then.
     */
    private int offset = 0;
    /**
     * Tab under the indicator, 0 personal and 1 business. Each slide animation reads it as its
     * start position before it is overwritten.
     */
    private int currIndex = 0;
    private String token;
    private String user_id;
    private SharedPreferences preferences;
    private String shop_id;
    private String isCertifi = "";  //个人是否认证
    private String isCompanyCertify = ""; //企业是否认证
    private String companyCertify = "";  //1: 企业信息完善
    private String personalCertify = "";  //个人是否信息完善
    public String refuse_reason = "";
    private String type = "";
    /**
     * Filled only on the type "1" path from the "source" extra; stays "" otherwise, and becomes
     * null if that extra is absent.
     */
    private String source="";
    private String entryChoose = "";
    private LinearLayout setData_layout;
    private View left_view, right_view;
    /**
     * Returns the value captured in onCreate, so callers get "" unless the activity was started
     * with type "1".
     */
    public String getSource() {
        return source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_attestation_layout);
        activity = this;
        context = this;
        // The flags are read once here; later changes to these preferences are not seen by this
        // instance.
        preferences = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        user_id = preferences.getString("userId", "");
        shop_id = preferences.getString("shop_id", "");
        isCertifi = preferences.getString("isCertifi", "");
        isCompanyCertify = preferences.getString("isCompanyCertify", "");
        companyCertify = preferences.getString("companyCertify", "");
        personalCertify = preferences.getString("personalCertify", "");

        mInflater = LayoutInflater.from(context);
        manager = getSupportFragmentManager();

        setData_layout = (LinearLayout) findViewById(R.id.setData_layout);
        left_view = findViewById(R.id.left_view);
        right_view = findViewById(R.id.right_view);

        // The extras bundle and its "type" string must both be present, because the result is
        // dereferenced below with no null check.
        type = getIntent().getExtras().getString("type");

        // initViews finds mTabLineIv, which InitWidth then resizes; the reverse order would
        // dereference a null field.
        initViews();
        initEvents();
        InitWidth();
        if (type.equals("1")) {
            source = getIntent().getExtras().getString("source");
            mTabLineIv.setVisibility(View.VISIBLE);
            setData_layout.setVisibility(View.GONE);
            changeTextColor();
            personal.setTextColor(getResources().getColor(R.color.orange));
            InitWidth();
            // currIndex is still 0 here, so this runs from 0 to 0 and only pins the indicator over
            // the left half through setFillAfter.
            Animation animation = new TranslateAnimation(currIndex * offset, offset * 0, 0, 0);//平移动画
            currIndex = 0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mTabLineIv.startAnimation(animation);
        } else {
            entryChoose = getIntent().getExtras().getString("entry");

            mTabLineIv.setVisibility(View.GONE);
            setData_layout.setVisibility(View.VISIBLE);
            // Only "company" and "person" pick a tab; any other value leaves the personal fragment
            // added by initViews showing, with no tab colored.
            if (entryChoose.equals("company")) {
                left_view.setVisibility(View.INVISIBLE);
                right_view.setVisibility(View.VISIBLE);

                // Set before changeFragment so a later personal click slides the indicator from
                // offset back to 0.
                currIndex = 1;
                changeTextColor();
                business.setTextColor(getResources().getColor(R.color.orange));
                changeFragment(currIndex);

            } else if (entryChoose.equals("person")) {
                right_view.setVisibility(View.INVISIBLE);
                left_view.setVisibility(View.VISIBLE);

                currIndex = 0;
                changeTextColor();
                personal.setTextColor(getResources().getColor(R.color.orange));
                changeFragment(currIndex);

            }


        }

    }

    /**
     * 构件UI控件
     */
    private void initViews() {
        leftImageV = (ImageView) findViewById(R.id.titleLeft);
        rightText = (TextView) findViewById(R.id.titleRight);
        rightText.setText("认证帮助");
        centerText = (TextView) findViewById(R.id.titleCeneter);
        centerText.setText("店铺认证");
        business = (TextView) findViewById(R.id.business);
        personal = (TextView) findViewById(R.id.personal);
        contentLayout = (FrameLayout) findViewById(R.id.frame_layout);
        layout = (LinearLayout) findViewById(R.id.tab_layout);

        // The personal fragment is added at creation unless one was restored with the activity,
        // so it shows by default. changeFragment(0) later finds it non-null and only shows it.
        personalFragment = (PersonalAttestationFragment) manager.findFragmentByTag("personal");
        businessFragment = (BusinessAttestationFragment) manager.findFragmentByTag("business");
        if (personalFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            personalFragment = new PersonalAttestationFragment();
            transaction.add(R.id.frame_layout, personalFragment, "personal");
            // Commits are carried out later on the main thread, so the fragment is not yet
            // attached when initViews returns.
            transaction.commitAllowingStateLoss();
        }
        mTabLineIv = (LinearLayout) findViewById(R.id.shop_confirm_line);
    }

    /**
     * 初始化点击事件
     */
    private void initEvents() {

        leftImageV.setOnClickListener(this);
        rightText.setOnClickListener(this);
        business.setOnClickListener(this);
        personal.setOnClickListener(this);
    }


    /**
     * 获取屏幕宽度计算滑块移动位置
     */
    private void InitWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(
                dpMetrics);
        // With a 1080-pixel-wide display the indicator becomes 540 wide and offset becomes 540, so
        // index 1 sits at x = 540.
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(lp);
        int screenW = dpMetrics.widthPixels;// 获取分辨率宽度
        offset = screenW / 2;
    }

    /**
     * 动态添加fragment
     *
     * @param position
     */
    public void changeFragment(int position) {
        FragmentTransaction transaction = manager.beginTransaction();
        // hideFragment commits its own transaction hiding both fragments first; this transaction
        // then adds or shows the chosen one, so only it stays visible.
        hideFragment();
        if (position == 0) {
            if (personalFragment == null) {
                personalFragment = new PersonalAttestationFragment();
                transaction.add(R.id.frame_layout, personalFragment, "personal");
                // Tab colors are set here only when the fragment is first created; when an
                // existing fragment is shown, the caller sets the colors.
                changeTextColor();
                personal.setTextColor(getResources().getColor(R.color.orange));
            } else {
                transaction.show(personalFragment);
            }
        } else if (position == 1) {
            if (businessFragment == null) {
                businessFragment = new BusinessAttestationFragment();
                transaction.add(R.id.frame_layout, businessFragment, "business");
                changeTextColor();
                business.setTextColor(getResources().getColor(R.color.orange));
            } else {
                transaction.show(businessFragment);
            }
        }
        // Allows the switch even after the activity state has been saved, at the cost of the
        // change being lost if the activity is later restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 隐藏 fragment
     */
    private void hideFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        if (businessFragment != null) {
            transaction.hide(businessFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets both labels to text_black; callers then color the selected one orange.
     */
    private void changeTextColor() {
        business.setTextColor(getResources().getColor(R.color.text_black));
        personal.setTextColor(getResources().getColor(R.color.text_black));
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the views found in initViews.
        if (v == leftImageV) {
            finish();
        } else if (v == personal) {
            mTabLineIv.setVisibility(View.VISIBLE);
            setData_layout.setVisibility(View.GONE);
            changeTextColor();
            personal.setTextColor(getResources().getColor(R.color.orange));
            InitWidth();
            // Slides from the current position, currIndex * offset, to 0. Coming from business
            // with offset 540, the indicator moves from 540 to 0 over 300 ms.
            Animation animation = new TranslateAnimation(currIndex * offset, offset * 0, 0, 0);//平移动画
            currIndex = 0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mTabLineIv.startAnimation(animation);
            changeFragment(0);
        } else if (v == business) {
            changeTextColor();
            mTabLineIv.setVisibility(View.VISIBLE);
            setData_layout.setVisibility(View.GONE);
            business.setTextColor(getResources().getColor(R.color.orange));
            InitWidth();
            // From personal (currIndex 0) this moves from 0 to offset. From business it starts and
            // ends at offset, so repeated clicks do not make it jump.
            Animation animation = new TranslateAnimation(currIndex * offset, offset * 1, 0, 0);//平移动画
            currIndex = 1;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mTabLineIv.startAnimation(animation);
            changeFragment(1);
        } else if (v == rightText) {
            Intent helpIntent = new Intent(this, ShopAttestationHelpActivity.class);
            startActivity(helpIntent);

        }

    }

}
