/*
 * Gates an action on Taobao authorization. When a Taobao login already exists, checkAuth calls
 * back at once with a null dialog. Otherwise it shows a TBAuthDialog whose action starts the
 * Taobao login, and once that login reports completion it passes that same dialog to the callback.
 */
package com.bratetra.wofanshenghuo.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bratetra.base.callback.ResultCallback;
import com.bratetra.wofanshenghuo.view.dialog.TBAuthDialog;

/**
 * 授权相关的弹窗与事件
 */
public class DialogHelper {

    /**
     * 授权网页关闭时经RxBus发出
     */
    public static class AuthFinishedEvent {
    }

    /**
     * 已淘宝授权时直接回调(弹窗为null);否则先弹出授权提示,点授权并登录淘宝成功后回调该弹窗
     */
    public static void checkAuth(FragmentManager manager, ResultCallback<DialogFragment> callback) {
        if (TaobaoHelper.isTaobaoLoggedIn()) {
            callback.onResult(null);
            return;
        }
        TBAuthDialog dialog = new TBAuthDialog();
        dialog.setAction(() -> TaobaoHelper.loginTaobao(() -> callback.onResult(dialog))).show(manager);
    }
}
