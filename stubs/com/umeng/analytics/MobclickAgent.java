package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is not sent (there is no WeChat client), which the share listener is told.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
