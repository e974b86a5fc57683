/*
 * Shows the progress of publishing the cached WeiBean while WeiUploadTaskService does the work.
 * The activity registers a receiver for ACTION_WEI_UPLOAD and, unless the "ishas" extra is
 * present, starts the service with the bean. Each broadcast updates the info text and the progress
 * bar. When a broadcast carries isover, or back is pressed, stopUpload finishes every activity
 * held by ActivityCollector and then this one.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.util.ActivityCollector;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.service.WeiUploadTaskService;

public class WeiUploadActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_info)
    TextView tv_info;

    @Bind(R.id.iv_loading)
    ImageView iv_loading;

    @Bind(R.id.progress)
    ProgressBar pb;

    @Bind(R.id.lly_exit)
    LinearLayout lly_exit;

    /**
     * Set when the starting Intent has the "ishas" key. In that case the service is not started,
     * and the screen only listens.
     */
    private boolean alreadyUploading = false;

    /**
     * Keeps the receiver from being registered twice, once in getBundleExtras and once in
     * initViewsAndEvents, and tells onDestroy whether there is anything to unregister.
     */
    private boolean receiverRegistered = false;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (getIntent() != null) {
            // Only the key's presence counts, not its value.
            if (extras.containsKey("ishas")) {
                alreadyUploading = true;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(AppConstants.ACTION_WEI_UPLOAD);
            // The receiver is registered before the service is started, so broadcasts sent right
            // after the start are not missed.
            registerReceiver(uploadReceiver, filter);
            receiverRegistered = true;
            if (!alreadyUploading) {
                Intent intent = new Intent(this, WeiUploadTaskService.class);

                intent.setAction(AppConstants.ACTION_UPLOAD_TASK);
                intent.putExtra("wb", WeiBeanCache.getInstance(mContext).getWeiBean());
                intent.setPackage(getPackageName());
                mContext.startService(intent);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weiupload;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        lly_exit.setOnClickListener(this);

        ((AnimationDrawable) iv_loading.getBackground()).start();
        // The bar's maximum is the number of items to upload: with 5 items, a broadcast with pos 3
        // shows 3 of 5. A missing bean or list is treated as an upload that has already finished.
        if (WeiBeanCache.getInstance(mContext).getWeiBean() != null && WeiBeanCache.getInstance(mContext).getWeiBean().dataList != null) {
            pb.setMax(WeiBeanCache.getInstance(mContext).getWeiBean().dataList.size());
        } else {

            AppUtils.showToast(mContext, "你已经发布完成过了...");
            stopUpload();
            return;
        }

        // Registers the receiver and starts the service here only if getBundleExtras did not
        // already register it.
        if (getIntent() != null && !receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AppConstants.ACTION_WEI_UPLOAD);
            registerReceiver(uploadReceiver, filter);
            receiverRegistered = true;

            if (!alreadyUploading) {
                Logger.info("ssssssssssssssss======================222222222222222222");
                Intent intent = new Intent(this, WeiUploadTaskService.class);

                intent.setAction(AppConstants.ACTION_UPLOAD_TASK);
                intent.putExtra("wb", WeiBeanCache.getInstance(mContext).getWeiBean());
                intent.setPackage(getPackageName());
                mContext.startService(intent);
            }
        }
    }


    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_WEI_UPLOAD)) {

                Logger.info("----------11111");
                intent.getStringExtra("msg");
                String info = intent.getStringExtra("info");
                showInfo(info);
                // A broadcast without "pos" sets the progress to 1.
                int pos = intent.getIntExtra("pos", 1);
                pb.setProgress(pos);

                boolean isover = intent.getBooleanExtra("isover", false);
                // Only a broadcast with isover closes the screens; the others just update the
                // display.
                if (isover) {

                    Logger.info("----------22222");
                    stopUpload();

                } else {

                    Logger.info("----------33333");
                }

            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_exit:
                finish();
                break;
            default:
                break;
        }
    }

    public void showInfo(String info) {
        // Skips the update when the text view is not bound.
        if (tv_info != null) {
            tv_info.setText(info);
        }
    }

    /**
     * Closes every activity in ActivityCollector, then this activity itself.
     */
    public void stopUpload() {
        ActivityCollector.getInstance().finishAll();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back ends the whole flow through stopUpload instead of just closing this screen.
            // false is returned for every key, and the superclass is never called.
            case KeyEvent.KEYCODE_BACK:
                stopUpload();
                break;
        }
        return false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only after a registration has happened, since unregistering an unknown
        // receiver throws IllegalArgumentException.
        if (uploadReceiver != null && receiverRegistered) {
            unregisterReceiver(uploadReceiver);
        }

    }
}
