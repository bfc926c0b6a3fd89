package com.bratetra.wofanshenghuo.common;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bratetra.net_lib.HttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.b0;
import okhttp3.e0;

public class ApkDownloader extends y0.e<Boolean> {

    private final String url;
    private final File targetFile;
    private DownloadProgressListener listener;

    public ApkDownloader(String destFilePath, String downloadUrl, DownloadProgressListener listener) {
        this.listener = listener;
        url = downloadUrl;
        y.a(destFilePath);
        targetFile = y.h(destFilePath);
    }

    @Override
    public Boolean b() throws Throwable {
        e0 response = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            b0 request = new b0.a_2()
                    .b(url)
                    .a();
            response = HttpClientProvider.buildClient().a(request).U().r();
            if (response != null) {
                long count = response.u();
                inputStream = response.r();
                fileOutputStream = new FileOutputStream(targetFile);

                int len = 0, readSize = 0;
                byte[] buf = new byte[2048];
                while ((len = inputStream.read(buf)) != -1) {
                    readSize += len;
                    fileOutputStream.write(buf, 0, len);
                    if (listener != null) {
                        listener.onProgress(readSize * 1.0f / count, readSize >= count, targetFile);
                    }
                }
                fileOutputStream.flush();
            }
            return true;
        } finally {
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
    public void a(Boolean result) {

    }

    public interface DownloadProgressListener {
        void onProgress(float progress, boolean complete, File file);
    }
}
