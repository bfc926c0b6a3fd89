/*
 * Static helpers that format counts and prices and parse numeric strings. The parsing methods
 * return a fallback instead of throwing on bad input.
 */
package com.bratetra.wofanshenghuo.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 格式化数字
 */
public class NumberUtils {
    /**
     * 格式化数字显示，最多显示一位小数
     *
     * @param count 数字
     * @return 格式化结果, 如：100, 1.1w
     */
    public static String formatCount(int count) {
        // Values of 10000 or more are shown in units of ten thousand with a "w" suffix. Smaller
        // values, including negatives, print as they are.
        if (count >= 10000) {
            BigDecimal result = new BigDecimal(count).divide(new BigDecimal("10000"));
            // The pattern always prints one decimal and rounds half-even. For example, 10000 gives
            // "1.0w", 12345 becomes 1.2345 and prints "1.2w", and 15000 gives "1.5w".
            DecimalFormat df = new DecimalFormat("0.0w");
            return df.format(result);
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * 判断字符串是否是正数
     *
     * @param str 字符串
     * @return true表示是正数，反之则不是
     */
    public static boolean isPositive(String str) {
        BigDecimal bigDecimal;
        try {
            // Surrounding spaces are ignored. Null, empty or non-numeric input lands in the catch
            // and counts as not positive.
            bigDecimal = new BigDecimal(str.trim());
        } catch (Exception e) {
            return false;
        }
        // compareTo ignores scale, so "0.00" counts as zero and returns false, while "0.01"
        // returns true.
        int compare = bigDecimal.compareTo(BigDecimal.ZERO);
        return compare > 0;
    }

    /**
     * 精度处理（保留2位小数，四舍五入）并去除小数点后无意义的零，返回整数部分；无法解析时返回0
     */
    public static int parseRoundedInt(String str) {
        try {
            BigDecimal bigDecimal = new BigDecimal(str.trim());
            int compare = bigDecimal.compareTo(BigDecimal.ZERO);
            // Zero in any scale, such as "0.000", returns here before rounding.
            if (compare == 0) {
                return 0;
            }
            // Rounds to two places first, then intValue drops the fraction toward zero. For
            // example, "2.999" rounds to 3.00 and gives 3, "1.994" rounds to 1.99 and gives 1, and
            // "-1.5" gives -1.
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            bigDecimal = bigDecimal.stripTrailingZeros();
            // intValue keeps only the low 32 bits, so values beyond the int range wrap instead of
            // failing.
            return bigDecimal.intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保留两位小数（四舍五入），无法解析时原样返回
     */
    public static String formatPrice(String originPrice) {
        try {
            // Rounds half-up to two places, so "1.005" becomes 1.01 and "2" becomes 2.00. A null
            // or unparsable price is caught below and returned unchanged.
            BigDecimal price = new BigDecimal(originPrice).setScale(2, RoundingMode.HALF_UP);
            String priceFormatStr = price.toString();
            String value = priceFormatStr;
            //若包含有".0"或者".00"的话则去除。如1.0去除后就变成了1
            if (priceFormatStr.indexOf(".") > 0) {
                // Anchored at the end, the lazy pattern still removes the whole trailing run of
                // zeros. "100.00" becomes "100." and then "100", and "1.10" becomes "1.1". Zeros
                // before the point are never touched, because two decimals always follow it.
                value = priceFormatStr.replaceAll("0+?$", "");
                //去除末尾剩下的小数点
                value = value.replaceAll("[.]$", "");
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originPrice;
    }

    public static int parseIntOrDefault(String num, int def) {
        try {
            // Integer.parseInt accepts no surrounding spaces, so " 12" yields def; null also
            // yields def.
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLongOrDefault(String num, long def) {
        try {
            // Out-of-range input such as "9999999999999999999" falls back to def, and so does
            // null.
            return Long.parseLong(num);
        } catch (Exception e) {
            return def;
        }
    }

    public static double parseDoubleOrDefault(String num, double def) {
        try {
            // Double.parseDouble trims whitespace, so " 1.5" parses here, unlike in the integer
            // variants.
            return Double.parseDouble(num);
        } catch (Exception e) {
            return def;
        }
    }
}
