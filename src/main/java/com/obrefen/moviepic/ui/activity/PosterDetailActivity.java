/*
 * Shows one poster item full screen, with its image, day, month, subtitle and name taken from the
 * NewItem passed under "poster". One click handler serves all four clickable views. Back closes,
 * and the action button offers wallpaper and download choices behind a storage permission check.
 * Share opens the share dialog and reports success, and tapping the image swaps the top and bottom
 * bars for the settings bar. onActivityResult hands results to the share SDK so that shares
 * started here can finish.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.bean.NewItem;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

public class PosterDetailActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_share)
    ImageView iv_share;
    @Bind(R.id.movie_pic)
    SimpleDraweeView poster;
    @Bind(R.id.tv_day)
    TextView tv_day;
    @Bind(R.id.tv_month)
    TextView tv_month;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.lly_top)
    LinearLayout lly_top;
    @Bind(R.id.lly_bottom)
    LinearLayout lly_bottom;
    @Bind(R.id.lly_set)
    LinearLayout lly_set;
    @Bind(R.id.iv_action)
    ImageView iv_action;
    private NewItem posterItem;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing item closes the activity and shows an error message.
        posterItem = extras.getParcelable("poster");
        if(posterItem==null){
            finish();
            AppUtils.showMessage(mContext,"参数传递错误");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_posterdetail;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_action.setOnClickListener(this);
        // Both animations are loaded once here and reused on all three bars each time the poster
        // is tapped.
        fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
        fadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
        // The image and all four texts come from vPic of the passed item; bpic is shown until the
        // image loads.
        UiUtils.loadImageWithPlaceholder(mContext,poster,posterItem.vPic.image,R.mipmap.bpic,false,false);
        tv_day.setText(posterItem.vPic.day);
        tv_month.setText(posterItem.vPic.month);
        tv_title.setText(posterItem.vPic.subtitle);
        tv_name.setText(posterItem.vPic.name);
        poster.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_action:
                // The index of the chosen label is passed on as which to downloadAndSetWallpaper,
                // in the order listed: 0 desktop wallpaper, 1 lock screen, 2 download.
                new android.app.AlertDialog.Builder(mContext).setItems(new String[]{"设为桌面壁纸", "设为锁屏壁纸","下载图片"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        // A tap while a permission request is still pending is ignored, so no
                        // second request is started.
                        if (!Dexter.isRequestOngoing()) {
                            Dexter.checkPermission(new PermissionListener() {
                                // Writing the image needs external storage permission, so the
                                // chosen action only starts once it is granted.
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    AppUtils.downloadAndSetWallpaper(mContext, posterItem.vPic.image, which);
                                }
                    
                                public void onPermissionDenied(PermissionDeniedResponse error) {
                                    // On denial, a dialog points the user to this app's details
                                    // page in system settings, opened by package URI in a new
                                    // task.
                                    new android.app.AlertDialog.Builder(mContext).setTitle("权限申请").setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                                    Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).show();
                                }
                
                                // No rationale is shown; the pending request simply continues to
                                // the system prompt.
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }).show();
                break;
            case R.id.iv_share:
                // The helper gets the subtitle as content, the image URL twice and the item's
                // name, plus the dialog label and a result listener.
                String aid = posterItem.vPic.id;
                String picUrl = posterItem.vPic.name;
                String shareContent = posterItem.vPic.subtitle;
                String shareTitle = posterItem.vPic.image;
                ShareDialogHelper.getInstance().show(this,shareContent,posterItem.vPic.image,shareTitle,picUrl,"分享",new UMShareListener() {
                    public void onResult(SHARE_MEDIA platform) {
                        // Only successful shares are reported, with the item id and the platform
                        // name; errors and cancels do nothing.
                        ServerApi.reportShareSuccess(mContext,4,posterItem.vPic.id,platform.toString(),"");
                    }
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
                break;
            case R.id.movie_pic:
                // lly_set's visibility holds the toggle state: when it is hidden, the top and
                // bottom bars fade out and it fades in, otherwise the reverse happens.
                if(lly_set.getVisibility()==View.GONE){
                    lly_top.startAnimation(fadeOutAnim);
                    lly_top.setVisibility(View.GONE);
                    lly_bottom.startAnimation(fadeOutAnim);
                    lly_bottom.setVisibility(View.GONE);
                    lly_set.startAnimation(fadeInAnim);
                    lly_set.setVisibility(View.VISIBLE);
                }else{
                    lly_top.startAnimation(fadeInAnim);
                    lly_top.setVisibility(View.VISIBLE);
                    lly_bottom.startAnimation(fadeInAnim);
                    lly_bottom.setVisibility(View.VISIBLE);
                    lly_set.startAnimation(fadeOutAnim);
                    lly_set.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Results of activities started by the share SDK arrive here and are forwarded to UMShareAPI,
     * so that its share listener gets called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
