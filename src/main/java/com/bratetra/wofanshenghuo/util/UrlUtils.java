/*
 * Adds one key=value pair to a URL string. The pair goes just after the "?" when a query exists,
 * before the "#" when only a fragment exists, and at the end otherwise.
 */
package com.bratetra.wofanshenghuo.util;

import android.text.TextUtils;

/**
 * Url工具类
 */
public class UrlUtils {

    public static String appendQueryParam(String url, String key, String value) {
        StringBuilder sb = new StringBuilder();
        // If url, key or value is empty, url comes back unchanged and nothing is added.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            sb.append(url);
        } else {
            if (url.contains("?")) {
                // A URL containing "urlNewParse" anywhere gets the pair at the very end instead.
                // For example, "a?x=1&urlNewParse=1" becomes "a?x=1&urlNewParse=1&k=v".
                if (url.contains("urlNewParse")) {
                    sb.append(url).append("&").append(key).append("=").append(value);
                } else {
                    // The pair becomes the first query parameter, so "a?x=1" with k=v becomes
                    // "a?k=v&x=1". Key and value are inserted without encoding.
                    int length = url.indexOf("?") + 1;
                    sb.append(url.substring(0, length));
                    sb.append(key).append("=").append(value).append("&");
                    sb.append(url.substring(length, url.length()));
                }
            } else if (url.contains("#")) {
                // "a#top" with k=v becomes "a?k=v#top".
                int length = url.indexOf("#");
                sb.append(url.substring(0, length));
                sb.append("?").append(key).append("=").append(value);
                // 保留"#"及其后的片段
                sb.append(url.substring(length, url.length()));
            } else {
                sb.append(url).append("?").append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }
}
