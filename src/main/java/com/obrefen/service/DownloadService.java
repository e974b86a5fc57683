/*
 * Downloads an APK through the system DownloadManager into one fixed file and opens the package
 * installer when the download completes. onStartCommand replaces any earlier completion receiver,
 * deletes a leftover file when no download is running, registers the receiver and enqueues the
 * "downloadUrl" extra via startDownload. The "isExit" extra decides whether the process is killed
 * after completion. The receiver looks up the finished download by its id and starts the
 * installer: with a FileProvider URI on Android 7.0 and later, or with the download's local file
 * name on older versions. It then stops the service, and onDestroy unregisters the receiver.
 */
package com.obrefen.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obrefen.WzmApplication;
import com.obrefen.util.StoragePaths;

import java.io.File;

public class DownloadService extends Service {
    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Read by the completion receiver; it is set from the "isExit" extra, which defaults to false.
     */
    private boolean exitAfterDownload;
    /**
     * Holds the fixed target path set in onStartCommand; on versions before 7.0 the receiver
     * overwrites it with the download's COLUMN_LOCAL_FILENAME value.
     */
    private String filePath;
    private BroadcastReceiver completeReceiver;
    /**
     * Set to true once a request has been enqueued, and nothing in this class sets it back, so it
     * stays true for the life of this service instance.
     */
    private boolean downloading;
    private DownloadManager downloadManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unregister the previous receiver first, so that repeated start commands leave only one
        // receiver reacting to completion broadcasts.
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
        completeReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Falls back to id 0 when the broadcast carries no download id.
                long downloadApkId= intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0);
                DownloadManager.Query query=new DownloadManager.Query();
                query.setFilterById(downloadApkId);
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = downloadManager.query(query);
                int column = c.getColumnCount();
                while (c.moveToNext()) {
                    //获取文件下载的状态
                    if (DownloadManager.STATUS_SUCCESSFUL==c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))){
                        // From 7.0 on, a plain file URI can't be handed to another app, so the
                        // fixed APK path is wrapped in a content URI whose authority must match
                        // the provider declared for the app.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            //版本在7.0以上是不能直接通过uri访问的
                            File file=new File(StoragePaths.externalStorageDir+"/MoviePic/graphTemp.apk");
                            Uri apkUri = FileProvider.getUriForFile(context, "com.obrefen.moviepic.fileprovider", file);
                            //Intent想启动安装器,并且给他安装包路径，自动开始安装
                            Intent install = new Intent(Intent.ACTION_VIEW );
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Lets the installer activity read the content URI; it is started as a
                            // new task because it is launched from a service context.
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.setDataAndType(apkUri,"application/vnd.android.package-archive");
                            startActivity(install);
                        }else
                        {
                            // Walks every column of the current row, logging each name and value,
                            // and records the local file name to use as the install target.
                            for (int i = 0; i < column; i++) {
                                String columnName = c.getColumnName(i); //获得该列的列名
                                String columnValue = c.getString(i); //获得该列的列值
                                if (columnName.equals(DownloadManager.COLUMN_LOCAL_FILENAME)) {
                                    filePath = columnValue;
                                }
                                if (columnValue != null) {
                                    System.out.println(columnName + ": " + columnValue);
                                } else {
                                    System.out.println(columnName + ": " + "null");
                                }
                            }
                            if (filePath!=null){
                                Intent intentFile = new Intent(Intent.ACTION_VIEW);
                                intentFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentFile.setDataAndType(
                                        Uri.fromFile(new File(filePath)),
                                        "application/vnd.android.package-archive");
                                startActivity(intentFile);
                            }
                        }
                    }else{
                        // Any status other than successful, such as failed or paused, only shows a
                        // failure toast.
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                c.close();
                // The service stops after each completion broadcast it handles, and onDestroy then
                // unregisters this receiver.
                DownloadService.this.stopSelf();
                if (exitAfterDownload){
                    // Reports the process exit to the analytics agent first, then kills the whole
                    // app process.
                    MobclickAgent.onKillProcess(WzmApplication.getInstance());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        };
        filePath = StoragePaths.externalStorageDir+"/MoviePic/graphTemp.apk";
        File file = new File(filePath);
        // The old APK is removed only when no download is in progress and this is a real start, so
        // a file still being written is left alone.
        if(!downloading && intent != null && file.exists() && file.isFile()){
            file.delete();
        }
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A null intent comes from the system restarting the sticky service; the receiver is
        // registered again, but no new download starts.
        if (intent == null) {
            return START_STICKY;
        }
        final String downloadUrl = intent.getStringExtra("downloadUrl");
        startDownload(downloadUrl);
        // Read after startDownload, which is fine because the value is only used once the
        // completion broadcast arrives.
        exitAfterDownload = intent.getBooleanExtra("isExit", false);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }
    /**
     * 开始下载
     * @param downloadUrl
     */
    private void startDownload(String downloadUrl) {
        // Guards against queuing a second request while one is running; the toast is the only
        // effect.
        if (downloading) {// 防止重复下载
            Toast.makeText(this, "正在下载", Toast.LENGTH_SHORT).show();
        } else {
            Uri uri = Uri.parse(downloadUrl);
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);// 获取下载管理器
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 允许在wifi和移动网络下下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // Allowed over Wi-Fi and mobile data, but never while roaming.
            request.setAllowedOverRoaming(false);
            // 指定下载文件的类型为apk格式
            request.setMimeType("application/vnd.android.package-archive");
            // 指定在通知栏显示下载界面
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            // 指定下载存放的地址
            request.setDestinationUri(Uri.fromFile(new File(filePath)));
            // 设置通知栏的标题
            request.setTitle("正在下载...");
            // 添加到下载队列
            downloadManager.enqueue(request);
            downloading = true;
            Toast.makeText(this, "已经开始下载，可以在状态栏查看", Toast.LENGTH_SHORT).show();
        }
    }

}
