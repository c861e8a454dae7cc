/*
 * Shows the shop's administrators in a list and lets the user open one of them or go to the screen
 * that adds a new one. onCreate reads the session values, builds the views and calls loadData.
 * onSuccessForObject turns the reply into one map per administrator in dataList and binds the maps
 * through ShopAdministratorListAdapter. The adapter derives a role label from account_authority
 * and the optional uId/cId pair, and loads avatars through the shared ImageLoader. Tapping a row
 * copies its map into a ShopMangerInfoModel for the detail screen, and each navigation finishes
 * this activity, so the list is fetched again whenever it is recreated.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.model.ShopMangerInfoModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.network.Urls;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员设置
 */
public class ShopAdministratorListActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private Activity activity;
    private TextView titelLeft;
    private TextView titelCenter;
    private TextView titelRight;
    private SharedPreferences sharedPreferences;
    private String token;
    private String user_id;
    private String shop_id;
    private ListView listView;
    private ShopAdministratorListAdapter adapter;
    /**
     * Read by both the adapter and the row click listener by position. The keys are the JSON field
     * names copied in onSuccessForObject.
     */
    public List<Map<String, Object>> dataList= new ArrayList<Map<String, Object>>();
    /**
     * The library's single ImageLoader instance, used for every row's avatar.
     */
    public ImageLoader imageloader = ImageLoader.getInstance();
    /**
     * Request code passed to httpRequestForObject and matched in onSuccessForObject.
     */
    private final int LOADDATA = 1001;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        user_id = sharedPreferences.getString("userId", "");
        shop_id = sharedPreferences.getString("shop_id", "");
        setContentView(R.layout.shop_administrator_list);
        initView();
        // Runs on every creation; the other screens return here with a new Intent after this one
        // has finished, so each return fetches the list again.
        loadData();
    }

    private void initView() {
        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setOnClickListener(this);
        titelCenter = (TextView) findViewById(R.id.titleCeneter);
        titelRight = (TextView) findViewById(R.id.titleRight);
        titelLeft.setBackgroundResource(R.drawable.back);
        titelCenter.setText("管理员设置");
        titelRight.setText("添加");
        titelRight.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.shop_admin_listview);
        listView.setOnItemClickListener(new ListViewOnClickListener());
    }

    /**
     * Sends only the session token, user id and shop id; the reply is handled in
     * onSuccessForObject under LOADDATA.
     */
    private void loadData(){
        showProgressDialog();
        String url = Urls.shop_show_manager;
        RequestParams requset= new RequestParams();
        requset.put("token",token);
        requset.put("user_id",user_id);
        requset.put("shop_id",shop_id);
        httpRequestForObject(LOADDATA,url,requset);
    }

    @Override
    public void onSuccessForObject(int flag,int tag,JSONObject object){
        super.onSuccessForObject(flag, tag, object);
        if (tag == 200) {
            switch (flag) {
                case LOADDATA: {
                    try {
                        // A status other than 200, or an empty data array, leaves the ListView
                        // without an adapter, so no rows and no message appear.
                        if (object.getInt("status") == 200) {
                            JSONArray adminArray = object.getJSONArray("data");
                            if ( adminArray.length() > 0){
                                for (int i = 0;i < adminArray.length(); i++){
                                    Map<String, Object> adminMpa = new HashMap<String, Object>();
                                    JSONObject obj = adminArray.getJSONObject(i);
                                    // getString throws JSONException when any of these eight keys
                                    // is missing. The catch then ends the loop, so rows already
                                    // added stay in dataList but no adapter is set.
                                    adminMpa.put("manager_id", obj.getString("manager_id"));
                                    adminMpa.put("manager_name", obj.getString("manager_name"));
                                    adminMpa.put("manager_mobile", obj.getString("manager_mobile"));
                                    adminMpa.put("manager_image", obj.getString("manager_image"));
                                    adminMpa.put("account_authority", obj.getString("account_authority"));
                                    adminMpa.put("manager_QQ", obj.getString("manager_QQ"));
                                    adminMpa.put("creator", obj.getString("creator"));
                                    adminMpa.put("create_time", obj.getString("create_time"));
                                    // uId and cId are copied only when present, so code that reads
                                    // the map tests containsKey first.
                                    if (obj.has("uId")) {
                                        adminMpa.put("uId", obj.getString("uId"));
                                    }
                                    if(obj.has("cId")) {
                                        adminMpa.put("cId", obj.getString("cId"));
                                    }
                                    dataList.add(adminMpa);
                                }
                                // A new adapter is built over this same dataList object on each
                                // successful reply, because the constructor keeps the reference it
                                // is given.
                                adapter = new ShopAdministratorListAdapter(context,dataList);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.titleLeft:
                // Back opens ShopInfoActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this list.
                Intent backShopInfoIntent = new Intent(ShopAdministratorListActivity.this,ShopInfoActivity.class);
                backShopInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backShopInfoIntent);
                finish();
                break;
            case R.id.titleRight:
                // Opens the add screen and finishes this list; the add screen later starts a new
                // list, which runs loadData again.
                Intent addManageIntent = new Intent(ShopAdministratorListActivity.this,ShopAddManageActivity.class);
                addManageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addManageIntent);
                finish();
                break;
            default:

        }
    }

    public class ShopAdministratorListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        public PopupWindow popWindow;
        /**
         * The constructor replaces this empty list with the caller's list.
         */
        private List<Map<String, Object>> dataList= new ArrayList<Map<String, Object>>();

        public ShopAdministratorListAdapter(Context context, List<Map<String, Object>> dataList){
            this.mContext = context;
            this.inflater = LayoutInflater.from(context);
            this.dataList = dataList;
        }

        /**
         * A row is inflated only when no view is offered for reuse; a reused view brings back its
         * ViewHolder from the tag. Each call then rewrites name, phone, role label and avatar from
         * the map at position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.shop_administrator_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.admin_image = (ImageView)convertView.findViewById(R.id.admin_image);
                viewHolder.admin_name = (TextView)convertView.findViewById(R.id.admin_name);
                viewHolder.admin_tel = (TextView)convertView.findViewById(R.id.admin_tel);
                viewHolder.admin_jurisdiction = (ImageView)convertView.findViewById(R.id.admin_jurisdiction);
                viewHolder.role_text = (TextView)convertView.findViewById(R.id.role_text);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = new HashMap<String, Object>();
            if (dataList != null) {
                map = dataList.get(position);
                viewHolder.admin_name.setText(map.get("manager_name").toString());
                viewHolder.admin_tel.setText(map.get("manager_mobile").toString());
                // uId与cId可能不存在,两者都有时才区分老板和店长
                if (map.get("account_authority").toString().equals("2")){
                    if (map.containsKey("uId") && map.containsKey("cId")){
                        if (map.get("uId").equals(map.get("cId"))){
                            viewHolder.role_text.setText("(老板)");
                        } else {
                            viewHolder.role_text.setText("(店长)");
                        }
                    } else {
                        viewHolder.role_text.setText("");
                    }
                } else if (map.get("account_authority").toString().equals("1")){
                    viewHolder.role_text.setText("(店员)");
                } else if (map.get("account_authority").toString().equals("0")){
                    viewHolder.role_text.setText("(客服)");
                }

                // An empty image string skips the loader call, and admin_image is cleared for
                // that row.
                if (!map.get("manager_image").toString().equals("")){
                    imageloader.displayImage(map.get("manager_image").toString(), viewHolder.admin_image);
                } else {
                    // Cancelling the pending load keeps a reused view from later receiving the
                    // image of the row it showed before.
                    imageloader.cancelDisplayTask(viewHolder.admin_image);
                    viewHolder.admin_image.setImageDrawable(null);
                }
            }
            return convertView;
        }

        public int getCount() {
            // A null list counts as zero rows, and the position itself serves as the item id.
            return dataList == null ? 0 : dataList.size();
        }

        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            public ImageView admin_image;
            public TextView admin_name;
            public TextView admin_tel;
            public ImageView admin_jurisdiction;
            public TextView role_text;
        }
    }

    public class ListViewOnClickListener implements  AdapterView.OnItemClickListener{
        /**
         * Reads the clicked map from dataList by position. The seven keys that onSuccessForObject
         * always stores are copied straight into the model, while cId and uId are set only if the
         * map holds them.
         */
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            Bundle bundle = new Bundle();
            String id = dataList.get(position).get("manager_id").toString();
            Intent intent = new Intent(ShopAdministratorListActivity.this,ShopManagerInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ShopMangerInfoModel managerInfo = new ShopMangerInfoModel();
            managerInfo.setManager_id(id);
            managerInfo.setManager_logo(dataList.get(position).get("manager_image").toString());
            managerInfo.setManager_name(dataList.get(position).get("manager_name").toString());
            managerInfo.setManager_mobile(dataList.get(position).get("manager_mobile").toString());
            managerInfo.setManager_authority(dataList.get(position).get("account_authority").toString());
            managerInfo.setManager_creator(dataList.get(position).get("creator").toString());
            managerInfo.setManager_create_time(dataList.get(position).get("create_time").toString());
            if (dataList.get(position).containsKey("cId")){
                managerInfo.setcId(dataList.get(position).get("cId").toString());
            }
            if (dataList.get(position).containsKey("uId")) {
                managerInfo.setuId(dataList.get(position).get("uId").toString());
            }
            // The model goes in as a Serializable extra under "ManagerModel", and this list
            // finishes once the detail screen is started.
            bundle.putSerializable("ManagerModel",managerInfo);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }
}
