/*
 * Lets a shop owner create or edit a shipping-cost template: a name plus rows, each pairing a set
 * of areas with first-unit and additional-unit counts and prices. Each row is an inflated view
 * tagged with a counter string. The tag keys that row's chosen areas in Modelmap and tagAreaId,
 * while checkArea holds the area ids chosen across all rows. Areas come back from
 * ShopCarriageAreaListActivity through onActivityResult. Saving serialises every row to JSON and
 * posts it to the add or edit endpoint, chosen by the "type" extra. On a successful response a
 * popup shows, then a two-second timer returns result 1005 and closes the screen.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.CarriageAreaModel;
import com.fennotra.business.afa.a_moudle.shop.model.ShopCarriageAreaListModel;
import com.fennotra.business.afa.a_moudle.shop.model.ShopCarriageModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopAddCarriageModelActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    /**
     * Filled in onCreate from the "UserInfo" preferences, each defaulting to an empty string, and
     * all three are sent with every save request; shipping_id is set only when editing.
     */
    private String user_id, shop_id, token, shipping_id;
    /**
     * Replaced by the "ItemData" extra in edit mode; in add mode this empty instance is never
     * read.
     */
    private ShopCarriageModel carriageModel = new ShopCarriageModel();
    private EditText carriage_model_name;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private LinearLayout carriage_add_item_layout;
    private RelativeLayout add_area_carriage_layout;
    private PopupWindow add_tip_popwindow, popwindow, save_tip_popwindow;
    private TextView add_tip_text, add_tip_know;
    /**
     * ADDAREA is used only as a startActivityForResult request code and SAVECARRIAGEMODEL only as
     * an HTTP flag, so sharing the value 1001 does not mix the two up.
     */
    private final int ADDAREA = 1001;
    private final int SAVECARRIAGEMODEL = 1001;
    private TextView titelLeft, titelCenter, titelRight;
    /**
     * "edit" switches both the initial data loading and which endpoint the save button calls; any
     * other value is treated as adding.
     */
    private String type = "";
    /**
     * Row views in on-screen order; validation and serialisation walk this list, so a deleted row
     * must leave both this list and the layout.
     */
    private List<View> carriageItemViewMap = new ArrayList<View>();
    /**
     * Areas picked for each row, keyed by the row's tag; formatDataArray reads the area ids from
     * here, not from the row's text.
     */
    private Map<String, List<CarriageAreaModel>> Modelmap = new HashMap<String, List<CarriageAreaModel>>();
    /**
     * Area ids currently chosen for each row, keyed by tag and handed to the picker as "nowCheck".
     */
    private Map<String, List<String>> tagAreaId = new HashMap<String, List<String>>();
    // 运费项标签计数，保证删除后再添加时标签不重复
    private int itemTagCount;

    /**
     * Area ids chosen across all rows, sent to the picker as "check". Edit loading seeds it,
     * deleting a row removes that row's ids from it, and each picker result replaces it wholesale.
     */
    private ArrayList<String> checkArea = new ArrayList<String>();
    private ShopAddCarriageModelActivity.TimeCount time;
    private List<ShopCarriageAreaListModel> shipping_area_list = new ArrayList<ShopCarriageAreaListModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;

        inflater = LayoutInflater.from(context);
        sharedPreferences = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");

        // getExtras() is dereferenced directly, so the starting intent must carry extras including
        // "type".
        type = getIntent().getExtras().getString("type");
        // Two-second countdown, started only after a successful save; its onFinish closes the
        // screen.
        time = new ShopAddCarriageModelActivity.TimeCount(2000, 1000);
        setContentView(R.layout.shop_carriage_add);
        initView();
        // Edit data is loaded after initView because it fills the views found there.
        if (type.equals("edit")) {
            carriageModel = (ShopCarriageModel) getIntent().getSerializableExtra("ItemData");
            initEditData();
        }
    }

    private void initView() {
        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("添加模板");
        titelRight = (TextView) findViewById(R.id.titleRight);
        titelRight.setOnClickListener(this);
        titelRight.setText("保存");

        carriage_model_name = (EditText) findViewById(R.id.carriage_model_name);

        add_area_carriage_layout = (RelativeLayout) findViewById(R.id.add_area_carriage_layout);
        add_area_carriage_layout.setOnClickListener(this);

        carriage_add_item_layout = (LinearLayout) findViewById(R.id.carriage_add_item_layout);
    }

    private void insertItem() {
        View view = inflater.inflate(R.layout.shop_carriage_model_item, null);
        // Pre-increment gives tags "1", "2", "3" and so on. Because the counter never goes down, a
        // tag freed by deleting a row is never reused, so a stale entry in Modelmap or tagAreaId
        // cannot attach to a new row.
        final int size = ++itemTagCount;
        view.setTag(size + "");

        TextView areaText = (TextView) view.findViewById(R.id.carriage_area);
        // Each listener captures its row's tag, so picker results and deletions reach the right
        // row.
        areaText.setOnClickListener(new AreaOnclickListener(view.getTag().toString()));

        ImageView removeCarriageView = (ImageView) view.findViewById(R.id.removeCarriageView);
        removeCarriageView.setOnClickListener(new DeleteListener(view.getTag().toString(), view));

        carriage_add_item_layout.addView(view);

        // The row is appended to both the layout and carriageItemViewMap, keeping them in step for
        // later deletion and serialisation.
        carriageItemViewMap.add(view);
    }

    /**
     * Rebuilds one row for each saved area entry, tagging it the same way as insertItem, but also
     * filling its fields and registering its areas in Modelmap, tagAreaId and checkArea.
     */
    private void initEditData() {
        carriage_model_name.setText(carriageModel.getShipping_name().toString());
        shipping_id = carriageModel.getShipping_id();
        shipping_area_list = carriageModel.getShipping_area_list();
        if (shipping_area_list.size() > 0) {
            for (int i = 0; i < shipping_area_list.size(); i++) {
                View view = inflater.inflate(R.layout.shop_carriage_model_item, null);
                final int size = ++itemTagCount;
                view.setTag(size + "");

                TextView areaText = (TextView) view.findViewById(R.id.carriage_area);
                areaText.setOnClickListener(new AreaOnclickListener(view.getTag().toString()));

                EditText firstNum = (EditText) view.findViewById(R.id.carriage_firstNum);
                EditText firstPrice = (EditText) view.findViewById(R.id.carriage_firstPrice);
                EditText additionNum = (EditText) view.findViewById(R.id.carriage_additionNum);
                EditText additionPrice = (EditText) view.findViewById(R.id.carriage_additionPrice);

                ImageView removeCarriageView = (ImageView) view.findViewById(R.id.removeCarriageView);
                removeCarriageView.setOnClickListener(new DeleteListener(view.getTag().toString(), view));

                carriage_add_item_layout.addView(view);

                carriageItemViewMap.add(view);

                List<CarriageAreaModel> areas = shipping_area_list.get(i).getAreas();
                Modelmap.put(view.getTag().toString(), areas);
                List<String> areaName = new ArrayList<String>();
                List<String> areaId = new ArrayList<String>();
                if (areas.size() > 0) {
                    for (int j = 0; j < areas.size(); j++) {
                        areaName.add(areas.get(j).getAreaName());
                        // Every saved area id goes into the shared checkArea, so the picker sees
                        // areas already used by any row.
                        checkArea.add(areas.get(j).getAreaId());
                        areaId.add(areas.get(j).getAreaId());
                    }
                }

                tagAreaId.put(view.getTag().toString(), areaId);
                // A list of names prints as "[Beijing, Shanghai]"; stripping the brackets leaves
                // "Beijing, Shanghai" for the row's label.
                String areasId = areaName.toString();
                String area1 = areasId.replace("[", "");
                String area2 = area1.replace("]", "");

                areaText.setText(area2);
                firstNum.setText(shipping_area_list.get(i).getFirstNum());
                firstPrice.setText(shipping_area_list.get(i).getFirstPrice());
                additionNum.setText(shipping_area_list.get(i).getAdditionNum());
                additionPrice.setText(shipping_area_list.get(i).getAdditionPrice());
            }
        }
    }


    /**
     * Posts a new template with the rows under "shipping_area_list", whereas EditCarriageModel
     * uses "shipping_area" plus shipping_id. Both responses are routed by the same flag.
     */
    private void SaveCarriageModel() {
        showProgressDialog();
        RequestParams requset = new RequestParams();
        requset.put("token", token);
        requset.put("user_id", user_id);
        requset.put("shop_id", shop_id);
        requset.put("shipping_name", carriage_model_name.getText().toString().trim());
        // ischeck has already confirmed that formatDataArray returns a non-empty string before
        // either request is sent.
        requset.put("shipping_area_list", formatDataArray());
        httpRequestForObject(SAVECARRIAGEMODEL, Urls.shop_add_shipping, requset);
    }

    private void EditCarriageModel() {
        showProgressDialog();
        RequestParams requset = new RequestParams();
        requset.put("token", token);
        requset.put("user_id", user_id);
        requset.put("shop_id", shop_id);
        requset.put("shipping_id", shipping_id);
        requset.put("shipping_name", carriage_model_name.getText().toString().trim());
        requset.put("shipping_area", formatDataArray());

        httpRequestForObject(SAVECARRIAGEMODEL, Urls.shop_edit_shipping, requset);
    }

    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        // A transport tag of 200 and a body "status" of 200 are both needed. Any other body status
        // shows the server's "msg" as a toast and leaves the screen open for another try.
        if (tag == 200) {
            switch (flag) {
                case SAVECARRIAGEMODEL:
                    try {
                        if (result.getInt("status") == 200) {
                            if (type.equals("edit")) {
                                popwindow = showPopwindow("修改成功", popwindow);
                            } else {
                                popwindow = showPopwindow("添加成功", popwindow);
                            }
                            // The popup stays up until the timer finishes; TimeCount then
                            // dismisses it and closes the screen.
                            time.start();
                        } else {
                            showToast(context, result.getString("msg").toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Returns false and shows a tip when the name is blank or any row lacks areas or a field. With
     * no rows, formatDataArray returns "[]", not "", so a named template with no rows passes.
     */
    public boolean ischeck() {
        boolean isLegal = true;
        //  检查模板名称不能为空
        if (TextUtils.isEmpty(carriage_model_name.getText())) {
            check_popWindow("请完善好信息再保存~");
            isLegal = false;
        } else if (formatDataArray().equals("")) {
            check_popWindow("请完善好信息再保存~");
            isLegal = false;
        }
        return isLegal;
    }

    /**
     * Despite its name, returns true only when every row is complete; it gates adding a new row.
     * Each missing or non-positive value raises inco, and one tip is shown if any was found.
     */
    public boolean isEmpty() {
        boolean isLegal = true;
        int inco = 0;
        for (int i = 0; i < carriageItemViewMap.size(); i++) {

            View view = carriageItemViewMap.get(i);
            TextView areaName = (TextView) view.findViewById(R.id.carriage_area);
            EditText firstNum = (EditText) view.findViewById(R.id.carriage_firstNum);
            EditText firstPrice = (EditText) view.findViewById(R.id.carriage_firstPrice);
            EditText additionNum = (EditText) view.findViewById(R.id.carriage_additionNum);
            EditText additionPrice = (EditText) view.findViewById(R.id.carriage_additionPrice);

            // Checks the displayed area text rather than Modelmap, so a row counts as having areas
            // once its label is filled.
            if (TextUtils.isEmpty(areaName.getText())) {
                inco++;
            }
            if (TextUtils.isEmpty(firstNum.getText())) {
                inco++;
            } else {
                // The count fields are parsed as int, so they are expected to hold whole numbers.
                int fnum = Integer.parseInt(firstNum.getText().toString());
                if (fnum <= 0) {
                    inco++;
                }
            }
            if (TextUtils.isEmpty(firstPrice.getText())) {
                inco++;
            } else {
                Double fprice = Double.parseDouble(firstPrice.getText().toString());
                // The price is compared to zero by value: "0.00" parses to 0.0, compareTo returns
                // 0, and the row counts as incomplete.
                BigDecimal zero = new BigDecimal(0.0);
                BigDecimal firstPriceValue = new BigDecimal(fprice.doubleValue());
                if (zero.compareTo(firstPriceValue) == 0) {
                    inco++;
                }
            }
            if (TextUtils.isEmpty(additionNum.getText())) {
                inco++;
            } else {
                int anum = Integer.parseInt(additionNum.getText().toString());
                if (anum <= 0) {
                    inco++;
                }
            }
            if (TextUtils.isEmpty(additionPrice.getText())) {
                inco++;
            } else {
                Double aprice = Double.parseDouble(additionPrice.getText().toString());
                BigDecimal zero = new BigDecimal(0.0);
                BigDecimal additionPriceValue = new BigDecimal(aprice.doubleValue());
                if (zero.compareTo(additionPriceValue) == 0) {
                    inco++;
                }
            }
        }
        if (inco > 0) {
            check_popWindow("请完善好信息再添加~");
            isLegal = false;
        }

        return isLegal;
    }

    /**
     * Serialises every row into a JSON array string, or returns "" if any row has no areas or an
     * empty field. It does not reject zero values; only isEmpty does that.
     */
    private String formatDataArray() {
        int inco = 0;
        JsonArray array = new JsonArray();
        List<String> idList = new ArrayList<String>();
        if (carriageItemViewMap != null) {
            for (int i = 0; i < carriageItemViewMap.size(); i++) {
                // idList is reused across rows, so it must be cleared for each one.
                idList.clear();
                View view = carriageItemViewMap.get(i);
                String tag = view.getTag().toString();
                EditText firstNum = (EditText) view.findViewById(R.id.carriage_firstNum);
                EditText firstPrice = (EditText) view.findViewById(R.id.carriage_firstPrice);
                EditText additionNum = (EditText) view.findViewById(R.id.carriage_additionNum);
                EditText additionPrice = (EditText) view.findViewById(R.id.carriage_additionPrice);
                if (Modelmap.containsKey(tag)) {
                    for (int j = 0; j < Modelmap.get(tag).size(); j++) {
                        CarriageAreaModel areas = Modelmap.get(tag).get(j);
                        idList.add(areas.getAreaId());
                    }
                }
                // Ids ["11", "12"] print as "[11, 12]" and become "11, 12", so areaIds is a
                // comma-and-space separated string.
                String areasId = idList.toString();
                String area1 = areasId.replace("[", "");
                String area2 = area1.replace("]", "");
                if (area2.equals("")) {
                    inco++;
                }
                if (TextUtils.isEmpty(firstNum.getText())) {
                    inco++;
                }
                if (TextUtils.isEmpty(firstPrice.getText())) {
                    inco++;
                }
                if (TextUtils.isEmpty(additionNum.getText())) {
                    inco++;
                }
                if (TextUtils.isEmpty(additionPrice.getText())) {
                    inco++;
                }

                // One element looks like {"areaIds":"11,
                // 12","firstNum":"1","firstPrice":"10","additionNum":"1","additionPrice":"5"},
                // with every value sent as the typed string.
                JsonObject temp = new JsonObject();
                temp.addProperty("areaIds", area2);
                temp.addProperty("firstNum", firstNum.getText().toString());
                temp.addProperty("firstPrice", firstPrice.getText().toString());
                temp.addProperty("additionNum", additionNum.getText().toString());
                temp.addProperty("additionPrice", additionPrice.getText().toString());

                array.add(temp);
            }
        }

        // Rows are built even when incomplete, but any single gap discards the whole array.
        if (inco > 0) {
            return "";
        } else {
            return array.toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.titleRight:
                // Validation runs first, so neither request is sent while the name or any row is
                // incomplete.
                if (ischeck()) {
                    if (type.equals("edit")) {//如果是编辑就调用编辑方法
                        EditCarriageModel();
                    } else {
                        SaveCarriageModel();
                    }
                }

                break;
            case R.id.add_area_carriage_layout://点击添加是进行添加项，先检查已有各项是否填写完整
                // The first row is added unconditionally; each later row only once all existing
                // rows pass isEmpty.
                if (carriageItemViewMap.size() > 0) {
                    if (isEmpty()) {
                        insertItem();
                    }
                } else {
                    insertItem();
                }
                break;
        }
    }

    /**
     * Removes one row. Its area ids are dropped from checkArea so the picker can offer them to
     * other rows. Modelmap and tagAreaId keep the row's entries, but they are never sent, because
     * serialisation walks only carriageItemViewMap.
     */
    class DeleteListener implements View.OnClickListener {
        private View view;
        private String tag;

        public DeleteListener(String tag, View view) {
            this.view = view;
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            if (Modelmap.containsKey(tag)) {
                List<CarriageAreaModel> removemodel = Modelmap.get(tag);
                for (int i = 0; i < removemodel.size(); i++) {
                    for (int j = 0; j < checkArea.size(); j++) {
                        if (removemodel.get(i).getAreaId().toString().equals(checkArea.get(j).toString())) {
                            checkArea.remove(j);
                        }
                    }
                }
            }
            // The view leaves both the layout and the list, so validation and serialisation stop
            // seeing it.
            carriage_add_item_layout.removeView(view);
            carriageItemViewMap.remove(view);
        }
    }

    // 定义计时器
    class TimeCount extends CountDownTimer {
        /**
         * Only onFinish acts; the per-second ticks are ignored.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Dismisses the success popup, then returns result code 1005 with the extra success=1
            // to the caller before finishing.
            if (popwindow != null) {
                popwindow.dismiss();
            }
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("success", "1");
            setResult(1005, intent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Shows a full-screen tip popup with the given text. Each call builds a new PopupWindow and
     * overwrites save_tip_popwindow, and its button dismisses whichever popup is current.
     */
    public void check_popWindow(String text) {
        View popView = View.inflate(context, R.layout.shop_carriage_add_tip, null);

        TextView save_tip_text = (TextView) popView.findViewById(R.id.tip_text);
        save_tip_text.setText(text);

        TextView save_tip_know = (TextView) popView.findViewById(R.id.add_know);
        save_tip_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (save_tip_popwindow != null) {
                    save_tip_popwindow.dismiss();
                }
            }
        });

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        save_tip_popwindow = new PopupWindow(popView, width, height);
        save_tip_popwindow.setAnimationStyle(R.style.AnimBottom);
        save_tip_popwindow.setFocusable(true);
        save_tip_popwindow.setOutsideTouchable(true);
        // ARGB colour: black at alpha 0x30, a light dimming behind the tip.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        save_tip_popwindow.setBackgroundDrawable(dw);
        save_tip_popwindow.update();
        save_tip_popwindow.showAtLocation(popView, 0, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the picker is handled; any other result leaves the rows
        // unchanged.
        if (resultCode == 10) {
            switch (requestCode) {
                case ADDAREA:
                    List<CarriageAreaModel> returnmodel = new ArrayList<CarriageAreaModel>();
                    // The tag is the one AreaOnclickListener sent, identifying which row opened
                    // the picker.
                    String tag = data.getStringExtra("tag");

                    // The picker returns the row's whole selection, so it replaces the row's areas.
                    if (data.hasExtra("model")) {
                        returnmodel.addAll((List<CarriageAreaModel>) data.getExtras().getSerializable("model"));
                    }

                    // The picker's ids for this row replace the row's previous selection in
                    // tagAreaId.
                    tagAreaId.put(tag, data.getStringArrayListExtra("nowCheckId"));

                    Modelmap.put(tag, returnmodel);
                    // The picker's list of ids used across all rows replaces checkArea entirely.
                    checkArea = data.getStringArrayListExtra("chekcIdList");
                    String area = data.getExtras().getString("area");
                    // Only the row whose tag matches gets the new label. If that row was deleted
                    // meanwhile, no view changes, but Modelmap still gains the entry.
                    for (int i = 0; i < carriageItemViewMap.size(); i++) {
                        View view = carriageItemViewMap.get(i);
                        String viewTag = view.getTag().toString();
                        if (tag.equals(viewTag)) {
                            TextView textView = (TextView) view.findViewById(R.id.carriage_area);
                            textView.setText(area);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens the area picker for one row, passing the row's tag, all ids already taken by any row
     * ("check") and this row's own ids ("nowCheck", an empty list for a new row). The result comes
     * back in onActivityResult under ADDAREA.
     */
    class AreaOnclickListener implements View.OnClickListener {

        String tag = "";

        public AreaOnclickListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            Intent areaIntent = new Intent(ShopAddCarriageModelActivity.this, ShopCarriageAreaListActivity.class);
            areaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            areaIntent.putExtra("tag", tag);
            areaIntent.putStringArrayListExtra("check", checkArea);
            if (tagAreaId.containsKey(tag)) {
                areaIntent.putStringArrayListExtra("nowCheck", (ArrayList<String>) tagAreaId.get(tag));
            } else {
                areaIntent.putStringArrayListExtra("nowCheck", new ArrayList<String>());
            }
            startActivityForResult(areaIntent, ADDAREA);

        }
    }
}
