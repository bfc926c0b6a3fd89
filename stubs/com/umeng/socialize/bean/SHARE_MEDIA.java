package com.umeng.socialize.bean;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is not sent (there is no WeChat client), which the share listener is told.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
