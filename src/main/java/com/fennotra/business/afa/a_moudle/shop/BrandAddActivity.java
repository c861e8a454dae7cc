/*
 * Runs a form for adding or editing a shop brand. It reads the user id, token and shop id from the
 * UserInfo preferences, and when the intent type is edit it fills the fields from a passed
 * BrandModel. The user picks a logo from the camera or the gallery; the image is compressed,
 * rotated by its Exif angle when it comes from the gallery, turned into a base64 JPEG data URI and
 * uploaded, and the returned medium URL is kept in brand_logo. Submitting posts the form fields
 * plus that URL, and on success a popup stays up until a two-second TimeCount returns to
 * BrandListActivity.
 */
package com.fennotra.business.afa.a_moudle.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.a_moudle.shop.adapter.CreateShopMarketAndMainGoodsAdapter;
import com.fennotra.business.afa.a_moudle.shop.model.BrandModel;
import com.fennotra.business.afa.base.BaseActivity;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.FileUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandAddActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request flags passed to httpRequestForObject and matched again in onSuccessForObject to tell
     * the image upload reply from the create or edit reply.
     */
    private final int UPLOADIMAGE = 1003;
    private final int CREATEBRAND = 1004;


    private TextView titelLeft;
    private TextView title;
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Started only after a successful create or edit, so the success popup stays up briefly before
     * the screen leaves.
     */
    private TimeCount time;
    /**
     * Remote URL of the logo, not a local path. It stays empty until an upload succeeds or edit
     * mode preloads it, and ischeck refuses to submit while it is empty.
     */
    private String brand_logo = "";
    private EditText brand_name;

    private EditText address;
    private EditText weixin;
    private EditText qq;
    private EditText mobile;
    private EditText brandDesc;
    private EditText sort;

    private TextView creatBrand;

    private PopupWindow popWindow;
    private PopupWindow successPopwindows;

    private TextView cancelTextV;
    private TextView cameraTextV;
    private TextView phoneTextV;

    private ImageView brandLogo;

    /**
     * Holds the data URI that is uploaded, in the form "data:image/jpeg;base64," followed by the
     * encoded bitmap.
     */
    private String picPath = "";
    /**
     * For camera shots this is a timestamp used as the saved file's base name; for gallery picks
     * it is the resolved file path that the Exif reader needs.
     */
    private String fileName = "";

    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    private Uri photoUri;

    /**
     * The last decoded, compressed and rotated bitmap; it is shown in the logo view only after the
     * server accepts the upload.
     */
    private Bitmap bm;
    public ImageLoader imageloader = ImageLoader.getInstance();
    private SharedPreferences sharedPreferences;
    private String user_id;
    private String token;
    private String shop_id;
    private String type;

    private CreateShopMarketAndMainGoodsAdapter marketAdapter;
    private CreateShopMarketAndMainGoodsAdapter Madapter;

    /**
     * Starts as an empty model so add mode has an object; edit mode replaces it with the one
     * passed in the intent.
     */
    private BrandModel brandModel = new BrandModel();
    /**
     * The window feature is requested before super.onCreate and setContentView, because a title
     * feature cannot be changed once content is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.shop_brand_add);
        // The user id, token and shop id read here go with every request; a missing key becomes an
        // empty string rather than null.
        sharedPreferences = getSharedPreferences("UserInfo", 0);
        user_id = sharedPreferences.getString("userId", "");
        token = sharedPreferences.getString("token", "");
        shop_id = sharedPreferences.getString("shop_id", "");
        initView();
        // getExtras() must not be null here, so callers have to supply a type extra. Only "edit"
        // triggers prefilling, and creat_brand sends any type other than "add" to the edit
        // endpoint.
        type = getIntent().getExtras().getString("type");
        // setData runs after initView because it writes into the views that initView looks up.
        if(type.equals("edit")){
            brandModel = (BrandModel) getIntent().getSerializableExtra("brand");
            setData();
        }
        // A 2000 ms total with 1000 ms ticks, so onFinish fires about two seconds after start.
        time = new TimeCount(2000, 1000);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initView(){

        titelLeft = (TextView) findViewById(R.id.titleLeft);
        titelLeft.setBackgroundResource(R.drawable.back);
        titelLeft.setOnClickListener(this);

        title = (TextView) findViewById(R.id.titleCeneter);
        title.setText("添加品牌");

        brandLogo = (ImageView) findViewById(R.id.brand_logo);
        brandLogo.setOnClickListener(this);
        brand_name = (EditText) findViewById(R.id.brand_name);
        address = (EditText) findViewById(R.id.brand_address);
        mobile = (EditText) findViewById(R.id.brand_mobile);
        qq = (EditText) findViewById(R.id.brand_qq);
        weixin = (EditText) findViewById(R.id.brand_wx);
        brandDesc = (EditText) findViewById(R.id.brand_desc);
        sort = (EditText) findViewById(R.id.brand_sort);

        creatBrand = (TextView) findViewById(R.id.creatBrand);
        creatBrand.setOnClickListener(this);

        // For example, with ten characters already in the name field, typing one more shows the
        // toast and the LengthFilter drops the new character.
        setFilter(brand_name,10,"品牌名称限10个字符以内。");
        setFilter(brandDesc,30,"品牌描述限30个字符以内。");

    }

    /**
     * Wraps LengthFilter so that a toast explains the limit whenever input arrives while the field
     * is already full.
     */
    private void setFilter(EditText view, final int length, final String toast){
        InputFilter[] filters = {new InputFilter.LengthFilter(length){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions pass an empty source, so backspacing in a full field shows no toast.
                if(source.length() > 0 && dest.length() == length){
                    showToast(context, toast);
                }
                // The actual truncation is left to LengthFilter; the override only adds the toast.
                return super.filter(source, start, end, dest, dstart, dend);
            }

        }};
        view.setFilters(filters);
    }

    /**
     * Copies the edit model into the form. A non-empty logo URL is also stored in brand_logo, so
     * an unchanged logo still passes ischeck and is sent on save.
     */
    private void setData(){
        brand_name.setText(brandModel.getBrand_name());
        brandDesc.setText(brandModel.getTitleDesc());
        address.setText(brandModel.getAddress());
        mobile.setText(brandModel.getMobile());
        qq.setText(brandModel.getQq());
        weixin.setText(brandModel.getWeixin());
        sort.setText(brandModel.getSort());
        if(!brandModel.getBrandLogo().equals("")){
            brand_logo = brandModel.getBrandLogo();
            imageloader.displayImage(brandModel.getBrandLogo(),brandLogo);
        }
    }

    /**
     * Shows the photo-source chooser as a full-screen popup anchored at the bottom of the
     * activity's root view. Its three buttons route back to this activity's onClick.
     */
    public void showPopWindow() {
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        int width = activity
                .getResources().getDisplayMetrics().widthPixels;
        int height = activity
                .getResources().getDisplayMetrics().heightPixels;

        View contentview = inflater.inflate(R.layout.select_photo_window, null);

        cancelTextV = (TextView)contentview.findViewById(R.id.cancel_textView);
        cameraTextV = (TextView)contentview.findViewById(R.id.pick_from_camera_textview);
        phoneTextV = (TextView)contentview.findViewById(R.id.pick_from_phone_textview);

        cancelTextV.setOnClickListener(this);
        cameraTextV.setOnClickListener(this);
        phoneTextV.setOnClickListener(this);

        // The popup is sized to the whole display, so the tinted background covers the screen
        // behind the chooser.
        popWindow = new PopupWindow(contentview, width, height);
        popWindow.setFocusable(true);
        // A background drawable is set so that touches outside the content can dismiss the popup.
        popWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds one request from every form field plus the uploaded logo URL. The reply arrives in
     * onSuccessForObject under CREATEBRAND.
     */
    private void creat_brand(){
        showProgressDialog();
        RequestParams request = new RequestParams();
        request.put("user_id",user_id);
        request.put("token",token);
        request.put("shop_id",shop_id);
        request.put("brandName",brand_name.getText().toString());
        request.put("brandLogo",brand_logo);
        request.put("address",address.getText().toString());
        request.put("weixin",weixin.getText().toString());
        request.put("qq",qq.getText().toString());
        request.put("mobile",mobile.getText().toString());
        request.put("titleDesc",brandDesc.getText().toString());
        request.put("sort",sort.getText().toString());
        if(type.equals("add")){
            httpRequestForObject(CREATEBRAND, Urls.shop_brand_add, request);
        }else{
            // Only edits carry brandId, so the server knows which brand to update.
            request.put("brandId",brandModel.getBrand_id());
            httpRequestForObject(CREATEBRAND,Urls.edit_brand,request);
        }
    }

    /**
     * 处理拍照和相册选图返回的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera or gallery results skip all handling and only reach super.
        if(resultCode == RESULT_OK){
            // Request code 1 is the camera and SELECT_PIC_BY_PICK_PHOTO (2) is the gallery,
            // matching the codes used in photo() and onClick.
            switch(requestCode){
                //启动系统照相机
                case 1:
                    // The chooser popup is closed first, so it is not left over the form once an
                    // image comes back.
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }

                    // The current time in milliseconds serves as a unique file name, so successive
                    // shots do not overwrite each other.
                    fileName = String.valueOf(System.currentTimeMillis());
                    // Without an output URI, the camera intent returns only a small thumbnail
                    // bitmap in the "data" extra.
                    bm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(bm, fileName);

                    // The thumbnail is saved under SDPATH with a ".JPEG" suffix and then reloaded
                    // through compressImage from that exact path, so the name built here must
                    // match what saveBitmap writes.
                    bm = Common.compressImage(FileUtils.SDPATH + fileName + ".JPEG");

                    picPath = "data:image/jpeg;base64,"+Common.Image2Base64(bm);
                    // The "2" is passed to the upload as its dir value, the same as for gallery
                    // images.
                    uploadBitmap(picPath,"2");
                    break;
                //从手机相册选图片
                case SELECT_PIC_BY_PICK_PHOTO:
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                    if(resultCode == RESULT_OK){
                        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                            if (data == null) {
                                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // A result with no data URI is reported with the same error toast as a
                            // null intent, and handling stops.
                            photoUri = data.getData();
                            if (photoUri == null) {
                                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                                return;
                            }else{
                                try {
                                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                                    Log.d("TAG", bm.getWidth() + "======" + bm.getHeight());

                                    // The content URI is turned into a file path because
                                    // ExifInterface and compressImage both need a path; a null
                                    // path stops handling.
                                    fileName = Common.imagePath(context, photoUri);
                                    if (fileName == null) {
                                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The angle is read from the original file before
                                    // compressImage, since only the file on disk holds the Exif
                                    // orientation.
                                    int degree = readPictureDegree(fileName);//获取相册图片选择图片的角度

                                    bm = Common.compressImage(fileName);
                                    // Rotation follows compression, so it works on the smaller
                                    // bitmap.
                                    bm = rotaingImageView(degree, bm);

                                    picPath = "data:image/jpeg;base64,"+Common.Image2Base64(bm);

                                    if (picPath != null){
                                        uploadBitmap(picPath,"2");//上传到服务
                                    }
                                    // This return skips the extension check below once an upload
                                    // has been started.
                                    return;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {

                        } else {
                            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 读取照片的角度
     * @param path
     * @return
     */
    public static int readPictureDegree(String path) {
        // Any orientation other than the three rotations, including a missing tag or an unreadable
        // file, leaves the angle at 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);//获取图片方向
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /*
        * 旋转图片
        * @param angle
        * @param bitmap
        * @return Bitmap
        */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // For example, an angle of 90 applied to a 4000x3000 bitmap yields a 3000x4000 bitmap;
        // with 0 the pixels keep their orientation.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    @Override
    public void onClick(View v) {
        // One listener serves the title bar, the form and the popup buttons, which showPopWindow
        // wires to this activity.
        switch (v.getId()) {
            //返回
            case R.id.titleLeft:
                // CLEAR_TOP returns to an existing BrandListActivity in the stack, clearing the
                // activities above it, instead of stacking a new copy.
                Intent intent = new Intent(this,BrandListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            //取消
            case R.id.cancel_textView:
                popWindow.dismiss();
                break;
            //启动系统照相机拍照
            case R.id.pick_from_camera_textview:
                photo();
                break;
            //从手机相册中选取照片
            case R.id.pick_from_phone_textview:
                Intent selectIntent = new Intent();
                // Asks for any image type from external media storage through ACTION_PICK.
                selectIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                selectIntent.setAction(Intent.ACTION_PICK);
                // The request code SELECT_PIC_BY_PICK_PHOTO must match its case in
                // onActivityResult, just as the camera's literal 1 matches case 1.
                activity.startActivityForResult(selectIntent, SELECT_PIC_BY_PICK_PHOTO);
                break;
            //品牌logo
            case R.id.brand_logo:
                // The keyboard is hidden first so it does not cover the bottom-anchored chooser.
                hideIM(brand_name);
                showPopWindow();

                break;

            // Validation runs before the request, so an empty name or a missing logo never reaches
            // the server.
            case R.id.creatBrand:
                if (ischeck()){
                    creat_brand();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘的方法
     *
     * @param edt
     */
    private void hideIM(View edt) {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(openCameraIntent, 1);
    }

    /**
     * Sends the data URI and the token to the upload endpoint. The reply comes back in
     * onSuccessForObject under UPLOADIMAGE, where brand_logo is set.
     */
    private void uploadBitmap(String imageString, String dir) {

        showProgressDialog();
        RequestParams request = new RequestParams();
        // 传递参数
        request.put("token", token);
        request.put("imageString", imageString);
        request.put("dir", dir);
        httpRequestForObject(UPLOADIMAGE, Urls.upload_image_url, request);
    }

    /**
     * Handles replies only when tag is 200; both branches then also require status 200 inside the
     * JSON body. A JSONException is printed and the screen stays as it is.
     */
    @Override
    public void onSuccessForObject(int flag, int tag, JSONObject result) {
        super.onSuccessForObject(flag, tag, result);
        if (tag == 200) {
            switch (flag) {
                case UPLOADIMAGE:
                    try {
                        if (result.getInt("status") == 200) {
                            showToast(context,"图片上传成功！");
                            // The medium URL from the data object becomes the logo value that
                            // creat_brand sends as brandLogo.
                            brand_logo = result.getJSONObject("data").getString("medium");

                            Log.d("TAG","medium:"+brand_logo);

                            // The preview shows the local bitmap from the last pick, not the
                            // uploaded image, and only after the server accepts it.
                            brandLogo.setImageBitmap(bm);
                        } else {

                            showToast(context,"图片上传失败！");

                        }
                    } catch (JSONException E) {
                        E.printStackTrace();
                    }
                    break;
                case CREATEBRAND:
                    try {
                        // On success, the popup text depends on whether the screen was opened in
                        // add or edit mode.
                        if (result.getInt("status") == 200) {
                            if(type.equals("add")){
                                successPopwindows = showPopwindow("添加品牌成功",successPopwindows);
                            }else{
                                successPopwindows = showPopwindow("修改品牌成功",successPopwindows);
                            }

                            // Navigation is left to TimeCount.onFinish, so the success popup stays
                            // visible for about two seconds first.
                            time.start();

                        } else {

                            // On a non-200 status, the server's msg text is shown as is.
                            showToast(context,result.getString("msg").toString());

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

            }

        }
    }

    /**
     * Checks the name before the logo, so only the first missing item is reported; it returns true
     * only when both are present.
     */
    private boolean ischeck() {
        if (TextUtils.isEmpty(brand_name.getText())) {
            showToast(this, "品牌名称不能为空");
        } else if (brand_logo.equals("")) {
            showToast(this, "请为品牌LOGO添加一张图片");
        } else {
            return true;
        }
        return false;
    }



    /**
     * One-shot timer whose only job is the delayed close and return to the brand list after a
     * successful save.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The null check covers a finish with no popup ever shown.
            if(successPopwindows != null){
                successPopwindows.dismiss();
            }

            // Uses the same CLEAR_TOP navigation as the back button, then finishes this activity
            // so it is not left in the stack.
            Intent intent = new Intent(BrandAddActivity.this,BrandListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        }
    }
}
