/*
 * Side menu fragment that shows the current user's profile from the application's user info and
 * routes taps to other screens and web pages. The generated binder fills the view fields and wires
 * the @OnClick methods, while initViewsAndEvents makes this class the click listener for the
 * remaining rows and restores the eye-protect checkbox. refreshUserViews repaints the profile
 * values and badges, both at setup and when event code 296 arrives. The checkbox drives a binding
 * to BackService through serviceConnection, with huyanBound recording whether a binding is held.
 * graphMaker is a short-lived snapshot of user info built just before it is handed to another
 * screen.
 */
package com.obrefen.moviepic.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.IsShowRedCircle;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.DisplayUtils;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.DownManageActivity;
import com.obrefen.moviepic.ui.activity.FansAndFollowActivity;
import com.obrefen.moviepic.ui.activity.HistoryActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.MsgCenterActivity;
import com.obrefen.moviepic.ui.activity.MyCollectActivity;
import com.obrefen.moviepic.ui.activity.MyWalletActivity;
import com.obrefen.moviepic.ui.activity.SettingActivity;
import com.obrefen.moviepic.ui.activity.WebActivity;
import com.obrefen.moviepic.ui.widgets.RoundProgressBar;
import com.obrefen.moviepic.ui.widgets.BadgeView;
import com.obrefen.service.BackService;

import org.greenrobot.eventbus.EventBus;

