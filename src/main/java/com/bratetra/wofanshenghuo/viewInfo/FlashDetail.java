/*
 * Holds content, money and picture strings plus an integer coupon count.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class FlashDetail {

    public String content;
    public String money;
    public String pic;

    public int coupons;
}
