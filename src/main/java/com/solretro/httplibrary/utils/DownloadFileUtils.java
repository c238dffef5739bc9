/*
 * Copies an OkHttp ResponseBody into a file on a new background thread and reports the outcome on
 * the Android main thread. writeResponseBodyToDisk creates the file if it is absent and streams
 * the body through a 4 KB buffer. The listener then gets the file path on success or null on an
 * I/O failure, each call routed by runOnMainThread through a Handler bound to the main looper.
 */
package com.solretro.httplibrary.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadFileUtils {

    public interface OnDownloadFileListener {
        void onDownloadStatus(String filepath);
    }

    /**
     * Bound to the main looper when the object is built, so posted callbacks run on the UI thread
     * no matter which thread posts them.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());
    public void writeResponseBodyToDisk(ResponseBody body, String filepath, OnDownloadFileListener listener){
        // The method returns at once; the blocking read and write happen on this thread, before
        // any bytes reach the file.
        new Thread(()->{
            try {
                File path = new File(filepath);
                if (!path.exists()) {
                    // A false result is only logged and the copy still goes ahead.
                    if(!path.createNewFile()){
                        HttpLog.e("创建文件夹失败!");
                    }
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    byte[] fileReader = new byte[4096];
                    int len ;
                    is = body.byteStream();
                    os = new FileOutputStream(path);
                    // read returns -1 at end of stream; only the first len bytes of each read are
                    // written, since the final chunk is usually shorter than the buffer.
                    while ((len = is.read(fileReader)) != -1) {
                        os.write(fileReader, 0, len);
                    }
                    os.flush();
                    if(listener != null){
                        runOnMainThread(() -> listener.onDownloadStatus(filepath));
                    }
                } catch (IOException e) {
                    if(listener != null){
                        runOnMainThread(() -> listener.onDownloadStatus(null));
                    }
                } finally {
                    if(is!=null){
                        is.close();
                    }
                    if(os!=null){
                        os.close();
                    }
                }
            } catch (IOException e) {
                // Reached when creating the file or closing either stream throws; the listener
                // then gets null.
                body.close();
                if(listener != null){
                    runOnMainThread(() -> listener.onDownloadStatus(null));
                }
            }
        }).start();
    }

    private void runOnMainThread(Runnable runnable){
        // Called from the download thread, whose Looper.myLooper() is not the main looper, so that
        // path always posts to the handler.
        if(Looper.myLooper() == Looper.getMainLooper()){
            runnable.run();
        }else{
            threadHandler.post(runnable);
        }
    }
}
