/*
 * Holds a serializable user profile whose public fields are read and written directly. Its helpers
 * turn the 0/1 order flags into booleans, map userType to a display label, and decide login from
 * the cached token plus a loaded id.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.text.TextUtils;

import com.bratetra.wofanshenghuo.common.AppCache;

import java.io.Serializable;

/**
 * @Description 用户信息
 */
public class UserDetail implements Serializable {
    public Long id;

    public String head;

    public String phone;

    public String nickName;

    public String gender;

    public String birthday;

    public String unionId;

    public String inviteCode;

    public int userType;

    public int isOrderNotice;

    public int isOrderPrivacy;

    public String balance;

    public String createTime;

    /**
     * Uses this object's own userType with the mapping below.
     */
    public String getUserTypeStr() {
        return getUserTypeStr(userType);
    }

    public boolean isLogin() {
        // Both parts are required, so a cached token with no id loaded yet still reports logged
        // out.
        return !TextUtils.isEmpty(AppCache.getUserToken()) && id != null;
    }

    public boolean isOrderNoticed() {
        // Only exactly 1 counts as on, and 0 or any other value is off.
        return isOrderNotice == 1;
    }

    public boolean isOrderPrivacyed() {
        return isOrderPrivacy == 1;
    }

    /**
     * Codes 1 to 6 each map to a label, for example 3 gives the third label. Any other code,
     * including 0, returns an empty string.
     */
    public String getUserTypeStr(int userType) {
        switch (userType) {
            case 1:
                return "会员";
            case 2:
                return "合伙人";
            case 3:
                return "运营总监";
            case 4:
                return "网红达人";
            case 5:
                return "特约商户";
            case 6:
                return "学生认证";
            default:
                return "";
        }
    }
}
