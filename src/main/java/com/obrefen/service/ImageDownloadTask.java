/*
 * Downloads one picture URL to a ".dat" file under the movies directory plus subDirectory, and
 * reports the outcome to an ItemCallback by list position. The file name is the last URL segment
 * with its extension replaced. An existing file is not fetched again but is still reported as
 * finished. On errors, retryDownload reports failure when the network state is 0; otherwise it
 * counts the error on picInfo and calls download again after 200 ms, giving up at five errors.
 */
package com.obrefen.service;

import android.content.Context;
import android.text.TextUtils;

import com.obrefen.WzmApplication;
import com.obrefen.bean.PicInfo;
import com.obrefen.request.ItemCallback;
import com.obrefen.util.StoragePaths;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask implements Runnable {
    public Context appContext = WzmApplication.getInstance().getApplicationContext();
    public ItemCallback listener;
    public String subDirectory;
    public PicInfo picInfo;
    public int position;

    public ImageDownloadTask(PicInfo itemInfo, String subDirectory, int position, ItemCallback listener) {
        this.picInfo = itemInfo;
        this.subDirectory = subDirectory;
        this.position = position;
        this.listener = listener;
    }
    @Override
    public void run(){
        download();
    }
    public void download(){
        InputStream input=null;
        OutputStream fos = null;
        if (picInfo!=null&&picInfo.image!=null){
            byte buffer[] = new byte[1024];
            try {
                String fileName = picInfo.image.substring(picInfo.image.lastIndexOf("/") + 1);

                if(TextUtils.isEmpty(fileName)){
                    retryDownload();
                    return;
                }
                int dotIndex = fileName.lastIndexOf(".");
                // "b.jpg" becomes "b.dat"; a name with no dot, such as "b", becomes "b.dat" as
                // well.
                fileName = (dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName) + ".dat";
                URL url = new URL(picInfo.image);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                input = conn.getInputStream();
                String fileDirPath;
                String path = WzmApplication.getInstance().getMoviesPath();
                Logger.info("----"+path);
                // Uses the fixed movies directory when the application has no movies path
                // configured.
                if (path==null){
                    fileDirPath = StoragePaths.moviesDir + subDirectory + "/";
                }else{
                    fileDirPath =  path + subDirectory + "/";
                }
                Logger.info("fileDirPath:"+fileDirPath);
                File fileDir = new File(fileDirPath);
                if (!fileDir.exists()){
                    if (fileDir.mkdirs()){
                        Logger.info("目录不存在,创建成功");
                    }
                }else{
                    // When a plain file occupies the directory path, it is deleted and a directory
                    // is created in its place.
                    if (!fileDir.isDirectory()) {
                        fileDir.delete();
                        fileDir.mkdirs();
                    }
                }
                File f = new File(fileDirPath + fileName);
                // An existing file counts as already downloaded, so a partial file left behind
                // here would be reported as done.
                if (!f.exists()) {// 防止重复
                    fos = new FileOutputStream(fileDir.getPath() +"/" + fileName);
                    int n;
                    try {
                        while ((n = input.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        try {
                            fos.close();
                        } finally {
                            f.delete();
                        }
                        throw e;
                    }
                }
                // Called both after a fresh download and when the file already existed.
                listener.onFinished(position);
            } catch (MalformedURLException e) {
                Logger.error(e.getMessage());
                retryDownload();
            } catch (IOException e) {
                Logger.error(e.getMessage());
                retryDownload();
            }finally{
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            Logger.error("图片路径有问题");
        }
    }

    /**
     * Retries recurse on the same thread, and errCount lives on the shared PicInfo. Starting from
     * 0, five attempts fail in a row, which brings errCount to 1, 2, 3, 4 and then 5, and at 5 the
     * task stops.
     */
    public void retryDownload(){
        if (NetworkTools.getNetworkState(
                WzmApplication.getInstance().getApplicationContext()) == 0){
            listener.onFailed(position);
        }else{
            picInfo.errCount++;
            if (picInfo.errCount<5){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                download();
            }else{
                // Reaching the error limit is still reported through onFinished, not onFailed.
                listener.onFinished(position);
            }
        }
    }
}
