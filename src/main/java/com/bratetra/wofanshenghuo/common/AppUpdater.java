/*
 * Checks the server for a newer app version and guides the user through installing it. The version
 * response is unwrapped into a PlatformVersion, filtered to builds newer than the installed
 * version code, and given a per-version local file path plus a flag for whether a matching APK is
 * already there. The subscriber then shows a dialog that either installs that file directly, or
 * downloads it with ApkDownloader, checks its MD5 and opens the installer. The caller's callback
 * runs whenever no dialog will be shown: on a request error, or when the app is already current.
 */
package com.bratetra.wofanshenghuo.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bratetra.base.callback.Callback;
import com.bratetra.net_lib.ApiFactory;
import com.bratetra.net_lib.RxTransformers;
import com.bratetra.net_lib.TypeCapture;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.view.dialog.DownloadDialog;
import com.bratetra.wofanshenghuo.view.dialog.UpdateAppVersionDialog;
import com.bratetra.wofanshenghuo.viewInfo.PlatformVersion;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;

public class AppUpdater {

    private static final String APK_FILE_NAME = "wofanshenghuo.apk";

    public static io.reactivex.disposables.Disposable checkAppUpdate(FragmentActivity activity, final Callback callback) {
        return ApiFactory.newRequest()
                .setUrl("api/app/system/getVersion")
                .addParam("platform", 1)
                .postJson()
                .compose(RxTransformers.transformResponse(
                        new TypeCapture<PlatformVersion>() {
                        }, (errorCode, errorMessage) -> {
                            // Lets the caller continue its own flow when the version check fails.
                            if (callback != null) {
                                callback.call();
                            }
                        }))
                .filter((Predicate<PlatformVersion>) version -> {
                    int versionCode = version.versionCode;
                    boolean showUpdate = com.blankj.utilcode.util.AppUtils.getAppVersionCode() < versionCode;
                    // For the same reason: with no update there is no dialog, so control returns
                    // to the caller here.
                    if (!showUpdate && callback != null) {
                        callback.call();
                    }
                    return showUpdate;
                })
                .doOnNext((Consumer<PlatformVersion>) version -> {
                    String dir = PathUtils.getExternalAppDownloadPath();
                    // Falls back to internal app storage when no external download directory is
                    // available. The version code is prefixed to the file name, so version 105 is
                    // saved as ".../105wofanshenghuo.apk" and a file left from an older version is
                    // never taken for the new one.
                    String filePath = (TextUtils.isEmpty(dir) ? PathUtils.getInternalAppFilesPath() : dir)
                            + File.separator
                            + version.versionCode
                            + APK_FILE_NAME;
                    version.filePath = filePath;
                    // A file already at that path counts as ready only if its MD5 matches the
                    // server's, so a partial or damaged file leads to a fresh download.
                    version.localApk = FileUtils.isFileExists(filePath)
                            && verifyFileMd5(filePath, version.md5);
                })
                .subscribe((Consumer<PlatformVersion>) version -> {
                    UpdateAppVersionDialog dialog = new UpdateAppVersionDialog()
                            .setContent(version.introduce);

                    if (version.localApk) {
                        dialog.setListener(target -> {
                            target.dismiss();
                            Intent install = IntentUtils.getInstallAppIntent(version.filePath);
                            activity.startActivity(install);
                        })
                                .setConfirmText("安装");
                    } else {
                        dialog.setListener(target -> {
                            target.dismiss();
                            downloadAndInstall(activity, version.filePath, version.url, version.md5);
                        })
                                .setConfirmText("确定");
                    }

                    // Forced updates hide the cancel button and block the back key, leaving
                    // install or download as the only way out of the dialog.
                    if (version.isForced()) {
                        dialog.setCancelHidden(true);
                        dialog.setBackCancelable(false);
                    }
                    dialog.setOutCancel(false);
                    dialog.setAnimationStyle(R.style.enterExitAnimation);
                    // Skipped if the activity is already finishing by the time the response
                    // arrives.
                    if (!activity.isFinishing()) {
                        dialog.show(activity.getSupportFragmentManager());
                    }
                }, (Consumer<Throwable>) error -> LogUtils.d(error.getMessage()));
    }


    private static boolean verifyFileMd5(String filePath, String md5) {
        // A null or empty expected hash never verifies. The comparison ignores case, so upper-case
        // and lower-case hex both match.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(filePath));
    }


    private static void downloadAndInstall(Context context, String destFilePath, String downloadUrl) {
        downloadAndInstall(context, destFilePath, downloadUrl, null);
    }


    private static void downloadAndInstall(Context context, String destFilePath, String downloadUrl, String md5) {
        DownloadDialog downloadDialog = new DownloadDialog(context);
        downloadDialog.setCancelable(false);
        downloadDialog.show();

        ThreadUtils.executeByIo(new ApkDownloader(destFilePath,
                downloadUrl,
                (progress, complete, file) -> {
                    // The listener runs on the download's IO thread, so the progress bar update,
                    // scaled from 0..1 to 0..100, is posted to the UI thread.
                    ThreadUtils.runOnUiThread(() -> downloadDialog.setProgress(progress * 100));
                    if (complete) {
                        downloadDialog.dismiss();
                        // A download whose hash does not match is deleted instead of installed, so
                        // the next check downloads it again rather than offering the bad file.
                        if (verifyFileMd5(file.getAbsolutePath(), md5)) {
                            Intent install = IntentUtils.getInstallAppIntent(file);
                            context.startActivity(install);
                        } else {
                            file.delete();
                        }
                    }
                }
        ));
    }

}
