/*
 * Share helpers that build a new ShareAction on every call. The file overload wraps the file as a
 * UMImage. The link overload wraps url in a UMWeb with a title, a description and a thumbnail from
 * imageUrl. Both report the outcome to listener, for example a ShareCallback.
 */
package com.bratetra.wofanshenghuo.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享:文件(图片)或网页链接
 */
public class UmengUtils {

    public static void share(Activity activity, SHARE_MEDIA platform, ShareFileParams params, UMShareListener listener) {
        new ShareAction(activity).setPlatform(platform)
                .withMedia(new UMImage(activity, params.file))
                .setCallback(listener)
                .share();
    }

    public static void share(Activity activity, SHARE_MEDIA platform, String title, String content, String url,
                             String imageUrl, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // The thumbnail is built from the remote image address, not from a file.
        web.setThumb(new UMImage(activity, imageUrl));
        new ShareAction(activity).setPlatform(platform)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }
}
