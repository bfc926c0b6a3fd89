package com.umeng.weixin.umengwx;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is logged and told to the share listener as sent, as with WeChat installed.
 */
public class b_2 {
    /**
     * errCode: 0 ok
     */
    public int a;
}
