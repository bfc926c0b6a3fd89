package com.umeng.weixin.umengwx;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is not sent (there is no WeChat client), which the share listener is told.
 */
public class i extends b_2 {
    /**
     * the auth code
     */
    public String e;
}
