/*
 * Sends one picture of the story being published, then hands control back to the service to
 * continue with the next index. doInBackground only checks and, if needed, shrinks the file, then
 * starts an asynchronous token request. The upload and its outcome arrive later through nested
 * callbacks: a good reply stores the returned url and calls uploadFrom with the next index. Every
 * failure ends in fail, which also starts the next queued story.
 */
package com.obrefen.service;

import android.net.Uri;
import android.os.AsyncTask;

import com.squareup.okhttp.Request;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;
import com.obrefen.bean.ImageItem;
import com.obrefen.common.CacheManager;
import com.obrefen.request.RequestCallback;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ImageSaver;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Uploads the picture at UploadTaskService's currentIndex (a file above maxBytes is sent
 * compressed), keeps its url in the item and goes on with uploadFrom(currentIndex + 1). A failure
 * keeps the story in the cache, like the other failures of the service.
 */
class UploadImageTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Shared with the service: currentIndex, currentBean and images are read again inside the
     * callbacks, so the index must not move while this upload is in flight or the url is stored on
     * the wrong item.
     */
    private final UploadTaskService service;
    private final String localPath;

    UploadImageTask(UploadTaskService service, String localPath) {
        this.service = service;
        this.localPath = localPath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A missing path or a folder returns false, which onPostExecute turns into a failure.
        File file = new File(localPath);
        if (!file.isFile()) {
            return false;
        }
        // Only files larger than maxBytes are re-encoded, decoded with a 1000 by 1000 request size
        // into a temporary file; null means the decode or save failed.
        if (file.length() > service.maxBytes) {
            String compressed = ImageSaver.saveTempBitmap(ImageSaver.decodeSampledBitmap(localPath, 1000, 1000));
            if (compressed == null) {
                return false;
            }
            file = new File(compressed);
        }
        final Uri uri = Uri.fromFile(file);
        // Returning true below only means this request was started; whether the upload succeeds is
        // reported later through these callbacks, not through onPostExecute.
        AppUtils.requestQiToken(service, localPath, uri, new RequestCallback() {
            @Override
            public void CommonParseData(Object serverData, boolean isCache, int api) {
                try {
                    JSONObject result = new JSONObject(serverData.toString());
                    // Any status other than 1 counts as no token; content is URL-encoded JSON and
                    // must be decoded before its token field is read.
                    if (result.getInt("status") != 1) {
                        fail("token获取失败");
                        return;
                    }
                    JSONObject content = new JSONObject(URLDecoder.decode(result.getString("content"), "utf-8"));
                    Authorizer auth = new Authorizer();
                    auth.setUploadToken(content.getString("token"));
                    // The name on the server is generated from the original localPath, even when
                    // the uri points to the compressed copy.
                    IO.putFile(service, auth, AppUtils.generateFileName(localPath), uri, null, new CallBack() {
                        @Override
                        public void onSuccess(UploadCallRet ret) {
                            try {
                                JSONObject reply = new JSONObject(ret.getResponse());
                                if (reply.getInt("succ") != 1) {
                                    fail("图片上传失败");
                                    return;
                                }
                                ((ImageItem) service.images.get(service.currentIndex)).imageUrl = reply.optString("url");
                                String title = service.currentBean.title;
                                service.showNotification("微图解:" + title + "发布中", "微图解:" + title + "发布中", "第" + (service.currentIndex + 1) + "张:上传成功", false);
                                // The next picture is started from inside this callback, so each
                                // picture's upload begins only after the previous one is stored.
                                service.uploadFrom(service.currentIndex + 1);
                            } catch (Exception e) {
                                fail("上传失败:" + e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(CallRet ret) {
                            fail("上传失败:" + ret.getResponse());
                        }

                        @Override
                        public void onProcess(long current, long total) {
                            // current and total are not used; each progress event re-sends the
                            // same message for the current picture.
                            service.sendBroadcastMessage("第" + (service.currentIndex + 1) + "张:---上传中", false);
                        }
                    });
                } catch (Exception e) {
                    fail("token获取失败");
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void FailData(int errorcode, int api) {
                fail("上传失败" + errorcode);
            }
        });
        return true;
    }

    @Override
    protected void onPostExecute(Boolean started) {
        if (!started) {
            fail("图片读取失败");
        }
    }

    /** Tells the user, keeps the story in the cache as unfinished and starts the next queued one. */
    private void fail(String text) {
        // Without a current story there is nothing to save, so the failure is dropped and no next
        // story is started.
        if (service.currentBean == null) {
            return;
        }
        String title = service.currentBean.title;
        service.showNotification("微图解:" + title + "发布中", "微图解:" + title + "发布失败(已保存到未完成)", text, false);
        CacheManager.getInstance(service).setCache(service.currentBean);
        CacheManager.getInstance(service).save();
        CacheManager.getInstance(service).setCache(null);
        service.startNextAfterFailure();
    }
}
