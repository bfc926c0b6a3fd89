/*
 * Saves images, rendered views and videos under the shared Pictures and Movies folders, registers
 * them with MediaStore, and hands the resulting path or file to a ResultCallback. It also builds
 * styled price and agreement text, opens outer-chain links, and wraps clipboard and login checks.
 * Saved files are named by buildResFilePath from an MD5 of their source, so saveBitmap, saveVideo
 * and saveProductShareImage can return an earlier file without redoing the work. For share
 * posters, saveProductShareImage lays out an off-screen view and passes it to ShareImageTarget and
 * QrCodeTarget, which share a counter and start the save once both images have loaded.
 */
package com.bratetra.wofanshenghuo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bratetra.base.callback.ResultCallback;
import com.bratetra.base.drawable.DrawableBuilder;
import com.bratetra.imgloader_lib.HsRoundImageView;
import com.bratetra.imgloader_lib.ImageLoader;
import com.bratetra.imgloader_lib.ImageOptions;
import com.bratetra.net_lib.HttpClientProvider;
import com.bratetra.wofanshenghuo.R;
import com.bratetra.wofanshenghuo.activity.LoginGuideActivity;
import com.bratetra.wofanshenghuo.common.AppCache;
import com.bratetra.wofanshenghuo.common.web.WebActivity;
import com.bratetra.wofanshenghuo.viewInfo.GetAllOuterChain;
import com.bratetra.wofanshenghuo.viewInfo.ListProduct;
import com.bratetra.wofanshenghuo.wxapi.WXEntryActivity;
import com.evvomex.wisdom_lib.config.MediaTypesKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.RxDownload;

public class MediaSaver {
    /**
     * Registers file in MediaStore. The video table is used when the mime type from the path is a
     * video, and the images table for everything else. The DATA column carries the absolute path,
     * which is what findMediaUri later matches. A media-scan broadcast for the file uri follows,
     * and the insert's uri is returned as given.
     */
    public static Uri insertIntoMediaStore(File file) {
        String mimeType = MediaTypesKt.getMimeType(file.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

        Uri uri;
        if (MediaTypesKt.isVideo(mimeType)) {
            uri = Utils.getApp().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = Utils.getApp().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, UriUtils.file2Uri(file));
        Utils.getApp().sendBroadcast(intent);
        return uri;
    }

    /**
     * 构建保存在本地的文件名
     */
    public static String buildResFilePath(String url, String path, String extension) {
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg"; // 未找到后缀名，拼接jpg后缀
        }
        return path + File.separator + "RES_" + EncryptUtils.encryptMD5ToString(url) + "." + extension;
    }

