/*
 * Parcelable bundle of home data: two banner lists, one ListFastBuyTime and two product lists. The
 * lists go through writeTypedList and come back through createTypedArrayList with each element
 * type's CREATOR, so BannerAdvertInfo and ListProduct must stay Parcelable.
 */
package com.bratetra.wofanshenghuo.viewInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeDetail implements Parcelable {
    public List<BannerAdvertInfo> bannerAdvertInfos;// 上banner
    public List<BannerAdvertInfo> bannerAdvertInfos2;// 下banner
    public ListFastBuyTime listFastBuyTime;// 限时抢购分类
    public List<ListProduct> listFastBuyTimeDetail;// 限时抢购商品
    public List<ListProduct> listProducts;// 推荐商品

    public HomeDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bannerAdvertInfos);
        dest.writeTypedList(this.bannerAdvertInfos2);
        // The nested object is written together with its class name, so the read side needs a
        // class loader that can find ListFastBuyTime.
        dest.writeParcelable(this.listFastBuyTime, flags);
        dest.writeTypedList(this.listFastBuyTimeDetail);
        dest.writeTypedList(this.listProducts);
    }

    protected HomeDetail(Parcel in) {
        // Reads follow the write order: both banner lists, the nested object, then the two product
        // lists; a list written as null is rebuilt as null.
        this.bannerAdvertInfos = in.createTypedArrayList(BannerAdvertInfo.CREATOR);
        this.bannerAdvertInfos2 = in.createTypedArrayList(BannerAdvertInfo.CREATOR);
        this.listFastBuyTime = in.readParcelable(ListFastBuyTime.class.getClassLoader());
        this.listFastBuyTimeDetail = in.createTypedArrayList(ListProduct.CREATOR);
        this.listProducts = in.createTypedArrayList(ListProduct.CREATOR);
    }

    public static final Parcelable.Creator<HomeDetail> CREATOR = new Parcelable.Creator<HomeDetail>() {
        @Override
        public HomeDetail createFromParcel(Parcel source) {
            return new HomeDetail(source);
        }

        @Override
        public HomeDetail[] newArray(int size) {
            return new HomeDetail[size];
        }
    };
}
