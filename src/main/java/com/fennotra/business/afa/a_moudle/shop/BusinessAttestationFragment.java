/*
 * Runs a shop's company attestation form: the user enters a company name, attaches four images
 * (business licence, both sides of the legal person's ID card, and a storefront photo) and an SMS
 * code, then submits them. Tapping an image records which slot it is in imageType and opens a
 * bottom popup offering camera or gallery. The result arrives in onActivityResult, where the image
 * is compressed, base64-encoded as a JPEG data URI and uploaded. The returned URL is stored in the
 * path field matching the tapped ImageView. The code button first confirms the target phone in a
 * second popup, then requests an SMS and runs a countdown. Submit validates every field, posts
 * them, and on success updates the cached certification flags and leaves the screen.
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
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.Common;
import com.fennotra.business.afa.network.Urls;
import com.fennotra.business.afa.util.FileUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by ShopAttestationActivity, because onCreate casts getActivity() to it. One
 * onClick serves both the fragment's own views and the photo popup's three buttons.
 */
public class BusinessAttestationFragment extends Fragment implements View.OnClickListener{
    private EditText companyName;
    private ImageView business_license,front_image,contrary_image,store_image;
    private LayoutInflater mInflater;
    /**
     * Request codes for startActivityForResult: the camera uses the literal 1 in photo(), the
     * gallery uses this constant. They must stay distinct, since onActivityResult switches on
     * them.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private PopupWindow popWindow,codePopwindow;
    private Context context;
    private ShopAttestationActivity activity;
    private SharedPreferences preferences;
    /**
     * An empty path means that slot has no uploaded image yet, and checkData tests for exactly "".
     * imageType is written by onClick before the photo popup opens and read back when the picked
     * image returns, so only the most recently tapped slot receives the upload.
     */
    private String picPath = "",fileName = "",business_license_path = "",front_path = "",contrary_path = "",imageType = "",isCertifi = "";
    private Uri photoUri;
    private Bitmap bm;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * token, user_id, shop_id, isCompanyCertify and mobile are loaded once in onCreate and sent
     * unchanged with later requests.
     */
    private String store_path = "",token,user_id,shop_id,isCompanyCertify;
    private TextView cancelTextV,cameraTextV,phoneTextV;
    private TextView getCode;//验证码
    private EditText code;
    private TextView cancel,sure;
    private RelativeLayout code_layout;
    private String mobile;
    private TextView sumitButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ShopAttestationActivity) getActivity();
        context = getActivity();
        mInflater = LayoutInflater.from(getActivity());
        preferences=activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        user_id = preferences.getString("userId", "");
        shop_id = preferences.getString("shop_id", "");
        isCertifi = preferences.getString("isCertifi", "");
        isCompanyCertify=preferences.getString("isCompanyCertify","");
        mobile = preferences.getString("creater_mobile", "");
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Created here rather than when a code is requested, so onDestroy can always cancel it
        // without a null check.
        time = new TimeCount(60000, 1000);//验证码倒计时60s，间隔1s
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so the countdown callbacks no longer fire after the fragment is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the inflater prepared in onCreate; attachToRoot is false because the
        // fragment manager attaches the returned view itself.
        return mInflater.inflate(R.layout.shop_company_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        companyName = (EditText) view.findViewById(R.id.company_name);
        // hideIM only acts when the field already has a window token; the hidden soft-input mode
        // set in onCreate also keeps the keyboard down on entry.
        hideIM(companyName, activity);//一进来隐藏输入法
        business_license = (ImageView) view.findViewById(R.id.business_license);
        business_license.setOnClickListener(this);
        front_image = (ImageView) view.findViewById(R.id.front_image);
        front_image.setOnClickListener(this);
        contrary_image = (ImageView) view.findViewById(R.id.contrary_image);
        contrary_image.setOnClickListener(this);
        store_image= (ImageView) view.findViewById(R.id.store_image);
        store_image.setOnClickListener(this);
        getCode = (TextView) view.findViewById(R.id.get_code);//获取验证码
        getCode.setOnClickListener(this);
        code = (EditText) view.findViewById(R.id.code_num);
        // This text view acts as the submit button; its id is company_confim.
        sumitButton = (TextView) view.findViewById(R.id.company_confim);
        sumitButton.setOnClickListener(this);
        division_line = view.findViewById(R.id.division_line);
        line2 = view.findViewById(R.id.line2);
        code_layout = (RelativeLayout) view.findViewById(R.id.code_layout);
        tip_text_view = (TextView) view.findViewById(R.id.tip_text_view);
    }

    /**
     * Builds a new full-screen photo-source popup on every call and anchors it at the bottom of
     * the activity's root content view. The latest instance is kept in popWindow so that cancel
     * and onActivityResult can dismiss it. Its three labels route clicks back to this fragment's
     * onClick.
     */
    public void showPopWindow(){
        View parent = ((ViewGroup)getActivity().findViewById(android.R.id.content)).getChildAt(0);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        View contentview = mInflater.inflate(R.layout.select_photo_window, null);
        cancelTextV = (TextView) contentview.findViewById(R.id.cancel_textView);//取消
        cameraTextV = (TextView) contentview.findViewById(R.id.pick_from_camera_textview);//拍照
        phoneTextV = (TextView) contentview.findViewById(R.id.pick_from_phone_textview);//手机相册
        cancelTextV.setOnClickListener(this);
        cameraTextV.setOnClickListener(this);
        phoneTextV.setOnClickListener(this);
        popWindow = new PopupWindow(contentview,width,height);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // ARGB colour with alpha 0x30 over black, which lightly dims the screen behind the popup.
        // Giving the popup a background drawable is also what makes outside touches dismiss it.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
    }

    private TimeCount time;//验证码倒计时
    private View division_line,line2;
    private TextView tip_text_view;
    /**
     * Shows the confirmation popup for sending the SMS code. Cancel only dismisses it, while
     * confirm dismisses it and then calls getCode with the cached shop mobile. Each call builds a
     * fresh popup that replaces codePopwindow.
     */
    private void popWindow(){
        View popView = mInflater.inflate(R.layout.shop_idcard_tip, null);
        TextView textTip = (TextView)popView.findViewById(R.id.tip_text);//弹窗提示：我们将发送验证码短信到店铺绑定的手机号上：+86，然后加上店铺绑定的手机号
        // mobile comes from preferences; if it was never saved, the text simply ends at +86.
        textTip.setText("我们将发验证码短信到店铺绑定的手机号上：+86"+mobile);
        cancel = (TextView) popView.findViewById(R.id.cancel_tip);//取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codePopwindow != null) {
                    codePopwindow.dismiss();
                }
            }
        });
        sure = (TextView) popView.findViewById(R.id.sure_tip);//确定
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codePopwindow != null){
                    codePopwindow.dismiss();
                }
                getCode(mobile);
            }
        });
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        codePopwindow = new PopupWindow(popView, width, height);
        codePopwindow.setAnimationStyle(R.style.AnimBottom);
        codePopwindow.setFocusable(true);
        codePopwindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        codePopwindow.setBackgroundDrawable(dw);
        codePopwindow.update();
        // NO_GRAVITY with offset 0,0 puts the screen-sized popup at the top-left of the fragment's
        // root view, so it covers the form.
        codePopwindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Checks fields in a fixed order and toasts only the first missing one. For example, with a
     * name entered but no licence image, only the licence message shows. Returns true only when
     * all six are present. Only the code is trimmed here; the name is trimmed later when sent.
     */
    private boolean checkData() {
        boolean flag = false;
        if(TextUtils.isEmpty(companyName.getText().toString())){
            activity.showToast(context, "公司名称不能为空");
        }else if(business_license_path.equals("")){
            activity.showToast(context, "营业执照图片不能为空");
        }else if(front_path.equals("")){
            activity.showToast(context, "法人身份证正面图片不能为空");
        }else if (contrary_path.equals("")){
            activity.showToast(context, "法人身份证反面图片不能为空");
        } else if (store_path.equals("")){
            activity.showToast(context, "档口图片不能为空");
        }else if (TextUtils.isEmpty(code.getText().toString().trim())){
            activity.showToast(context, "验证码不能为空");
        }else{
            flag = true;
        }
        return flag;
    }
    /**
     * Posts the attestation with the server URLs that uploadBitmap stored, not local files. The
     * progress dialog shown here is dismissed in both callbacks.
     */
    private void CompanyCertification() {
        activity.showProgressDialog();
        RequestParams request = new RequestParams();
        request.put("user_id",user_id);//用户id
        request.put("token",token);//用户登录的token
        request.put("shop_id",shop_id);//店铺id
        request.put("auth_type","1");//认证类型，1：企业，2：个人
        request.put("auth_name", companyName.getText().toString().trim());//认证名称
        request.put("license_url", business_license_path);//营业执照扫描件url
        request.put("personal_file_front", front_path);//个人身份证正面扫描件url
        request.put("personal_file_back", contrary_path);//个人身份证背面扫描件url
        request.put("storeFrontShot",store_path);//档口图片扫描件url
        request.put("verify_code",code.getText().toString().trim());//验证码
        Common.client.post(Urls.send_shop_certificate,request,
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int code, Header[] header,
                                          JSONObject result) {
                        super.onSuccess(code, header, result);
                        activity.dismissProgressDialog();
                        try {
                            // Success is judged by the "status" field in the JSON body, not by the
                            // HTTP code. Any other status shows the server's msg text.
                            if(result.getInt("status")==200) {//提交成功，进入信息展示上个界面
                                activity.showToast(context, "提交申请成功");
                                // The personal state is written back unchanged; the company one is now pending.
                                preferences.edit().putString("isCertifi", isCertifi).commit();
                                // Each flag is committed with its own synchronous edit, so all of
                                // them are on disk before the activity finishes below.
                                preferences.edit().putString("isCompanyCertify","2").commit();//保存认证角色，1：企业，2：个人
                                preferences.edit().putString("companyCertify","1").commit();//保存企业认证状态
                                preferences.edit().putString("personalCertify","0").commit();//保存个人人认证状态
                                // When the activity was opened with source "myincome", finishing
                                // simply returns to the caller. Otherwise ShopInfoActivity is
                                // started with CLEAR_TOP, which brings back an existing instance
                                // in the task and closes everything above it.
                                if (!activity.getSource().equals("") && activity.getSource().equals("myincome")) {
                                    activity.finish();
                                } else {
                                    Intent shopInfoIntent = new Intent(activity, ShopInfoActivity.class);
                                    shopInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //移除该Activity上面所有的Activity
                                    startActivity(shopInfoIntent);
                                    activity.finish();
                                }
                            } else {
                                activity.showToast(context, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body without "status" or "msg" lands here: the dialog is already
                            // dismissed, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int code, Header[] header,
                                          Throwable error, JSONObject errorResponse) {
                        // Covers both network errors and non-2xx responses that carry a JSON body;
                        // the user always gets the same network hint.
                        activity.dismissProgressDialog();
                        activity.showToast(context, "请检查网络");
                    }
                });
    }

    /**验证验证码*/
    private void verifyCode(){
        activity.showProgressDialog();
        RequestParams request = new RequestParams();
        request.put("userAccout", mobile);//手机号
        request.put("mobileVerify", code.getText().toString().trim());//验证码
        Common.client.post(Urls.CheckVerify,request,
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int code, Header[] header,
                                          JSONObject result) {
                        super.onSuccess(code, header, result);
                        activity.dismissProgressDialog();
                        try {
                            if (result.getInt("status") == 200) {//验证码验证成功
                                /**提交认证*/
                                CompanyCertification();
                            }else {//验证码验证失败
                                activity.showToast(context, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int code, Header[] header,
                                          Throwable error, JSONObject errorResponse) {
                        activity.dismissProgressDialog();
                        activity.showToast(context, "请检查网络");
                    }
                });

    }

    /**获取短信验证码*/
    private void getCode(String phone){
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("type", "3");
        Common.client.post(Urls.SendMobileVerify, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] header,
                                          JSONObject result) {
                        super.onSuccess(code, header, result);
                        switch (code) {
                            case 200:// 短信已发送
                                time.start();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int code, Header[] header,
                                          Throwable error, JSONObject errorResponse) {
                    }
                });
    }

    /**上传图片*/
    private void uploadBitmap(String imageString,String dir,final Bitmap bm,final ImageView view){
        activity.showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("token",token);
        params.put("imageString",imageString);
        params.put("dir",dir);//1是头像图片文件夹,2是店铺图片文件夹，4是意见反馈图片文件夹
        Common.client.post(Urls.upload_image_url, params,
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int tag, Header[] header,
                                          JSONObject result) {
                        super.onSuccess(tag, header, result);
                        activity.dismissProgressDialog();
                        try {
                            int status = result.getInt("status");
                            switch (status) {
                                case 200:
                                    try {
                                        if (result.getInt("status") == 200) {
                                            activity.showToast(context, "图片上传成功！");
                                            // The "medium" URL from the response data object is
                                            // what gets submitted later for this slot.
                                            String shop_logo = result.getJSONObject("data").getString("medium");
                                            view.setImageBitmap(bm);
                                            if (view == business_license){
                                                business_license_path = shop_logo;//营业执照
                                            }else if (view == front_image){
                                                front_path = shop_logo;//法人身份证正面
                                            }else if (view == contrary_image){
                                                contrary_path = shop_logo;//法人身份证反面
                                            }else if (view == store_image){
                                                store_path = shop_logo;//档口图片
                                            }
                                            Log.d("TAG", "medium:" + shop_logo);
                                        }else{
                                            activity.showToast(context, "图片上传失败！");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    activity.showToast(context, "图片上传失败！");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, Header[] header,
                                          Throwable error, JSONObject result) {
                        activity.dismissProgressDialog();
                        Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 1:{//照相机界面返回
                    if (popWindow != null){
                        popWindow.dismiss();
                    }
                    // The current time in milliseconds becomes the file name, so each capture gets
                    // a new file such as SDPATH plus "<millis>.JPEG". The reload below depends on
                    // saveBitmap writing to exactly that name.
                    fileName = String.valueOf(System.currentTimeMillis());
                    // With no output Uri in the capture intent, the camera returns its image as
                    // the "data" extra, which is then saved and recompressed before upload.
                    bm = (Bitmap) data.getExtras().get("data");//获得拍摄的照片
                    FileUtils.saveBitmap(bm, fileName);//保存在手机SD卡
                    bm = Common.compressImage(FileUtils.SDPATH + fileName + ".JPEG");//压缩图片
                    picPath = "data:image/jpeg;base64,"+Common.Image2Base64(bm);//传输的图片

                    // imageType picks the target slot. If it matches none of the four values,
                    // nothing is uploaded and the compressed image is discarded.
                    if (imageType.equals("business")) {//营业执照
                       uploadBitmap(picPath, "2", bm, business_license);//上传图片
                    }else if (imageType.equals("front")) {//法人身份证正面
                        uploadBitmap(picPath, "2", bm, front_image);//上传图片
                    }else if (imageType.equals("contrary")) {//法人身份证反面
                        uploadBitmap(picPath, "2", bm, contrary_image);//上传图片
                    }else if (imageType.equals("store")) {//档口图片
                        uploadBitmap(picPath, "2", bm, store_image);//上传图片
                    }
                }
                break;
                case SELECT_PIC_BY_PICK_PHOTO:{//手机相册界面返回
                    // The chooser is dismissed first, so an error toast below appears over the
                    // form rather than the popup.
                    if (popWindow != null){
                        popWindow.dismiss();
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                            if (data == null) {
                                activity.showToast(context, "选择图片文件出错");
                                return;
                            }
                            photoUri = data.getData();
                            if (photoUri == null) {
                                activity.showToast(context, "选择图片文件出错");
                                return;
                            }
                            try {
                                // This full-size decode is used only for the dimension log; bm is
                                // replaced by the compressed file decode two steps later.
                                bm = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), photoUri);//获得选择的照片
                                Log.d("TAG",bm.getWidth() + "======" + bm.getHeight());
                                // Common.imagePath turns the content Uri into a file path. EXIF
                                // orientation and compression both need that file, so a null path
                                // aborts with a toast.
                                fileName = Common.imagePath(context, photoUri);
                                if (fileName == null) {
                                    activity.showToast(context, "选择图片文件出错");
                                    return;
                                }
                                // The rotation is read from the original file's EXIF data and then
                                // applied to the compressed bitmap. For example, a portrait photo
                                // stored with ORIENTATION_ROTATE_90 gets turned 90 degrees before
                                // upload.
                                int degree = readPictureDegree(fileName);//获得图片的旋转角度
                                bm = Common.compressImage(fileName);
                                bm = rotaingImageView(degree,bm);//处理来自手机相册图片的旋转角度问题
                                picPath = "data:image/jpeg;base64," + Common.Image2Base64(bm);//传输的图片
                                // 上传图片
                                if (picPath != null) {
                                    if(imageType.equals("business")){//营业执照
                                        uploadBitmap(picPath,"2", bm, business_license);//上传图片
                                    }else if (imageType.equals("front")){//法人身份证正面
                                        uploadBitmap(picPath, "2", bm, front_image);//上传图片
                                    }else if (imageType.equals("contrary")) {//法人身份证反面
                                        uploadBitmap(picPath, "2", bm, contrary_image);//上传图片
                                    }else if (imageType.equals("store")) {//档口图片
                                        uploadBitmap(picPath, "2", bm, store_image);//上传图片
                                    }
                                }
                                // Returning here after a successful upload skips the extension
                                // check below, which is therefore reached only when one of the IO
                                // calls above throws.
                                return;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (picPath == null || (!picPath.endsWith(".png") && !picPath.endsWith(".PNG")
                                && !picPath.endsWith(".jpg") && !picPath.endsWith(".JPG"))) {
                            activity.showToast(context, "选择图片文件不正确");
                        }
                    }

                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 读取照片旋转角度*/
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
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

    /**
     * 将图片按照某个角度进行旋转*/
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        System.out.println("angle2=" + degree);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**隐藏输入法*/
    public void hideIM(View edt, Activity activity) {
        try {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用照相机*/
    public void photo() {
        // Request code 1 is what onActivityResult's camera case expects.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_textView://取消
                popWindow.dismiss();
                break;
            case R.id.pick_from_camera_textview://拍照
                photo();
                break;
            case R.id.pick_from_phone_textview://手机相册
                // ACTION_PICK over the external images content Uri opens the gallery; the chosen
                // item's Uri returns as data.getData().
                Intent selectIntent = new Intent();
                selectIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                selectIntent.setAction(Intent.ACTION_PICK);
                startActivityForResult(selectIntent, SELECT_PIC_BY_PICK_PHOTO);
                break;
            case R.id.get_code://获取验证码
                hideIM(companyName, getActivity());
                popWindow();
                break;
            case R.id.company_confim://确认

                // Submits only after checkData passes; a failed check has already shown its toast.
                if (checkData()){
                    CompanyCertification();
                }
                break;
            case R.id.business_license://营业执照
                imageType = "business";
                hideIM(companyName, getActivity());
                showPopWindow();
                break;
            case R.id.front_image://身份证正面
                imageType = "front";
                hideIM(companyName, getActivity());
                showPopWindow();
                break;
            case R.id.contrary_image://身份证反面
                imageType = "contrary";
                hideIM(companyName, getActivity());
                showPopWindow();
                break;
            case R.id.store_image://档口图片
                imageType = "store";
                hideIM(companyName, getActivity());
                showPopWindow();
                break;
        }
    }

    /**
     * An inner, non-static class so that its callbacks can reach getCode, activity and isAdded()
     * of the fragment that owns it.
     */
    class TimeCount extends CountDownTimer {// 验证码倒计时
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            // The timer is cancelled only in onDestroy; without this guard, getCode could be touched
            // after the fragment is removed.
            if (isAdded()) {
                // Restores the resend label, the orange colour and clickability once the 60-second
                // window ends.
                getCode.setText("重新发送");
                getCode.setTextColor(activity.getResources().getColor(
                        R.color.orange));
                getCode.setClickable(true);

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            if (isAdded()) {
                getCode.setClickable(false);
                getCode.setTextColor(activity.getResources().getColor(
                        R.color.text_light_grey));
                // Integer division drops the fraction, so 45300 ms remaining shows as 45 in the
                // button label.
                getCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }
        }
    }
}
