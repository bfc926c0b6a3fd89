package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

/**
 * STAND-IN for the Alibaba Baichuan trade SDK and its Taobao login (not to be had here): they
 * need the Taobao app and Alibaba's servers. A sign-in signs in a stand-in Taobao user, and a
 * trade page is handed on as the Taobao client would get it (an ACTION_VIEW intent).
 */
public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private final Session session = new Session();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void init(AlibcLoginCallback callback) {
        callback.onSuccess(0, "init", null);
    }

    public boolean isLogin() {
        return session.openId != null;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Signs in at once with a fixed nick and openId and shows no login page, unlike the SDK, which
     * opens Taobao's login.
     */
    public void showLogin(AlibcLoginCallback callback) {
        session.nick = "淘宝用户";
        session.openId = "taobao-stand-in";
        callback.onSuccess(0, "登录成功", session.openId);
    }
}
