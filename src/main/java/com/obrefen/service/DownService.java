/*
 * Downloads the pictures of a movie in fixed-size batches, driven by intents whose "action" extra
 * onStart dispatches on. DOWN_PIC_LIST and START_MOVIE obtain the picture list, either from the
 * file cache or through a VolScriptRequest. They store that list on WzmApplication and update the
 * movie's DownInfo and database row, then call startDownload. startDownload checks storage and
 * network, starts a DownloadDispatcher thread and sends this service a DOWN_PIC intent, which
 * queues the first batch from the saved page. Each image callback advances the saved page and
 * queues the next batch, or finishes the movie and starts the next entry of the application's
 * download list. WzmApplication holds the shared state: pageNum is the numeric id of the active
 * movie (0 when idle), plus the downloading, picture-list and finished maps.
 */
package com.obrefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.ItemCallback;
import com.obrefen.request.VolScriptRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.FileUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.StoragePaths;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载服务类
 */

public class DownService extends Service {
    /**
     * Number of images queued together, and the number of callbacks that must arrive before the
     * following batch is queued.
     */
    private final int batchSize = 5;
    /**
     * Callbacks received for the batch currently in flight; it is reset to 0 each time a new batch
     * is queued.
     */
    private int completedCount = 0;
    private Context context;
    /**
     * Dispatcher for the active movie. downloadPic only enqueues images while this is non-null and
     * not stopped.
     */
    private DownloadDispatcher downloadTask = null;
    /**
     * Monitor used by the image callbacks when they increment completedCount.
     */
    private Object lock = new Object();
    /**
     * Cache key shared by every FileCache read and write here; the movie id selects the
     * subdirectory under it.
     */
    private String scriptUrl = VolScriptRequest.command;

    public DownService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; all work arrives through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for network checks, toasts and the intents this service sends to itself.
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the dispatcher stopped so callbacks still in flight can no longer enqueue images.
        stopDownloadTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default implementation forwards to onStart, where every action is handled.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A restarted service can receive a null intent; nothing is resumed in that case.
        if (intent == null)
            return;
        WzmApplication.networkState = NetworkTools.getNetworkState(context);
        // State 0 means no network: the cached state is refreshed and the request is dropped.
        if (WzmApplication.networkState == 0) {
            Logger.errorToFile("没有网络");
            return;
        }
        String action = intent.getStringExtra("action");
        Logger.errorToFile("action:" + action);

