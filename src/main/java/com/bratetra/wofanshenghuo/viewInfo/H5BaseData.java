/*
 * Holds a message string, an integer code and a result of any type.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class H5BaseData {
    public String msg;
    public int code; // 0为操作成功
    public Object result;
}
