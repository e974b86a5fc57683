/*
 * Reacts to connectivity changes and media removal. On each connectivity broadcast it refreshes
 * WzmApplication.networkState. State 1 resumes the queued picture download in DownService, and any
 * other non-zero state resumes it only when the saved KEY_NET_STATE value is 0. State 0 sends a
 * stop for the current entry instead. Any non-zero state also reloads user info when no SNS
 * binding exists. On media removal the cache path and the saved secondary directory are cleared.
 */
package com.obrefen.moviepic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.request.RequestCallback2;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.service.DownService;

import java.util.ArrayList;

/**
 * 基础广播接收者
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {
    /**
     * Cached from each onReceive so that the asynchronous loadUserInfo callback can send its
     * broadcast; it holds only the most recent context.
     */
    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Runs before the action check, so every received intent updates the shared network state,
        // not only connectivity ones.
        WzmApplication.networkState = NetworkTools.getNetworkState(context);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if(WzmApplication.networkState!=0){
                if(WzmApplication.networkState==1) {
                    ArrayList<DownInfo> downList = WzmApplication.getInstance().getDownloadList();
                    WzmApplication.getInstance().getPageNum();
                    // Resumes only when the queue is non-empty and the current index still points
                    // inside it; for example, with 3 entries and index 3 nothing starts. The movie
                    // id sent belongs to the entry at that index.
                    if(downList.size()>0&& WzmApplication.getInstance().getDownloadIndex() < downList.size()){
                        Intent intentService = new Intent(this.context, DownService.class);
                        intentService.setAction(AppConstants.ACTION_START);
                        intentService.putExtra("action", AppConstants.ACTION_DOWN_PIC_LIST);
                        intentService.putExtra("movieid",  downList.get(WzmApplication.getInstance().getDownloadIndex()).getMovieid());
                        // Limits the service intent to this app's package.
                        intentService.setPackage(this.context.getPackageName());
                        context.startService(intentService);
                    }
                } else {
                    //手机网络
                    int netState = AppUtils.loadInt(context, AppConstants.KEY_NET_STATE);
                    // Under a non-zero state other than 1, downloading resumes only when the saved
                    // KEY_NET_STATE preference is 0; any other value leaves the queue paused.
                    if(netState==0){
                        ArrayList<DownInfo> downList = WzmApplication.getInstance().getDownloadList();
                        WzmApplication.getInstance().getPageNum();
                        if(downList.size()>0&& WzmApplication.getInstance().getDownloadIndex() < downList.size()){
                            Intent intentService = new Intent(this.context, DownService.class);
                            intentService.setAction(AppConstants.ACTION_START);
                            intentService.putExtra("action", AppConstants.ACTION_DOWN_PIC_LIST);
                            intentService.putExtra("movieid",  downList.get(WzmApplication.getInstance().getDownloadIndex()).getMovieid());
                            intentService.setPackage(this.context.getPackageName());
                            context.startService(intentService);
                        }
                    }
                }
                // Runs for every non-zero state after the download branch. On success it
                // broadcasts ACTION_UPDATE_LOGIN through the cached context, and a failure is
                // ignored.
                if(!ApiUtils.hasSnsBinding()){
                    ServerApi.loadUserInfo(true, this.context, 0x128, new RequestCallback2() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object t) {
                            Intent intent = new Intent(AppConstants.ACTION_UPDATE_LOGIN);
                            BaseBroadcastReceiver.this.context.sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {

                        }
                    },true);
                }
            } else {
                // The same queue and index check applies, but ACTION_DOWN_STOP is sent for the
                // current entry instead of a download action.
                ArrayList<DownInfo> downList = WzmApplication.getInstance().getDownloadList();
                WzmApplication.getInstance().getPageNum();
                if(downList.size()>0&& WzmApplication.getInstance().getDownloadIndex() < downList.size()){
                    Intent intentService = new Intent(this.context, DownService.class);
                    intentService.setAction(AppConstants.ACTION_START);
                    intentService.putExtra("action", AppConstants.ACTION_DOWN_STOP);
                    intentService.putExtra("movieid",  downList.get(WzmApplication.getInstance().getDownloadIndex()).getMovieid());
                    intentService.setPackage(this.context.getPackageName());
                    context.startService(intentService);
                }
            }
        } else if (Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction())) {
            // Both the in-memory cache path and the saved KEY_SEC_DIR value are cleared, so
            // neither still points at the removed media.
            WzmApplication.getInstance().setCachePath(null);
            AppUtils.saveString(this.context,AppConstants.KEY_SEC_DIR,null);
        }
    }
}