        // Requests for one entry of the download queue, sent from here when the previous movie
        // finishes.
        if (action != null && action.equals(AppConstants.ACTION_DOWN_PIC_LIST)) {
            final String movieId = intent.getStringExtra("movieid");

            final int pageNum = WzmApplication.getInstance().getPageNum();
            // Proceeds only when nothing is active or the request is for the movie already active.
            // With pageNum 0 and movieid "42", pageNum becomes 42; a later list request for "57"
            // is then ignored until pageNum returns to 0. A movie id that is not numeric makes
            // Integer.valueOf throw.
            if (pageNum == 0 || Integer.valueOf(movieId).intValue() == pageNum) {
                WzmApplication.getInstance().setPageNum(Integer.valueOf(movieId).intValue());
                String result = FileCache.readSubdirCache(scriptUrl, movieId);
                ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(result, ResponeInfo.class);
                // A null cache read means the list is fetched over the network; the callback below
                // then repeats the cached-path steps.
                if (result == null) {
                    VolScriptRequest request = new VolScriptRequest(context, new ViewImpl() {
                        @Override
                        public void CommonDataComing(int tag, Object params) {
                            ArrayList<PicInfo> pList = parseJsonData(params, movieId);
                            if (pList.size() == 0) {
                                Logger.errorToFile("图片列表获取失败");
                            } else {
                                // 缓存当前获取的图片信息，在开启的下载早停止前不需要再次获取
                                WzmApplication.getInstance().putPicInfos(movieId, pList);
                                // 获得当前下载信息，并设置图片列表大小
                                DownInfo di = WzmApplication.getInstance().getDownloadingMap().get(movieId);

                                if (di != null) {
                                    if (di.getCurpage() == 0) {
                                        di.setCurpage(0);
                                    }
                                    // Records the list size, marks the movie as downloading (state
                                    // 1), persists the page and size, refreshes the UI and starts
                                    // the download.
                                    di.setSize(pList.size());
                                    di.setState(1);
                                    MovieDatabase.getInstance(DownService.this).updateDownSize(movieId, di.getCurpage(), di.getSize());
                                    Intent updateIntent = new Intent(AppConstants.ACTION_UPDATE_UI);
                                    sendBroadcast(updateIntent);
                                    startDownload(movieId);
                                } else
                                    Logger.info("di =====  null");

                            }
                        }

                        @Override
                        public void showLoading(String text) {

                        }

                        @Override
                        public void hideLoading() {

                        }

                        @Override
                        public void showError(int type, int msg) {
                            Logger.error("获取脚本失败...");
                        }
                    }, false, movieId);
                    request.setMovieId(movieId);
                    request.start(256);

                } else {
                    // Cached path: parseResponse also writes the response back to the cache.
                    ArrayList<PicInfo> pList = parseResponse(responeInfo, movieId);
                    if (pList.size() == 0) {
                        Logger.errorToFile("图片列表获取失败");
                    } else {
                        // 缓存当前获取的图片信息，在开启的下载早停止前不需要再次获取
                        WzmApplication.getInstance().putPicInfos(movieId, pList);
                        DownInfo di = WzmApplication.getInstance().getDownloadingMap().get(movieId);
                        if (di == null) {
                            Logger.errorToFile("di is null" + movieId);
                            // Clears pageNum so the idle check above no longer rejects list
                            // requests for other movies.
                            WzmApplication.getInstance().setPageNum(0);

                        } else {
                            if (di.getCurpage() == 0)
                                di.setCurpage(0);

                            di.setSize(pList.size());
                            di.setState(1);
                            MovieDatabase.getInstance(this).updateDownSize(movieId, di.getCurpage(), di.getSize());
                            Intent updateIntent = new Intent(AppConstants.ACTION_UPDATE_UI);
                            sendBroadcast(updateIntent);
                            startDownload(movieId);
                        }
                    }
                }

            }
        } else if (action.equals(AppConstants.ACTION_DOWN_PIC)) {
            // Queues one batch of images starting at the movie's saved page; it needs the picture
            // list stored by an earlier list or start request.
            final String movieId = intent.getStringExtra("movieid");
            final ArrayList<PicInfo> pList = WzmApplication.getInstance().getPicInfoMap().get(movieId);
            if (pList != null) {
                DownInfo di = WzmApplication.getInstance().getDownloadingMap().get(movieId);
                // A missing entry or state 0 (paused) queues nothing.
                if (di == null || di.getState() == 0)
                    return;

                int cpage = di.getCurpage();
                // A saved page past the last index means every image is done; for 12 pictures, a
                // saved page of 12 returns here.
                if (cpage > pList.size() - 1) {
                    return;
                }
                if (cpage < 0)
                    cpage = 0;
                Logger.info("curPage:" + cpage);
                // Images go under the configured movies path, or under StoragePaths.moviesDir when
                // none is set, in a subfolder named after the movie id.
                String tempPath = WzmApplication.getInstance().getMoviesPath();
                if (tempPath == null) {
                    tempPath = StoragePaths.moviesDir + movieId + "/";
                } else {
                    tempPath = tempPath + movieId + "/";
                }
                File mDir = new File(tempPath.trim());

                if (!mDir.exists()) { // 文件夹不存在,则创建
                    if (mDir.mkdirs()) {
                        Logger.info("目录不存在,创建成功");
                    } else {
                        Logger.info("目录创建不成功");
                        // When the folder cannot be created, the default directory is switched in
                        // and stored as the cache path, and creation is tried again there.
                        WzmApplication.getInstance().setCachePath(StoragePaths.moviesDir);
                        tempPath = StoragePaths.moviesDir + movieId + "/";
                        mDir = new File(tempPath.trim());
                        if (!mDir.exists()) {
                            if (mDir.mkdirs()) {
                                Logger.info("目录不存在,创建成功");
                            }
                        } else {
                            if (!mDir.isDirectory()) {
                                mDir.delete();
                                mDir.mkdirs();
                            }
                        }
                    }
                } else {
                    // A plain file occupying the folder's name is deleted and replaced by a
                    // directory.
                    if (!mDir.isDirectory()) {
                        mDir.delete();
                        mDir.mkdirs();
                    }
                }
                // Queues up to batchSize pages from cpage, each with cpage as its batch start. For
                // cpage 10 with 12 pictures only pages 10 and 11 are queued; the last page then
                // finishes the movie without a full count.
                completedCount = 0;
                for (int i = 0; i < batchSize; i++) {
                    int page = cpage + i;
                    Logger.error("cpage:" + page);
                    if (page <= pList.size() - 1) {
                        final PicInfo picInfo = pList.get(page);
                        // 下载图片
                        downloadPic(picInfo, movieId, page, cpage);
                    }
                }

            }

        } else if (action.equals(AppConstants.ACTION_START_MOVIE)) {
            // Starts the chosen movie, pausing whichever movie is active first.
            final String movieId = intent.getStringExtra("movieid");
            int pageNum = WzmApplication.getInstance().getPageNum();
            // When another movie is active it is set to state 0 and its dispatcher is stopped. If
            // that movie has no downloading entry, the request ends without starting anything.
            if (pageNum != 0) {
                if (WzmApplication.getInstance().getDownloadingMap().get(String.valueOf(pageNum)) == null) {
                    return;
                }
                WzmApplication.getInstance().getDownloadingMap().get(String.valueOf(pageNum)).setState(0);
                stopDownloadTask();
            }
            // 设置当前下载图集为下载
            WzmApplication.getInstance().getDownloadingMap().get(movieId).setState(1);
            WzmApplication.getInstance().setPageNum(Integer.valueOf(movieId).intValue());
            String result = FileCache.readSubdirCache(scriptUrl, movieId);
            ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(result, ResponeInfo.class);
            if (result == null) {
                VolScriptRequest request = new VolScriptRequest(context, new ViewImpl() {
                    @Override
                    public void CommonDataComing(int tag, Object params) {
                        ArrayList<PicInfo> pList = parseJsonData(params, movieId);
                        if (pList.size() == 0) {
                            Logger.errorToFile("图片列表获取失败");
                        } else {
                            // 缓存当前获取的图片信息，在开启的下载早停止前不需要再次获取
                            WzmApplication.getInstance().putPicInfos(movieId, pList);

                            // 设置当前下载图集为下载
                            DownInfo di = WzmApplication.getInstance().getDownloadingMap().get(movieId);


                            if (di == null) {
                                Logger.info("di is null,下载失败");
                            } else {
                                di.setSize(pList.size());
                                di.setState(1);
                                // A return of 1 is logged as one updated row.
                                long result = MovieDatabase.getInstance(DownService.this).updateDownSize(movieId, di.getCurpage(), di.getSize());
                                if (result == 1)
                                    Logger.info("数据库更新图片数组大小成功1");
                                startDownload(movieId);
                            }

                        }
                    }

                    @Override
                    public void showLoading(String text) {

                    }

                    @Override
                    public void hideLoading() {

                    }

                    @Override
                    public void showError(int type, int msg) {
                        Logger.error("解说请求失败");
                    }
                }, false, movieId);
                request.setMovieId(movieId);
                request.start(256);
            } else {
                Logger.error("缓存获取");
                // Cached path: parseResponse rewrites the cache entry, and the UI is refreshed
                // before startDownload.
                ArrayList<PicInfo> pList = parseResponse(responeInfo, movieId);

                if (pList.size() == 0) {
                    Logger.errorToFile("图片列表获取失败");
                } else {
                    // 缓存当前获取的图片信息，在开启的下载早停止前不需要再次获取
                    WzmApplication.getInstance().putPicInfos(movieId, pList);

                    // 设置当前下载图集为下载
                    DownInfo di = WzmApplication.getInstance().getDownloadingMap().get(movieId);
                    if (di != null) {
                        di.setSize(pList.size());
                        di.setState(1);
                        long updateResult = MovieDatabase.getInstance(this).updateDownSize(movieId, di.getCurpage(), di.getSize());
                        if (updateResult == 1) {
                            Logger.errorToFile("数据库更新图片大小成功2");
                        }
                        Intent updateIntent = new Intent(AppConstants.ACTION_UPDATE_UI);
                        sendBroadcast(updateIntent);
                        startDownload(movieId);
                    }
                }
            }

        } else if (action.equals(AppConstants.ACTION_DOWN_STOP)) {
            // Pausing sets state 0, so pending image callbacks stop advancing or chaining.
            // stopSelf then leads to onDestroy, which stops the dispatcher.
            final String movieId = intent.getStringExtra("movieid");
            DownInfo downInfo = WzmApplication.getInstance().getDownloadingMap().get(movieId);
            downInfo.setState(0);
            Intent updateList = new Intent(AppConstants.ACTION_UPDATE_UI);
            sendBroadcast(updateList);
            Logger.errorToFile("更新UI，停止下载服务");
            stopSelf();
        }

    }

    /**
     * Only a status of 1 is parsed. The content is URL-decoded as UTF-8 and read as JSON whose
     * "story" array and "prestr" string go to ApiUtils. The response is then written back to the
     * cache under scriptUrl and the id. Any other status, and any JSON or decoding error, returns
     * an empty list, which every caller treats as a failed fetch.
     */
    public ArrayList<PicInfo> parseResponse(ResponeInfo responeInfo, String id) {
        JSONObject json;
        ArrayList<PicInfo> pList = new ArrayList<PicInfo>();
        try {
            if (responeInfo.getStatus() == 1) {
                String result = URLDecoder.decode(responeInfo.getContent(), "utf-8");
                json = new JSONObject(result);
                pList = ApiUtils.parsePicInfos(json.getJSONArray("story"), json.getString("prestr"));
                FileCache.writeCache(JsonUtils.getInstance().toJson(responeInfo), scriptUrl, id);
            }
        } catch (JSONException e) {
            Logger.errorToFile("json error:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.errorToFile("json error:" + e.getMessage());
        }
        Logger.errorToFile("xx size:" + pList.size());
        return pList;
    }

    /**
     * Same extraction as parseResponse for a network result that is already a JSONObject. The
     * cache is not written, and a JSON error returns an empty list.
     */
    public ArrayList<PicInfo> parseJsonData(Object params, String id) {
        JSONObject json;
        ArrayList<PicInfo> pList = new ArrayList<PicInfo>();
        try {
            json = (JSONObject) params;
            pList = ApiUtils.parsePicInfos(json.getJSONArray("story"), json.getString("prestr"));
        } catch (JSONException e) {
            Logger.errorToFile("json error:" + e.getMessage());
        }
        return pList;
    }

    /**
     * Sums the size of the movie's folder for the finished-download record; an exception during
     * the walk yields 0.
     */
    public long getMovieSize(String movieId) {
        String tempPath = WzmApplication.getInstance().getMoviesPath();
        if (tempPath == null) {
            tempPath = StoragePaths.moviesDir + movieId + "/";
        } else {
            tempPath = tempPath + "/" + movieId + "/";
        }
        File file = new File(tempPath);
        long size = 0;
        try {
            size = FileUtils.getFolderSize(file);
        } catch (Exception e) {
            Logger.errorToFile("exception:" + e.getMessage());
        }

        Logger.errorToFile("文件大小:" + size);
        return size;
    }

    public void startDownload(String movieId) {
        // Without external storage the movie is paused (state 0) and no dispatcher is created.
        if (!AppUtils.isExternalStorageMounted()) {
            Logger.info("未检测到SDCARD,无法下载:" + movieId);
            Toast.makeText(this, "未检测到SDCARD，无法使用下载功能,只能在线阅读", Toast.LENGTH_SHORT).show();
            WzmApplication.getInstance().getDownloadingMap().get(movieId).setState(0);
            return;
        }
        // Network state 1 starts at once. Any other state depends on the KEY_NET_STATE preference:
        // 1, which is also the default, pauses the movie, and any other value starts as in state
        // 1.
        if (NetworkTools.getNetworkState(context) == 1) {
            Logger.info("启动:" + movieId);
            // The dispatcher is created before the DOWN_PIC intent is sent, so the check at the
            // end of downloadPic passes when that intent's batch is queued.
            downloadTask = new DownloadDispatcher(movieId);
            Thread thread = new Thread(downloadTask);
            thread.start();
            Intent serviceIntent = new Intent(context, DownService.class);
            serviceIntent.setAction(AppConstants.ACTION_START);
            serviceIntent.putExtra("action", AppConstants.ACTION_DOWN_PIC);
            serviceIntent.putExtra("movieid", movieId);
            serviceIntent.setPackage(getPackageName());
            startService(serviceIntent);
        } else {
            if (AppUtils.loadIntWithDefault(context, AppConstants.KEY_NET_STATE, 1) == 1) {
                Logger.info("你开启了2G/3G/4G下载保护，将停止下载");
                Toast.makeText(context, "你开启了2G/3G/4G下载保护，将停止下载", Toast.LENGTH_SHORT).show();
                WzmApplication.getInstance().getDownloadingMap().get(movieId).setState(0);

            } else {
                Logger.info("启动:" + movieId);
                downloadTask = new DownloadDispatcher(movieId);
                Thread thread = new Thread(downloadTask);
                thread.start();
                Intent serviceIntent = new Intent(context, DownService.class);
                serviceIntent.setAction(AppConstants.ACTION_START);
                serviceIntent.putExtra("action", AppConstants.ACTION_DOWN_PIC);
                serviceIntent.putExtra("movieid", movieId);
                serviceIntent.setPackage(getPackageName());
                startService(serviceIntent);
            }
        }

    }

    /**
     * Enqueues one image. batchStartPos is the first page of the batch this image belongs to. Its
     * callback advances the saved page, finishes the movie when the last index reports back, or
     * chains the next batch once batchSize callbacks have arrived.
     */
    public void downloadPic(final PicInfo pi, final String movieId, final int cpage, final int batchStartPos) {
        ImageDownloadTask imageTask = new ImageDownloadTask(pi, movieId, cpage, new ItemCallback() {
            @Override
            public void onFinished(int position) {
                // The count rises even for a paused movie, but only an active movie advances or
                // chains below.
                synchronized (lock) {
                    completedCount++;
                }
                DownInfo di = WzmApplication.getInstance().getDownloadingMap().get(movieId);
                if (di == null) {
                    Logger.errorToFile("di is null..暂停:" + movieId);

                } else {
                    if (di.getState() == 0) {
                        Logger.errorToFile("暂停:" + movieId);
                    } else {
                        if (di != null) {
                            // 仅在页码前进时更新进度
                            if (di.getCurpage() < cpage) {
                                WzmApplication.getInstance().getDownloadingMap().get(movieId).setCurpage(cpage);
                                // Saves the page to the database so a paused or restarted download
                                // resumes here.
                                MovieDatabase.getInstance(DownService.this).updateDownTag(movieId, cpage, 0);
                            }
                        }
                        final ArrayList<PicInfo> pList = WzmApplication.getInstance().getPicInfoMap().get(movieId);
                        if (pList != null) {
                            // 图集下载完成
                            if (cpage >= pList.size() - 1) {
                                DownInfo downInfo = WzmApplication.getInstance().getDownloadingMap().get(movieId);
                                if (downInfo != null) {
                                    WzmApplication.getInstance().getDownloadingMap().get(movieId).setCurpage(pList.size() - 1);
                                    WzmApplication.getInstance().getDownloadingMap().get(movieId).setStatus(1);
                                }
                                // Clearing pageNum lets the next DOWN_PIC_LIST request pass the
                                // idle check in onStart.
                                WzmApplication.getInstance().setPageNum(0);
                                WzmApplication.getInstance().getDownloadingMap().remove(movieId);
                                long movieSize = getMovieSize(movieId);
                                long syncData = MovieDatabase.getInstance(DownService.this).updateDownProgress(movieId, pList.size(), 1,
                                        movieSize);
                                WzmApplication.getInstance().getFinishedDownloads().put(movieId, downInfo);
                                // The code moves on only when the database reports one updated
                                // row. downloadIndex is used as an index into the download list: past
                                // its end means no tasks remain, otherwise that entry is started
                                // through DOWN_PIC_LIST.
                                if (syncData == 1) {
                                    WzmApplication.getInstance().refreshDownloadList();
                                    AppUtils.notifyDownloadComplete(context, movieId);
                                    ArrayList<DownInfo> downList = WzmApplication.getInstance().getDownloadList();
                                    int downloadIndex = WzmApplication.getInstance().getDownloadIndex();
                                    Intent uiIntent = new Intent(AppConstants.ACTION_UPDATE_DOWN_UI);
                                    sendBroadcast(uiIntent);
                                    // For a download list of 3 entries, an index of 3 ends the
                                    // queue. An index of 1 stops the current dispatcher and sends
                                    // DOWN_PIC_LIST for entry 1's movie, whose startDownload
                                    // creates a fresh dispatcher.
                                    if (downloadIndex > downList.size() - 1) {
                                        WzmApplication.getInstance().setPageNum(0);
                                        Logger.errorToFile("没有任务了..2");
                                        stopDownloadTask();
                                    } else {
                                        if (downloadIndex <= downList.size() - 1) {
                                            WzmApplication.getInstance().setDownloadIndex(downloadIndex);
                                            stopDownloadTask();
                                            Intent nextIntent = new Intent(context, DownService.class);
                                            nextIntent.setAction(AppConstants.ACTION_START);
                                            nextIntent.putExtra("action", AppConstants.ACTION_DOWN_PIC_LIST);
                                            nextIntent.putExtra("movieid", downList.get(WzmApplication.getInstance().getDownloadIndex()).getMovieid());
                                            nextIntent.setPackage(getPackageName());
                                            startService(nextIntent);
                                        } else {
                                            WzmApplication.getInstance().setPageNum(0);
                                            Logger.errorToFile("没有任务了..1");
                                            stopDownloadTask();
                                        }
                                    }
                                }
                            } else {
                                Logger.info("继续下载下一张count:" + completedCount);
                                // After batchSize callbacks the next batch starts at batchStartPos
                                // plus batchSize. Once the batch starting at 5 has reported back,
                                // pages 10 to 14 are queued with 10 as their batch start; indexes
                                // past the end are skipped.
                                if (completedCount >= batchSize) {
                                    DownInfo downInfo = WzmApplication.getInstance().getDownloadingMap().get(movieId);
                                    // Re-checked here because a pause may arrive while the batch
                                    // is in flight.
                                    if (downInfo == null || downInfo.getState() == 0) {
                                        Logger.errorToFile("暂停:" + movieId);
                                        return;
                                    }
                                    int nextStartPos = batchStartPos + batchSize;
                                    completedCount = 0;
                                    for (int i = 0; i < batchSize; i++) {
                                        int cpx = nextStartPos + i;
                                        if (cpx <= pList.size() - 1) {
                                            PicInfo tmpPi = pList.get(cpx);
                                            downloadPic(tmpPi, movieId, cpx, nextStartPos);
                                        }

                                    }
                                }
                            }
                            // The UI is refreshed after every image that does not finish the
                            // movie.
                            Intent updateIntent = new Intent(AppConstants.ACTION_UPDATE_UI);
                            sendBroadcast(updateIntent);
                        } else {
                            Logger.error("pList is null");
                        }
                    }
                }
            }

            @Override
            public void onFailed(int position) {
                Logger.info("没有网络，设置" + movieId + "为暂停状态");
                DownInfo downInfo = WzmApplication.getInstance().getDownloadingMap().get(movieId);
                if (downInfo != null) {
                    WzmApplication.getInstance().getDownloadingMap().get(movieId).setState(0);
                    downInfo.setCurpage(batchStartPos);
                }
                MovieDatabase.getInstance(DownService.this).updateDownTag(movieId, batchStartPos, 0);
                Intent updateList = new Intent(AppConstants.ACTION_UPDATE_UI);
                sendBroadcast(updateList);
            }
        });
        // Once the dispatcher is stopped or replaced by null, chained images are dropped without
        // being queued.
        if (downloadTask != null && !downloadTask.isStopped()) {
            ImageTaskQueue.getInstance().enqueue(imageTask);
        }
    }

    /**
     * Marks the dispatcher stopped and forgets it; only startDownload creates a new one.
     */
    public void stopDownloadTask() {
        if (downloadTask != null) {
            downloadTask.setStopped(true);
            downloadTask = null;
        }
    }

}
