/*
 * Holds a numeric user id and a token string.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class Tokens {

    public long userid;
    public String token;
}
