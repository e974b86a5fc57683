/*
 * Publishes queued drafts one at a time: each draft's images are uploaded in order, then the story
 * is submitted and the server reply decides the outcome. onStartCommand adds a draft to both
 * beanQueue and pendingBeans and starts work when nothing is running. uploadFrom walks the images,
 * submitStory sends the story, and handleResponse either posts a finished notification or saves
 * the draft back to CacheManager. currentBean, images and currentIndex always describe the head of
 * beanQueue. Both the success path and the failure path remove that head and start the next draft,
 * and the service stops itself once the queue is empty.
 */
package com.obrefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.moviepic.activity.UploadActivity;
import com.obrefen.moviepic.activity.WNewDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传任务后台服务
 **/
public class UploadTaskService extends Service {
    /**
     * Sent as "gmcmd" in every submit request to select the story publish operation.
     */
    private String uploadCmd = "w_upload_story";

    /**
     * Index into images; it is reset to 0 whenever a new draft becomes current.
     */
    int currentIndex = 0; // 当前图片上传到第几张.

    /**
     * The same list object as currentBean.images, not a copy, so clearing it in onDestroy also
     * empties the draft's list.
     */
    ArrayList images = null;
    WeiCacheBean currentBean = null;// 当前在上传的

    /**
     * Keyed by cacheId and used by onStartCommand to reject a draft that is already queued;
     * entries are removed in step with beanQueue.
     */
    private Map pendingBeans = new LinkedHashMap();

    /**
     * Upload order. While a bean is uploading it stays at index 0 and is currentBean; it is
     * removed when it is published or has failed.
     */
    private ArrayList beanQueue = new ArrayList(); // 等待上传的队列

    /**
     * The service itself serves as the Context for toasts, caching, the database and
     * notifications.
     */
    Context context = this;

    int maxBytes = 2 * 1024 * 1024;

    /**
     * 上传图文解任务，提交故事表.
     */
    private void submitStory() {
        try {
            // Base request from JsonParser; only the command and the encoded "gmc" payload are
            // added here.
            JSONObject object = JsonParser.buildRequestJson();
            object.put("gmcmd", uploadCmd);// 图文解发布

            JSONObject gmc = new JSONObject();

            JSONArray array = new JSONArray(); // 图集
            // Reached only after uploadFrom has found that every imageUrl contains "http", so
            // these are remote addresses.
            for (int i = 0; i < images.size(); i++) {// 图集中每张图片的网络地址和简介.
                ImageItem item = (ImageItem) images.get(i);
                JSONObject image = new JSONObject();
                image.put("image", item.imageUrl);
                image.put("intro", item.intro);
                array.put(image);
            }
            gmc.put("story", array);
            gmc.put("title", currentBean.title);
            gmc.put("intro", currentBean.intro);
            // coverIndex must be a valid index into images; an out-of-range value throws and falls
            // into the catch below.
            gmc.put("coverurl", ((ImageItem) images.get(currentBean.coverIndex)).imageUrl);// 封面
            gmc.put("linkopus", currentBean.linkOpus);
            gmc.put("serialised", currentBean.serialised);// 是否连载
            gmc.put("tags", currentBean.tags);
            gmc.put("activeid", currentBean.activeId);// 活动id

            Object[] _msg = {gmc.toString()};

            // The payload is serialized, URL-encoded as UTF-8 and stored as one string, not as a
            // nested JSON object.
            object.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

            // The call returns at once; the reply is delivered through SubmitResponseHandler,
            // which is given this service.
            HttpUtil.sendRequest(context, object.toString(), new SubmitResponseHandler(this));

        } catch (Exception e) {
            Object[] errorMsg = {e.getMessage()};
            // Every failure path hands the draft to CacheManager, saves it, clears the cache slot
            // again, and then moves on.
            CacheManager.getInstance(context).setCache(currentBean);
            CacheManager.getInstance(context).save();
            CacheManager.getInstance(context).setCache(null);
            startNextAfterFailure();
        }
    }

