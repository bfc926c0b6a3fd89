package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is logged and told to the share listener as sent, as with WeChat installed.
 */
public class MobclickAgent {
    /**
     * Only writes the event to the log, while Umeng's analytics records and sends it.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
