/*
 * Parcelable set of five share-related strings; writeToParcel and the Parcel constructor copy them
 * in the same order, and CREATOR rebuilds instances.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 高佣链接
 */
public class HighCommissionUrl implements Parcelable { // 有效分享链接

    public String shareUrl;
    public String shareQrcode;// 二维码
    public String couponClickUrl;
    public String itemUrl;
    public String taoword;// 淘口令

    public HighCommissionUrl() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five fields are strings written by position; the constructor must read them in this
        // exact order or values land in the wrong fields, and null strings come back as null.
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareQrcode);
        dest.writeString(this.couponClickUrl);
        dest.writeString(this.itemUrl);
        dest.writeString(this.taoword);
    }

    protected HighCommissionUrl(Parcel in) {
        this.shareUrl = in.readString();
        this.shareQrcode = in.readString();
        this.couponClickUrl = in.readString();
        this.itemUrl = in.readString();
        this.taoword = in.readString();
    }

    /**
     * Framework entry point for rebuilding instances from a Parcel and for allocating typed arrays
     * of the requested size.
     */
    public static final Parcelable.Creator<HighCommissionUrl> CREATOR = new Parcelable.Creator<HighCommissionUrl>() {
        @Override
        public HighCommissionUrl createFromParcel(Parcel source) {
            return new HighCommissionUrl(source);
        }

        @Override
        public HighCommissionUrl[] newArray(int size) {
            return new HighCommissionUrl[size];
        }
    };
}
