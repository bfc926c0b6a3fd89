/*
 * Masks a phone number for display, keeping its first three and last four characters.
 */
package com.bratetra.wofanshenghuo.utils;

import android.text.TextUtils;

public class ProductRequest {

    /**
     * 手机号中间四位显示为*,如138****8000;不足11位的原样返回
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            // Null maps to an empty string.
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
