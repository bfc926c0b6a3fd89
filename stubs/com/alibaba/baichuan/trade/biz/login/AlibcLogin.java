package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

/**
 * STAND-IN for the Alibaba Baichuan trade SDK and its Taobao login (not to be had here): they
 * need the Taobao app and Alibaba's servers. Nobody is signed in to Taobao, a sign-in fails and a
 * trade page is not opened; each says so to its callback.
 */
public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void init(AlibcLoginCallback callback) {
        callback.onFailure(-1, "淘宝登录不可用");
    }

    public boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return new Session();
    }

    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "淘宝登录不可用");
    }
}
