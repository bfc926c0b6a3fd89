/*
 * Holds one category item's text content and its picture string.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class CategoryItemInfo {

    public String content;
    public String pic;
}
