/*
 * Describes an app version with its name, code, URL and local file state.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class PlatformVersion {
    public String versionName;
    public int versionCode;
    public String url;
    public int isForce;
    public String introduce;
    public String md5;
    public String filePath;//文件路径
    public boolean localApk;//是否存在本地安装文件

    /**
     * Only isForce equal to 1 counts as forced; 0 or any other value returns false.
     */
    public boolean isForced() {
        return isForce == 1;
    }
}
