/*
 * Holds one flag, canBindCode, which stays false until set.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class CanBindCode {
    public boolean canBindCode;
}
