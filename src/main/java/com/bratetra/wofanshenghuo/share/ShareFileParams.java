/*
 * Holder for the file that UmengUtils.share sends as an image.
 */
package com.bratetra.wofanshenghuo.share;

import java.io.File;

/**
 * 分享的文件
 */
public class ShareFileParams {
    public File file;
}
