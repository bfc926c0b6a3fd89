/*
 * Flags whether an entry is a video and keeps its path string.
 */
package com.bratetra.wofanshenghuo.viewInfo;

public class GoodsDetailHeardInfo {
    public boolean isVideo;
    // 图片或视频封面
    public String path;
}
