/*
 * Shows an order's shipments as one expandable row each and lets the user pick one shipment to
 * edit. The shipments are parsed from the JSON string passed in the "result" extra. onCreate fills
 * models, and initView wires the title bar and calls addChild, which builds a row for each model
 * that has goods. The title-bar button toggles an edit mode with one checkbox per row, and each
 * model's checkbox_type keeps a single selection, with 2 marking the chosen one. Submit sends that
 * model to ChangeLogisticsActivity, and onActivityResult copies the edited fields back into models
 * at the saved index and rewrites that row in place, using rowOf to find it.
 */
package com.fennotra.business.afa.a_moudle.order.delivered;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.order.adapter.PartSendGoodsAdapter;
import com.fennotra.business.afa.a_moudle.order.model.ShipingInfoModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.util.JSONUtils;
import com.fennotra.business.afa.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartLogisticsActivity extends BaseActivity implements View.OnClickListener{
	private TextView back,title,right,submit;//返回、标题、右边按钮、提交
	private ShipingInfoModel model;//模型
	private PartSendGoodsAdapter adapter;//适配器
	private MyListView item_listview;
	/**
	 * Parsed shipments in JSON order. Rows in linearLayout follow the same order but skip models
	 * with no goods, so a model index and a row index can differ (see rowOf).
	 */
	private List<ShipingInfoModel> models;//模型数组
	private LinearLayout linearLayout;//物流信息布局
	private String result;
	/**
	 * Position in models of the shipment sent for editing. It is set in onClick just before the
	 * edit screen starts and read in onActivityResult to pick the model and row to update.
	 */
	private int index;
	/**
	 * 初始化方法
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_deliveried_partself);
		// The JSON must be an object holding a "data" array, and each element of that array
		// becomes one ShipingInfoModel.
		result=getIntent().getExtras().getString("result");
		models=new ArrayList<ShipingInfoModel>();
		try {
			JSONArray jsonArray=new JSONObject(result).getJSONArray("data");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				ShipingInfoModel model=JSONUtils.getOrderShipingInfoModelFromJSON(jsonObject);
				models.add(model);
			}
		} catch (JSONException e) {
			// On a parse error the list keeps the elements read before the failure, and the screen
			// still builds from them.
			e.printStackTrace();
		}
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		back=(TextView)findViewById(R.id.titleLeft);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		
		title=(TextView)findViewById(R.id.titleCeneter);
		title.setText("物流信息");
		
		right=(TextView)findViewById(R.id.titleRight);
		right.setText("修改");
		right.setOnClickListener(this);
		
		linearLayout=(LinearLayout)findViewById(R.id.linearlayout);
		
		submit=(TextView)findViewById(R.id.submit);
		
		// Submit stays hidden until the title-bar button switches edit mode on in onClick.
		submit.setVisibility(View.GONE);
		submit.setOnClickListener(this);
		addChild();
	}

	
	/**
	 * 清除原来的子控件，重新添加
	 */
	private void addChild(){
		// Clearing first lets this method rebuild the list from models without duplicating rows.
		linearLayout.removeAllViews();
		for(int i=0;i<models.size();i++){
			// Copy of the loop index for the checkbox listener below, which marks models[position]
			// as the selected shipment.
			final int position=i;
			View conventView=LayoutInflater.from(this).inflate(R.layout.order_partself_item, null);
			model=models.get(i);
			// A model without goods gets no row, which is why rowOf skips such models when mapping
			// a model index to a child of linearLayout.
			if(model.getOrderShipGoods().size()==0){//如果这一单下没有商品，就不展示
				continue;
			}
			linearLayout.addView(conventView);
			final CheckBox item_checkbox=(CheckBox)conventView.findViewById(R.id.item_checkbox);//复选框
			item_listview=(MyListView)conventView.findViewById(R.id.item_listview);
			TextView item_name=(TextView)conventView.findViewById(R.id.item_name);
			TextView item_num=(TextView)conventView.findViewById(R.id.item_num);//编号
			TextView item_time=(TextView)conventView.findViewById(R.id.item_time);//时间
			TextView item_goodsnum=(TextView)conventView.findViewById(R.id.item_goodsnum);//商品件数
			LinearLayout item_imgs_layout=(LinearLayout)conventView.findViewById(R.id.item_imgs_layout);//商品图片
			RelativeLayout item_layout=(RelativeLayout)conventView.findViewById(R.id.item_layout);
			TextView item_type=(TextView)conventView.findViewById(R.id.item_type);
			TextView item_mark=(TextView)conventView.findViewById(R.id.item_mark);
			TextView item_bags=(TextView)conventView.findViewById(R.id.item_bags);
			
			item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Checking a box makes it the only selection. Every model is reset to 1 and
					// every row's box is unchecked, then this box is checked again and its model
					// set to 2, which the submit branch of onClick looks for.
					if(item_checkbox.isChecked()){
						for(int i=0;i<models.size();i++){
							models.get(i).setCheckbox_type(1);
						}
						for(int i=0;i<linearLayout.getChildCount();i++){
							CheckBox box=(CheckBox)linearLayout.getChildAt(i).findViewById(R.id.item_checkbox);
							box.setChecked(false);
						}
						item_checkbox.setChecked(true);
						models.get(position).setCheckbox_type(2);
					}else{
						model.setCheckbox_type(1);
					}
					
				}
			});
			// Any type other than "shipping" is shown as a pickup in store, with the remark and
			// pickup time in place of carrier and tracking number.
			if(model.getType().equals("shipping")){
				// When the carrier is the "other" entry, the free-text company name is shown
				// instead of the listed company name.
				if(model.getCompanyName().equals("其他")){
					item_name.setText(model.getOtherCompany());//物流企业名称
				}else{
					item_name.setText(model.getShipCompanyName());//物流企业名称
				}
				item_num.setText("("+model.getShipOrderNo()+")");//物流编号
				item_time.setText("已发货");//物流状态信息
				
				item_type.setText("物流跟踪");//物流详情
				item_mark.setText("当前版本无法查看物流信息，敬请期待");
				item_mark.setTextColor(getResources().getColor(R.color.text_light_grey));
				item_bags.setText("包裹中的商品");
			}else{
				
				item_name.setText("到店自提");//物流企业名称
				item_type.setText("备注");
				item_mark.setText(model.getRemark());
				item_num.setText("");//物流编号
				item_time.setText(model.getPickupTime());//物流状态信息
				
				item_mark.setTextColor(getResources().getColor(R.color.text_medium_grey));
				item_bags.setText("自提的商品");
			}
			// Only the first three goods get a picture, loaded into children 0 to 2 of the image
			// strip. An empty image URL leaves that view unchanged.
			for(int j=0;j<model.getOrderShipGoods().size();j++){//最多显示前三件商品的图片
				if(j<3){
					ImageView imageView=(ImageView)item_imgs_layout.getChildAt(j);
					if(model.getOrderShipGoods().get(j).getGoods_img().length()>0){
						ImageLoader.getInstance().displayImage(model.getOrderShipGoods().get(j).getGoods_img(), imageView);
					}
				}
			}
			// Children past the goods count are hidden, but child 3 is always shown because it
			// holds the summary text. For example, with two goods and four children, children 0
			// and 1 show, 2 is hidden and 3 shows.
			for(int j=0;j<item_imgs_layout.getChildCount();j++){
				if(j<model.getOrderShipGoods().size()){
					item_imgs_layout.getChildAt(j).setVisibility(View.VISIBLE);
				}else{
					item_imgs_layout.getChildAt(j).setVisibility(View.GONE);
				}
				if(j==3){
					item_imgs_layout.getChildAt(j).setVisibility(View.VISIBLE);
				}
			}
			// Child 3 must be a TextView. It shows the style count, then the piece count: 2 styles
			// and 5 pieces give "2款5件".
			TextView tv=(TextView)item_imgs_layout.getChildAt(3);
			tv.setText(model.getShipping_style_count()+"款"+model.getShipping_goods_count()+"件");
			
			// The tag lets the click handler find this row's layout from the clicked view.
			item_time.setTag(item_layout);
			item_time.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {//商品布局单击
					RelativeLayout item_layout=(RelativeLayout)v.getTag();
					// Tapping the status text swaps which of the layout's first two children is
					// visible and flips the arrow icon. If the first child is INVISIBLE, neither
					// branch matches and nothing changes.
					if(item_layout.getChildAt(0).getVisibility()==View.GONE){
						Drawable drawable= getResources().getDrawable(R.drawable.order_up);
						// Bounds are set by hand because setCompoundDrawables draws with the
						// drawable's existing bounds.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((TextView)v).setCompoundDrawables(null, null, drawable, null);
						item_layout.getChildAt(0).setVisibility(View.VISIBLE);
						item_layout.getChildAt(1).setVisibility(View.GONE);
					}else if(item_layout.getChildAt(0).getVisibility()==View.VISIBLE){
						Drawable drawable= getResources().getDrawable(R.drawable.order_down);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((TextView)v).setCompoundDrawables(null, null, drawable, null);
						item_layout.getChildAt(0).setVisibility(View.GONE);
						item_layout.getChildAt(1).setVisibility(View.VISIBLE);
					}
				}
			});
			/**商品种类列表绑定**/
			adapter=new PartSendGoodsAdapter(this);
			// Each row gets its own adapter holding that model's goods list.
			item_listview.setAdapter(adapter);
			adapter.setDatas(model.getOrderShipGoods());
			// checkbox_type drives the box: 0 hides it, 1 shows it unchecked, 2 shows it checked,
			// and any other value leaves the inflated default.
			switch (model.getCheckbox_type()) {
			case 0:
				item_checkbox.setVisibility(View.GONE);
				break;
			case 1:
				item_checkbox.setVisibility(View.VISIBLE);
				item_checkbox.setChecked(false);
				break;
			case 2:
				item_checkbox.setVisibility(View.VISIBLE);
				item_checkbox.setChecked(true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 点击事件监听器
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			finish();
			break;
		case R.id.titleRight:
			// The button's own text serves as the edit-mode flag. Entering edit mode shows every
			// row's box unchecked along with submit, and leaving hides the boxes again.
			if(right.getText().toString().equals("修改")){
				for(int i=0;i<linearLayout.getChildCount();i++){
					CheckBox box=(CheckBox)linearLayout.getChildAt(i).findViewById(R.id.item_checkbox);
					box.setVisibility(View.VISIBLE);
					box.setChecked(false);
				}
				submit.setVisibility(View.VISIBLE);
				right.setText("取消");
			}else{
				for(int i=0;i<linearLayout.getChildCount();i++){
					CheckBox box=(CheckBox)linearLayout.getChildAt(i).findViewById(R.id.item_checkbox);
					box.setVisibility(View.GONE);
				}
				right.setText("修改");
				submit.setVisibility(View.GONE);
			}
			break;
		case R.id.submit:
			boolean isHasCheck=false;
			// Selection is checked on the row views first, so submitting with no box ticked only
			// shows a toast.
			for(int i=0;i<linearLayout.getChildCount();i++){
				CheckBox box=(CheckBox)linearLayout.getChildAt(i).findViewById(R.id.item_checkbox);
				if(box.isChecked()){
					isHasCheck=true;
					break;
				}
			}
			if(!isHasCheck){
				showToast(this, "请选择需要修改的物流");
				break;
			}
			// The model to edit is found by checkbox_type 2, which the checkbox listener sets.
			// Only the first match is opened, and edit mode closes as the next screen starts.
			for(int i=0;i<models.size();i++){
				if(models.get(i).getCheckbox_type()==2){
					index=i;
					//进入修改--------------------------------
					Intent intent=new Intent(PartLogisticsActivity.this, ChangeLogisticsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("model", models.get(i));
					intent.putExtras(bundle);
					// 1003 is the request code that onActivityResult accepts.
					startActivityForResult(intent, 1003);
					for(int j=0;j<linearLayout.getChildCount();j++){
						CheckBox box=(CheckBox)linearLayout.getChildAt(j).findViewById(R.id.item_checkbox);
						box.setVisibility(View.GONE);
					}
					right.setText("修改");
					submit.setVisibility(View.GONE);
					break;
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Converts a position in models to a child index of linearLayout by counting the earlier
	 * models that have goods, since models without goods get no row. With goods counts [0, 2, 1],
	 * model 2 maps to row 1.
	 */
	private int rowOf(int modelIndex){
		int row=0;
		for(int i=0;i<modelIndex;i++){
			if(models.get(i).getOrderShipGoods().size()>0){
				row++;
			}
		}
		return row;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 from the edit screen is applied; any other result leaves the list
		// unchanged.
		if(requestCode==1003&&resultCode==10){
			Bundle bundle=data.getExtras();
			ShipingInfoModel	model=(ShipingInfoModel)bundle.getSerializable("model");
			// The edited carrier, tracking number, type and remark are copied onto the existing
			// model, so it keeps its goods and other fields.
			models.get(index).setShipOrderNo(model.getShipOrderNo());
			models.get(index).setShipCompanyId(model.getShipCompanyId());
			models.get(index).setShipCompanyName(model.getShipCompanyName());
			models.get(index).setType(model.getType());
			models.get(index).setRemark(model.getRemark());
			// The row is updated in place rather than rebuilt with addChild, so the other rows
			// keep their state. Unlike addChild, the status text here comes from the returned
			// model's shipping status.
			if(model.getType().equals("shipping")){
				View conventView=linearLayout.getChildAt(rowOf(index));
				TextView item_time=(TextView)conventView.findViewById(R.id.item_time);//时间
				TextView item_goodsnum=(TextView)conventView.findViewById(R.id.item_goodsnum);//商品件数
				LinearLayout item_imgs_layout=(LinearLayout)conventView.findViewById(R.id.item_imgs_layout);//商品图片
				RelativeLayout item_layout=(RelativeLayout)conventView.findViewById(R.id.item_layout);
				TextView item_type=(TextView)conventView.findViewById(R.id.item_type);
				TextView item_mark=(TextView)conventView.findViewById(R.id.item_mark);
				TextView item_bags=(TextView)conventView.findViewById(R.id.item_bags);
				TextView item_name=(TextView)conventView.findViewById(R.id.item_name);
				TextView item_num=(TextView)conventView.findViewById(R.id.item_num);
				// The company-name choice reads the returned model rather than the entry in
				// models.
				if(model.getCompanyName().equals("其他")){
					item_name.setText(model.getOtherCompany());//物流企业名称
				}else{
					item_name.setText(model.getShipCompanyName());//物流企业名称
				}
				item_num.setText("("+model.getShipOrderNo()+")");//物流编号
				item_time.setText(model.getShippStatus());//物流状态信息
				
				item_type.setText("物流跟踪");//物流详情
				item_mark.setText("当前版本无法查看物流信息，敬请期待");
				item_mark.setTextColor(getResources().getColor(R.color.text_light_grey));
				item_bags.setText("包裹中的商品");
			}else{
				// Pickup rows show the remark and pickup time, matching the non-shipping branch of
				// addChild.
				View conventView=linearLayout.getChildAt(rowOf(index));
				TextView item_time=(TextView)conventView.findViewById(R.id.item_time);//时间
				TextView item_goodsnum=(TextView)conventView.findViewById(R.id.item_goodsnum);//商品件数
				LinearLayout item_imgs_layout=(LinearLayout)conventView.findViewById(R.id.item_imgs_layout);//商品图片
				RelativeLayout item_layout=(RelativeLayout)conventView.findViewById(R.id.item_layout);
				TextView item_type=(TextView)conventView.findViewById(R.id.item_type);
				TextView item_mark=(TextView)conventView.findViewById(R.id.item_mark);
				TextView item_bags=(TextView)conventView.findViewById(R.id.item_bags);
				TextView item_name=(TextView)conventView.findViewById(R.id.item_name);
				TextView item_num=(TextView)conventView.findViewById(R.id.item_num);
				item_mark.setText(model.getRemark());
				
				item_name.setText("到店自提");//物流企业名称
				item_type.setText("备注");
				item_mark.setText(model.getRemark());
				item_num.setText("");//物流编号
				item_time.setText(model.getPickupTime());//物流状态信息
				
				item_mark.setTextColor(getResources().getColor(R.color.text_medium_grey));
				item_bags.setText("自提的商品");
			}
		}
	}
}
