/*
 * Downloads a URL into a file and reports start, progress, completion and error to a listener.
 * download stores the listener, builds a DownloadHandler on the calling thread's Looper, and runs
 * the Retrofit request and writeResponse on ThreadUtils.scheduler(). Every event is posted as a
 * Message: what 0 for start, 2 for progress, 1 for finished and 3 for error. As a result, the
 * listener runs on the thread that called download. handler, listener and lastProgressTime are
 * shared fields, so a second download call replaces them.
 */
package com.meltezo.adsdkgroup.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltezo.adsdkgroup.service.DownloadApi;
import com.meltezo.adsdkgroup.utils.ThreadUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileDownloader {

    /**
     * Callbacks arrive through DownloadHandler. onStart receives the body's contentLength, which
     * is -1 when the server sends no length.
     */
    public interface DownloadListener {
        void onStart(long totalLength);
        void onProgress(long currentLength, long totalLength);
        void onFinished(File file);
        void onError(String error);
    }

    private Handler handler;
    private DownloadListener listener;

    public DownloadListener getListener() {
        return listener;
    }

    public void download(String fileUrl, final String dirPath, final String fileName, final DownloadListener listener) {
        this.listener = listener;
        // The no-argument Handler constructor binds to the current thread's Looper, so download
        // must be called from a thread that has one. This line must also follow the listener
        // assignment, because DownloadHandler reads getListener() only once.
        handler = new DownloadHandler(this);
        ApiClient.getInstance().create(DownloadApi.class).downloadFile(fileUrl)
                .subscribeOn(ThreadUtils.scheduler())
                .observeOn(ThreadUtils.scheduler())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The whole body is written synchronously inside onNext. Write failures
                        // are reported by writeResponse itself, not through onError.
                        writeResponse(responseBody, dirPath, fileName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request or HTTP failures before any body arrives become a what=3 message
                        // carrying the exception's toString.
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = e.toString();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void writeResponse(ResponseBody responseBody, String dirPath, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The start message is sent before any bytes are read. With a length of -1, no
            // progress messages follow, only the final finished message.
            long totalLength = responseBody.contentLength();
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = totalLength;
            handler.sendMessage(msg);

            inputStream = responseBody.byteStream();

            // If the directory still does not exist after mkdirs, opening the FileOutputStream
            // throws and the catch sends an error message.
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Canonical paths resolve ".." and links, so a fileName such as "../x.apk" resolves
            // outside dirPath, fails the prefix test and is rejected. The separator appended to
            // basePath stops a sibling such as "/data/dl2/x" from matching the base "/data/dl".
            File file = new File(dirPath, fileName);
            String basePath = dir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Any existing file is removed first, so the new stream starts from an empty file.
            if(file.exists()){
                file.delete();
            }
            outputStream = new FileOutputStream(file);

            byte[] fileReader = new byte[1024 * 2];
            int len;
            int currentLength = 0;
            Bundle bundle = new Bundle();
            while ((len = inputStream.read(fileReader)) != -1) {
                currentLength += len;
                outputStream.write(fileReader, 0, len);

                // Progress is sent at most about once per second, plus a report when the count
                // reaches the total. For example, with a total of 5000 and reads of 2048, 2048 and
                // 904 bytes, the last read reaches 5000 and reports even within the same second.
                if (totalLength > 0 && (currentLength >= totalLength
                        || System.currentTimeMillis() - lastProgressTime >= 1000)) {
                    lastProgressTime = System.currentTimeMillis();

                    msg = Message.obtain();
                    msg.what = 2;
                    // Each message gets a new Bundle, so queued messages never share one whose
                    // values would be overwritten before the handler reads them.
                    bundle = new Bundle();
                    bundle.putLong("current_length", currentLength);
                    bundle.putLong("total_length", totalLength);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
            outputStream.flush();

            // The finished message is sent only after end of stream and the flush. The File
            // travels in the bundle as a Serializable.
            msg = Message.obtain();
            msg.what = 1;
            bundle = new Bundle();
            bundle.putSerializable("file_key", file);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = e.toString();
            handler.sendMessage(msg);
        } finally {
            // Both streams are closed whether the copy succeeded or failed.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
                // 关闭失败时忽略
            }
        }
    }

    /**
     * Time of the last progress message. It starts at 0, so the first chunk of the first download
     * always reports.
     */
    private long lastProgressTime;

    /**
     * Being a static nested class, it holds no reference to FileDownloader, only the listener
     * copied at construction.
     */
    private static class DownloadHandler extends Handler {

        private DownloadListener listener;

        DownloadHandler(FileDownloader downloader) {
            this.listener = downloader.getListener();
        }

        @Override
        public void handleMessage(Message msg) {
            if (listener == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // Message codes: 0 is start with the length in obj, 2 is progress in the bundle, 1 is
            // finished with the File in the bundle, and 3 is error with a String in obj. Any other
            // code is ignored.
            switch (msg.what) {
                case 0: // 开始
                    listener.onStart((long) msg.obj);
                    break;
                case 2: // 下载中
                    listener.onProgress(bundle.getLong("current_length"),
                            bundle.getLong("total_length"));
                    break;
                case 1: // 下载完成
                    File file = (File) bundle.getSerializable("file_key");
                    listener.onFinished(file);
                    break;
                case 3: // 下载失败
                    listener.onError((String) msg.obj);
                    break;
            }
        }

    }

}