    public static Uri findMediaUri(Context context, File file) {
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Video.Media._ID
        }, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
            cursor.close();
        }
        // With no matching row in the video table, including a file that sits only in the images
        // table, the file is inserted anew.
        if (uri == null) {
            uri = insertIntoMediaStore(file);
        }
        return uri;
    }
    // 将图片下载保存到SD卡
    public static void downloadToFile(final String url, final String dirPath, final ResultCallback<String> callback) {
        // callback may be null. It is invoked from onSuccess() and onFail().
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            // Runs on the IO pool, so the blocking OkHttp execute() is allowed here. Any
            // exception, from the network or from the write check below, ends in onFail.
            @Override
            public String doInBackground() throws Throwable {
                // 获取文件名后缀
                String extension = FileUtils.getFileExtension(url);
                // Unlike saveBitmap, there is no existence check here, so each call fetches url
                // again into the same MD5-named file under dirPath.
                String filePath = buildResFilePath(url, dirPath, extension);
                // 开始请求图片
                Request request = new Request.Builder().url(url).build();
                // 得到响应
                ResponseBody response = HttpClientProvider.buildClient().newCall(request).execute().body();
                // 将图片保存到SD卡
                if (response != null) {
                    // A false result from the write is turned into an exception, so it reaches
                    // onFail and the callback gets null instead of the path.
                    if (!FileIOUtils.writeFileFromIS(filePath, response.byteStream())) {
                        throw new IOException("permission denied [READ_EXTERNAL_STORAGE]");
                    }
                }
                return filePath;
            }

            @Override
            public void onSuccess(@Nullable String data) {
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // A failed request or write is told as a null path, as saveVideo does.
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * 保存资源图片
     */
    public static void saveResourceImage(int resId, ResultCallback<String> callback) {
        // String.valueOf(resId) is what gets hashed into the file name, so each resource id maps
        // to one fixed file. The null extension gives .jpg, and with needMediaStore false the file
        // is not registered.
        saveBitmap(ImageUtils.getBitmap(resId), String.valueOf(resId), null, false, callback);
    }

    /**
     * 将布局转换成bitmap并且写入文件
     *
     * @param callback       写入是否成功
     */
    public static void saveViewAsImage(View view, String url, ResultCallback<String> callback) {
        // The view is rendered to a bitmap on the calling thread before any permission prompt,
        // since arguments are evaluated first. The file takes its extension from url but its bytes
        // are JPEG, and it is registered with MediaStore after a successful write.
        saveBitmap(ImageUtils.view2Bitmap(view), url, FileUtils.getFileExtension(url), true, callback);
    }

    /**
     * Everything runs only after the storage permission request calls back. If FileUtils.isFileExists(filePath) is
     * true, the existing path is returned without writing again. The bitmap is always written as
     * JPEG. The callback fires only when that write returns true, so a failed write produces no
     * callback.
     */
    public static void saveBitmap(Bitmap bitmap, String url, String extension, boolean needMediaStore, ResultCallback<String> callback) {
        PermissionHelper.requestStoragePermission(() -> {
            String filePath = buildResFilePath(url, PathUtils.getExternalPicturesPath(), extension);
            if (FileUtils.isFileExists(filePath)) {
                callback.onResult(filePath);
            } else {
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        LogUtils.d("保存海报的图片路径：" + filePath);
                        return ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            if (needMediaStore) {
                                // Registration runs before the callback, so the caller gets a path
                                // that has already been passed to MediaStore.
                                insertIntoMediaStore(new File(filePath));
                            }
                            callback.onResult(filePath);
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty extension from FileUtils.getFileExtension(url) becomes "mp4", and the directory is PathUtils.getExternalMoviesPath(). Because the
     * path is fixed for each url, saveVideo can detect an earlier download.
     */
    public static String buildVideoFilePath(String url) {
        String extension = FileUtils.getFileExtension(url);
        extension = TextUtils.isEmpty(extension) ? "mp4" : extension;
        String filePath = MediaSaver.buildResFilePath(url, PathUtils.getExternalMoviesPath(), extension);
        LogUtils.d("videoFilePath：" + filePath);
        return filePath;
    }

    // 下载视频，本地已存在时直接回调
    public static Disposable saveVideo(String videoUrl, final ResultCallback<File> callback) {
        // When the computed file already exists, the callback runs at once on the caller's thread
        // and null is returned, so callers must not assume a Disposable. Otherwise the returned
        // Disposable can stop the download.
        String videoFilePath = buildVideoFilePath(videoUrl);
        File videoFile = new File(videoFilePath);
        if (FileUtils.isFileExists(videoFile)) {
            LogUtils.d("videoDownload 视频已经下载..." + videoFile.getPath());
            callback.onResult(videoFile);
            return null;
        }
        // 得到文件保存的最终路径
        String saveExtPath = FileUtils.getDirName(videoFilePath);
        String fileName = FileUtils.getFileName(videoFilePath);
        LogUtils.d("videoFilePath：" + fileName + " saveExtPath" + saveExtPath);
        RxDownload downloader = RxDownload.getInstance(Utils.getApp());
        return downloader.download(videoUrl, fileName, saveExtPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadStatus -> {
                    // Progress events are only logged; the callback hears nothing until the
                    // download ends.
                    LogUtils.d("下载中...");
                }, error -> {
                    // Any download error reports null, so the callback must accept a null file.
                    callback.onResult(null);
                }, () -> {
                    // On completion the callback fires only when ArrayUtils.isEmpty(files) is false, and it gets
                    // the first file.
                    File[] files = downloader.getRealFiles(fileName, saveExtPath);
                    if (!ArrayUtils.isEmpty(files)) {
                        File file = files[0];
                        LogUtils.d("得到的文件路径.." + file.getPath());
                        callback.onResult(file);
                    }
                });
    }

    /**
     * With no list at hand, the outer chains are loaded through RemoteApi and the search repeats
     * on the loaded list. The first chain whose id equals id is reported once; if none matches,
     * callback is never called.
     */
    public static void findOuterChainById(int id, List<GetAllOuterChain> data, ResultCallback<GetAllOuterChain> callback) {
        if (data == null) {
            RemoteApi.loadOuterChain(loaded -> findOuterChainById(id, loaded, callback));
            return;
        }
        for (GetAllOuterChain chain : data) {
            if (id == chain.id) {
                callback.onResult(chain);
                break;
            }
        }
    }

    public static void openOuterChain(Context context, GetAllOuterChain chain) {
        // Type 1 opens chain.link in the in-app web page; every other type value is passed to
        // WXEntryActivity.launchMiniProgram.
        if (chain.type == 1) {
            WebActivity.launchAgentWeb(context, chain.link);
        } else {
            WXEntryActivity.launchMiniProgram(chain.link);
        }
    }

    /**
     * Builds four segments. R.string.dengludaibiaotongyi and R.string.and are drawn in
     * normalColor. R.string.wofanxieyi and R.string.wofanyingxiaoxieyi are drawn in agreementColor
     * as tappable spans that open outer chains 16 and 17.
     */
    public static void setAgreementSpans(TextView tvText) {
        final Context context = tvText.getContext();
        int normalColor = ContextCompat.getColor(context, R.color.color_grey_666666);
        int agreementColor = ContextCompat.getColor(context, R.color.color_469AFF);

        SpanUtils.with(tvText)
                .append(Utils.getApp().getString(R.string.dengludaibiaotongyi))
                .setForegroundColor(normalColor)
                .append(Utils.getApp().getString(R.string.wofanxieyi))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The list comes from AppCache. If that cache is null, findOuterChainById
                        // loads the list first, so the page opens only after
                        // RemoteApi.loadOuterChain answers.
                        findOuterChainById(16, AppCache.getOuterChainList(), chain -> openOuterChain(context, chain));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overriding updateDrawState keeps the link at agreementColor and drops
                        // the underline that ClickableSpan draws by default.
                        ds.setColor(agreementColor);
                        ds.setUnderlineText(false);
                    }
                })
                .append(Utils.getApp().getString(R.string.and))
                .setForegroundColor(normalColor)
                .append(Utils.getApp().getString(R.string.wofanyingxiaoxieyi))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        findOuterChainById(17, AppCache.getOuterChainList(), chain -> openOuterChain(context, chain));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(agreementColor);
                        ds.setUnderlineText(false);
                    }
                })
                .create();
    }

    /**
     * Example: endPrice "19.9", price "29.9" and fontSize 22 give the R.string.after_stock_price
     * label and ¥ at 12sp, then 19.9 bold at 22sp, each followed by a 2dp gap, then ￥29.9 at 12sp
     * in grey with a strikethrough. An empty or null price leaves off that last part.
     */
    public static void setPriceText(TextView tvPrice, String endPrice, String price, int fontSize) {
        int color = ContextCompat.getColor(tvPrice.getContext(), R.color.color_red_ff4644);
        SpanUtils spanUtils = SpanUtils.with(tvPrice)
                .append(Utils.getApp().getString(R.string.after_stock_price)).setFontSize(12, true).setForegroundColor(color)
                .append("¥").setFontSize(12, true).setForegroundColor(color).appendSpace(SizeUtils.dp2px(2))
                .append(endPrice).setFontSize(fontSize, true).setForegroundColor(color).setBold().appendSpace(SizeUtils.dp2px(2));
        if (!TextUtils.isEmpty(price)) {
            spanUtils.append("￥" + price).setFontSize(12, true)
                    .setForegroundColor(ContextCompat.getColor(tvPrice.getContext(), R.color.color_999999))
                    .setStrikethrough();
        }
        spanUtils.create();
    }

    public static View createPlaceholderView(Context context, int dp, int color) {
        // Inflated with no parent, so the XML root's layout params are dropped and must be set by
        // hand below.
        View view = View.inflate(context, R.layout.rv_item_place, null);
        // -1 is MATCH_PARENT, so the view takes the full parent width with height SizeUtils.dp2px(dp).
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(dp)));
        view.setBackgroundColor(color);
        return view;
    }


    /**
     * Replaces the current clip with text as plain text labelled "text".
     */
    public static void copyToClipboard(CharSequence text) {
        ClipboardManager clipboardManager =
                (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static String getClipboardText() {
        ClipboardManager clipboardManager =
                (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Only the first item is read, coerced to text so that non-text clips still give a string;
        // an absent or empty clip gives null.
        if (clipData != null && clipData.getItemCount() > 0) {
            return clipData.getItemAt(0).coerceToText(Utils.getApp()).toString();
        }
        return null;
    }

    public static boolean ensureLoggedIn(Context context) {
        boolean isLogin = AppCache.getCurrentUser().isLogin();
        // When not logged in, the login guide is started and false is returned, so the caller can
        // stop its action.
        if (!isLogin) {
            LoginGuideActivity.start(context);
        }
        return isLogin;
    }

    /**
     * 生成分享图片
     * @param product  人气推荐商品
     * @param callback 文件保存路径
     */
    public static void saveProductShareImage(Context context, ListProduct product, String shareUrl, ResultCallback<String> callback) {
        // All work waits for the storage permission callback. The file key hashes picUrl together
        // with shareUrl, so one product shared through two links gets two posters, while repeating
        // the same pair returns the saved path at once.
        PermissionHelper.requestStoragePermission(() -> {
            // Only the first of the comma-separated image urls is used: "a.jpg,b.jpg" gives
            // "a.jpg", and a value without commas is used whole.
            String picUrl = product.taobaoImage.split(",")[0];
            // 构建保存在本地的文件名
            String filePath = buildResFilePath(picUrl + shareUrl, PathUtils.getExternalPicturesPath(), FileUtils.getFileExtension(picUrl));
            if (FileUtils.isFileExists(filePath)) {
                callback.onResult(filePath);
            } else {
                // 初始化一个View
                View view = View.inflate(context, R.layout.item_share_one_bitmap, null);
                // 初始化View的Item
                TextView tvShopTag1 = view.findViewById(R.id.py_recommend_shoptag);
                tvShopTag1.setText(product.getShopType());
                tvShopTag1.setBackground(DrawableBuilder.create().solidColor(ColorUtils.getColor(R.color.color_20_FA8401)).cornerRadius(SizeUtils.dp2px(2)).build());

                //标题
                TextView title = view.findViewById(R.id.py_recommend_title);
                // The title's first line is indented by twice the text size plus 5dp; at a 42px
                // text size with 5dp at 15px, that is 99px.
                SpanUtils.with(title)
                        .append(product.itemTitle)
                        .setLeadingMargin((int) (title.getTextSize() * 2 + SizeUtils.dp2px(5)), 0)
                        .create();
                //副标题
                TextView tvSubtitle = view.findViewById(R.id.py_recommend_subtitle);
                tvSubtitle.setText(product.itemDesc);

                TextView tvTitle = view.findViewById(R.id.py_recommend_price);
                // A positive couponMoney shows the end price with the struck-through original;
                // otherwise only itemPrice appears, in red at 22sp.
                if (NumberUtils.isPositive(product.couponMoney)) {
                    // 设置劵后价
                    setPriceText(tvTitle, product.itemEndPrice, product.itemPrice, 22);
                } else {
                    // 设置原价
                    SpanUtils.with(tvTitle).append("¥").setFontSize(12, true).setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644))
                            .append(product.itemPrice)
                            .setForegroundColor(ColorUtils.getColor(R.color.color_red_ff4644)).setFontSize(22, true)
                            .create();
                }
                // 指定控件的宽高
                view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                view.requestLayout();
                // The width is fixed at ScreenUtils.getScreenWidth() and the height is unbounded, so the view grows to
                // fit its content. Since the view is not attached, layout has to be called here,
                // or the view has no size to draw.
                view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());


                // 加载商品图片
                HsRoundImageView ivProductImage = view.findViewById(R.id.py_recommend_image);
                // A one-element array lets both targets change the same count from their
                // callbacks. It starts at 0 and reaches 2 only when the product image and the QR
                // code have both loaded. The already laid-out view is then drawn and saved.
                final int[] imageLoadCount = {0};
                ImageLoader.load(context, picUrl, ImageOptions.create()
                                .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(SizeUtils.dp2px(10))),
                        new ShareImageTarget(ivProductImage, imageLoadCount, callback, ivProductImage, view, filePath));

                // 加载二维码
                final ImageView ivQrCode = view.findViewById(R.id.iv_qr_code);
                // shareUrl itself is loaded as the QR image. Whichever target finishes second
                // triggers the save, and a failure in either reports an empty string.
                ImageLoader.load(context,shareUrl,new QrCodeTarget(ivQrCode,imageLoadCount,callback,ivQrCode, view,filePath));

            }
        });
    }

    //将两个视频合并一个
    public static String[] buildOverlayCommand(final String source, final String target, final String saveVideo) {
        // target is the first input and so the main video; source is laid over it at x = main_w -
        // overlay_w - 10 and y = 10, which is 10px in from the top-right corner. For a 720px-wide
        // main video and a 200px overlay, x is 510.
        return new String[]
                {
                        "ffmpeg", "-i", target, "-i", source, "-filter_complex",
                        "overlay=(main_w-overlay_w) - 10:10", "-y", saveVideo
                        // -i 输入;  overlay 叠加: main_w 主视频宽, overlay_w 叠加层宽;  -y 不询问覆盖
                };
    }
}