public class LeftFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built by fillGraphMaker just before use and set back to null after every click that uses it,
     * so a later click never reuses an older snapshot.
     */
    private GraphMaker graphMaker = null;
    @Bind(R.id.graph_avatar)
    SimpleDraweeView graph_avatar;
    @Bind(R.id.cb_huyan)
    CheckBox cb_huyan;
    @Bind(R.id.graph_progress)
    RoundProgressBar graph_progress;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_level)
    TextView tv_level;
    @Bind(R.id.tv_gold)
    TextView tv_gold;
    @Bind(R.id.tv_fans)
    TextView tv_fans;
    @Bind(R.id.tv_guanzhu)
    TextView tv_guanzhu;
    private BackService backService = null;
    /**
     * True from the moment bindService is called until an unbind. The unchecked branch of
     * eyeProtectListener and onDestroy check it before calling unbindService.
     */
    private boolean huyanBound = false;
    @Bind(R.id.lly_history)
    LinearLayout lly_history;
    @Bind(R.id.lly_downmanger)
    LinearLayout lly_downmanger;
    @Bind(R.id.lly_mall)
    LinearLayout lly_mall;
    @Bind(R.id.lly_MyCollect)
    LinearLayout mMyCollect;
    @Bind(R.id.iv_5)
    ImageView iv_activeBadge;
    @Bind(R.id.iv_dailytask)
    ImageView mDailyTask;
    @Bind(R.id.lly_news)
    LinearLayout lly_news;
    @Bind(R.id.tv_msgcount)
    TextView tv_msgcount;
    @Bind(R.id.lly_myactive)
    LinearLayout lly_myactive;
    @Bind(R.id.tv_setting)
    TextView tv_setting;
    @Bind(R.id.iv_setting)
    ImageView iv_setting;

    /**
     * Each badge is created the first time refreshUserViews needs it and is reused afterwards;
     * null means that badge has never been shown.
     */
    private BadgeView msgBadge, fansBadge;

    /**
     * Without an SNS binding the login screen opens instead of the user center. graphMaker is
     * filled only when no snapshot exists, and it is cleared at the end on both branches, so the
     * next tap reads fresh user info.
     */
    @OnClick(R.id.graph_avatar)
    void ClickAvatar() {
        if (ApiUtils.hasSnsBinding()) {
            if(graphMaker == null)
                fillGraphMaker();
            ServerApi.reportUserClick(mContext, "dongtai.user.center");
            AppUtils.openUserCenter(mContext,graphMaker.id);
        } else {
            AppUtils.startActivityWithAnim(mContext, LoginActivity.class, null, R.anim.push_left_in, 0, false);
        }
        graphMaker=null;
    }

    @OnClick(R.id.ll_gamecenter)
    void clickGameCenter(){
        // The user query is built from the same base URL it is appended to, the same pattern the
        // other web links use.
        String url = "https://h5.storyreel.example/appweb/uc/game.php"+ApiUtils.buildUserQuery("https://h5.storyreel.example/appweb/uc/game.php");
        AppUtils.openWebPage(mContext, url,"游戏中心");
    }

    @OnClick(R.id.lly_gold)
    void ClickGold() {
        // The wallet needs an SNS binding; otherwise login opens, as in ClickAvatar and ClickTask.
        if (ApiUtils.hasSnsBinding()) {
            AppUtils.startActivityWithAnim(mContext, MyWalletActivity.class, null, R.anim.push_left_in, 0, false);
        } else {
            AppUtils.startActivityWithAnim(mContext, LoginActivity.class, null, R.anim.push_left_in, 0, false);
        }
    }

    @OnClick(R.id.iv_dailytask)
    void ClickTask() {
        if (ApiUtils.hasSnsBinding()) {
            // The bundle carries the same three keys (url, title, s) that the lly_mall and
            // lly_myactive cases in onClick pass as intent extras.
            Bundle b = new Bundle();
            String url = "https://ser3.storyreel.example/appweb/uc/goldList.php";
            url = url + ApiUtils.buildUserQuery(url);

            b.putString("url", url);
            b.putString("title", "每日任务");
            b.putString("s", "1");
            AppUtils.startActivityWithAnim(mContext, WebActivity.class, b, R.anim.push_left_in, 0, false);
        } else {
            AppUtils.startActivityWithAnim(mContext, LoginActivity.class, null, R.anim.push_left_in, 0, false);
        }
    }


    @OnClick(R.id.iv_aboutus)
    void ClickUs() {
        // Unlike the wallet and task entries, this page opens without any login check.
        String url = "https://ser3.storyreel.example/appweb/design.php";
        url = url + ApiUtils.buildUserQuery(url);
        AppUtils.openWebPage(mContext, url, "关于我们");
    }

    @OnClick(R.id.lly_fans)
    void ClickFans() {
        // The snapshot is always rebuilt and parcelled under gmaker with type 2. ClickGZ differs
        // only in passing type 1, so the opened screen tells the two lists apart by that number.
        Bundle b = new Bundle();
        fillGraphMaker();
        b.putParcelable("gmaker", graphMaker);
        b.putInt("type", 2);
        AppUtils.startActivityWithAnim(mContext, FansAndFollowActivity.class, b, R.anim.push_left_in, 0, false);
        graphMaker=null;
    }

    @OnClick(R.id.lly_guanzhu)
    void ClickGZ() {
        Bundle b = new Bundle();
        fillGraphMaker();
        b.putParcelable("gmaker", graphMaker);
        b.putInt("type", 1);
        AppUtils.startActivityWithAnim(mContext, FansAndFollowActivity.class, b, R.anim.push_left_in, 0, false);
        graphMaker=null;
    }

    @OnClick(R.id.lly_news)
    void ClickNews() {
        AppUtils.startActivityWithAnim(mContext, MsgCenterActivity.class, null, R.anim.push_left_in, 0, false);
        // Saving 0 makes later refreshUserViews calls skip showing the message dot until the flag
        // is set to 1 again.
        AppUtils.saveString(mContext,"NewsRed","0");
        // msgBadge is non-null only after refreshUserViews has shown the dot at least once. In
        // that case the dot and count are hidden and an IsShowRedCircle with show false is posted,
        // so EventBus subscribers elsewhere can clear their own indicator.
        if (msgBadge!=null){
            msgBadge.hide(); //隐藏红点
            tv_msgcount.setVisibility(View.GONE);
            IsShowRedCircle showRedCircle = new IsShowRedCircle();
            showRedCircle.setShow(false);
            EventBus.getDefault().post(showRedCircle);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // These rows have no @OnClick method and are handled by onClick below, where tv_setting
        // and iv_setting share one case.
        lly_history.setOnClickListener(this);
        lly_downmanger.setOnClickListener(this);
        lly_mall.setOnClickListener(this);
        lly_myactive.setOnClickListener(this);
        mMyCollect.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        // The listener is attached before the saved state is applied, so a saved 1 runs
        // setChecked(true) through eyeProtectListener and binds BackService again. A saved 0 or a
        // missing key (default 0) leaves the checkbox untouched.
        int huyanState = AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_HUYAN, 0);
        cb_huyan.setOnCheckedChangeListener(eyeProtectListener);
        if (huyanState == 1) {
            cb_huyan.setChecked(true);
        }
        refreshUserViews();  //更新用户信息
    }

    /**
     * Below API 23 the check is skipped and true is returned; from API 23 on,
     * Settings.canDrawOverlays decides.
     */
    public boolean hasOverlayPermission() {
        //Android 6.0 以下不检查悬浮窗权限
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getActivity());
    }

    /**
     * backService is assigned only in onServiceConnected. The unchecked branch relies on
     * huyanBound, which is set as soon as bindService is called.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (serviceConnection != null)
                getActivity().unbindService(serviceConnection);
            // Resetting the flag keeps the unchecked branch and onDestroy from unbinding again
            // after this callback has already done so.
            huyanBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast to BackService's LocalBinder, so the bound service must return
            // that type; the service instance is then kept in backService.
            BackService.LocalBinder binder = (BackService.LocalBinder) service;
            backService = binder.getService();
        }
    };
    /**
     * Runs for both user taps and programmatic setChecked calls on cb_huyan, including the restore
     * in initViewsAndEvents.
     */
    CompoundButton.OnCheckedChangeListener eyeProtectListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                Intent intent = new Intent(mContext, BackService.class);
                // Alpha 130 of 255 is about 51% opacity over red 30, green 30, blue 0. This gives
                // a dark, half-transparent tint that is passed to the service under the color
                // extra.
                int color = Color.argb(130, 30, 30, 0);
                intent.putExtra("color", color);
                getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                // The flag is set right after bindService returns, not in onServiceConnected, so
                // unchecking can unbind even before the connection callback arrives.
                huyanBound = true;
                // Saving 1 here means the next setup checks the box again, even if overlay
                // permission is still missing.
                AppUtils.saveInt(mContext, AppConstants.KEY_HUYAN, 1);
                cb_huyan.setText("  关闭护眼");
                // Binding has already happened by this point; the dialog only asks for the overlay
                // permission and leaves the binding as it is.
                if (!hasOverlayPermission()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setTitle("功能权限申请")

                            .setMessage("图解电影需要获得您的显示悬浮窗权限（弹出页面--权限管理--显示悬浮窗），要正常使用护眼功能")

                            .setCancelable(false)

                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Removing the listener first keeps setChecked(false) from
                                    // re-entering onCheckedChanged; the unchecked branch is then
                                    // run once directly. The listener is put back so the next tap
                                    // works.
                                    cb_huyan.setOnCheckedChangeListener(null);
                                    cb_huyan.setChecked(false);
                                    eyeProtectListener.onCheckedChanged(cb_huyan, false);
                                    cb_huyan.setOnCheckedChangeListener(eyeProtectListener);
                                }

                            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this app's details page in system settings. The toggle stays
                            // checked and the saved state stays 1 while the user is away.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }).show();
                }
            } else {
                // Unchecking while no binding is held leaves the text and the saved state
                // unchanged.
                if (huyanBound) {
                    Intent intent = new Intent(mContext, BackService.class);
                    // Unbinding ends this fragment's use of the service connection, and huyanBound
                    // is cleared right after so the binding is not released twice.
                    getActivity().unbindService(serviceConnection);
                    huyanBound = false;
                    cb_huyan.setText("  开启护眼");
                    AppUtils.saveInt(mContext, AppConstants.KEY_HUYAN, 0);
                }
            }
        }
    };

    /**
     * Replaces graphMaker with a fresh object holding fourteen profile values copied from the
     * application's current user info. Nothing is cached between calls, so calling it after the
     * info changes picks up the new values.
     */
    public void fillGraphMaker() {
        graphMaker = new GraphMaker();
        graphMaker.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
        graphMaker.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
        graphMaker.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
        graphMaker.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
        graphMaker.works = WzmApplication.getInstance().getUserInfo().mInfo.works;
        graphMaker.bekeep = WzmApplication.getInstance().getUserInfo().mInfo.bekeep;
        graphMaker.belike = WzmApplication.getInstance().getUserInfo().mInfo.belike;
        graphMaker.feeling = WzmApplication.getInstance().getUserInfo().mInfo.feeling;
        graphMaker.follow = WzmApplication.getInstance().getUserInfo().mInfo.follow;
        graphMaker.befollow = WzmApplication.getInstance().getUserInfo().mInfo.befollow;
        graphMaker.sex = WzmApplication.getInstance().getUserInfo().mInfo.sex;
        graphMaker.level = WzmApplication.getInstance().getUserInfo().mInfo.level;
        graphMaker.role = WzmApplication.getInstance().getUserInfo().mInfo.role;
        graphMaker.beplayed = WzmApplication.getInstance().getUserInfo().mInfo.beplayed;
    }

    public void refreshUserViews() {
        //图片加载
        UiUtils.loadResizedImage(graph_avatar, WzmApplication.getInstance().getUserInfo().mInfo.avatar, true, DisplayUtils.dpToPx(60f), DisplayUtils.dpToPx(60f));
        if (!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.progress)) {
            // progress is parsed as a float and scaled by 100; for example "0.357" becomes 35.7,
            // and the int cast truncates it to 35. Text that is not a number makes
            // Float.parseFloat throw.
            int pro = (int) (Float.parseFloat(WzmApplication.getInstance().getUserInfo().mInfo.progress) * 100);
            graph_progress.setProgress(pro);
        }
        tv_name.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);
        // Html.fromHtml lets the role text carry markup, with two spaces placed before the level.
        tv_level.setText(Html.fromHtml(WzmApplication.getInstance().getUserInfo().mInfo.role + "  " + WzmApplication.getInstance().getUserInfo().mInfo.level)); //html支持
        //显示消息
        if (AppUtils.loadStringWithDefault(mContext,"NewsRed","0").equals("1")){
            //显示红点需要生成实例
            if (msgBadge==null){
                msgBadge = new BadgeView(mContext,tv_msgcount);
                msgBadge.setBadgePosition(5);
                msgBadge.setBadgeMargin(0, 0);
                msgBadge.setWidth(24);
                msgBadge.setHeight(24);
                msgBadge.setBackgroundResource(R.mipmap.redcircle_myfollow);
            }
            msgBadge.show();
        }
      //显示粉丝消息
        if (!TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.isfollow)&&!WzmApplication.getInstance().getUserInfo().mInfo.isfollow.equals("0")){
            //显示红点需要生成实例
            if (fansBadge==null){
                fansBadge = new BadgeView(mContext,tv_fans);
                fansBadge.setBadgePosition(2);
                fansBadge.setBadgeMargin(0, 0);
                fansBadge.setWidth(10);
                fansBadge.setHeight(10);
                fansBadge.setBackgroundResource(R.mipmap.hl_redpoint);
            }
            fansBadge.show();  //显示微标
        }
        tv_gold.setText(WzmApplication.getInstance().getUserInfo().mInfo.gold);
        // tv_fans receives follow and tv_guanzhu receives befollow.
        tv_fans.setText(WzmApplication.getInstance().getUserInfo().mInfo.follow);
        tv_guanzhu.setText(WzmApplication.getInstance().getUserInfo().mInfo.befollow);
        // This step runs after the NewsRed check, so an ismsg of 0 hides the count and the dot
        // even if the dot was just shown above.
        if (WzmApplication.getInstance().getUserInfo().mInfo.ismsg.equals("0")) {
            tv_msgcount.setVisibility(View.GONE);
            if (msgBadge!=null){
                msgBadge.hide(); //隐藏红点
            }
        }
        // iv_activeBadge is shown for any isactiv other than "0"; the lly_myactive click sets it
        // to "0" so that later repaints keep it hidden.
        if (WzmApplication.getInstance().getUserInfo().mInfo.isactiv.equals("0"))
            iv_activeBadge.setVisibility(View.GONE);
        else
            iv_activeBadge.setVisibility(View.VISIBLE);
        // Same scaling as above, with a null check on the progress bar.
        if (graph_progress != null && !TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.progress)) {
            int pro = (int) (Float.parseFloat(WzmApplication.getInstance().getUserInfo().mInfo.progress) * 100);
            graph_progress.setProgress(pro);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_left;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter obj) {
        // Other event codes are ignored. After the repaint, an ACTION_UPDATE_MENU broadcast lets
        // receivers elsewhere in the app react as well.
        if (obj.getEventCode() == 296) {  //更新用户信息
            refreshUserViews();
            Intent intent = new Intent(AppConstants.ACTION_UPDATE_MENU);
            mContext.sendBroadcast(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //收藏
            case R.id.lly_MyCollect:
                AppUtils.startActivityWithAnim(mContext, MyCollectActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                break;
            //下载管理
            case R.id.lly_downmanger:
                // While another Dexter request is in progress, the tap is dropped without
                // feedback.
                if(!Dexter.isRequestOngoing()){
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            AppUtils.startActivityWithAnim(mContext, DownManageActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // On denial nothing opens; the dialog only offers the app's settings
                            // page, where storage permission can be granted by hand.
                            new AlertDialog.Builder(mContext).setTitle("权限申请").setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // The request continues without showing an explanation to the user
                            // first.
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }


                break;
            //历史
            case R.id.lly_history:
                AppUtils.startActivityWithAnim(mContext, HistoryActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                break;
            //购物集市
            case R.id.lly_mall:
                // The web screen is started through mContext with FLAG_ACTIVITY_NEW_TASK, and the
                // slide-in transition is then set on the host activity.
                Intent i = new Intent(mContext, WebActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = "https://ser3.storyreel.example/appweb/shop2/";
                url = url + ApiUtils.buildUserQuery(url);
                i.putExtra("url", url);
                i.putExtra("title", "电影集市");
                i.putExtra("s", "1");
                mContext.startActivity(i);
                this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                break;
            //我的活动
            case R.id.lly_myactive:
                // isactiv is reset in memory so a later refreshUserViews keeps iv_activeBadge hidden.
                WzmApplication.getInstance().getUserInfo().mInfo.isactiv="0";
                iv_activeBadge.setVisibility(View.GONE);
                // activ_url serves both as the base and as the input to buildUserQuery, in the
                // same way as the fixed URLs.
                String activurl = WzmApplication.getInstance().getUserInfo().mInfo.activ_url;
                i = new Intent(mContext, WebActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("url", activurl + ApiUtils.buildUserQuery(activurl));
                i.putExtra("title", "领取电影票");
                i.putExtra("s", "1");
                mContext.startActivity(i);
                this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                break;
            //设置
            case R.id.tv_setting:
            // Both setting views open the same screen.
            case R.id.iv_setting:
                AppUtils.startActivityWithAnim(mContext, SettingActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                break;
        }
    }


    @Override
    public void onDestroy() {
        // A binding still held when the fragment is destroyed is released here, before the base
        // class runs its own teardown.
        if (huyanBound) {
            getActivity().unbindService(serviceConnection);
            huyanBound = false;
        }
        super.onDestroy();
    }

}