    /**
     * 当前的移出队列,开始下一个,队列为空时结束服务.
     */
    void startNextAfterFailure() {
        // currentBean must still be set here; it is dropped from both the map and the queue before
        // startNextBean reads the new head.
        pendingBeans.remove(currentBean.cacheId);
        beanQueue.remove(currentBean);
        currentBean = null;
        startNextBean();
    }

    /**
     * 开始队列中的下一个,队列为空时结束服务.
     */
    private void startNextBean() {
        // The head of the queue becomes current, its image list is adopted and uploading restarts
        // from image 0.
        if (beanQueue.size() > 0) {
            currentBean = (WeiCacheBean) beanQueue.get(0);
            images = currentBean.images;
            currentIndex = 0;
            String title = currentBean.title;
            showNotification("微图解:" + title + "发布中", "微图解:" + title + "发布中", "上传图片中...", false);
            uploadFrom(currentIndex);
        } else {
            stopSelf();
        }
    }

    /**
     * 从第n张图片开始上传任务.已上传的图片跳过,全部完成后提交故事.
     *
     * @param i 开始上传的位置
     */
    public final void uploadFrom(int i) {
        // Example: with three images where the first two already have http URLs, this posts "第1张"
        // and "第2张" notices, starts the task for index 2 and returns with currentIndex = 2;
        // uploading resumes only when uploadFrom is called again.
        for (this.currentIndex = i; currentIndex <= this.images.size() - 1; ) {// 从上传的位置开始上传.
            ImageItem item = (ImageItem) images.get(currentIndex);
            String imageUrl = item.imageUrl;
            // Any imageUrl containing "http" counts as uploaded, so images already done in an
            // earlier attempt are skipped.
            if (imageUrl.contains("http")) {// 已经上传
                String title = currentBean.title;
                showNotification("微图解:" + title + "发布中", "微图解:" + title + "发布中", "第" + (currentIndex + 1) + "张:" + "上传成功", false);
                currentIndex++;
            } else {
                new UploadImageTask(this, item.localPath).execute();
                return;
            }
        }

        // Reached only when no image from i onward still needs uploading.
        submitStory();
    }

