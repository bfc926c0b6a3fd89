/*
 * Holds a login token, a user id string and a canBindCode flag.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class SmsLogin {

    public String token;
    public String userId;
    public boolean canBindCode;
}
