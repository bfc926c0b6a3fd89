package com.ali.auth.third.core.model;

/**
 * STAND-IN for the Alibaba Baichuan trade SDK and its Taobao login (not to be had here): they
 * need the Taobao app and Alibaba's servers. A sign-in signs in a stand-in Taobao user, and a
 * trade page is handed on as the Taobao client would get it (an ACTION_VIEW intent).
 */
public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
}
