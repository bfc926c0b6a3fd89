/*
 * Carries one banner or advert entry as a Parcelable: writeToParcel and the protected Parcel
 * constructor copy the same nine fields in the same order, and CREATOR rebuilds instances from a
 * Parcel.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerAdvertInfo implements Parcelable {
    public String id;
    public String createTime;
    public String title;
    public String pic;
    public String url;
    public int isLogin;
    public int place;//广告所在位置，0=首页，1=2.0版升级弹框，2=使用教程，3=app店铺轮播图片，4=3.0版升级弹框
    public int type; // 0无跳转操作,1js跳转,3H5跳转
    public String picUrl;


    public BannerAdvertInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back by position, so this sequence must match the Parcel constructor's
        // reads exactly; a new field has to go at the same place in both.
        dest.writeString(this.id);
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeString(this.url);
        dest.writeInt(this.isLogin);
        dest.writeInt(this.place);
        dest.writeInt(this.type);
        dest.writeString(this.picUrl);
    }

    protected BannerAdvertInfo(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readString();
        this.title = in.readString();
        this.pic = in.readString();
        this.url = in.readString();
        this.isLogin = in.readInt();
        this.place = in.readInt();
        this.type = in.readInt();
        this.picUrl = in.readString();
    }

    /**
     * Used by the framework, and by Parcel.createTypedArrayList in HomeDetail, to rebuild
     * instances and to allocate typed arrays.
     */
    public static final Parcelable.Creator<BannerAdvertInfo> CREATOR = new Parcelable.Creator<BannerAdvertInfo>() {
        @Override
        public BannerAdvertInfo createFromParcel(Parcel source) {
            return new BannerAdvertInfo(source);
        }

        @Override
        public BannerAdvertInfo[] newArray(int size) {
            return new BannerAdvertInfo[size];
        }
    };
}