    /**
     * 解析发布结果.
     */
    public final void handleResponse(String response) {
        Object[] parseMsg = {"parseData:" + response};
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only status 1 counts as success; any other value goes to the failure branch.
            int status = jsonObject.getInt("status");
            if (status == 1) {// 发布成功!
                String content = jsonObject.getString("content");
                // "content" is itself URL-encoded JSON and is decoded before parsing for "weiid".
                content = URLDecoder.decode(content, "utf-8");

                Object[] _msg = {content};

                JSONObject contentObject = new JSONObject(content);

                String weiid = contentObject.getString("weiid");

                Toast.makeText(context, "发布成功,点击通知栏进入详情", Toast.LENGTH_SHORT).show();

                // weiId must be set before showNotification, because the finished intent carries
                // it.
                currentBean.weiId = weiid;
                // The published draft is deleted from the database by its cacheId.
                DatabaseHelper.getInstance(context).removeDraft(currentBean.cacheId);

                String title = currentBean.title;
                // finish = true also removes this draft from the queue and starts the next one.
                showNotification("微图解:" + title + "发布成功", "微图解:" + title + "发布成功", "点击打开...", true);
            } else {
                String title = currentBean.title;
                // The server's "message" becomes the notification text. The bean goes back to the
                // cache and the next queued bean starts.
                showNotification("微图解:" + title + "发布失败", "微图解:" + title + "发布失败(已保存到未完成)", jsonObject.getString("message"), false);
                CacheManager.getInstance(context).setCache(currentBean);
                CacheManager.getInstance(context).save();
                CacheManager.getInstance(context).setCache(null);
                startNextAfterFailure();
            }

        } catch (JSONException e) {
            Object[] errorMsg = {"JSONException:" + e.getMessage()};
            CacheManager.getInstance(context).setCache(currentBean);
            CacheManager.getInstance(context).save();
            CacheManager.getInstance(context).setCache(null);
            startNextAfterFailure();
        } catch (UnsupportedEncodingException e) {
            Object[] errorMsg = {"UnsupportedEncodingException:" + e.getMessage()};
            CacheManager.getInstance(context).setCache(currentBean);
            CacheManager.getInstance(context).save();
            CacheManager.getInstance(context).setCache(null);
            currentBean = null;
        }
    }

    /**
     * Broadcasts text, then posts a notification for currentBean, which must not be null. While in
     * progress, tapping it opens UploadActivity with "ishas" = "0"; once finished, it opens
     * WNewDetailActivity with the new weiid.
     */
    public final void showNotification(String ticker, String title, String text, boolean finish) {
        sendBroadcastMessage(text, finish);
        Bundle bundle = new Bundle();
        Intent intent = null;
        if (!finish) {
            intent = new Intent(context, UploadActivity.class);
            intent.putExtra("ishas", "0");
        } else {
            intent = new Intent(context, WNewDetailActivity.class);
            bundle.putString("weiid", currentBean.weiId);
        }
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_REORDER_TO_FRONT，也就是1 << 17;
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The notification id is derived from the draft's cacheId through HttpUtil.getNotifyId.
        int currentId = HttpUtil.getNotifyId(currentBean.cacheId);

        HttpUtil.postNotification(context, currentId, intent, ticker, title, text);

        // The success path advances the queue here, not in handleResponse.
        if (finish) {// 立即结束并进行下一个!
            pendingBeans.remove(currentBean.cacheId);
            beanQueue.remove(currentBean);
            currentBean = null;
            CacheManager.getInstance(context).setCache(null);
            startNextBean();
        }
    }

    /**
     * 发送广播通知
     */
    public final void sendBroadcastMessage(String title, boolean isOver) {
        // Receivers registered for PrefKeys.UPLOAD_ACTION get the status text as "msg" and the
        // finished flag as "isover".
        Intent intent = new Intent(PrefKeys.UPLOAD_ACTION);
        intent.putExtra("msg", title);
        intent.putExtra("isover", isOver);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        if (images != null) {
            images.clear();
            images = null;
        }
        if (pendingBeans != null) {
            pendingBeans.clear();
            pendingBeans = null;
        }
        if (beanQueue != null) {
            beanQueue.clear();
            beanQueue = null;
        }

        Object[] _onDestroyMsg = {"关闭服务...."};
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The draft arrives as the "wcb" parcelable extra; an intent without it only triggers the
        // idle check below.
        if (intent != null && intent.hasExtra("wcb")) {
            WeiCacheBean bean = intent.getParcelableExtra("wcb");

            if (bean != null) {
                // A second request for the same cacheId is refused with a toast and does not
                // restart anything.
                if (pendingBeans.containsKey(bean.cacheId)) {
                    Toast.makeText(context, "已经在发布队列中,请稍候", Toast.LENGTH_SHORT).show();
                    return super.onStartCommand(intent, flags, startId);
                } else {
                    pendingBeans.put(bean.cacheId, bean);
                    beanQueue.add(bean);
                }
            }
        } else {
            Object[] _msg = {"111111"};
        }

        // A new draft starts at once only when none is running; otherwise it waits in beanQueue.
        if (currentBean == null && beanQueue.size() > 0) {
            currentBean = (WeiCacheBean) beanQueue.get(0);
            images = currentBean.images;
            currentIndex = 0;
            String title = currentBean.title;
            showNotification("微图解:" + title + "发布中", "微图解:" + title + "发布中", "上传图片中...", false);
            uploadFrom(currentIndex);
            Object[] _msg = {"开启上传服务...."};
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
