/*
 * Holds one purchase or share activity entry as public fields and turns it into a one-line
 * sentence made of the nickname, a relative time phrase from createTime and the action.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Locale;

public class ProductDynamicRecord {
    public String id;
    public int type;
    public String userId;
    public String itemId;
    public String money;
    public String head;
    public String nickname;
    public String createTime;

    /**
     * Buckets the age with floored division: under a minute gives a fixed word, 150000 ms gives 2
     * minutes, 7200000 ms gives 2 hours, and a day or more always gives the one-day phrase. A
     * future time gives a negative span and lands in the first bucket.
     */
    private String getFriendlyTimeSpanByNow(long getMillis) {
        long span = System.currentTimeMillis() - getMillis;
        if (span < 60 * 1000) {
            return "正在";
        } else if (span < 60 * 60 * 1000) {
            return String.format(Locale.getDefault(), "%d分钟前", span / (60 * 1000));
        } else if (span < 24 * 60 * 60 * 1000) {
            return String.format(Locale.getDefault(), "%d小时前", span / (60 * 60 * 1000));
        } else {
            return "1天前";
        }
    }
    public String getRecordBuyStr(){
        StringBuilder builder = new StringBuilder();
        builder.append(nickname);
        String riQi = getFriendlyTimeSpanByNow(TimeUtils.string2Millis(createTime));
        builder.append(" ");
        builder.append(riQi);
        // Type 2 counts as a purchase; every other type, including unknown ones, reads as a share.
        if (type==2){
            builder.append("购买商品省了");
        }else {
            builder.append("分享商品赚了");
        }
        builder.append(money);
        builder.append("元");
        return builder.toString();
    }
    public String getRecordStr(){
        StringBuilder builder = new StringBuilder();
        builder.append(nickname);
        String riQi = getFriendlyTimeSpanByNow(TimeUtils.string2Millis(createTime));
        builder.append(" ");
        builder.append(riQi);
        if (type==2){
            builder.append("购买");
        }else {
            builder.append("分享");
        }
        return builder.toString();
    }
}
