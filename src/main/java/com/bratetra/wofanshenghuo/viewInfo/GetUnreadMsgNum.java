/*
 * Holds one integer unread count, zero until set.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class GetUnreadMsgNum {
    public int unreadNum;
}
