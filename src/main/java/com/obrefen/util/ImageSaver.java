/*
 * Writes bitmaps as JPEG files at quality 100, and reads image files back scaled toward a
 * requested size. Both save methods act only while external storage is mounted, delete any file of
 * the same name first, and return the written path or null on failure. The decode method reads the
 * bounds first, then decodes a sampled bitmap, and finally crops it to the target size.
 */
package com.obrefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Fixed base name for saveTempBitmap, so each call overwrites the file written by the previous
     * call.
     */
    public static String uploadTempName = "upload_temp";

    /**
     * Saves to StoragePaths.weiCacheDir plus name plus ".jpg"; for example, name "a1" gives
     * weiCacheDir + "a1.jpg". Returns null when storage is not mounted or when creating, writing
     * or closing the file fails.
     */
    public static String saveBitmapToCache(String name, Bitmap bitmap) {
        String pathName = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(StoragePaths.weiCacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            String imagePath = StoragePaths.weiCacheDir + name + ".jpg";
            File image = new File(imagePath);
            if (image.exists()) {
                image.delete();
            }
            FileOutputStream fos = null;
            try {
                image.createNewFile();
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }catch (IOException e) {
                // Returning from catch still runs finally, so an opened stream is closed before
                // null is returned.
                return pathName;
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException ioe) {
                    // A failure while flushing or closing also yields null, since the file
                    // contents may be incomplete.
                    return pathName;
                }
            }
            // The path is only handed out once the file was written and closed
            pathName = imagePath;
        }
        return pathName;
    }

    /**
     * Follows the same steps as saveBitmapToCache, but uses the fixed name uploadTempName and the
     * directory StoragePaths.filesDir.
     */
    public static String saveTempBitmap(Bitmap bitmap) {
        String pathName = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDirectory = new File(StoragePaths.filesDir);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }

            String name = uploadTempName + ".jpg";
            String imagePath = StoragePaths.filesDir + name;
            File image = new File(imagePath);

            if (image.exists()) {
                image.delete();
            }
            FileOutputStream fos = null;
            try {
                image.createNewFile();
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (IOException e) {
                return pathName;
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException ioe) {
                    return pathName;
                }
            }
            // The path is only handed out once the file was written and closed
            pathName = imagePath;
        }
        return pathName;
    }
    /**
     * 读取压缩图片
     * @param path
     * @param requestWidth
     * @param requestHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(String path,int requestWidth,int requestHeight){
        // A null or empty path yields null without touching the file system.
        if(TextUtils.isEmpty(path)){
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels. The flag is
        // then cleared so the second decode returns a real bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        options.inJustDecodeBounds = false;
        int outHeight = options.outHeight;//获取图片原始的高
        int outWidth = options.outWidth;//获取图片原始的宽
        int reqHeight = requestHeight;
        int reqWidth = requestWidth;
        double inSampleSize = 0;
        // If either side is below the request, the image keeps its own size and the sample size
        // stays 0, which the decoder treats as 1. For example, 600x400 with a request of 800x600
        // decodes at 600x400.
        if(outWidth < reqWidth || outHeight < reqHeight){//如果原始图片的宽和高小于要求的宽和高，那么，说明该图片没有分辨率过高
            reqHeight = outHeight;
            reqWidth = outWidth;
        }else{
            // The longer side sets the ratio, and the other target side is derived to keep the
            // aspect ratio. For example, 3000x4000 with a request of 800x600 gives 4000/600 ≈ 6.67
            // and a target of 450x600.
            if(outWidth>outHeight){//如果原始图片的宽大于高 则长宽等比缩放
                inSampleSize = (double) outWidth/reqWidth;
                reqHeight = (int)(outHeight/inSampleSize);
            }else{
                inSampleSize = (double) outHeight/reqHeight;
                reqWidth = (int)(outWidth/inSampleSize);
            }
        }
        // E.g. 4000x3000 with a request of 800x600 gives ratio 5.0 and a sample size of 5; the
        // decoder rounds this down to a power of two, 4, decoding 1000x750.
        options.inSampleSize = (int) inSampleSize;
        options.outHeight = reqHeight;
        options.outWidth = reqWidth;
        Bitmap bitmap = BitmapFactory.decodeFile(path,options);
        // extractThumbnail scales and centre-crops the decoded bitmap to exactly reqWidth by
        // reqHeight. With OPTIONS_RECYCLE_INPUT it recycles the intermediate bitmap whenever it
        // returns a new one.
        bitmap =  ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}
