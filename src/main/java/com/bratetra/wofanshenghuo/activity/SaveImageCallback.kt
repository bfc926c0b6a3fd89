/*
 * Reports the share-image save result: an empty path toasts failure, otherwise success.
 */
package com.bratetra.wofanshenghuo.activity

import com.blankj.utilcode.util.ToastUtils

object SaveImageCallback : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.isEmpty()) {
            ToastUtils.showShort("图片保存失败")
            return
        }
        ToastUtils.showShort("图片已保存到相册")
    }
}
