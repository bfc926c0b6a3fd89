/*
 * Downloads a file from a URL into a local path as a background task run by ThreadUtils, reporting
 * progress to a listener after every chunk it writes. The constructor resets the target file
 * before any download starts. doInBackground then streams the response body into that file. It
 * signals completion when the byte count reaches the advertised length or, if no length is given,
 * only after the whole stream has been read.
 */
package com.bratetra.wofanshenghuo.common;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bratetra.net_lib.HttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.ResponseBody;

public class ApkDownloader extends ThreadUtils.SimpleTask<Boolean> {

    private final String url;
    private final File targetFile;
    private DownloadProgressListener listener;

    public ApkDownloader(String destFilePath, String downloadUrl, DownloadProgressListener listener) {
        this.listener = listener;
        url = downloadUrl;
        // Any file already at the path is deleted and an empty one is created, so a stale or
        // partial download is never appended to.
        FileUtils.createFileByDeleteOldFile(destFilePath);
        targetFile = FileUtils.getFileByPath(destFilePath);
    }

    @Override
    public Boolean doInBackground() throws Throwable {
        ResponseBody response = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // The call runs synchronously on the task's worker thread, so a network failure throws
            // out of doInBackground instead of returning false.
            response = HttpClientProvider.buildClient().newCall(request).execute().body();
            if (response != null) {
                long count = response.contentLength();
                inputStream = response.byteStream();
                fileOutputStream = new FileOutputStream(targetFile);

                int len = 0, readSize = 0;
                byte[] buf = new byte[2048];
                while ((len = inputStream.read(buf)) != -1) {
                    readSize += len;
                    fileOutputStream.write(buf, 0, len);
                    if (listener != null) {
                        // Progress is bytes read divided by the content length. For a 4096-byte
                        // body read in two 2048-byte chunks this reports 0.5, then 1.0 with
                        // complete set to true on the second chunk.
                        listener.onProgress(readSize * 1.0f / count, count > 0 && readSize >= count, targetFile);
                    }
                }
                fileOutputStream.flush();
                // Without a content length (-1) the end is known only once the stream is read.
                if (listener != null && count <= 0) {
                    listener.onProgress(1f, true, targetFile);
                }
            }
            return true;
        } finally {
            // Failures while closing are only printed, so they never replace the result or an
            // exception already thrown by the try block.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Boolean result) {

    }

    public interface DownloadProgressListener {
        void onProgress(float progress, boolean complete, File file);
    }
}
