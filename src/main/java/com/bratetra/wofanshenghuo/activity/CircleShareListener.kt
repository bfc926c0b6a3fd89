/*
 * Callback for the WeChat Moments share in GoodsShareActivity: after the base error handling runs,
 * it shows the error message as a short toast.
 */
package com.bratetra.wofanshenghuo.activity

import com.blankj.utilcode.util.ToastUtils
import com.bratetra.wofanshenghuo.share.ShareCallback
import com.umeng.socialize.bean.SHARE_MEDIA

class CircleShareListener : ShareCallback() {

    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
        super.onError(share_media, throwable)
        ToastUtils.showShort(throwable.message)
    }
}
