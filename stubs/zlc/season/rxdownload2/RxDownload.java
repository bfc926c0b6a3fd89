package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * STAND-IN for RxDownload 2 (not served): download(url, name, dir) downloads the url into dir/name,
 * emitting the bytes written so far; getRealFiles(name, dir) gives the downloaded file(s), none
 * while it is missing.
 */
public class RxDownload {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The context is ignored in this stub, while RxDownload keeps it for its download records.
     */
    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) instance = new RxDownload();
        return instance;
    }

    /**
     * This stub emits only the running byte count as a Long, while RxDownload emits DownloadStatus
     * values that also carry the total size.
     */
    public Observable<Long> download(String url, String saveName, String savePath) {
        return Observable.create(emitter -> {
            File dir = new File(savePath);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new java.io.IOException("cannot create " + savePath);
            File part = new File(dir, saveName + ".part");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        emitter.onNext(written);
                    }
                }
            }
            if (!part.renameTo(new File(dir, saveName))) throw new java.io.IOException("cannot save " + saveName);
            emitter.onComplete();
        });
    }

    public File[] getRealFiles(String saveName, String savePath) {
        File file = new File(savePath, saveName);
        return file.isFile() ? new File[]{file} : null;
    }
}
