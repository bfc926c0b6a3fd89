/*
 * Holds a single piece of text content as a plain public field.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class BroadcastSue {

    public String content;

}
