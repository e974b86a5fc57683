/*
 * Drives a settings screen. On creation it reads stored ints and strings through AppUtils to set
 * the toggles, radio buttons and labels, and only then attaches the listeners, so restoring state
 * never triggers a save. Toggle changes go to onCheckedChanged, which writes the new value back
 * and applies side effects such as resuming or stopping PushManager, or binding and unbinding
 * BackService for night mode. Row clicks go to onClick, which opens other screens or web pages, or
 * runs Dexter permission-gated flows for picking a storage root and checking for a newer version.
 * Cache clearing runs on a worker thread and reports back through cacheHandler. Storage switching
 * shares storagePaths and storageDialog between the list dialog and switchStorage.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.baidu.android.pushservice.PushManager;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obrefen.WzmApplication;
import com.obrefen.request.RequestCallback2;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.StoragePaths;
import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.TuiAppActivity;
import com.obrefen.service.BackService;
import com.obrefen.service.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements both listener interfaces itself, so a single onClick and a single
 * onCheckedChanged dispatch on the view id. The read-way RadioGroup is the exception and gets its
 * own anonymous listener.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {


    @Bind(R.id.iv_back)
    ImageView iv_back;//返回
    @Bind(R.id.tv_netstate)
    TextView tv_netstate;//流量模式
    @Bind(R.id.tv_pop)
    TextView tv_pop;//弹幕
    @Bind(R.id.tv_push)
    TextView tv_push;//消息推送
    @Bind(R.id.tv_h_s)
    TextView tv_h_s;//阅读方式
    @Bind(R.id.tv_path)
    TextView tv_path;//存储路径
    @Bind(R.id.tv_vername)
    TextView tv_vername;//软件版本名
    @Bind(R.id.tv_copyright)
    TextView tv_copyright;//版权声明
    @Bind(R.id.tb_netstate)
    ToggleButton tb_netstate;//流量模式开关
    @Bind(R.id.tb_pop)
    ToggleButton tb_pop;//弹幕开关
    @Bind(R.id.tb_push)
    ToggleButton tb_push;//消息推送开关
    /**
     * Stored read-way values map rb_heng to 1, rb_shu to 0 and rb_gun to 2, both when restoring
     * and when saving.
     */
    @Bind(R.id.rg_readway)
    RadioGroup mReadWay;
    @Bind(R.id.rb_heng)
    RadioButton mReadHeng;
    @Bind(R.id.rb_shu)
    RadioButton mReadShu;
    @Bind(R.id.rb_gun)
    RadioButton mReadGun;
    @Bind(R.id.lly_sdcard)
    LinearLayout lly_sdcard;//选择SD路径布局
    @Bind(R.id.lly_huancun)
    LinearLayout lly_huancun;//清理缓存布局
    @Bind(R.id.lly_checkversion)
    LinearLayout lly_checkversion;//检查更新布局
    @Bind(R.id.lly_pingfen)
    LinearLayout lly_pingfen;//评分
    @Bind(R.id.lly_help)
    LinearLayout lly_help;//使用说明
    @Bind(R.id.lly_welcome)
    LinearLayout lly_welcome;//欢迎页
    @Bind(R.id.lly_wwdy)
    LinearLayout lly_wwdy;//我们的应用
    @Bind(R.id.btn_logout)
    Button btn_logout;//退出登陆
    @Bind(R.id.lly_aboutus)
    LinearLayout lly_aboutus;//关于我们
    @Bind(R.id.lly_feedback)
    LinearLayout lly_feedback;//用户反馈

    /**
     * Clicks on these two rows open MyBlockActivity and MyBlackListActivity respectively.
     */
    @Bind(R.id.lly_blocked)
    LinearLayout mBlocked;
    @Bind(R.id.lly_blacklisted)
    LinearLayout mBlackListed;
    @Bind(R.id.tv_nightmode)
    TextView mNightMode;
    @Bind(R.id.tb_nightmode)
    ToggleButton mTbNightMode;


    /**
     * Refilled from StoragePaths.getStorageDirs() each time storage permission is granted. The
     * list dialog and switchStorage both index into it with the tapped position, so it has to stay
     * the same between showing the list and confirming the switch.
     */
    private String[] storagePaths = null;
    /**
     * Holds the shown storage list dialog so that switchStorage can dismiss it after the user
     * confirms or cancels the warning.
     */
    private AlertDialog storageDialog = null;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    /**
     * No extras are read; the screen depends only on stored preferences and application state.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Restores every control from storage before attaching its listener. setChecked fires
     * OnCheckedChangeListener, so attaching first would re-save each value just by opening the
     * screen, and for night mode would also bind the overlay service.
     */
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mBlackListed.setOnClickListener(this);
        mBlocked.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        // The logout button is shown only while ApiUtils reports an SNS binding.
        if (ApiUtils.hasSnsBinding()){
            btn_logout.setVisibility(View.VISIBLE);
        }else {
            btn_logout.setVisibility(View.GONE);
        }
        // KEY_HUYAN defaults to 0, so night mode starts off when it was never saved; its listener
        // is attached only after this restore.
        if (AppUtils.loadIntWithDefault(mContext,AppConstants.KEY_HUYAN,0) == 1){
            mTbNightMode.setChecked(true);
        }else {
            mTbNightMode.setChecked(false);
        }
        mTbNightMode.setOnCheckedChangeListener(this);
        // Falls back to StoragePaths.moviesDir when the application returns no movies path.
        String moviesPath = WzmApplication.getInstance().getMoviesPath();
        if (moviesPath != null ){
            tv_path.setText(moviesPath);
        }else{
            tv_path.setText(StoragePaths.moviesDir);
        }
        // pInfo may be null here, and then the version label keeps its layout text.
        if (WzmApplication.getInstance().getUserInfo().pInfo != null){
            tv_vername.setText("当前版本："+"v"+ WzmApplication.getInstance().getUserInfo().pInfo.version_name);
        }
        //netstate网络流量模式修改
        if (AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_NET_STATE,1)==1){
            // Unlike KEY_HUYAN, the net-state, pop and push keys default to 1, so their switches
            // start on when nothing has been saved.
            tb_netstate.setChecked(true);
        }else {
            tb_netstate.setChecked(false);
        }
        //pop弹幕开关
        if (AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_POP_SHOW,1)==1){
            // The label and the switch are set together, so the text matches the stored state from
            // the start.
            tv_pop.setText("弹幕(开)");
            tb_pop.setChecked(true);
        }else{
            tv_pop.setText("弹幕(关)");
            tb_pop.setChecked(false);
        }
        //push消息推送
        if (AppUtils.loadIntWithDefault(mContext,AppConstants.KEY_PUSH,1)==1){
            tb_push.setChecked(true);
        }else{
            tb_push.setChecked(false);
        }
        //阅读方式
        int readWay = AppUtils.loadIntWithDefault(mContext,AppConstants.KEY_READ_WAY,1);
        // Any stored value other than 1 or 0 falls into the last branch; a stored 2, for example,
        // checks mReadGun and shows the (滚) label.
        if (readWay == 1){
            mReadHeng.setChecked(true);
            tv_h_s.setText("阅读方式(横)");
        }else if (readWay== 0){
            mReadShu.setChecked(true);
            tv_h_s.setText("阅读方式(竖)");
        }else{
            mReadGun.setChecked(true);
            tv_h_s.setText("阅读方式(滚)");
        }
        tv_copyright.setOnClickListener(this);
        tb_netstate.setOnCheckedChangeListener(this);
        tb_pop.setOnCheckedChangeListener(this);
        tb_push.setOnCheckedChangeListener(this);
        // Checking a button in the group reports its id here and the matching int is saved at
        // once. An id outside the three cases saves nothing and leaves the label unchanged.
        mReadWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_shu:
                        AppUtils.saveInt(mContext,AppConstants.KEY_READ_WAY,0);
                        tv_h_s.setText("阅读方式(竖)");
                        break;
                    case R.id.rb_heng:
                        AppUtils.saveInt(mContext,AppConstants.KEY_READ_WAY,1);
                        tv_h_s.setText("阅读方式(横)");
                        break;
                    case R.id.rb_gun:
                        AppUtils.saveInt(mContext,AppConstants.KEY_READ_WAY,2);
                        tv_h_s.setText("阅读方式(滚)");
                        break;
                }
            }
        });
        lly_sdcard.setOnClickListener(this);
        lly_huancun.setOnClickListener(this);
        lly_checkversion.setOnClickListener(this);
        lly_pingfen.setOnClickListener(this);
        lly_help.setOnClickListener(this);
        lly_welcome.setOnClickListener(this);
        lly_wwdy.setOnClickListener(this);
        lly_aboutus.setOnClickListener(this);
        lly_feedback.setOnClickListener(this);
    }
    /**
     * Set when the connection reports the service. The binder is cast to BackService.LocalBinder,
     * which works only when the service hands back that local binder class.
     */
    private BackService backService = null;
    /**
     * Set true as soon as bindService is called, not when the connection arrives. It is checked
     * before unbinding because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    private boolean backServiceBound = false;
    private ServiceConnection backServiceConnection = new ServiceConnection() {
        // On a disconnect the connection is unbound and the flag cleared, so a later uncheck of
        // night mode skips a second unbind.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(backServiceConnection!=null){
                getApplication().unbindService(backServiceConnection);
            }
            backServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BackService.LocalBinder binder = (BackService.LocalBinder) service;
            backService = binder.getService();
        }
    };
    /**
     * Shared by the four ToggleButtons. Each case saves 1 for checked and 0 for unchecked under
     * its own key, then updates the matching label or side effect.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.tb_netstate:
                if (isChecked){
                    tv_netstate.setText("仅WIFI下载(开启)");
                    AppUtils.saveInt(mContext,AppConstants.KEY_NET_STATE,1);
                }else{
                    tv_netstate.setText("仅WIFI下载(关闭)");
                    AppUtils.saveInt(mContext,AppConstants.KEY_NET_STATE,0);
                }
                break;
            case R.id.tb_pop:
                if (isChecked){
                    AppUtils.saveInt(mContext,AppConstants.KEY_POP_SHOW,1);
                    tv_pop.setText("弹幕(开)");
                }else{
                    AppUtils.saveInt(mContext,AppConstants.KEY_POP_SHOW,0);
                    tv_pop.setText("弹幕(关)");
                }
                break;
            case R.id.tb_push:
                if (isChecked){
                    AppUtils.saveInt(mContext,AppConstants.KEY_PUSH,1);
                    tv_push.setText("电影推送(开)");
                    // Push work follows the switch: PushManager.resumeWork on checked and stopWork
                    // on unchecked, each right after the preference is saved.
                    PushManager.resumeWork(mContext);
                }else{
                    AppUtils.saveInt(mContext,AppConstants.KEY_PUSH,0);
                    tv_push.setText("电影推送(关)");
                    PushManager.stopWork(mContext);
                }
                break;
            case R.id.tb_nightmode:
                if (isChecked){
                    // Binding through the application context means the binding is not released
                    // when this activity is destroyed; only the unchecked branch or
                    // onServiceDisconnected undoes it. The color extra is alpha 130 of 255 with
                    // red 30, green 30 and blue 0.
                    Intent intent = new Intent(getApplication(), BackService.class);
                    intent.putExtra("color", Color.argb(130, 30, 30, 0));
                    getApplicationContext().bindService(intent, backServiceConnection, BIND_AUTO_CREATE);
                    backServiceBound = true;
                    AppUtils.saveInt(mContext,AppConstants.KEY_HUYAN,1);
                    // 缺少悬浮窗权限时提示用户去设置
                    if(!hasOverlayPermission()){
                        // The service is already bound and the preference already saved as 1 when
                        // this dialog appears. Cancel unchecks the switch, which re-enters this
                        // method with false, unbinds the service and saves 0.
                        new AlertDialog.Builder(mContext)
                                .setTitle("功能权限申请")
                                .setMessage("图解电影需要获得您的显示悬浮窗权限（弹出页面--权限管理--显示悬浮窗），要正常使用护眼功能")
                                .setCancelable(false)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mTbNightMode.setChecked(false);

                                    }
                                })
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Opens this app's details page in system settings as a
                                        // new task. The switch stays on, so the user comes back to
                                        // find it checked.
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + mContext.getPackageName()));
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }
                }else{
                    Intent intent;
                    // Unbinds only when this screen bound the service, and saves 0 in either case.
                    if (backServiceBound) {
                        intent = new Intent(getApplication(), BackService.class);
                        getApplicationContext().unbindService(backServiceConnection);
                        backServiceBound = false;
                    }
                    AppUtils.saveInt(mContext,AppConstants.KEY_HUYAN,0);
                }
                break;
        }
    }
    /**
     * Below API level M there is no runtime overlay permission, so true is returned. From M on,
     * the result comes from Settings.canDrawOverlays.
     */
    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else
            return Settings.canDrawOverlays(mContext);
    }
    /**
     * Dispatches on the view id. Each case finishes, starts another screen (mostly with the
     * push_left_in and alpha_out transition), or runs one of the flows below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_copyright:
                Intent intent = new Intent(mContext,CopyRightActivity.class);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                break;
            case R.id.lly_blocked:
                AppUtils.startActivityWithAnim(mContext,MyBlockActivity.class,null,R.anim.push_left_in,R.anim.alpha_out,false);
                break;
            case R.id.lly_blacklisted:
                AppUtils.startActivityWithAnim(mContext,MyBlackListActivity.class,null,R.anim.push_left_in,R.anim.alpha_out,false);
                break;
            case R.id.lly_sdcard:
                // While a Dexter request is still pending, the tap is ignored rather than queued.
                if(!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            //存储权限允许
                            storagePaths = StoragePaths.getStorageDirs();
                            // storagePaths is reread on every grant, so the list reflects
                            // StoragePaths at the time of the tap.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("存储路径:");
                            builder.setItems(storagePaths, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Picking the entry equal to StoragePaths.getStoragePath()
                                    // switches back at once with no warning, passes null to
                                    // setCachePath and saves no KEY_SEC_DIR. Any other entry goes
                                    // through switchStorage. With storagePaths {A, B} and
                                    // getStoragePath() returning A, tapping A shows
                                    // A/MoviePic/movies/ at once, while tapping B opens the
                                    // warning for index 1.
                                    if (storagePaths[which].equals(StoragePaths.getStoragePath())) {
                                        tv_path.setText(storagePaths[which] + "/MoviePic/movies/");
                                        Toast.makeText(mContext, "已切换到" + storagePaths[which] + "/MoviePic/movies/", Toast.LENGTH_SHORT).show();
                                        WzmApplication.getInstance().setCachePath(null);
                                    } else {
                                        switchStorage(which);
                                    }

                                }
                            });
                            // Cancel has an empty handler; AlertDialog still dismisses the dialog
                            // when one of its buttons is pressed.
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            storageDialog = builder.show();
                            // Touching outside also closes the list without changing anything.
                            storageDialog.setCanceledOnTouchOutside(true);
                        }

                        // A denial only explains how to enable storage. Its settings button opens
                        // this app's details page as a new task, and nothing is retried.
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            //存储权限拒绝
                            new AlertDialog.Builder(mContext)
                                    .setTitle("权限申请")
                                    .setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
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
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }

                        // Goes straight on to the system prompt without showing an explanation
                        // first.
                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    },Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.lly_huancun:
                clearCache();
                break;
            case R.id.lly_checkversion:
                // The version request is sent only after storage permission is granted. A denial
                // shows the same settings prompt as the storage row.
                if(!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            //存储权限允许
                            Request.Builder builder =  new Request.Builder();
                            // Identifies the client through platform, channel, ver and userid
                            // headers taken from the current user info.
                            Request request =  builder.url(AppConstants.URL_VERSION_UPGRADE)
                                    .header("platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom)
                                    .header("channel",WzmApplication.getInstance().getUserInfo().pInfo.channel)
                                    .header("ver",WzmApplication.getInstance().getUserInfo().pInfo.version_code)
                                    .header("userid",WzmApplication.getInstance().getUserInfo().mInfo.userid)
                                    .build();
                            // OkHttp runs these callbacks off the main thread, so every Toast and
                            // dialog below is posted to the main looper.
                            OkHttpClientManager.getClinet().newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Response response) {
                                    try {
                                        // Expects a JSON object whose status is 1 on success. Any
                                        // other status ends with no message to the user.
                                        final JSONObject resJson = new JSONObject(response.body().string());
                                        if (resJson.getInt("status") == 1) {
                                            // content holds URL-encoded JSON, so it is decoded as
                                            // UTF-8 and then parsed a second time.
                                            String content = URLDecoder.decode(resJson.getString("content"), "utf-8");
                                            JSONObject contentJson = new JSONObject(content);
                                            // optInt yields 0 when version_code is absent, and the
                                            // comparison below then reports the current version as
                                            // up to date.
                                            final int versionCode = contentJson.optInt("version_code");
                                            String versionName = contentJson.optString("version_name");
                                            int upgradeMode = contentJson.optInt("upgrade_mode");
                                            final String upgradeLog = contentJson.optString("upgrade_log");
                                            final String downloadUrl = contentJson.optString("download_url");
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The local version_code is a string parsed with
                                                    // Integer.valueOf. With local 25 and server 26 the
                                                    // upgrade dialog appears; with server 25 the
                                                    // already-latest toast appears instead.
                                                    if (Integer.valueOf(WzmApplication.getInstance().getUserInfo().pInfo.version_code) < versionCode) {
                                                        // upgrade_log is rendered as HTML in the dialog
                                                        // message.
                                                        new AlertDialog.Builder(mContext)
                                                                .setTitle("发现新版本")
                                                                .setMessage(Html.fromHtml(upgradeLog))
                                                                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                        // Upgrading hands download_url to DownloadService
                                                                        // with ACTION_START; this screen does not follow the
                                                                        // download after that.
                                                                        Intent startDownIntent = new Intent(mContext, DownloadService.class);
                                                                        startDownIntent.setAction(AppConstants.ACTION_START);
                                                                        startDownIntent.putExtra("downloadUrl", downloadUrl);
                                                                        startService(startDownIntent);
                                                                    }
                                                                })
                                                                .show();
                                                    } else {
                                                        Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        // A malformed body, a bad encoding or a failed body read
                                        // is only printed, so the user sees no message in these
                                        // cases.
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            //存储权限拒绝
                            new AlertDialog.Builder(mContext)
                                    .setTitle("权限申请")
                                    .setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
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
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    },Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.lly_pingfen:{
                //评分
                String str = getPackageName();
                // Tries the market details page for this package first. If nothing on the device
                // resolves that intent, its data is replaced with a web address before
                // startActivity.
                PackageManager locPackageManager = getApplicationContext().getPackageManager();
                Uri uri = Uri.parse("market://details?id=" + str);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                if (marketIntent.resolveActivity(locPackageManager) == null)
                    marketIntent.setData(Uri
                            .parse("http://a.myapp.com/h/?from=pcaccess#id=appdetail&appid=YOUR_APP_ID&pkgid=YOUR_PKG_ID&icfa=13143162101364002000"));
                startActivity(marketIntent);
                break;
            }
            case R.id.lly_help:
                // The help and about-us rows both append ApiUtils.buildUserQuery of a base address
                // to that same address and open the result through AppUtils.openWebPage with a
                // title.
                AppUtils.openWebPage(mContext,"http://h5.example/appweb/statement/verInfo.php"+ApiUtils.buildUserQuery("http://h5.example/appweb/statement/verInfo.php"),"功能介绍");
                break;
            case R.id.lly_welcome:
                Intent i = new Intent(mContext, Whatnew.class);
                i.putExtra("isFinish",true);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                break;
            case R.id.lly_wwdy:
                Intent tuiAppIntent = new Intent(mContext,TuiAppActivity.class);
                mContext.startActivity(tuiAppIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                break;
            case R.id.lly_aboutus:
                AppUtils.openWebPage(mContext,"http://web.example/appweb/design.php"+ApiUtils.buildUserQuery("http://web.example/appweb/design.php"),"关于我们");
                break;
            case R.id.lly_feedback:
                // Feedback opens WebActivity directly instead of using openWebPage. It passes url,
                // title and an s extra of "1", and also logs the full address.
                Intent feedbackIntent = new Intent(mContext,WebActivity.class);
                feedbackIntent.putExtra("url","http://web.example/appweb/uc/feedBack.php"+ApiUtils.buildUserQuery("http://web.example/appweb/uc/feedBack.php"));
                Logger.info("http://web.example/appweb/uc/feedBack.php"+ApiUtils.buildUserQuery("http://web.example/appweb/uc/feedBack.php"));
                feedbackIntent.putExtra("title","用户反馈");
                feedbackIntent.putExtra("s","1");
                mContext.startActivity(feedbackIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    /**
     * 退出登录
     */
    public void logout(){
        // Without a network connection, logout stops at a toast and sends no request.
        if (!NetworkTools.isNetworkAvailable(mContext)){
            Toast.makeText(mContext,"亲,没有网络哦...",Toast.LENGTH_SHORT).show();
            return;
        }
        // onStart shows a loading dialog. Success hides the logout button, finishes this screen,
        // broadcasts ACTION_UPDATE_LOGIN and then dismisses the loading dialog. Failure only
        // dismisses the loading dialog, so this screen stays open with the button still visible.
        ServerApi.loadUserInfo(false,mContext,296, new RequestCallback2() {
            @Override
            public void onStart() {
                LoadingDialogManager.showLoading(SettingActivity.this,"正在登出...");
            }

            @Override
            public void onSuccess(Object o) {
                btn_logout.setVisibility(View.GONE);
                finish();
                Intent intent = new Intent(AppConstants.ACTION_UPDATE_LOGIN);
                mContext.sendBroadcast(intent);
                LoadingDialogManager.dismissLoading();
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage) {
                LoadingDialogManager.dismissLoading();
            }
        },false);
    }
    /**
     * No view is passed to BaseActivity as a loading target.
     */
    @Override
    protected View getLoadingTargetView() {
        return null;
    }
    /**
     * Built with the no-argument constructor while the activity is created, so it uses the main
     * thread's looper and can show the message from handleMessage.
     */
    private Handler cacheHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendEmptyMessage sets only what and leaves arg1 at its default 0, so the case 0
            // branch runs for the message sent by clearCache.
            switch (msg.arg1){
                case 0:
                    AppUtils.showMessage(mContext,"清理缓存成功");
                    break;
            }
        }
    };
    /**
     * The deletions run on a new thread to keep file work off the main thread. The success message
     * is sent only after all three steps return.
     */
    public void clearCache(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image cache directory goes through deleteRecursive, while filesDir and
                // cacheDir go through FileUtils.clearDirFiles.
                FileUtils.deleteRecursive(new File(StoragePaths.imageCacheDir));
                FileUtils.clearDirFiles(new File(StoragePaths.filesDir));
                FileUtils.clearDirFiles(new File(StoragePaths.cacheDir));
                cacheHandler.sendEmptyMessage(0);
            }
        }).start();
    }
    /**
     * Asks for confirmation before switching to storagePaths[index]. Both buttons dismiss the list
     * dialog held in storageDialog.
     */
    public void switchStorage(final int index){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("警告,谨慎操作")
                .setMessage(Html.fromHtml("<p style='font-size:13'>是否要切换到外置存储?<br>可能造成的问题：<br>1.图片加载速度可能变慢.<br>2.SD卡被移除后会导致已下载的图解不能离线观看<br>3.android4.4系统以后，下载到 SD卡的图解，在应用被卸载时会被系统删除(不可进行导入)</p>"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming updates the label, passes the bare storage root to
                        // setCachePath and saves the full movies path under KEY_SEC_DIR. For a
                        // root R, setCachePath gets R while the saved value is R/MoviePic/movies/.
                        storageDialog.dismiss();
                        tv_path.setText(storagePaths[index]+"/MoviePic/movies/");
                        Toast.makeText(mContext,"已切换到"+storagePaths[index]+"/MoviePic/movies/",Toast.LENGTH_SHORT).show();
                        WzmApplication.getInstance().setCachePath(storagePaths[index]);
                        AppUtils.saveString(mContext,AppConstants.KEY_SEC_DIR,storagePaths[index]+"/MoviePic/movies/");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        storageDialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
