package com.bratetra.wofanshenghuo.activity

import com.blankj.utilcode.util.ToastUtils

/**
 * This ignores its argument and always passes the same fixed message to ToastUtils.showShort.
 */
internal object SaveSuccessLambda:(Any) -> Unit{
    override fun invoke(value:Any) {
        ToastUtils.showShort("视频已保存到相册")
    }
}
