/*
 * Shows and hides one lazily created progress dialog for a context that is held only weakly, so
 * the helper does not keep an activity alive. Once the context has been collected, both calls do
 * nothing.
 */
package com.bratetra.wofanshenghuo.common;

import android.content.Context;

import com.bratetra.wofanshenghuo.view.dialog.ProgressDialog;

import java.lang.ref.WeakReference;

public class LoadingDialogHelper {

    private WeakReference<Context> contextRef;
    private ProgressDialog progressDialog;
    private String message;

    public static LoadingDialogHelper create(Context context) {
        return createWithMessage(context, "正在加载...");
    }

    public static LoadingDialogHelper createWithMessage(Context context, String message) {
        return new LoadingDialogHelper(context, message);
    }

    private LoadingDialogHelper(Context context, String message) {
        this.contextRef = new WeakReference<>(context);
        this.message = message;
    }

    /**
     * Builds the dialog on first use and reports whether a live context exists; callers return
     * early when it is false.
     */
    private boolean ensureDialog() {
        if (contextRef != null && contextRef.get() != null) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.create(contextRef.get()).setMessage(message);
            }
            return true;
        }
        return false;
    }

    public void showDialog() {
        if (!ensureDialog()) {
            return;
        }
        // These showing checks make repeated show or dismiss calls harmless.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (!ensureDialog()) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
