/*
 * Public-field holder for a WeChat sign-in result, with no behaviour of its own.
 */
package com.bratetra.wofanshenghuo.viewInfo;

/**
 * @Description 微信登录信息
 */
public class WeChatLogin {
    public String token;
    public String unionId;
    public String phone;
    public boolean canBindCode;
}
