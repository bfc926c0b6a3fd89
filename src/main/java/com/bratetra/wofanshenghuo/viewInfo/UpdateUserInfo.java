/*
 * Holds profile fields; the two Integer settings may be null, unlike int fields, which default to
 * 0.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class UpdateUserInfo {

    public String gender;
    public String birthday;
    public String nickName;
    public String head;
    public String Authorization;
    public Integer isOrderNotice;// 订单付款到账，0关1开
    public Integer isOrderPrivacy; // 0关1开，我的订单别人是否可见
}
