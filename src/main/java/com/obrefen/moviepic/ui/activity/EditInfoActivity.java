/*
 * Lets the signed-in user edit their profile: avatar, background image, name, signature, sex and
 * email. Current values are read from the user info held by WzmApplication. Name and signature
 * edits only go into the text views, while sex and background choices are written straight into
 * that shared user info. A new avatar comes from the camera or the gallery, is cropped to a square
 * and is written to photoFile, which submitInfo uploads together with the other fields in one
 * post. onActivityResult links the steps through request codes 1 (camera), 2 (gallery), 3 (crop),
 * 100 (background), 107 (email) and 888 (image file path). On success the shared info and its
 * cache are updated, a reload event is posted and the activity closes.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.obrefen.WzmApplication;
import com.obrefen.bean.IsReLoad;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.UiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.StoragePaths;
import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.btn_edit_back)
    ImageView btn_edit_back;

    @Bind(R.id.lly_touxiang)
    LinearLayout lly_touxiang;

    @Bind(R.id.lly_sex)
    LinearLayout lly_sex;

    @Bind(R.id.lly_background)
    LinearLayout lly_background;

    @Bind(R.id.lly_name)
    LinearLayout lly_name;

    @Bind(R.id.lly_qianming)
    LinearLayout lly_qianming;

    @Bind(R.id.lly_email)
    LinearLayout lly_email;

    @Bind(R.id.iv_touxiang)
    SimpleDraweeView iv_touxiang;

    @Bind(R.id.iv_avatarbg)
    SimpleDraweeView iv_avatarbg;

    @Bind(R.id.tv_name)
    TextView tv_name;

    @Bind(R.id.tv_sex)
    TextView tv_sex;

    @Bind(R.id.tv_feeling)
    TextView tv_feeling;

    @Bind(R.id.tv_email)
    TextView tv_email;

    @Bind(R.id.btn_edit_ok)
    Button btn_edit_ok;

    /**
     * Stays "0" until a background is picked through request 100. submitInfo sends avabgid only
     * when the value differs from "0".
     */
    private String avatarBgId="0";//背景ID
    /**
     * Built when the activity object is created, so the timestamp in its name is fixed from that
     * moment. The camera writes here, the crop and the 888 result overwrite it, submitInfo uploads
     * it when it exists, and onDestroy deletes it.
     */
    File photoFile=new File(StoragePaths.moviePicCacheDir,createPhotoFileName());//设置拍照后需要存放的文件
    /**
     * True when the pending crop started from a camera picture (result 1) and false when it
     * started from the gallery (result 2). Only a cancelled camera crop deletes photoFile.
     */
    private boolean cropFromCamera = false;

    /**
     * Created on the first showSexPopup call and reused after that; sexPopupView is its content
     * view.
     */
    private PopupWindow sexPopup = null;//选择性别布局
    private View sexPopupView = null;
    private TextView tvBoy = null;
    private TextView tvGirl = null;
    private TextView tvUnknow = null;

    /**
     * Views of the single name/signature dialog. showEditDialog looks them up again on every call
     * and replaces their listeners.
     */
    private ImageView ivDialogBack = null;
    private ImageView ivDialogSend = null;
    private EditText etDialogContent = null;
    private TextView tvDialogStrLen = null;
    private TextView tvDialogTitle = null;
    private Dialog commentDialog = null;
    /**
     * Kept so the next showEditDialog call can remove it before it adds a watcher for that call's
     * maxLength. Without the removal, earlier watchers would keep rewriting the counter using
     * their own limits.
     */
    private TextWatcher dialogTextWatcher = null;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_editinfo;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        btn_edit_back.setOnClickListener(this);
        lly_touxiang.setOnClickListener(this);
        lly_sex.setOnClickListener(this);
        lly_background.setOnClickListener(this);
        lly_qianming.setOnClickListener(this);
        lly_name.setOnClickListener(this);
        lly_email.setOnClickListener(this);
        btn_edit_ok.setOnClickListener(this);
        // Creates the cache directory for photoFile before the camera or a crop writes into it.
        // mkdirs does nothing when the directory already exists.
        photoFile.getParentFile().mkdirs();//拍照和剪裁的图片存放目录

        //给TextView赋值
        if(!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.email)){
            // The email is set only when it is non-empty, so an empty address leaves the layout's
            // own text in tv_email.
            tv_email.setText(WzmApplication.getInstance().getUserInfo().mInfo.email);
        }
        UiUtils.loadImageWithPlaceholder(mContext, iv_touxiang, WzmApplication.getInstance().getUserInfo().mInfo.avatar, R.mipmap.face_default, true, true);
        UiUtils.loadImageWithPlaceholder(mContext, iv_avatarbg, WzmApplication.getInstance().getUserInfo().mInfo.avatarbg, R.mipmap.face_bg, true, false);
        tv_feeling.setText(WzmApplication.getInstance().getUserInfo().mInfo.feeling);
        tv_name.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);
        // Sex codes are "0" for unknown and "1" for male; any other value shows as female. The sex
        // popup writes the same codes.
        if(WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("0")){
            tv_sex.setText("未知");
        }else if(WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("1")){
            tv_sex.setText("男");
        }else{
            tv_sex.setText("女");
        }
    }

    @Override
    public void onClick(View v) {
        // Besides the page's own views, this listener also receives clicks from the two radio
        // buttons in the photo dialog, which showPhotoDialog wires to this activity.
        switch (v.getId()){
            case R.id.btn_edit_back://返回
                finish();
                break;
            case R.id.btn_edit_ok://完成
                submitInfo();
                break;
            case R.id.lly_touxiang:
                showPhotoDialog();
                break;
            case R.id.lly_background:
                // Request 100 returns the chosen background's "url" and "avator_id" extras.
                startActivityForResult(new Intent(mContext,UserBgListActivity.class),100);
                overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
                break;
            case R.id.lly_name:
                // Name edits are limited to 18 characters and signature edits to 140. The last
                // argument picks whether the dialog writes to tv_name or tv_feeling.
                showEditDialog(lly_name,"修改名字",WzmApplication.getInstance().getUserInfo().mInfo.name,18,true);
                break;
            case R.id.lly_qianming:
                showEditDialog(lly_name,"个性签名",WzmApplication.getInstance().getUserInfo().mInfo.feeling,140,false);
                break;
            case R.id.lly_sex:
                showSexPopup();
                break;
            case R.id.lly_email://邮箱绑定
                // With an email already set, the bound address is shown and no result is awaited.
                // Without one, request 107 lets this page show the new address when the user
                // returns.
                if(!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.email)) {
                    Intent mailIntent = new Intent(mContext,MailOkActivity.class);
                    mailIntent.putExtra("email",WzmApplication.getInstance().getUserInfo().mInfo.email);
                    startActivity(mailIntent);
                    overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
                }else{
                    startActivityForResult(new Intent(mContext, SetMailActivity.class), 107);
                    overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
                }
                break;
            case R.id.rb_setPhoto1:
                // cameraDialog is assigned in showPhotoDialog before these radio buttons exist, so
                // it is set whenever this case runs.
                if (cameraDialog.isShowing()) {
                    cameraDialog.dismiss();
                }
                // 没有进行中的权限请求时才申请相机权限
                if (!Dexter.isRequestOngoing()) {
                    // Dexter is asked only when it has no request in progress, so a repeated tap
                    // during a pending request does nothing.
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // EXTRA_OUTPUT makes the camera write into photoFile. That is
                                    // why result 1 reads photoFile instead of the returned intent.
                                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                    startActivityForResult(intentCamera, 1);
                                }
                            }, 200);
                        }

                        @Override
                        public void onPermissionDenied(final com.karumi.dexter.listener.PermissionDeniedResponse response) {
                            // On denial the user can close the dialog or open this app's details
                            // page in system settings, where the camera permission can be switched
                            // on.
                            new AlertDialog.Builder(mContext)
                                    .setTitle("权限申请")
                                    .setMessage("在设置-应用-图解电影-权限中开启相机权限，以正常使用拍照功能")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                                   settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(settingsIntent);
                                }
                            })
                                    .show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                            // Continues straight to the system permission prompt without showing
                            // an explanation first.
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.CAMERA);
                }
                break;
            case R.id.rb_setPhoto2:
                if(cameraDialog.isShowing()){
                    cameraDialog.dismiss();
                }
                // Request 2 returns the picked image's URI in the intent data.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");// 设置文件类型
                startActivityForResult(intentFromGallery, 2);
                break;
        }
    }

    //修改资料
    private void submitInfo(){
        // Sends version, platform, channel, userid, sex and feeling on every call. Name is added
        // only when it differs from the stored name, and avabgid only after a background was
        // picked. Sex is read from the shared user info that the sex popup updates, while name and
        // feeling come from the text views that the edit dialog fills.
        Map<String,String> tempMap=new HashMap<String,String>();
        tempMap.put("ver",WzmApplication.getInstance().getUserInfo().pInfo.version_code);
        tempMap.put("platform",WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
        tempMap.put("channel",WzmApplication.getInstance().getUserInfo().pInfo.channel);
        tempMap.put("userid",WzmApplication.getInstance().getUserInfo().mInfo.userid);
        tempMap.put("sex",WzmApplication.getInstance().getUserInfo().mInfo.sex);
        if(!tv_name.getText().toString().equals(WzmApplication.getInstance().getUserInfo().mInfo.name)){
            tempMap.put("name",tv_name.getText().toString());
        }
        tempMap.put("feeling",tv_feeling.getText().toString());
        if(!avatarBgId.equals("0")){
            tempMap.put("avabgid",avatarBgId);
        }

        // Copies the map into a Param array of the same size. HashMap iteration order is
        // unspecified, so the fields are not sent in any fixed order.
        OkHttpClientManager.Param params[] = new OkHttpClientManager.Param[tempMap.size()];
        int index=0;
        for (Map.Entry<String, String> entry : tempMap.entrySet()) {
            params[index]=new OkHttpClientManager.Param(entry.getKey(),entry.getValue());
            index++;
        }
        OkHttpClientManager.ResultCallback<ResponeInfo> resultCallback=new OkHttpClientManager.ResultCallback<ResponeInfo>() {
            @Override
            public void onError(Request request, Exception error) {
                Toast.makeText(mContext, "修改失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponeInfo response) {
                handleResponse(response);
            }

            // Success needs both status 1 and content that ApiUtils.updateUserInfo accepts. In
            // that case the whole response is cached as JSON, an IsReLoad with load type 1 is
            // posted on the default EventBus, and the page closes. Any other status shows the
            // server's message.
            public void handleResponse(ResponeInfo response) {
                if (response.getStatus() == 1) {
                    if (ApiUtils.updateUserInfo(mContext, response.getContent())) {
                        FileCache.saveCache(JsonUtils.getInstance().toJson(response), AppConstants.USER_INFO_CACHE);
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                        IsReLoad isReLoad = new IsReLoad();
                        isReLoad.setLoadtype(1);
                        org.greenrobot.eventbus.EventBus.getDefault().post(isReLoad);
                        finish();
                    } else {
                        Toast.makeText(mContext, "解析错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                // onBefore and onAfter bracket the request with the loading dialog.
                LoadingDialogManager.showLoading(EditInfoActivity.this,"修改数据提交中...");
            }

            @Override
            public void onAfter() {
                LoadingDialogManager.dismissLoading();
            }
        };
        // photoFile exists only after a camera shot, a saved crop or an 888 result has written it,
        // and it is null after onDestroy. Only then is the avatar attached under the part name
        // "img"; otherwise the post names "img" but passes no file.
        if(photoFile!=null&&photoFile.exists()) {
            OkHttpClientManager.getUploadDelegate().postAsyn(AppConstants.URL_CHANGE_USER_MSG, "img", photoFile, params, resultCallback, null);
        }else{
            OkHttpClientManager.getUploadDelegate().postAsyn(AppConstants.URL_CHANGE_USER_MSG, new String[]{"img"},null,params, resultCallback, null);
        }
    }

    /**
     * Bottom-anchored dialog offering camera or gallery. Every showPhotoDialog call replaces it.
     */
    private AlertDialog cameraDialog;

    private String createPhotoFileName() {
        // Produces a name made of IMG_, the date as yyyyMMdd, an underscore, the time as HHmmss,
        // and .jpg. It is called from the photoFile field initializer.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    //保存剪裁的图片
    private void saveCropResult(Intent data) {
        // Reads the bitmap the crop returned under the "data" extra, which cropImage requests with
        // return-data. The bitmap is re-encoded as JPEG at quality 75 into photoFile, and that
        // file is then shown in iv_touxiang through UiUtils.loadBorderedImage.
        if (data != null) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                Bitmap b = extra.getParcelable("data");
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                    b.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                } catch (FileNotFoundException e) {
                    Logger.error(e.getMessage());
                }
                // Flush and close run after compress so the bytes reach the file before the
                // preview loads it from disk.
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        Logger.error(e.getMessage());
                    }
                }
                UiUtils.loadBorderedImage(mContext, iv_touxiang,Uri.fromFile(photoFile).toString(), R.mipmap.face_default, true, true,"#ffffffff", "#efefef", 2.0F);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled crop of a camera picture deletes photoFile so the raw picture is not
        // uploaded. Other cancelled or failed results are ignored and photoFile keeps its content.
        if (requestCode == 3 && resultCode != RESULT_OK && cropFromCamera
                && photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
        // Everything below handles successful results only; cancelled results other than the
        // camera crop above leave state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The flag is set before the crop starts so that a cancelled crop knows it
                    // must delete photoFile. 48 * 3 asks for a 144 by 144 pixel crop, the same
                    // size used for gallery pictures.
                    Uri uri = Uri.fromFile(photoFile);
                    cropFromCamera = true;
                    if (uri != null) {//拍照返回
                        cropImage(uri, 48 * 3);
                    }
                    break;
                case 2:
                    if (intent != null) {
                        Uri data = intent.getData();
                        cropFromCamera = false;
                        cropImage(data, 48 * 3);// 调用剪切功能
                    }
                    break;
                case 3:
                    // A successful crop that returns no intent leaves no bitmap to save, so
                    // whatever photoFile holds is deleted and the uncropped picture is never
                    // uploaded.
                    if (intent != null) {
                        saveCropResult(intent);
                    } else {
                        if (photoFile != null && photoFile.exists()) {
                            photoFile.delete();
                        }
                    }
                    break;
                case 888:
                    // Decodes the image at the returned "filepath" and re-encodes it as JPEG at
                    // quality 75 into photoFile, the same file the crop path writes. It then
                    // previews the image the same way saveCropResult does. Write errors are
                    // swallowed here.
                    if(intent!=null){
                        String filePath=intent.getStringExtra("filepath");
                        if(filePath!=null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            BufferedOutputStream bos = null;
                            try {
                                bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                            } catch (FileNotFoundException e) {
                            }
                            if (bos != null) {
                                try {
                                    bos.flush();
                                    bos.close();
                                } catch (IOException e) {
                                }
                            }
                            UiUtils.loadBorderedImage(mContext, iv_touxiang, Uri.fromFile(photoFile).toString(), R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2.0F);
                        }
                    }
                    break;
                case 107:
                    // Re-reads the email from the shared user info rather than from the result
                    // intent.
                    tv_email.setText(WzmApplication.getInstance().getUserInfo().mInfo.email);
                    break;
                case 100://从背景中选择后返回
                    if (intent != null) {
                        // The background url goes into the shared user info at once, before any
                        // submit, while its id waits in avatarBgId for submitInfo.
                        WzmApplication.getInstance().getUserInfo().mInfo.avatarbg = intent.getStringExtra("url");
                        avatarBgId = intent.getStringExtra("avator_id");
                        UiUtils.loadImageWithPlaceholder(mContext, iv_avatarbg, WzmApplication.getInstance().getUserInfo().mInfo.avatarbg, R.mipmap.face_bg, true, false);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //退出时删除photoFile
        if (photoFile != null && photoFile.exists()) {
            // Deleting the file keeps an unsent picture out of the cache directory. Setting the
            // field to null makes the null checks in submitInfo and onActivityResult skip it.
            photoFile.delete();
            photoFile=null;
        }
    }

    private void cropImage(Uri uri, int outputSize) {
        // Asks the system crop activity for a 1:1 crop of outputSize pixels per side. With
        // return-data, the result comes back as a bitmap in the extras under request 3, which
        // saveCropResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY : 裁剪图片宽高
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void showPhotoDialog(){
        // Inflates a new layout and builds a new dialog on every call. The two radio buttons send
        // their clicks to onClick, which handles rb_setPhoto1 and rb_setPhoto2.
        View view = getLayoutInflater().inflate(
                R.layout.showsetphototdialog,
                (ViewGroup) findViewById(R.id.customDialog));
        RadioButton cameraOption = (RadioButton) view
                .findViewById(R.id.rb_setPhoto1);
        cameraOption.setOnClickListener(this);
        RadioButton galleryOption = (RadioButton) view
                .findViewById(R.id.rb_setPhoto2);
        galleryOption.setOnClickListener(this);

        cameraDialog = new AlertDialog.Builder(EditInfoActivity.this).setView(view).show();
        cameraDialog.setCanceledOnTouchOutside(true);
        Window window = cameraDialog.getWindow();
        // Anchors the dialog to the bottom of the window and applies the mystyle window animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
    }

    private void showSexPopup() {
        // The popup and its content view are built only once; later calls reuse them.
        if (sexPopup == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sexPopupView = inflater.inflate(
                    R.layout.userinfo_selectsex,
                    null);
            sexPopup = new PopupWindow(sexPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            sexPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            sexPopup.setOutsideTouchable(true);
            sexPopup.setTouchable(true);
            sexPopup.setAnimationStyle(R.style.dialog_animations);
            sexPopup.update();
        }
        // Option listeners are set again on every call. Each one writes its code into the shared
        // user info ("1" male, "2" female, "0" unknown, matching initViewsAndEvents), updates
        // tv_sex and closes the popup. The change stays in the shared info even if the user never
        // submits.
        tvBoy = (TextView) sexPopupView.findViewById(R.id.tv_boy);
        tvBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WzmApplication.getInstance().getUserInfo()!=null &&
                        WzmApplication.getInstance().getUserInfo().mInfo!=null) {
                    WzmApplication.getInstance().getUserInfo().mInfo.sex = "1";
                }
                tv_sex.setText("男");
                if (sexPopup != null && sexPopup.isShowing()) {
                    sexPopup.dismiss();
                    sexPopup.setFocusable(false);
                }
            }
        });
        tvGirl = (TextView) sexPopupView.findViewById(R.id.tv_girl);
        tvGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WzmApplication.getInstance().getUserInfo()!=null &&
                        WzmApplication.getInstance().getUserInfo().mInfo!=null) {
                    WzmApplication.getInstance().getUserInfo().mInfo.sex = "2";
                }
                tv_sex.setText("女");
                if (sexPopup != null && sexPopup.isShowing()) {
                    sexPopup.dismiss();
                    sexPopup.setFocusable(false);
                }
            }
        });
        tvUnknow = (TextView) sexPopupView.findViewById(R.id.tv_unknow);
        tvUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WzmApplication.getInstance().getUserInfo()!=null &&
                        WzmApplication.getInstance().getUserInfo().mInfo!=null) {
                    WzmApplication.getInstance().getUserInfo().mInfo.sex = "0";
                }
                tv_sex.setText("未知");
                if (sexPopup != null && sexPopup.isShowing()) {
                    sexPopup.dismiss();
                    sexPopup.setFocusable(false);
                }
            }
        });
        // Acts as a toggle: a call while the popup is open closes it. Otherwise the popup opens at
        // the bottom of lly_sex's window with a y offset of -50, and only then becomes focusable.
        if (sexPopup != null && sexPopup.isShowing()) {
            sexPopup.dismiss();
            sexPopup.setFocusable(false);
        } else {
            sexPopup.showAtLocation(lly_sex, Gravity.BOTTOM, 0, -50);
            sexPopup.setFocusable(true);
        }
    }

    private void showEditDialog(View v, final String title, String textStr, final int maxLength, final boolean isName){
        // One dialog is created and reused for both name and signature. Its views are looked up
        // and their listeners replaced on each call, so they capture this call's title, limit and
        // target view.
        if (commentDialog == null) {
            commentDialog = new Dialog(mContext, R.style.CommentsDialog);
            commentDialog.setContentView(R.layout.dialog_sendcomments);
            commentDialog
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
        ivDialogBack = (ImageView) commentDialog
                .findViewById(R.id.dialog_iv_back);
        ivDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
            }
        });
        ivDialogSend = (ImageView) commentDialog
                .findViewById(R.id.dialog_iv_send);
        ivDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, measured without trimming, only shows a prompt. Otherwise the
                // remaining count shown by tvDialogStrLen decides, so that view must hold the
                // number the watcher last wrote.
                if (etDialogContent.length() <= 0) {
                    Toast.makeText(mContext,"亲，你没有修改啊",Toast.LENGTH_SHORT).show();
                } else {
                    // For example, 20 non-space characters with maxLength 18 leave -2 in the
                    // counter, so the text is refused with an over-limit message.
                    if (Integer.valueOf(tvDialogStrLen.getText().toString()) < 0) {
                        Toast.makeText(mContext,"亲，超过限制了...",Toast.LENGTH_SHORT).show();
                    } else {
                        //修改昵称
                        if(isName){
                            // Only the text view changes here; the stored user info keeps its
                            // value until submitInfo sends the new one.
                            tv_name.setText(etDialogContent.getText());
                        }else{//修改签名
                            tv_feeling.setText(etDialogContent.getText());
                        }
                        if (commentDialog != null && commentDialog.isShowing()) {
                            commentDialog.dismiss();
                        }
                    }
                }
            }
        });
        tvDialogTitle = (TextView) commentDialog
                .findViewById(R.id.tv_title);
        tvDialogTitle.setText(title);
        tvDialogStrLen = (TextView) commentDialog
                .findViewById(R.id.dialog_tv_strlen);
        // The counter starts at the full limit; the watcher corrects it when setText below fills
        // the field.
        tvDialogStrLen.setText(String.valueOf(maxLength));
        etDialogContent = (EditText) commentDialog
                .findViewById(R.id.dialog_et_content);
        // The hint depends on the exact title string that onClick passes in.
        if(title.equals("修改名字")) {
            etDialogContent.setHint("输入昵称");
        }else{
            etDialogContent.setHint("写点什么介绍你自己吧");
        }

        etDialogContent.setFocusable(true);
        etDialogContent.setFocusableInTouchMode(true);
        etDialogContent.requestFocus();

        if (dialogTextWatcher != null) {
            etDialogContent.removeTextChangedListener(dialogTextWatcher);
        }
        dialogTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Remaining characters are maxLength minus the trimmed length, so leading and
                // trailing spaces do not count. For example, "abc" followed by two spaces with
                // maxLength 18 gives 15. Text made only of spaces disables the send button.
                int editLen = etDialogContent.getText().toString().trim()
                        .length();
                if (editLen != 0) {
                    ivDialogSend.setEnabled(true);
                } else {
                    ivDialogSend
                            .setEnabled(false);
                }
                int len = maxLength - editLen;
                // A negative remainder turns the counter red; zero or more shows it in the normal
                // grey.
                if (len < 0) {
                    tvDialogStrLen.setTextColor(Color
                            .parseColor("#ff0000"));
                } else {
                    tvDialogStrLen.setTextColor(Color
                            .parseColor("#90000000"));

                }
                tvDialogStrLen.setText(String.valueOf(len));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The watcher is added before setText, so the initial text already updates the counter and
        // the send button. The cursor is then placed at the end of the text.
        etDialogContent.addTextChangedListener(dialogTextWatcher);
        etDialogContent.setText(textStr);
        etDialogContent.setSelection(etDialogContent.getText().length());
        // show is skipped when the dialog is already on screen, so a repeat call only refreshes
        // its contents.
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
        }
    }
}
