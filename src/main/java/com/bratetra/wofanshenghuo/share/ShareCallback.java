/*
 * Base share listener to subclass. Start and cancel do nothing, and success and errors are only
 * logged with the platform. Callers override just the outcomes they need.
 */
package com.bratetra.wofanshenghuo.share;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果回调,默认只记录日志,按需重写
 */
public class ShareCallback implements UMShareListener {
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        LogUtils.d("share success " + platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        LogUtils.d("share error " + platform + " " + throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }
}
