package com.umeng.weixin.umengwx;

/**
 * STAND-IN for the Umeng share and analytics SDK (not to be had here): analytics events are
 * only logged, and a share is not sent (there is no WeChat client), which the share listener is told.
 */
public class b_2 {
    /**
     * errCode: 0 ok
     */
    public int a;
}
