/*
 * Loads an image from a URL or local path, shows it in a clipping view and returns the clipped
 * result. The path comes from the ImageItem extra, and initViewsAndEvents starts ImageLoadTask,
 * which decodes off the UI thread and hands the bitmap to the view in onPostExecute. Pressing OK
 * clips the view, saves the bitmap to cache and returns its path to the caller with result code
 * 888; back simply finishes.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.obrefen.bean.ImageItem;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ImageSaver;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.ClipImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CropActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.btn_back)
    TextView btn_back;

    @Bind(R.id.btn_ok)
    TextView btn_ok;

    @Bind(R.id.src_pic)
    ClipImageView cImageView;

    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes; local files larger than this are decoded downsampled.
     */
    private int maxFileSize = 2 * 1024 * 1024;
    private ImageItem item = null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_crop;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Without an "item" extra, item stays null and initViewsAndEvents starts no load.
        item = (ImageItem) extras.getParcelable("item");
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        btn_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        if (item != null) {
            String path = item.imgurl;
            // The task is given an empty argument array; the path travels through the constructor
            // instead.
            new ImageLoadTask(path).execute(new String[0]);
        }
    }

    private class ImageLoadTask extends AsyncTask<Object, Object, Object> {
        String imageUrl = null;

        ImageLoadTask(String url) {
            imageUrl = url;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is that empty array, so loadBitmap works only from the imageUrl field.
            return loadBitmap((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }
        protected Bitmap loadBitmap(String... params) {
            Bitmap bitmap=null;
            // Only URLs beginning with "http:" or "https:" are downloaded; everything else is read
            // as a file path.
            if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    URL url = new URL(imageUrl);
                    // The image is decoded straight from the connection stream. An IOException is
                    // logged and leaves the bitmap null, and the finally block closes the stream
                    // and disconnects in either case.
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    Log.e("Exception", e.getMessage());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
            else {
                Logger.info(imageUrl);

                try {
                    File file = new File(imageUrl);
                    // A path that is missing or is not a regular file still goes to
                    // decodeLocalFile, which returns null when nothing exists there.
                    if (!file.exists() || !file.isFile()) {
                        bitmap = decodeLocalFile(imageUrl);
                    } else {
                        Long filesize = file.length();
                        // Large files are decoded downsampled
                        if (filesize > maxFileSize) {
                            // Example: a 3 MB file exceeds 2,097,152 bytes and is decoded through
                            // decodeSampledBitmap with 1000 by 1000 as its size arguments, while a
                            // 1 MB file is decoded at full size.
                            bitmap = ImageSaver.decodeSampledBitmap(imageUrl, 1000, 1000);
                        } else {
                            bitmap = decodeLocalFile(imageUrl);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    bitmap = null;
                }

            }
            return bitmap;
        }
        protected void showBitmap(Bitmap bitmap) {
            // Runs on the UI thread after the background work. A null bitmap, whether from a
            // failed download, a missing file or a failed decode, shows the load-failure message
            // instead.
            if (bitmap != null && cImageView != null)
                cImageView.setImageBitmap(bitmap);
            else {
                AppUtils.showMessage(mContext, "图片加载失败");
            }
        }
    }

    /**
     * Returns null when the file is missing or decoding fails, and swallows any exception thrown
     * along the way.
     */
    private Bitmap decodeLocalFile(String path) {
        Bitmap bmp = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
        }
        return bmp;
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                // clip yields the region selected in the view; a null result shows the crop-error
                // message.
                Bitmap bitmap = cImageView.clip();
                if (bitmap != null) {
                    // The bitmap is saved under a fresh UUID name; a null path means saving
                    // failed, and the message points at the storage card.
                    String path = ImageSaver.saveBitmapToCache(AppUtils.generateUuid(),bitmap);
                    if (path != null) {
                        // The intent's class depends on whether the image came from a web URL. The
                        // caller receives it as result data carrying the "filepath" extra with
                        // result code 888.
                        if (item.imgurl.startsWith("http")) {
                            intent = new Intent(this, WeiUrlPhotoActivity.class);
                        } else {
                            intent = new Intent(this, WeiLocalPhotosActivity.class);
                        }
                        intent.putExtra("filepath", path);
                        setResult(888, intent);
                        finish();
                    } else {
                        AppUtils.showMessage(mContext, "截图保存失败，检查是否有SDCARD");
                    }
                } else {
                    AppUtils.showMessage(mContext, "裁剪出错");
                }

                break;

        }
    }


}
