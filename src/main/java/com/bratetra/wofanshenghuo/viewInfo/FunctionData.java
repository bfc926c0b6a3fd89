/*
 * Holds one function entry: a type code, a drawable id and a description.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class FunctionData {
    /**分享签到 1邀请有礼 2发展拼团 3*/
    public int type;
    public int drawableId;
    public String description;
}
