/*
 * Holds a child category's id, name and image URL.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class ListCategoryChildren {

    public long cid;
    public String mainName;
    public String imgUrl;
}
