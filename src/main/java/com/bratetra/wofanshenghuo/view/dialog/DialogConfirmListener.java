/*
 * A single-method interface that receives the NormalDialog, so a lambda can implement it.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import com.bratetra.base.dialog.NormalDialog;

/**
 * 弹窗确认按钮的回调,由回调决定是否关闭弹窗
 */
public interface DialogConfirmListener {
    void onConfirm(NormalDialog dialog);
}
