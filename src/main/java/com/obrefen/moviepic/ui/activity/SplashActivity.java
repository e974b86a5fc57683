/*
 * Splash screen that asks for the phone-state and storage permissions, then starts push, data
 * loading and server checks, and finally opens either the what's-new page or the main page. The
 * move onward waits for two events: the version label's fade-in ending and the upgrade check
 * finishing. Both count down a shared AtomicInteger, so whichever finishes last does the
 * navigation. When the server reports a newer version, an upgrade dialog takes over navigation or
 * starts a download instead. Alongside this, a location client started at view setup reports a
 * usable fix to the server, and a one-off request records whether the home feed should show its
 * red circle.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.umeng.analytics.MobclickAgent;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback2;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.service.DownloadService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Created and started in initViewsAndEvents; stopped in onDestroy, or earlier once the server
     * has answered a location report.
     */
    private LocationClient locationClient = null;
    @Bind(R.id.tv_ver)
    TextView tv_ver;

    /**
     * Kept as a field because its listener is attached after the animation has been started.
     */
    private Animation fadeAnimation;
    // 淡入动画和版本检查（读不出的回答也算结束），后结束的一个进入下一页
    private final AtomicInteger waitingFor = new AtomicInteger(2);
    /**
     * Keeps onResume from starting a permission check on every resume. It is set before the check
     * and reset only by the go-to-settings button, so returning from system settings checks again.
     */
    private boolean permissionRequested;

    /**
     * Registered with locationClient in initViewsAndEvents; every fix it receives goes to
     * LocationReporter.
     */
    public BDLocationListener locationListener = new LocationReporter();
    /**
     * Time of the last successful dynamic-message check, sent as check_time; "0" when nothing has
     * been stored yet.
     */
    private String lastMainStateTime;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_splash;
    }

    /**
     * Location starts here, separately from the permission check in onResume, which does not ask
     * for any location permission; a fix that fails is only logged by LocationReporter.
     */
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // 开启定位功能
        setSwipeEnabled(false);
        locationClient = new LocationClient(mContext);
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        locationClient.start();
        // requestLocation returns a status code, and it is only logged here.
        Logger.info("status:" + locationClient.requestLocation());
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the flag is set, later resumes do nothing until the settings button clears it
        // again.
        if (!permissionRequested) {
            permissionRequested = true;
            // If a permission request is already running, nothing is asked on this resume, but the
            // flag still stays set.
            if (!Dexter.isRequestOngoing()) {
                Dexter.checkPermissions(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // startApp runs only when neither permission was denied. Any denial shows
                        // a dialog that cannot be cancelled, so the user must either quit or go to
                        // settings.
                        if (report.getDeniedPermissionResponses().size() == 0) {
                            startApp();
                        } else {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("权限申请")
                                    .setMessage("图解电影需要获得您的”设备ID“和”存储（用于保存图解）“和权限才能正常运行（我们不会泄露您的任何信息，请放心使用），请在设置-应用-图解电影-权限中开启")
                                    .setCancelable(false)

                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Lets analytics close its session before killProcess
                                            // ends the process at once, without the normal
                                            // lifecycle callbacks.
                                            MobclickAgent.onKillProcess(mContext);      //友盟统计时长
                                            Process.killProcess(Process.myPid());
                                        }
                                    })
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Opens the system details page of this app's own
                                            // package, where the user can grant the permissions.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            // The intent is started from an activity context with
                                            // a new-task flag, so the settings page opens in its
                                            // own task.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            // Clearing the flag means the next onResume, when the
                                            // user comes back from settings, checks the
                                            // permissions again and can reach startApp.
                                            permissionRequested = false;
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system permission prompt without showing an
                        // explanation of its own.
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Called once both permissions are granted. It fires the background server requests, sets up
     * push, enqueues the version check and then starts the fade-in. The version check and the
     * fade-in each decrement waitingFor, and the order in which they finish does not matter.
     */
    void startApp() {
        // Uses request code 256, the same code the dynamic-message check below uses.
        ServerApi.checkNewsAndMessageRed(mContext, 256);
        //动态红圈
        checkUserDongtai();

        // Must run before the upgrade request below, which reads platform, channel, version and
        // user id from the application's user info.
        WzmApplication.getInstance().initData();
        // 以apikey的方式登录
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                AppUtils.getMetaDataString(this, "api_key"));

        // Push: 设置自定义的通知样式
        BasicPushNotificationBuilder cBuilder = new BasicPushNotificationBuilder();
        // Push notifications built from this are removed when tapped, vibrate by default and use
        // the small status-bar icon.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(R.mipmap.icon_small);
        // Makes this builder the default style for incoming push notifications.
        PushManager.setDefaultNotificationBuilder(this, cBuilder);
        PushSettings.enableDebugMode(getApplicationContext(), true);


        Log.i("initapp", "初始化下载队列");
        Log.i("initapp", "初始化下载队列");

        // With no network the version check counts as finished at once, so only the fade-in is
        // waited for.
        if(NetworkTools.isNetworkAvailable(mContext) ) {
            //获取版本更新信息
            Request request = new Request.Builder()
                    .url(AppConstants.URL_VERSION_UPGRADE)
                    .header("platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom)
                    .header("channel", WzmApplication.getInstance().getUserInfo().pInfo.channel)
                    .header("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code)
                    .header("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid)
                    .build();
            // A new client is made for this one call. The 500 ms connect timeout makes an
            // unreachable server fail quickly into onFailure, so the splash is not held up.
            OkHttpClient httpClient = new OkHttpClient();
            httpClient.setConnectTimeout(500,TimeUnit.MILLISECONDS);
            // The call runs asynchronously, and both callbacks arrive on an OkHttp worker thread,
            // not the main thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                    // A failed request counts as a finished version check. If the fade-in has
                    // already ended, the counter reaches 0 here and navigation happens.
                    if (waitingFor.decrementAndGet() == 0) {
                        // The what's-new page is shown once per version. A flag is stored under
                        // the version code as its key, with a default of 0. Example: with
                        // version_code "35", the first launch reads 0, opens Whatnew and saves 1;
                        // later launches read 1 and open MainActivity.
                        if (AppUtils.loadIntWithDefault(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 0) == 0) {
                            AppUtils.startActivityWithAnim(mContext, Whatnew.class, null, R.anim.push_left_in, 0, true);
                            AppUtils.saveInt(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 1);
                        } else {
                            AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, 0, true);
                        }
                    }
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        JSONObject jo = new JSONObject( response.body().string());
                        // On status 1, content holds URL-encoded JSON with the upgrade fields. Any
                        // other status counts as a finished check, the same as a failure.
                        if (jo.getInt("status") == 1) {
                            String ret = null;
                            // content is URL-decoded first and then parsed as JSON again.
                            ret = URLDecoder.decode(jo.getString("content"), "utf-8");
                            JSONObject jret = new JSONObject(ret);
                            // optInt and optString fall back to 0 and "", so a missing
                            // version_code reads as 0 and never exceeds a positive local version.
                            final int versionCode = jret.optInt("version_code");
                            String versionName = jret.optString("version_name");
                            final int upgradeMode = jret.optInt("upgrade_mode");
                            final String upgradeLog = jret.optString("upgrade_log");
                            final String downloadUrl = jret.optString("download_url");

                            // The local version code is a string and is parsed as an int here.
                            // Example: local "35" with server 36 shows the dialog, while server 35
                            // goes to the equal branch. This branch never decrements waitingFor,
                            // so the fade-in leaves the counter at 1 and only the dialog buttons
                            // move on.
                            if (Integer.valueOf(WzmApplication.getInstance().getUserInfo().pInfo.version_code) < versionCode) {
                                //有新版本，提示更新
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the dialog when the activity was destroyed while
                                        // the request was in flight, since a dialog cannot be
                                        // attached to a dead activity.
                                        if (!isDestory) {
                                            // An upgrade_mode of 0 means an optional upgrade; any
                                            // other value, including a missing field, forces it.
                                            if (upgradeMode == 0) {
                                                //非强制更新,自行选择
                                                new AlertDialog.Builder(mContext)
                                                        .setTitle("发现新版本")
                                                        .setMessage(Html.fromHtml(upgradeLog))
                                                        .setCancelable(false)
                                                        .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                // Uses the same once-per-version what's-new rule as
                                                                // the other paths, but with alpha transitions.
                                                                if (AppUtils.loadIntWithDefault(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 0) == 0) {
                                                                    AppUtils.startActivityWithAnim(mContext, Whatnew.class, null, R.anim.alpha_in, R.anim.alpha_out, true);
                                                                    AppUtils.saveInt(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 1);
                                                                } else {
                                                                    AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.alpha_in, R.anim.alpha_out, true);
                                                                }
                                                            }
                                                        }).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Starts DownloadService with ACTION_START, the
                                                        // download URL and isExit set to true, then goes on
                                                        // into the app without waiting for the download.
                                                        Intent intent = new Intent(mContext, DownloadService.class);
                                                        intent.setAction(AppConstants.ACTION_START);
                                                        intent.putExtra("downloadUrl", downloadUrl);
                                                        intent.putExtra("isExit", true);
                                                        startService(intent);

                                                        if (AppUtils.loadIntWithDefault(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 0) == 0) {
                                                            AppUtils.startActivityWithAnim(mContext, Whatnew.class, null, R.anim.alpha_in, R.anim.alpha_out, true);
                                                            AppUtils.saveInt(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 1);
                                                        } else {
                                                            AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.alpha_in, R.anim.alpha_out, true);
                                                        }
                                                    }
                                                })
                                                        .show();
                                            } else {
                                                //强制更新
                                                new AlertDialog.Builder(mContext)
                                                        .setTitle("发现新版本")
                                                        .setMessage(Html.fromHtml(upgradeLog))
                                                        .setCancelable(false)
                                                        .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent(mContext, DownloadService.class);
                                                                intent.setAction(AppConstants.ACTION_START);
                                                                intent.putExtra("downloadUrl", downloadUrl);
                                                                intent.putExtra("isExit", true);
                                                                startService(intent);
                                                                // Closes the splash without opening another screen;
                                                                // the download service was started just before.
                                                                finish();
                                                            }
                                                        })
                                                        .show();
                                            }

                                        }
                                    }
                                });


                            } else {
                                //版本一致
                                if (waitingFor.decrementAndGet() == 0) {
                                    // Reached only when the fade-in had already ended. It makes
                                    // the same Whatnew-or-MainActivity choice as the failure path.
                                    if (AppUtils.loadIntWithDefault(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 0) == 0) {
                                        AppUtils.startActivityWithAnim(mContext, Whatnew.class, null, R.anim.push_left_in, 0, true);
                                        AppUtils.saveInt(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 1);
                                    } else {
                                        AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, 0, true);
                                    }
                                }
                            }
                        } else {
                            // A server status other than 1 also counts as a finished check.
                            if (waitingFor.decrementAndGet() == 0) {
                                if (AppUtils.loadIntWithDefault(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 0) == 0) {
                                    AppUtils.startActivityWithAnim(mContext, Whatnew.class, null, R.anim.push_left_in, 0, true);
                                    AppUtils.saveInt(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 1);
                                } else {
                                    AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, 0, true);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Decode, parse and body-read errors all go through onFailure. It ignores
                        // its null arguments and only counts down and navigates.
                        onFailure(null, null);
                    } catch (UnsupportedEncodingException e) {
                        onFailure(null, null);
                    } catch (IOException e) {
                        onFailure(null, null);
                    }
                }
            });
        } else {
            // The version check is counted as done without a request, and the counter is left at 1
            // for the fade-in.
            waitingFor.decrementAndGet();
        }


        // Shows the installed version name, e.g. "V 2.1".
        tv_ver.setText("V " + WzmApplication.getInstance().getUserInfo().pInfo.version_name);

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // Sets the duration to 100 ms, in place of whatever fade_in defines.
        fadeAnimation.setDuration(100);
        tv_ver.startAnimation(fadeAnimation);

        // The listener is attached after startAnimation has been called. It still gets
        // onAnimationEnd, because the animation runs on later frames.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-in is the other of the two awaited events. This callback runs on the
                // main thread.
                if (waitingFor.decrementAndGet() == 0) {

                    if (AppUtils.loadIntWithDefault(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 0) == 0) {
                        AppUtils.startActivityWithAnim(mContext, Whatnew.class, null, R.anim.push_left_in, 0, true);
                        AppUtils.saveInt(mContext, WzmApplication.getInstance().getUserInfo().pInfo.version_code, 1);
                    } else {
                        AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, 0, true);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Loads user info with request code 296. The callbacks only log, so the splash never waits
        // for this result.
        ServerApi.loadUserInfo(true, mContext, 296, new RequestCallback2() {
            @Override
            public void onStart() {
                Logger.info("获取用户信息");
            }

            @Override
            public void onSuccess(Object result) {
                Logger.info("用户信息解析完成");
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                Logger.info("获取用户信息失败");
            }
        }, true);


    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        // Stops location updates so that LocationReporter is no longer called once the activity is
        // gone.
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * Receives each location fix and sends a usable one to the server as a report_point command.
     */
    public class LocationReporter implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Logs the raw location type code before the fix is judged.
                Logger.info(location.getLocType());
            }
            // Any non-null fix whose type is not a server error is reported; everything else is
            // only logged.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                Logger.info("定位成功..." + location.getLatitude() + ":" + location.getLongitude());
                //当获得经纬度后进行上报
                try {
                    // The payload is built from the base gm params plus gmcmd and a gmc field. gmc
                    // holds URL-encoded JSON with lng and lat as strings, e.g. a longitude of
                    // 116.4 becomes "116.4".
                    JSONObject params = ApiUtils.buildGmParams();
                    params.put("gmcmd", "report_point");
                    JSONObject gm = new JSONObject();
                    gm.put("lng", String.valueOf(location.getLongitude()));
                    gm.put("lat", String.valueOf(location.getLatitude()));
                    params.put("gmc", URLEncoder.encode(gm.toString(), "utf-8"));

                    // Sent with request code 0.
                    ServerApi.postJsonWithCoin(mContext, 0, params.toString(), new RequestCallback3() {
                        @Override
                        public void onAfter() {
                            Logger.info("after...");
                        }

                        @Override
                        public void onResult(ResponeInfo result, boolean fromCache, int requestCode) {
                            Logger.info("经纬发送成功" + result.getStatus() + "--" + result.getMessage());
                            // The client stops only after the server has answered, so there is one
                            // report per launch. On an error the client keeps running, and the
                            // next fix is reported again.
                            locationClient.stop();

                        }

                        @Override
                        public void onError(int errNo, int requestCode) {
                            Logger.error("errno:" + errNo);
                        }

                        @Override
                        public void onBefore(Request request) {
                            Logger.info("onBefore...");
                        }
                    }, false);

                } catch (JSONException e) {
                    // If building the payload fails, the error is logged and no report is sent for
                    // this fix.
                    Logger.error(e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e.getMessage());

                }


            } else {
                Logger.error("定位失败，可能没有权限");
            }

        }
    }

    //检查首页动态消息
    private void checkUserDongtai() {

        // Both branches end with the stored mainstatetime, or with "0" when nothing is stored.
        if (AppUtils.loadStringWithDefault(mContext, "mainstatetime", "0").equals("0")) {
            lastMainStateTime = "0";
        } else {
            lastMainStateTime = AppUtils.loadStringWithDefault(mContext, "mainstatetime", "0");
        }

        // Taken before the request is sent, and saved as the new mainstatetime only when the
        // server returns status 1.
        final String checkTime = AppUtils.currentDateTime();


        try {
            JSONObject data = ApiUtils.buildGmParams();
            data.put("gmcmd", "user_check_dongtai");
            JSONObject gm = new JSONObject();
            // check_from 2 and the previous check time travel URL-encoded inside gmc.
            gm.put("check_from", 2);
            gm.put("check_time", lastMainStateTime);
            data.put("gmc", URLEncoder.encode(gm.toString(), "utf-8"));

            // Sent with request code 256, the same code that startApp gives
            // checkNewsAndMessageRed.
            ServerApi.postJsonWithCoin(mContext, 256, data.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo result, boolean fromCache, int requestCode) {

                    // The new check time is saved before content is parsed, so even content that
                    // cannot be decoded still moves the time forward.
                    if (result.getStatus() == 1) {
                        AppUtils.saveString(mContext, "mainstatetime", checkTime);
                        String ret = result.getContent();
                        try {
                            ret = URLDecoder.decode(ret, "utf-8");
                            JSONObject jsonObject = new JSONObject(ret);
                            // stateredcircle becomes "1" only when check_state is "1". Any other
                            // value, including a missing field (optString gives ""), stores "0".
                            if (jsonObject.optString("check_state").equals("1")) {
                                AppUtils.saveString(mContext, "stateredcircle", "1");
                            } else {
                                AppUtils.saveString(mContext, "stateredcircle", "0");
                            }

                        } catch (UnsupportedEncodingException e) {

                        } catch (JSONException e) {

                        }

                    }

                }

                // Errors leave mainstatetime unchanged, so the next launch sends the old time
                // again.
                @Override
                public void onError(int errNo, int requestCode) {

                }

                @Override
                public void onBefore(Request request) {

                }


            }, false);


        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {

        }

    }

}
