/*
 * Lets the user change their profile (avatar, background picture, name, signature and sex) and
 * open the email screens, then sends the changes to the server. initViewsAndEvents fills the views
 * from the shared user info held by the application object, and onClick routes each tap to a
 * dialog, a popup or a child activity. Avatar pictures go from the camera or gallery through the
 * crop action into photoFile; onActivityResult dispatches by request code, and cropFromCamera
 * decides what a failed crop deletes. Name and signature edits only change the labels until
 * submitInfo reads them, uploads them with photoFile when it exists, and on success saves the
 * reply, posts a reload event and closes the screen.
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.IsReLoad;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.util.AppConstants;
import com.obrefen.util.FileUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ImageLoader;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.StoragePaths;
import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewEditInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by the ViewBinder from these ids, so each id must exist in the content layout or
     * binding fails.
     */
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
     * Replaced on every showPhotoDialog call. The rb_setPhoto1 and rb_setPhoto2 cases in onClick
     * dereference it, and they can only fire from buttons inside this dialog once it is shown.
     */
    private AlertDialog photoDialog;

    /**
     * Id of the background picked through request code 100; "0" means nothing was picked, and
     * submitInfo then leaves out the avabgid parameter.
     */
    private String avatarBgId = "0";
    /**
     * Single scratch file for the avatar: the camera output, the crop result and the 888 result
     * are all written here, and submitInfo uploads it whenever it exists. Its name is fixed when
     * the activity object is constructed. onDestroy deletes it and sets the field to null, which
     * is why other code checks for null.
     */
    File photoFile = new File(StoragePaths.moviePicCacheDir, createPhotoFileName());
    // True while the pending crop works on the camera picture stored in photoFile.
    private boolean cropFromCamera = false;

    /**
     * Created once by showSexPopup and then reused; sexPopupView is its content, and the three
     * option labels are looked up from it.
     */
    private PopupWindow sexPopup = null;
    private View sexPopupView = null;
    private TextView tvBoy = null;
    private TextView tvGirl = null;
    private TextView tvUnknow = null;

    /**
     * Parts of the shared edit dialog, looked up and rewired on each showEditDialog call.
     * etDialogContentWatcher keeps the last watcher so it can be removed before a new one is
     * added.
     */
    private ImageView ivDialogBack = null;
    private ImageView ivDialogSend = null;
    private EditText etDialogContent = null;
    private TextWatcher etDialogContentWatcher = null;
    private TextView tvDialogStrLen = null;
    private TextView tvDialogTitle = null;
    private Dialog commentDialog = null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_editinfo;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Routes every row and both buttons to onClick and shows the stored values. Sex codes map as
     * "0" to unknown and "1" to male, and any other value shows as female, which matches the "2"
     * that the female option in showSexPopup writes.
     */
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

        // With no stored email the label keeps its layout text; result code 107 fills it in later.
        if (!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.email)) {
            tv_email.setText(WzmApplication.getInstance().getUserInfo().mInfo.email);
        }

        ImageLoader.loadImage(mContext, iv_touxiang, WzmApplication.getInstance().getUserInfo().mInfo.avatar, R.mipmap.face_default, true, true);
        ImageLoader.loadImage(mContext, iv_avatarbg, WzmApplication.getInstance().getUserInfo().mInfo.avatarbg, R.mipmap.face_bg, true, false);
        tv_feeling.setText(WzmApplication.getInstance().getUserInfo().mInfo.feeling);
        tv_name.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);
        if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("0")) {
            tv_sex.setText("未知");
        } else if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("1")) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
    }

    /**
     * One click handler, dispatched by view id, serves this activity's views and the two radio
     * buttons inside the photo dialog. Ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_back:
                finish();
                break;

            // Camera option: asks for the CAMERA permission through Dexter. It does nothing while
            // another Dexter request is in progress, so a repeated tap during a pending request is
            // dropped.
            case R.id.rb_setPhoto1:
                if (photoDialog.isShowing())
                    photoDialog.dismiss();
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                              @Override
                              public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                                  // Once permission is granted, the capture intent starts 200 ms
                                  // later on a Handler of the current thread and writes the
                                  // full-size picture to photoFile; request code 1 routes the
                                  // result back to onActivityResult.
                                  new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          //相机
                                          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                          startActivityForResult(intent, 1);
                                      }
                                  }, 200);
                              }

                              @Override
                              public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                                  // When permission is denied, a dialog offers to open this app's
                                  // details page in system settings, addressed by a package: URI
                                  // built from the package name.
                                  new android.app.AlertDialog.Builder(mContext)
                                          .setTitle("权限申请")
                                          .setMessage("在设置-应用-图解电影-权限中开启相机权限，以正常使用拍照功能")
                                          .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                              }
                                          })
                                          .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                                  //打开当前应用程序的设置界面
                                                  Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName())); // 根据包名打开对应的设置界面
                                                  intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                  startActivity(intent);
                                              }
                                          })
                                          .show();
                              }

                              @Override
                              public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
                                  // Continues the request without showing any extra explanation
                                  // first.
                                  token.continuePermissionRequest();
                              }
                          }
                            , Manifest.permission.CAMERA);
                }
                break;
            // Gallery option: picks any image from external media; request code 2 returns that
            // image's content URI in data.
            case R.id.rb_setPhoto2:
                if (photoDialog.isShowing())
                    photoDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_edit_ok:
                submitInfo();
                break;

            case R.id.lly_touxiang:
                showPhotoDialog();
                break;
            case R.id.lly_background:
                // Opens the background picker; request code 100 brings back the chosen url and id.
                Intent bgIntent = new Intent(mContext, UserBgListActivity.class);
                startActivityForResult(bgIntent, 100);
                overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
                break;
            case R.id.lly_name:
                // Name edits are limited to 18 characters and signature edits (below) to 140; the
                // last argument tells the dialog which label receives the text.
                showEditDialog(lly_name, "修改名字", WzmApplication.getInstance().getUserInfo().mInfo.name, 18, true);
                break;
            case R.id.lly_qianming:
                showEditDialog(lly_name, "个性签名", WzmApplication.getInstance().getUserInfo().mInfo.feeling, 140, false);
                break;
            case R.id.lly_sex:
                showSexPopup();
                break;
            // If an email is stored, MailOkActivity opens with it and no result is expected.
            // Otherwise SetMailActivity starts for result 107, after which the label is refreshed
            // from the shared user info.
            case R.id.lly_email:
                if (!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.email)) {
                    Intent emailIntent = new Intent(mContext, MailOkActivity.class);
                    emailIntent.putExtra("email", WzmApplication.getInstance().getUserInfo().mInfo.email);
                    startActivity(emailIntent);
                    overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
                } else {
                    Intent emailIntent = new Intent(mContext, SetMailActivity.class);
                    startActivityForResult(emailIntent, 107);
                    overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends version, platform, channel, user id, sex and signature every time. The name is sent
     * only when the label differs from the stored name, and the background id only when one was
     * picked. The map's entries become the Param array in HashMap iteration order, which is
     * unspecified.
     */
    private void submitInfo() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
        stringMap.put("platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
        stringMap.put("channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
        stringMap.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
        // Sex is read from the shared user info, not from tv_sex, because the sex popup writes its
        // choice there as soon as an option is tapped.
        stringMap.put("sex", WzmApplication.getInstance().getUserInfo().mInfo.sex);
        if (!tv_name.getText().toString().equals(WzmApplication.getInstance().getUserInfo().mInfo.name)) {
            stringMap.put("name", tv_name.getText().toString());
        }
        stringMap.put("feeling", tv_feeling.getText().toString());
        if (!avatarBgId.equals("0")) {
            stringMap.put("avabgid", avatarBgId);
        }
        // Sized to the map, so the array holds 6 to 8 params depending on the two optional keys.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[stringMap.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            params[i] = new OkHttpClientManager.Param(entry.getKey(), entry.getValue());
            i++;
        }

        OkHttpClientManager.ResultCallback<ResponeInfo> resultCallback = new OkHttpClientManager.ResultCallback<ResponeInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponeInfo response) {
                handleResponse(response);
            }

            // onBefore and onAfter wrap the request in a loading dialog.
            @Override
            public void onBefore(Request request) {
                LoadingDialogManager.show(NewEditInfoActivity.this, "修改数据提交中...");
            }

            @Override
            public void onAfter() {
                LoadingDialogManager.dismiss();
            }

            // Status 1 counts as success, and any other status shows the server's message. On
            // success the content must also pass ApiUtils.updateUserInfo. After that the whole
            // response is saved as JSON to the user info file, an IsReLoad event with load type 1
            // is posted on the default EventBus, and the activity closes.
            public void handleResponse(ResponeInfo responeInfo) {
                if (responeInfo.getStatus() == 1) {
                    Boolean isModel = ApiUtils.updateUserInfo(mContext, responeInfo.getContent());
                    if (isModel) {
                        FileUtils.writeFile(JsonUtils.getInstance().toJson(responeInfo), AppConstants.USER_INFO_FILE);
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                        IsReLoad isreload = new IsReLoad();
                        isreload.setLoadtype(1);
                        EventBus.getDefault().post(isreload);
                        finish();
                    } else {
                        Toast.makeText(mContext, "解析错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };

        // photoFile exists only after a picture has been written to it, so an untouched avatar
        // sends no file; in that case the img field name is passed with a null file array.
        if (photoFile != null && photoFile.exists()) {
            OkHttpClientManager.getUploadDelegate().postAsyn(AppConstants.URL_CHANGE_USER_MSG, "img", photoFile, params, resultCallback, null);
        } else {
            OkHttpClientManager.getUploadDelegate().postAsyn(AppConstants.URL_CHANGE_USER_MSG, new String[]{"img"}, null, params, resultCallback, null);
        }
    }

    /**
     * Builds a name made of IMG_, date digits, an underscore, time digits and .jpg, using the
     * default time zone and locale. The quoted 'IMG' is literal text in the pattern, and the name
     * resolves only to the second.
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String photoFileName = dateFormat.format(date);
        photoFileName += ".jpg";
        return photoFileName;
    }

    /**
     * Reads the cropped Bitmap from the "data" extra, which cropImage requests with return-data.
     * It rewrites photoFile as a JPEG at quality 75 and shows that file as the bordered avatar. If
     * the result has no extras, nothing is written or shown.
     */
    private void handleCropResult(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                BufferedOutputStream stream = null;
                try {
                    // Opening the stream truncates any camera picture already in photoFile, so the
                    // upload carries the cropped square instead.
                    stream = new BufferedOutputStream(new FileOutputStream(photoFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                } catch (FileNotFoundException e) {
                    Logger.error(e.getMessage());
                }

                // stream is null only when opening failed. Flushing pushes the buffered JPEG bytes
                // into the file before it is closed.
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        Logger.error(e.getMessage());
                    }
                }
                ImageLoader.loadImageWithBorder(mContext, iv_touxiang, Uri.fromFile(photoFile).toString(), R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2);
            }
        }
    }

    /**
     * Only RESULT_OK results are acted on, apart from one case: a crop of a camera picture that
     * does not return OK deletes that picture. For example, camera code 1 sets cropFromCamera and
     * crops photoFile, gallery code 2 clears it and crops the picked URI, and the crop's code 3
     * then reaches handleCropResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://相机返回
                    // Marks photoFile as holding a raw camera picture, so a crop that ends empty
                    // or not OK removes it.
                    cropFromCamera = true;
                    Uri uri = Uri.fromFile(photoFile);
                    if (uri != null) {
                        // 144 is the side length, in pixels, of the square crop output.
                        cropImage(uri, 144);
                    }
                    break;
                case 2://相册返回
                    if (data != null) {
                        cropFromCamera = false;
                        cropImage(data.getData(), 144);
                    }
                    break;
                case 3:
                    if (data != null) {
                        handleCropResult(data);
                    } else {
                        // A crop that returns OK without data deletes photoFile whatever its
                        // source, so submitInfo then sends no file.
                        if (photoFile != null && photoFile.exists()) {
                            photoFile.delete();
                        }
                    }
                    break;
                case 100://背景更换返回
                    if (data != null) {
                        // Writes the chosen url into the shared user info at once and keeps the id
                        // for submitInfo.
                        WzmApplication.getInstance().getUserInfo().mInfo.avatarbg = data.getStringExtra("url");
                        avatarBgId = data.getStringExtra("avator_id");
                        ImageLoader.loadImage(mContext, iv_avatarbg, WzmApplication.getInstance().getUserInfo().mInfo.avatarbg, R.mipmap.face_bg, true, false);
                    }
                    break;
                case 107:
                    // Re-reads the email from the shared user info; the result intent is not read
                    // here.
                    tv_email.setText(WzmApplication.getInstance().getUserInfo().mInfo.email);
                    break;
                // Handles a result that carries a "filepath" extra. The file at that path is
                // decoded and saved into photoFile as a JPEG at quality 75, the same way
                // handleCropResult saves a crop, and is then shown as the avatar.
                case 888:
                    if (data != null) {
                        String path = data.getStringExtra("filepath");
                        if (path != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            BufferedOutputStream stream = null;
                            try {
                                stream = new BufferedOutputStream(new FileOutputStream(photoFile));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                            } catch (FileNotFoundException e) {
                            }

                            if (stream != null) {
                                try {
                                    stream.flush();
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                            ImageLoader.loadImageWithBorder(mContext, iv_touxiang, Uri.fromFile(photoFile).toString(), R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2);
                        }
                    }
                    break;
            }
        } else if (requestCode == 3 && cropFromCamera && photoFile != null && photoFile.exists()) {
            // When cropFromCamera is false the file is kept, so a crop saved earlier stays ready
            // for upload.
            photoFile.delete();
        }
    }

    /**
     * Deletes the scratch picture when the activity is destroyed and clears the reference; later
     * checks treat a null photoFile as no picture.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
            photoFile = null;
        }
    }

    /**
     * Starts the system crop action with a fixed 1:1 ratio and an outputSize by outputSize result.
     * It asks for the bitmap to come back in the result extras, and the result arrives as request
     * code 3. For example, cropImage(uri, 144) requests a 144 by 144 bitmap under the "data"
     * extra.
     */
    private void cropImage(Uri uri, int outputSize) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Builds a new dialog anchored to the bottom on every call, with both radio buttons routed to
     * onClick. The new dialog replaces photoDialog, which onClick dismisses once an option is
     * chosen, and a tap outside also closes it.
     */
    private void showPhotoDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View lay = inflater.inflate(R.layout.showsetphototdialog, (ViewGroup) this.findViewById(R.id.customDialog));
        RadioButton cameraOption = (RadioButton) lay.findViewById(R.id.rb_setPhoto1);
        cameraOption.setOnClickListener(this);
        RadioButton galleryOption = (RadioButton) lay.findViewById(R.id.rb_setPhoto2);
        galleryOption.setOnClickListener(this);
        photoDialog = new AlertDialog.Builder(NewEditInfoActivity.this).setView(lay).show();
        photoDialog.setCanceledOnTouchOutside(true);
        Window window = photoDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
    }

    /**
     * Creates the full-width popup only once. Each call rebinds the three options and toggles the
     * popup: if it is showing it is dismissed, otherwise it is shown at the bottom of lly_sex's
     * window with a y offset of -50.
     */
    private void showSexPopup() {
        if (sexPopup == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sexPopupView = inflater.inflate(R.layout.userinfo_selectsex, null);
            sexPopup = new PopupWindow(sexPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // #b0000000 is black with alpha 0xb0, which is 176 of 255, about 69% opacity.
            sexPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            sexPopup.setOutsideTouchable(true);
            sexPopup.setTouchable(true);
            sexPopup.setAnimationStyle(R.style.dialog_animations);
            sexPopup.update();
        }
        tvBoy = (TextView) sexPopupView.findViewById(R.id.tv_boy);
        tvBoy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option writes its code (1 male, 2 female, 0 unknown) into the shared user
                // info when that info exists, updates the label and closes the popup; submitInfo
                // sends the code later.
                if (WzmApplication.getInstance().getUserInfo() != null && WzmApplication.getInstance().getUserInfo().mInfo != null) {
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
                if (WzmApplication.getInstance().getUserInfo() != null && WzmApplication.getInstance().getUserInfo().mInfo != null) {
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
                if (WzmApplication.getInstance().getUserInfo() != null && WzmApplication.getInstance().getUserInfo().mInfo != null) {
                    WzmApplication.getInstance().getUserInfo().mInfo.sex = "0";
                }
                tv_sex.setText("未知");
                if (sexPopup != null && sexPopup.isShowing()) {
                    sexPopup.dismiss();
                    sexPopup.setFocusable(false);
                }
            }
        });
        if (sexPopup != null && sexPopup.isShowing()) {
            sexPopup.dismiss();
            sexPopup.setFocusable(false);
        } else {
            sexPopup.showAtLocation(lly_sex, Gravity.BOTTOM, 0, -50);
            // Focus is turned on only while the popup is shown, and every dismissal turns it off
            // again.
            sexPopup.setFocusable(true);
        }
    }

    /**
     * Reuses one dialog for both name and signature edits. Each call rewires the buttons and
     * replaces the text watcher so they use this call's maxLen and isNameEdit, then loads content
     * and shows the dialog. Confirmed text goes only to tv_name or tv_feeling, and submitInfo
     * sends it later.
     */
    private void showEditDialog(View view, String dtitle, String content, int maxLen, boolean isNameEdit) {
        if (commentDialog == null) {
            commentDialog = new Dialog(mContext, R.style.CommentsDialog);
            commentDialog.setContentView(R.layout.dialog_sendcomments);
            commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        ivDialogBack = (ImageView) commentDialog.findViewById(R.id.dialog_iv_back);
        ivDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
            }
        });

        ivDialogSend = (ImageView) commentDialog.findViewById(R.id.dialog_iv_send);
        ivDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects empty text first, then rejects a negative counter. The remaining count
                // is parsed back from the counter label, which always holds an integer because
                // this method and the watcher only ever set it from String.valueOf.
                if (etDialogContent.length() <= 0) {
                    Toast.makeText(mContext, "亲，你没有修改啊", Toast.LENGTH_SHORT).show();
                } else if (Integer.valueOf(tvDialogStrLen.getText().toString()) < 0) {
                    Toast.makeText(mContext, "亲，超过限制了...", Toast.LENGTH_SHORT).show();
                } else {
                    if (isNameEdit) {
                        tv_name.setText(etDialogContent.getText());
                    } else {
                        tv_feeling.setText(etDialogContent.getText());
                    }
                    if (commentDialog != null && commentDialog.isShowing()) {
                        commentDialog.dismiss();
                    }
                }
            }
        });

        tvDialogTitle = (TextView) commentDialog.findViewById(R.id.tv_title);
        tvDialogTitle.setText(dtitle);

        tvDialogStrLen = (TextView) commentDialog.findViewById(R.id.dialog_tv_strlen);
        tvDialogStrLen.setText(String.valueOf(maxLen));

        etDialogContent = (EditText) commentDialog.findViewById(R.id.dialog_et_content);
        // The hint is chosen by comparing the title string, so any title other than the name title
        // gets the signature hint.
        if (dtitle.equals("修改名字")) {
            etDialogContent.setHint("输入昵称");
        } else {
            etDialogContent.setHint("写点什么介绍你自己吧");
        }

        etDialogContent.setFocusable(true);
        etDialogContent.setFocusableInTouchMode(true);
        etDialogContent.requestFocus();
        // Removing the previous watcher first keeps a single watcher attached, so the limit from
        // an earlier call cannot also update the counter.
        etDialogContent.removeTextChangedListener(etDialogContentWatcher);
        etDialogContent.addTextChangedListener(etDialogContentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is counted after trimming, so whitespace-only text disables send; it
                // counts UTF-16 chars, not visible characters.
                int len = etDialogContent.getText().toString().trim().length();
                if (len != 0) {
                    ivDialogSend.setEnabled(true);
                } else {
                    ivDialogSend.setEnabled(false);
                }

                // remaining characters; negative means over the limit
                int cacheLen = maxLen - len;
                // For example, maxLen 18 with 20 trimmed chars gives -2, shown in red, while 10
                // chars gives 8 in translucent black.
                if (cacheLen < 0) {
                    tvDialogStrLen.setTextColor(Color.RED);
                } else {
                    tvDialogStrLen.setTextColor(Color.parseColor("#90000000"));
                }
                tvDialogStrLen.setText(String.valueOf(cacheLen));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setting the text after the watcher is attached fires onTextChanged, so the counter and
        // the send button reflect the loaded content at once; the cursor then moves to the end.
        etDialogContent.setText(content);
        etDialogContent.setSelection(etDialogContent.getText().length());

        // The reused dialog is shown only if it is not already up, which avoids calling show
        // twice.
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
        }
    }
}
