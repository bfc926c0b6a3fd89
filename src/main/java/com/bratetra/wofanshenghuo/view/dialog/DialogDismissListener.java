/*
 * A single no-argument callback, so a lambda or method reference can implement it.
 */
package com.bratetra.wofanshenghuo.view.dialog;

/**
 * 弹窗关闭时的回调
 */
public interface DialogDismissListener {
    void onCancel();
}
