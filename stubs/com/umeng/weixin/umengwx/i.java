package com.umeng.weixin.umengwx;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is logged and told to the share listener as sent, as with WeChat installed.
 */
public class i extends b_2 {
    /**
     * the auth code
     */
    public String e;
}
