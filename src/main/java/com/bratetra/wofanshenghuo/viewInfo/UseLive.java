/*
 * Holds an entry's id, name, two link strings and a type code.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class UseLive {

    public String id;
    public String name;
    public String url;
    public String link;
    public int type;// H5跳转 1
}
