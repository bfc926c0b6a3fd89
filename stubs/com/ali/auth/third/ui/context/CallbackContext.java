package com.ali.auth.third.ui.context;

import android.app.Activity;
import android.content.Intent;

/**
 * STAND-IN for the Alibaba Baichuan trade SDK and its Taobao login (not to be had here): they
 * need the Taobao app and Alibaba's servers. A sign-in signs in a stand-in Taobao user, and a
 * trade page is handed on as the Taobao client would get it (an ACTION_VIEW intent).
 */
public class CallbackContext {
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false: nothing is handled, unlike the login SDK.
        return false;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
